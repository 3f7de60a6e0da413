/*
 * Serializable bundle of an image string, a message and a subject, all supplied together through
 * the constructor.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class CekGonderModel implements Serializable {
    private String strImage;
    private String message;
    private String subject;

    /**
     * There is no no-arg constructor, so all three values are needed at creation; any of them may
     * be null.
     */
    public CekGonderModel(String strImage, String message, String subject) {
        this.strImage = strImage;
        this.message = message;
        this.subject = subject;
    }

    public String getStrImage() {
        return strImage;
    }


    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }
}
