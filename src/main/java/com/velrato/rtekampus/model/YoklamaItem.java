/*
 * Holds saat, mufredatDonemDersId and ID as ints plus a guid string, each with a plain getter and
 * setter.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class YoklamaItem implements Serializable {
    /**
     * Primitive ints default to 0, so an unset saat, mufredatDonemDersId or ID reads as 0 rather
     * than null, unlike the boxed Long IDs in other models.
     */
    private int saat;
    private int mufredatDonemDersId;
    private int ID;
    private String guid;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMufredatDonemDersId() {
        return mufredatDonemDersId;
    }

    public void setMufredatDonemDersId(int mufredatDonemDersId) {
        this.mufredatDonemDersId = mufredatDonemDersId;
    }

    public int getSaat() {
        return saat;
    }

    public void setSaat(int saat) {
        this.saat = saat;
    }
}
