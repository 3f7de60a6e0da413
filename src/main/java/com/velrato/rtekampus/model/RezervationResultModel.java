/*
 * Holds a nullable basarili Boolean and a text; the text is exposed as getMessage and setMessage
 * over the field mesaj.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class RezervationResultModel implements Serializable {

    private Boolean basarili;
    private String mesaj;

    public Boolean getBasarili() {
        return basarili;
    }

    public void setBasarili(Boolean basarili) {
        this.basarili = basarili;
    }

    public String getMessage() {
        return mesaj;
    }

    public void setMessage(String message) {
        this.mesaj = message;
    }
}
