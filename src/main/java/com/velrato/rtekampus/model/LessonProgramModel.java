/*
 * Holds one entry as plain fields: j_grupNo, subeNo, j_tasinmazAdi, j_dersKodu, j_dersAdi,
 * j_ogretimGorevlisiAdSoyad, derslikNo, j_gun, and start and end times each split into a Saati
 * Integer and a Dk Integer. Every method is a getter or setter, so nothing joins the time parts or
 * checks their ranges.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class LessonProgramModel implements Serializable {

    private Integer j_grupNo;
    private String j_tasinmazAdi;
    private String j_dersKodu;
    private String j_dersAdi;
    private String j_ogretimGorevlisiAdSoyad;
    /**
     * derslikNo is a String, so values that are not purely numeric are kept exactly as given.
     */
    private String derslikNo;
    /**
     * The four time parts are separate boxed Integers, and any of them may be null; unboxing a
     * null one into int throws NullPointerException.
     */
    private Integer baslangicSaati;
    private Integer baslangicDk;
    /**
     * Nothing ties bitisSaati and bitisDk to the start values, so an end earlier than the start is
     * stored as given.
     */
    private Integer bitisSaati;
    private Integer bitisDk;
    private Integer subeNo;
    /**
     * j_gun is a free string with no format enforced here.
     */
    private String j_gun;

    public Integer getJ_grupNo() {
        return j_grupNo;
    }

    public void setJ_grupNo(Integer j_grupNo) {
        this.j_grupNo = j_grupNo;
    }

    public String getJ_tasinmazAdi() {
        return j_tasinmazAdi;
    }

    public void setJ_tasinmazAdi(String j_tasinmazAdi) {
        this.j_tasinmazAdi = j_tasinmazAdi;
    }

    public String getJ_dersKodu() {
        return j_dersKodu;
    }

    public void setJ_dersKodu(String j_dersKodu) {
        this.j_dersKodu = j_dersKodu;
    }

    public String getJ_dersAdi() {
        return j_dersAdi;
    }

    public void setJ_dersAdi(String j_dersAdi) {
        this.j_dersAdi = j_dersAdi;
    }

    public String getJ_ogretimGorevlisiAdSoyad() {
        return j_ogretimGorevlisiAdSoyad;
    }

    public void setJ_ogretimGorevlisiAdSoyad(String j_ogretimGorevlisiAdSoyad) {
        this.j_ogretimGorevlisiAdSoyad = j_ogretimGorevlisiAdSoyad;
    }

    public String getDerslikNo() {
        return derslikNo;
    }

    public void setDerslikNo(String derslikNo) {
        this.derslikNo = derslikNo;
    }

    public Integer getBaslangicSaati() {
        return baslangicSaati;
    }

    public void setBaslangicSaati(Integer baslangicSaati) {
        this.baslangicSaati = baslangicSaati;
    }

    public Integer getBaslangicDk() {
        return baslangicDk;
    }

    public void setBaslangicDk(Integer baslangicDk) {
        this.baslangicDk = baslangicDk;
    }

    public Integer getBitisSaati() {
        return bitisSaati;
    }

    public void setBitisSaati(Integer bitisSaati) {
        this.bitisSaati = bitisSaati;
    }

    public Integer getBitisDk() {
        return bitisDk;
    }

    public void setBitisDk(Integer bitisDk) {
        this.bitisDk = bitisDk;
    }

    public Integer getSubeNo() {
        return subeNo;
    }

    public void setSubeNo(Integer subeNo) {
        this.subeNo = subeNo;
    }

    public String getJ_gun() {
        return j_gun;
    }

    public void setJ_gun(String j_gun) {
        this.j_gun = j_gun;
    }
}
