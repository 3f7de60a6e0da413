/*
 * Wraps a list of SalonDetailsModel entries together with a nullable haftaAcikMi Boolean.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;
import java.util.List;

public class RezervationModel implements Serializable {

    /**
     * The getter returns this list itself, so changes made through it show up in this object. The
     * list is null until it is set.
     */
    private List<SalonDetailsModel> InteraktifRezervasyonDurumuListe;

    public Boolean getHaftaAcikMi() {
        return haftaAcikMi;
    }

    public void setHaftaAcikMi(Boolean haftaAcikMi) {
        this.haftaAcikMi = haftaAcikMi;
    }

    private Boolean haftaAcikMi;

    public List<SalonDetailsModel> getInteraktifRezervasyonDurumuListe() {
        return InteraktifRezervasyonDurumuListe;
    }

    public void setInteraktifRezervasyonDurumuListe(List<SalonDetailsModel> interaktifRezervasyonDurumuListe) {
        InteraktifRezervasyonDurumuListe = interaktifRezervasyonDurumuListe;
    }
}
