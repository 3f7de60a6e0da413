/*
 * Holds one record keyed by ID and guid and linked to belgeID: an imza type (imzaTuruID with its
 * text), an order (imzaSirasi and turSira), a kayitTarihi string, the person's ID and name parts,
 * the unvan fields and an imzalandi flag. Every member is a plain field with a getter and setter.
 * Nothing is computed or validated, so callers may fill and read the fields in any order.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class EBYSImzaModel implements Serializable {

    /**
     * Boxed Long, so an ID that was never set stays null rather than 0.
     */
    private Long ID;
    private String guid;
    /**
     * The int fields default to 0 when never set, and that cannot be told apart from a real 0.
     */
    private int belgeID;
    private int imzaTuruID;
    private String imzaTuruText;
    private int imzaSirasi;
    /**
     * Kept as an unparsed string; no date format is enforced here.
     */
    private String kayitTarihi;
    /**
     * imzaUnvanID and unvanTipID are boxed and may be null, and unboxing a null one into long or
     * int throws NullPointerException.
     */
    private Long imzaUnvanID;
    private String imzaUnvanText;
    private int personelID;
    private String personelAdi;
    private String personelSoyAdi;
    private Integer unvanTipID;
    private String unvan;
    /**
     * turSira and imzaSirasi are separate int values, and nothing here keeps them consistent with
     * each other.
     */
    private int turSira;

    /**
     * Starts false and changes only through setImzalandi.
     */
    private boolean imzalandi;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImzaTuruText() {
        return imzaTuruText;
    }

    public void setImzaTuruText(String imzaTuruText) {
        this.imzaTuruText = imzaTuruText;
    }

    public boolean isImzalandi() {
        return imzalandi;
    }

    public void setImzalandi(boolean imzalandi) {
        this.imzalandi = imzalandi;
    }

    public int getPersonelID() {
        return personelID;
    }

    public void setPersonelID(int personelID) {
        this.personelID = personelID;
    }

    public String getPersonelAdi() {
        return personelAdi;
    }

    public void setPersonelAdi(String personelAdi) {
        this.personelAdi = personelAdi;
    }

    public String getPersonelSoyAdi() {
        return personelSoyAdi;
    }

    public void setPersonelSoyAdi(String personelSoyAdi) {
        this.personelSoyAdi = personelSoyAdi;
    }

    public int getBelgeID() {
        return belgeID;
    }

    public void setBelgeID(int belgeID) {
        this.belgeID = belgeID;
    }

    public int getImzaTuruID() {
        return imzaTuruID;
    }

    public void setImzaTuruID(int imzaTuruID) {
        this.imzaTuruID = imzaTuruID;
    }

    public int getImzaSirasi() {
        return imzaSirasi;
    }

    public void setImzaSirasi(int imzaSirasi) {
        this.imzaSirasi = imzaSirasi;
    }

    public String getKayitTarihi() {
        return kayitTarihi;
    }

    public void setKayitTarihi(String kayitTarihi) {
        this.kayitTarihi = kayitTarihi;
    }

    public Long getImzaUnvanID() {
        return imzaUnvanID;
    }

    public void setImzaUnvanID(Long imzaUnvanID) {
        this.imzaUnvanID = imzaUnvanID;
    }

    public String getImzaUnvanText() {
        return imzaUnvanText;
    }

    public void setImzaUnvanText(String imzaUnvanText) {
        this.imzaUnvanText = imzaUnvanText;
    }

    public String getUnvan() {
        return unvan;
    }

    public void setUnvan(String unvan) {
        this.unvan = unvan;
    }

    public Integer getUnvanTipID() {
        return unvanTipID;
    }

    public void setUnvanTipID(Integer unvanTipID) {
        this.unvanTipID = unvanTipID;
    }

    public int getTurSira() {
        return turSira;
    }

    public void setTurSira(int turSira) {
        this.turSira = turSira;
    }
}
