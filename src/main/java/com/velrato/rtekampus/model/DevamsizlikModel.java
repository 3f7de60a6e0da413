/*
 * Serializable per-course attendance record: code, name and status strings, two remaining-absence
 * amounts stored as float, and a Long ID.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class DevamsizlikModel implements Serializable {
    private String dersKodu;
    private String j_dersAdi;
    private String devamDurumu;
    /**
     * The float fields default to 0.0f when never set, so "unset" cannot be told apart from zero.
     */
    private float kalanDevamsizlikTeorik;
    private float kalanDevamsizlikLab;
    private Long mufDonemDersleriID;

    public String getDersKodu() {
        return dersKodu;
    }

    public void setDersKodu(String dersKodu) {
        this.dersKodu = dersKodu;
    }

    public String getJ_dersAdi() {
        return j_dersAdi;
    }

    public void setJ_dersAdi(String j_dersAdi) {
        this.j_dersAdi = j_dersAdi;
    }

    public String getDevamDurumu() {
        return devamDurumu;
    }

    public void setDevamDurumu(String devamDurumu) {
        this.devamDurumu = devamDurumu;
    }

    public float getKalanDevamsizlikTeorik() {
        return kalanDevamsizlikTeorik;
    }

    /**
     * The Long argument is unboxed and widened to float; for example, 5L is stored as 5.0f. A null
     * argument throws NullPointerException on unboxing, and values above 2^24 may lose precision.
     */
    public void setKalanDevamsizlikTeorik(Long kalanDevamsizlikTeorik) {
        this.kalanDevamsizlikTeorik = kalanDevamsizlikTeorik;
    }

    public float getKalanDevamsizlikLab() {
        return kalanDevamsizlikLab;
    }

    /**
     * Same Long-to-float conversion as above, with the same null and precision behaviour.
     */
    public void setKalanDevamsizlikLab(Long kalanDevamsizlikLab) {
        this.kalanDevamsizlikLab = kalanDevamsizlikLab;
    }

    public Long getMufDonemDersleriID() {
        return mufDonemDersleriID;
    }

    public void setMufDonemDersleriID(Long mufDonemDersleriID) {
        this.mufDonemDersleriID = mufDonemDersleriID;
    }
}
