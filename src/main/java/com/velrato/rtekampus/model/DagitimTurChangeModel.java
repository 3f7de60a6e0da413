/*
 * Serializable pair of an ID and its display text; both stay null until set.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class DagitimTurChangeModel implements Serializable {
    /**
     * Integer rather than int, so an unset ID stays null instead of 0.
     */
    private Integer dagitimID;
    private String dagitimText;

    public Integer getDagitimID() {
        return dagitimID;
    }

    public void setDagitimID(Integer dagitimID) {
        this.dagitimID = dagitimID;
    }

    public String getDagitimText() {
        return dagitimText;
    }

    public void setDagitimText(String dagitimText) {
        this.dagitimText = dagitimText;
    }
}
