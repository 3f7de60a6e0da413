/*
 * Holds three strings, value, aciklama and kalori, which are set through the only constructor;
 * there is no no-argument constructor.
 */
package com.velrato.rtekampus.model;

/**
 * Unlike most classes in this package, it does not implement Serializable.
 */
public class MealModel {
    private String value;
    private String aciklama;
    /**
     * kalori is text, so no numeric checks or arithmetic happen on it here.
     */
    private String kalori;

    public MealModel(String value, String aciklama,String kalori) {
        this.value = value;
        this.aciklama = aciklama;
        this.kalori = kalori;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getKalori() {
        return kalori;
    }

    public void setKalori(String kalori) {
        this.kalori = kalori;
    }
}
