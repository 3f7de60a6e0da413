/*
 * Carries one item of the list returned by getOpenedYoklamalar: a LessonModel plus Katildi,
 * YoklamaId and Sube. Gson fills these fields by their exact names, and the two string methods
 * turn the lesson into a label.
 */
package com.velrato.rtekampus.model.student;

import com.velrato.rtekampus.model.LessonModel;

public class OpenedYoklamaItemModel
{
    private LessonModel Ders;
    private Boolean Katildi;
    private int YoklamaId;
    private String Sube;

    public OpenedYoklamaItemModel(LessonModel Ders)
    {
        this.Ders = Ders;
    }

    public LessonModel getDers()
    {
        return Ders;
    }

    public void setDers(LessonModel ders)
    {
        Ders = ders;
    }

    public Boolean getKatildi()
    {
        return Katildi;
    }

    public void setKatildi(Boolean katildi)
    {
        Katildi = katildi;
    }

    public int getYoklamaId()
    {
        return YoklamaId;
    }

    public void setYoklamaId(int yoklamaId)
    {
        YoklamaId = yoklamaId;
    }

    public String getSube()
    {
        return Sube;
    }

    public void setSube(String sube)
    {
        Sube = sube;
    }

    public String toStringWithName()
    {
        // Uses the lesson name. A DersTipi of "B" gives name + " (B)", a null DersTipi gives the
        // bare name, and a null Ders throws NullPointerException.
        return (Ders.getDersTipi() != null) ? Ders.getDersAdi() + " (" + Ders.getDersTipi() + ")" : Ders.getDersAdi();
    }
    @Override
    public String toString()
    {
        // Same shape as toStringWithName, but built from the lesson code.
        return (Ders.getDersTipi() != null) ? Ders.getDersKodu() + " (" + Ders.getDersTipi() + ")" : Ders.getDersKodu();
    }
}
