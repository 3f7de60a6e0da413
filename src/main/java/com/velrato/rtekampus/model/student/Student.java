/*
 * Holds one student as listed inside YoklamaStudentTopModel: name parts, a number kept as text, an
 * image URL string, two Long IDs and a Boolean join flag. Gson maps JSON keys to the field names,
 * so the key for the flag is isJoined, not joined.
 */
package com.velrato.rtekampus.model.student;

import java.io.Serializable;

public class Student implements Serializable
{
    private String ad;
    private String soyad;
    private String ogrenciNumarasi;
    private String j_resimUrl;
    private Long ogrenciID;
    private Long devamTabloID;
    private Boolean isJoined;

    /**
     * getUserName and getName build the same "ad soyad" text. String concatenation turns a null
     * part into "null", so ad "A" with soyad null gives "A null".
     */
    public String getUserName()
    {
        return ad+" "+soyad;
    }

    public String getName()
    {
        return this.ad+ " " +this.soyad;
    }

    public String getAd()
    {
        return ad;
    }

    public void setAd(String ad)
    {
        this.ad = ad;
    }

    public String getSoyad()
    {
        return soyad;
    }

    public void setSoyad(String soyad)
    {
        this.soyad = soyad;
    }

    public String getOgrenciNumarasi()
    {
        return ogrenciNumarasi;
    }

    public void setOgrenciNumarasi(String ogrenciNumarasi)
    {
        this.ogrenciNumarasi = ogrenciNumarasi;
    }

    public String getJ_resimUrl()
    {
        return j_resimUrl;
    }

    public void setJ_resimUrl(String j_resimUrl)
    {
        this.j_resimUrl = j_resimUrl;
    }

    public Long getOgrenciID()
    {
        return ogrenciID;
    }

    public void setOgrenciID(Long ogrenciID)
    {
        this.ogrenciID = ogrenciID;
    }

    public Long getDevamTabloID()
    {
        return devamTabloID;
    }

    public void setDevamTabloID(Long devamTabloID)
    {
        this.devamTabloID = devamTabloID;
    }

    public Boolean getJoined()
    {
        return isJoined;
    }

    public void setJoined(Boolean joined)
    {
        this.isJoined = joined;
    }


}
