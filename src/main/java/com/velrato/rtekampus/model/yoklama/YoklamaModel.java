/*
 * Holds the reply of yoklamaYap(id), yoklamaIptal, yoklamaBitir and yoklamaDetay: grouped
 * students, a Durum text, an int Kod and an end date-time left as an unparsed string.
 */
package com.velrato.rtekampus.model.yoklama;

import java.io.Serializable;
import java.util.List;

public class YoklamaModel implements Serializable
{
    /**
     * Stays null, not empty, when the JSON has no Ogrenciler key, so callers must check it before
     * iterating.
     */
    private List<YoklamaStudentTopModel> Ogrenciler = null;
    private String Durum;
    /**
     * Reads 0 when the key is absent.
     */
    private int Kod;
    private String YoklamaBitisTarihSaat;

    public List<YoklamaStudentTopModel> getOgrenciler()
    {
        return Ogrenciler;
    }

    public void setOgrenciler(List<YoklamaStudentTopModel> ogrenciler)
    {
        Ogrenciler = ogrenciler;
    }

    public String getDurum()
    {
        return Durum;
    }

    public void setDurum(String durum)
    {
        Durum = durum;
    }

    public int getKod()
    {
        return Kod;
    }

    public void setKod(int kod)
    {
        Kod = kod;
    }

    public String getYoklamaBitisTarihSaat()
    {
        return YoklamaBitisTarihSaat;
    }

    public void setYoklamaBitisTarihSaat(String yoklamaBitisTarihSaat)
    {
        YoklamaBitisTarihSaat = yoklamaBitisTarihSaat;
    }

}
