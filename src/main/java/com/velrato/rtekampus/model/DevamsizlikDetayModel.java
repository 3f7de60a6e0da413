/*
 * Serializable bean of eight String fields, holding a date range and several hour figures, with
 * plain accessors and no conversion.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

/**
 * Serializable allows the whole record to be passed between screens in an Intent or Bundle.
 */
public class DevamsizlikDetayModel implements Serializable {
    /**
     * Both dates are kept as unparsed strings; any formatting or comparison is left to callers.
     */
    private String baslangicTarih;
    private String bitisTarih;
    /**
     * Hour figures are Strings too, so any arithmetic needs parsing first. A null or non-numeric
     * value would fail at that parse, not when it is stored here.
     */
    private String teorikSaat;
    private String labUygSaat;
    private String toplamDersSaati;
    /**
     * The j_ prefix and underscore appear unchanged in the accessor names, for example
     * getJ_teorikDevamsizlikSaati.
     */
    private String j_teorikDevamsizlikSaati;
    private String j_labUygSaat;
    private String j_toplamDevamsizlikSaati;

    public String getBaslangicTarih() {
        return baslangicTarih;
    }

    public void setBaslangicTarih(String baslangicTarih) {
        this.baslangicTarih = baslangicTarih;
    }

    public String getBitisTarih() {
        return bitisTarih;
    }

    public void setBitisTarih(String bitisTarih) {
        this.bitisTarih = bitisTarih;
    }

    public String getTeorikSaat() {
        return teorikSaat;
    }

    public void setTeorikSaat(String teorikSaat) {
        this.teorikSaat = teorikSaat;
    }

    public String getLabUygSaat() {
        return labUygSaat;
    }

    public void setLabUygSaat(String labUygSaat) {
        this.labUygSaat = labUygSaat;
    }

    public String getToplamDersSaati() {
        return toplamDersSaati;
    }

    public void setToplamDersSaati(String toplamDersSaati) {
        this.toplamDersSaati = toplamDersSaati;
    }

    public String getJ_teorikDevamsizlikSaati() {
        return j_teorikDevamsizlikSaati;
    }

    public void setJ_teorikDevamsizlikSaati(String j_teorikDevamsizlikSaati) {
        this.j_teorikDevamsizlikSaati = j_teorikDevamsizlikSaati;
    }

    public String getJ_labUygSaat() {
        return j_labUygSaat;
    }

    public void setJ_labUygSaat(String j_labUygSaat) {
        this.j_labUygSaat = j_labUygSaat;
    }

    public String getJ_toplamDevamsizlikSaati() {
        return j_toplamDevamsizlikSaati;
    }

    public void setJ_toplamDevamsizlikSaati(String j_toplamDevamsizlikSaati) {
        this.j_toplamDevamsizlikSaati = j_toplamDevamsizlikSaati;
    }
}
