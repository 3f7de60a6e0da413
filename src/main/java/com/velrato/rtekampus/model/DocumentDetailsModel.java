/*
 * Serializable bean of one document's details: IDs, codes, flags, a description and signature
 * entries. It has plain accessors, and two fields are also public. The int and boolean fields
 * default to 0 and false, while the Long, String and object fields default to null.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;
import java.util.List;

public class DocumentDetailsModel implements Serializable {
    /**
     * These two fields are public and also have accessors, so direct access and the getter or
     * setter read and write the same value.
     */
    public String aciklama;
    public int durumID;
    /**
     * int IDs default to 0 when unset, so 0 cannot be told apart from absent. The Long IDs below
     * stay null instead.
     */
    private int kaydedenPersonelID;
    private int belgeID;
    private Long ID;
    private Long gonderenBirimID;
    private Long birimID;
    private Long ebysBirimID;
    private String turKod;
    private String durumKod;
    /**
     * Both flags are false unless they are set explicitly.
     */
    private boolean iadeEdebilir;
    private boolean digerImza;
    /**
     * The setter stores the list reference as passed and the getter returns it, so changes made
     * through either reference are shared.
     */
    private List<EBYSImzaModel> tekparafci;
    private EBYSImzaModel imzaIlk;

    public DocumentDetailsModel() {
    }

    public EBYSImzaModel getImzaIlk() {
        return imzaIlk;
    }

    public void setImzaIlk(EBYSImzaModel imzaIlk) {
        this.imzaIlk = imzaIlk;
    }

    public boolean isDigerImza() {
        return digerImza;
    }

    public void setDigerImza(boolean digerImza) {
        this.digerImza = digerImza;
    }

    public List<EBYSImzaModel> getTekparafci() {
        return tekparafci;
    }

    public void setTekparafci(List<EBYSImzaModel> tekparafci) {
        this.tekparafci = tekparafci;
    }

    public int getKaydedenPersonelID() {
        return kaydedenPersonelID;
    }

    public void setKaydedenPersonelID(int kaydedenPersonelID) {
        this.kaydedenPersonelID = kaydedenPersonelID;
    }

    public boolean isIadeEdebilir() {
        return iadeEdebilir;
    }

    public void setIadeEdebilir(boolean iadeEdebilir) {
        this.iadeEdebilir = iadeEdebilir;
    }

    public String getTurKod() {
        return turKod;
    }

    public void setTurKod(String turKod) {
        this.turKod = turKod;
    }

    public String getDurumKod() {
        return durumKod;
    }

    public void setDurumKod(String durumKod) {
        this.durumKod = durumKod;
    }

    public Long getGonderenBirimID() {
        return gonderenBirimID;
    }

    public void setGonderenBirimID(Long gonderenBirimID) {
        this.gonderenBirimID = gonderenBirimID;
    }

    public Long getBirimID() {
        return birimID;
    }

    public void setBirimID(Long birimID) {
        this.birimID = birimID;
    }

    public Long getEbysBirimID() {
        return ebysBirimID;
    }

    public void setEbysBirimID(Long ebysBirimID) {
        this.ebysBirimID = ebysBirimID;
    }

    public int getDurumID() {
        return durumID;
    }

    public void setDurumID(int durumID) {
        this.durumID = durumID;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public int getBelgeID() {
        return belgeID;
    }

    public void setBelgeID(int belgeID) {
        this.belgeID = belgeID;
    }
}
