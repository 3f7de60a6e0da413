/*
 * Pairs an event's title with its details, both fixed by the constructor.
 */
package com.velrato.rtekampus.model;

public class EtkinlikModel {
    private String title;
    private String details;

    public EtkinlikModel(String title, String details) {
        this.title = title;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }
}
