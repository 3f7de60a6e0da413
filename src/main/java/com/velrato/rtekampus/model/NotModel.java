/*
 * Holds dersKodu, dersAdi, the strings yid, finall, butunleme, gecmeNotu and hbn, a guid,
 * j_adSoyad, j_ogrenciNumarasi, j_resimUrl, ogrenciID and an isOpened flag. Gson annotations map
 * finall to the JSON key "final", and isOpened starts false.
 */
package com.velrato.rtekampus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotModel implements Serializable {

    private String dersKodu;
    private String dersAdi;
    private String yid;
    @SerializedName("final")
    @Expose
    private String finall;
    private String butunleme;
    private String gecmeNotu;
    private String hbn;
    private String guid;
    private String j_adSoyad;
    private String j_ogrenciNumarasi;
    private String j_resimUrl;
    private Long ogrenciID;
    /**
     * Boxed Boolean, so setOpened(null) is accepted and getOpened can then return null.
     */
    private Boolean isOpened = false;

    public String getDersKodu() {
        return dersKodu;
    }

    public void setDersKodu(String dersKodu) {
        this.dersKodu = dersKodu;
    }

    /**
     * Sets the same false that the initializer already set. Gson uses a no-argument constructor
     * when one exists, so isOpened is false when the JSON leaves it out.
     */
    public NotModel(){
        isOpened = false;
    }

    public String getDersAdi() {
        return dersAdi;
    }

    public void setDersAdi(String dersAdi) {
        this.dersAdi = dersAdi;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getFinall() {
        return finall;
    }

    public void setFinall(String finall) {
        this.finall = finall;
    }

    public String getButunleme() {
        return butunleme;
    }

    public void setButunleme(String butunleme) {
        this.butunleme = butunleme;
    }

    public String getGecmeNotu() {
        return gecmeNotu;
    }

    public void setGecmeNotu(String gecmeNotu) {
        this.gecmeNotu = gecmeNotu;
    }

    public String getHbn() {
        return hbn;
    }

    public void setHbn(String hbn) {
        this.hbn = hbn;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getJ_adSoyad() {
        return j_adSoyad;
    }

    public void setJ_adSoyad(String j_adSoyad) {
        this.j_adSoyad = j_adSoyad;
    }

    public String getJ_ogrenciNumarasi() {
        return j_ogrenciNumarasi;
    }

    public void setJ_ogrenciNumarasi(String j_ogrenciNumarasi) {
        this.j_ogrenciNumarasi = j_ogrenciNumarasi;
    }

    public String getJ_resimUrl() {
        return j_resimUrl;
    }

    public void setJ_resimUrl(String j_resimUrl) {
        this.j_resimUrl = j_resimUrl;
    }

    public Boolean getOpened() {
        return isOpened;
    }

    public void setOpened(Boolean opened) {
        isOpened = opened;
    }

    public Long getOgrenciID() {
        return ogrenciID;
    }

    public void setOgrenciID(Long ogrenciID) {
        this.ogrenciID = ogrenciID;
    }
}
