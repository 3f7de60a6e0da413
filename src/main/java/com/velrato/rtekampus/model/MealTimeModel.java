/*
 * Holds an ID and ogunTipiAdi, and toString shows it as ogunTipiAdi.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class MealTimeModel implements Serializable {

    private Long ID;
    private String ogunTipiAdi;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getOgunTipiAdi() {
        return ogunTipiAdi;
    }

    public void setOgunTipiAdi(String ogunTipiAdi) {
        this.ogunTipiAdi = ogunTipiAdi;
    }

    /**
     * Returns ogunTipiAdi as is, which is null until setOgunTipiAdi is called.
     */
    @Override
    public String toString() {
        return ogunTipiAdi;
    }
}
