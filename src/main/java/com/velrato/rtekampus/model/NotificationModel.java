/*
 * A notification's message, NotificationType and date text, plus a read flag that the owner
 * changes through setRead.
 */
package com.velrato.rtekampus.model;

public class NotificationModel {
    private String message;
    private NotificationType type;
    private String notificationDate;
    /**
     * The constructor does not set this, so every new notification starts unread (false).
     */
    private boolean read;

    public NotificationModel(String message, NotificationType type, String notificationDate) {
        this.message = message;
        this.type = type;
        this.notificationDate = notificationDate;
    }

    public String getMessage() {
        return message;
    }

    public NotificationType getType() {
        return type;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
