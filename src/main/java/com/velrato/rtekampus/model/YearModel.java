/*
 * Holds an ID, two Long values yil1 and yil2, and a nullable alive Boolean, and shows the pair as
 * text through toString.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class YearModel implements Serializable {

    private Long ID;
    private Long yil1;
    private Long yil2;
    private Boolean alive;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getYil1() {
        return yil1;
    }

    public void setYil1(Long yil1) {
        this.yil1 = yil1;
    }

    public Long getYil2() {
        return yil2;
    }

    public void setYil2(Long yil2) {
        this.yil2 = yil2;
    }

    /**
     * Joins the pair with " - ", e.g. 2023 and 2024 give "2023 - 2024"; values that were never set
     * print as "null".
     */
    @Override
    public String toString() {
        return yil1+" - "+yil2;
    }

    public Boolean getAlive() {
        return alive;
    }

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }
}
