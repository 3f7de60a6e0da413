/*
 * Holds one record of j_sinavAdi, j_sinavTipi, j_yuzde, a Long not value and sinavDurum, all
 * through plain accessors.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class NotDetayModel implements Serializable {

    private String j_sinavAdi;
    private String j_sinavTipi;
    /**
     * j_yuzde is kept as a String, so any arithmetic on it needs parsing elsewhere.
     */
    private String j_yuzde;
    private Long not;

    public String getSinavDurum() {
        return sinavDurum;
    }

    /**
     * Only a getter is declared for sinavDurum, and it starts null.
     */
    private String sinavDurum;

    public String getJ_sinavAdi() {
        return j_sinavAdi;
    }

    public void setJ_sinavAdi(String j_sinavAdi) {
        this.j_sinavAdi = j_sinavAdi;
    }

    public String getJ_sinavTipi() {
        return j_sinavTipi;
    }

    public void setJ_sinavTipi(String j_sinavTipi) {
        this.j_sinavTipi = j_sinavTipi;
    }

    public String getJ_yuzde() {
        return j_yuzde;
    }

    public void setJ_yuzde(String j_yuzde) {
        this.j_yuzde = j_yuzde;
    }

    public Long getNot() {
        return not;
    }

    public void setNot(Long not) {
        this.not = not;
    }
}
