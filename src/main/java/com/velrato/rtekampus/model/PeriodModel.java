/*
 * A period with an id and donemAdi. toString returns donemAdi, so widgets that show items by
 * toString show it.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class PeriodModel implements Serializable {
    private Long ID;
    private String donemAdi;

    public Long getID() {
        return ID;
    }

    @Override
    public String toString() {
        return donemAdi;
    }
}
