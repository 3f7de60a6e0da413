/*
 * One entry of a list of sent items: the sender's name and photo, a subject, a message, an image
 * link, a date text and a confirm status. Every field is read-only except the confirm status,
 * whose setter lets a shown entry be updated in place. Serializable lets the whole entry be stored
 * or passed as one value.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class CekGonderListModel implements Serializable {
    /**
     * A boxed Long, so a missing id reads as null rather than 0.
     */
    private Long ID;
    private String userName;
    private String userPhoto;
    private String subject;
    private String message;
    private String imageUrl;
    private String date;
    private int confirmStatus;

    public Long getID() {
        return ID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }
}
