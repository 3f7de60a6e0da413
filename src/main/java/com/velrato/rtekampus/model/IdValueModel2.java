/*
 * Holds an ID and a value string, and has no constructor arguments.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class IdValueModel2 implements Serializable {

    private Long ID;
    private String value;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    /**
     * The accessor names say VALUE, but they read and write the lowercase field value.
     */
    public String getVALUE() {
        return value;
    }

    public void setVALUE(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
