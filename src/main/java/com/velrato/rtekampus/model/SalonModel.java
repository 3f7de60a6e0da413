/*
 * Holds baslik, mekanBaslik and an ID exposed through getId and setId, and joins the two strings
 * in toString.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class SalonModel implements Serializable {

    private String baslik;
    private String mekanBaslik;
    private Long ID;

    public String getMekanBaslik() {
        return mekanBaslik;
    }

    public void setMekanBaslik(String mekanBaslik) {
        this.mekanBaslik = mekanBaslik;
    }

    public String getBaslik() {
        return baslik;
    }

    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    public Long getId() {
        return ID;
    }

    public void setId(Long id) {
        this.ID = id;
    }

    /**
     * Joins mekanBaslik and baslik with one space, e.g. "A" and "101" give "A 101"; a null part
     * prints as "null".
     */
    @Override
    public String toString() {
        return mekanBaslik+" "+baslik;
    }
}
