/*
 * A place with an id and mekanAdi. toString returns mekanAdi, so widgets that show items by
 * toString show it.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class YerleskeModel implements Serializable {
    private Long ID;
    private String mekanAdi;

    public Long getID() {
        return ID;
    }

    @Override
    public String toString() {
        return mekanAdi;
    }
}
