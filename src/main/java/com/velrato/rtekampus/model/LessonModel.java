/*
 * Describes a lesson by dersAdi, dersKodu, guid, teori and uygulama counts, type, subeSayisi and
 * programAdi, and builds short text labels from them. getProgramAdiSmall reduces programAdi to
 * initials. Both toStringWithName and toString call it and pick their layout by whether type is
 * null.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class LessonModel implements Serializable {
    private String dersAdi;
    private String dersKodu;
    private String guid;
    private Long dersID;
    private String dersSaati;
    private String dersTipi;
    private int teori;
    private int uygulama;
    private int subeSayisi;
    private String programAdi;
    private String type;

    /**
     * Leaves every field unset, so type and programAdi are null until they are assigned.
     */
    public LessonModel(){}
    /**
     * dersID, dersSaati and dersTipi are not constructor parameters, so they stay null until their
     * setters are called.
     */
    public LessonModel(String dersAdi,String dersKodu,String guid,int teori,int uygulama,String type,int subeSayisi,String programAdi){
        this.dersAdi = dersAdi;
        this.dersKodu = dersKodu;
        this.guid = guid;
        this.teori = teori;
        this.uygulama = uygulama;
        this.type = type;
        this.subeSayisi = subeSayisi;
        this.programAdi = programAdi;
    }

    /**
     * Returns the first character of type, so type must be non-null and non-empty or substring
     * throws.
     */
    public String getLessonTypeCode() {
        return type.substring(0, 1);
    }
    public String getDersAdi() {
        return dersAdi;
    }

    public void setDersAdi(String dersAdi) {
        this.dersAdi = dersAdi;
    }

    public String getDersKodu() {
        return dersKodu;
    }

    public void setDersKodu(String dersKodu) {
        this.dersKodu = dersKodu;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getTeori() {
        return teori;
    }

    public void setTeori(int teori) {
        this.teori = teori;
    }

    public int getUygulama() {
        return uygulama;
    }

    public void setUygulama(int uygulama) {
        this.uygulama = uygulama;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDersID() {
        return dersID;
    }

    public void setDersID(Long dersID) {
        this.dersID = dersID;
    }

    public String getDersTipi() {
        return dersTipi;
    }

    public void setDersTipi(String dersTipi) {
        this.dersTipi = dersTipi;
    }

    public String getDersSaati() {
        return dersSaati;
    }

    public void setDersSaati(String dersSaati) {
        this.dersSaati = dersSaati;
    }

    public int getSubeSayisi() {
        return subeSayisi;
    }

    public void setSubeSayisi(int subeSayisi) {
        this.subeSayisi = subeSayisi;
    }

    public String getProgramAdi() {
        return programAdi;
    }

    public void setProgramAdi(String programAdi) {
        this.programAdi = programAdi;
    }

    // Initials of the program name, skipping the word "ve"
    public String getProgramAdiSmall(){
        // A null programAdi yields the empty string. The split is on a single space and the "ve"
        // test is case-sensitive, so "Ve" still adds its V. For example, "Makine ve Enerji" gives
        // "ME". An empty piece, as from a double space, makes substring throw.
        String initials = "";
        if(programAdi != null){
            String[] words = programAdi.split(" ");
            for(String word: words){
                if(!word.equals("ve")){
                    initials+= word.substring(0,1);
                }
            }
        }
        return initials;
    }

    public String toStringWithName()
    {
        // With type set, the result is "dersAdi - initials (type)". Without type, the initials
        // move into the parentheses, e.g. "Fizik (ME)".
        return type != null ? dersAdi + " - " + getProgramAdiSmall() + " (" + type + ")" : dersAdi + " (" + getProgramAdiSmall() + ")";
    }
    @Override
    public String toString() {
        // With type set, name and code are joined by a slash, e.g. "Fizik/FIZ101 - ME (T)". With
        // type null, the result is "Fizik - FIZ101 (ME)".
        return type != null ? dersAdi+"/"+dersKodu + " - " + getProgramAdiSmall() + " (" + type + ")" : dersAdi + " - " + dersKodu + " (" + getProgramAdiSmall() + ")";
    }
}
