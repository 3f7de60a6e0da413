/*
 * Carries the values of one grid row: alanBirimAdi, alanPersonelAdi with personelID, birimID,
 * aciklama, belgeID, and dagitimID with dagitimText and birimTipID. It only holds these values
 * through getters and setters, with no logic or checks.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class EBYS_BelgeHareketlerGridModel implements Serializable {

    private String alanBirimAdi;
    /**
     * The explicit null is the same as the default for a Long field, so personelID stays null
     * until setPersonelID is called.
     */
    private Long personelID = null;
    private String alanPersonelAdi;
    private Long birimID;

    public String getAlanBirimAdi() {
        return alanBirimAdi;
    }

    public void setAlanBirimAdi(String alanBirimAdi) {
        this.alanBirimAdi = alanBirimAdi;
    }

    public Long getBirimID() {
        return birimID;
    }

    public void setBirimID(Long birimID) {
        this.birimID = birimID;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    /**
     * Declared after the accessors that use it, which Java allows because field order within a
     * class does not affect access.
     */
    private String aciklama;
    /**
     * belgeID is a primitive int that defaults to 0, while dagitimID and birimTipID are boxed and
     * default to null.
     */
    private int belgeID;
    private Integer dagitimID;
    private String dagitimText;
    private Integer birimTipID;

    public int getBelgeID() {
        return belgeID;
    }

    public void setBelgeID(int belgeID) {
        this.belgeID = belgeID;
    }

    public String getDagitimText() {
        return dagitimText;
    }

    public void setDagitimText(String dagitimText) {
        this.dagitimText = dagitimText;
    }

    public Integer getDagitimID() {
        return dagitimID;
    }

    public void setDagitimID(Integer dagitimID) {
        this.dagitimID = dagitimID;
    }

    public Integer getBirimTipID() {
        return birimTipID;
    }

    public void setBirimTipID(Integer birimTipID) {
        this.birimTipID = birimTipID;
    }

    public Long getPersonelID() {
        return personelID;
    }

    public void setPersonelID(Long personelID) {
        this.personelID = personelID;
    }

    public String getAlanPersonelAdi() {
        return alanPersonelAdi;
    }

    public void setAlanPersonelAdi(String alanPersonelAdi) {
        this.alanPersonelAdi = alanPersonelAdi;
    }
}
