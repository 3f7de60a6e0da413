/*
 * Pairs an ID with a VALUE string, and also holds unvanID, an int type and an isBilgi flag;
 * toString yields VALUE alone.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class IdValueModel implements Serializable {

    private Long ID;
    private String VALUE;
    private Long unvanID;
    /**
     * The constructor does not set this, so it stays false until setBilgi is called.
     */
    private boolean isBilgi = false;
    private int type = 0;

    /**
     * Parameters come in the order ID, VALUE, type, unvanID, with type before unvanID.
     */
    public IdValueModel(Long ID, String VALUE, int type,Long unvanID) {
        this.ID = ID;
        this.VALUE = VALUE;
        this.type = type;
        this.unvanID = unvanID;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public boolean isBilgi() {
        return isBilgi;
    }

    public void setBilgi(boolean bilgi) {
        isBilgi = bilgi;
    }

    public Long getUnvanID() {
        return unvanID;
    }

    public void setUnvanID(Long unvanID) {
        this.unvanID = unvanID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns VALUE unchanged, so a null VALUE makes toString return null.
     */
    @Override
    public String toString() {
        return VALUE;
    }
}
