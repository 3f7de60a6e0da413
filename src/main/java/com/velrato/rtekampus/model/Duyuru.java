/*
 * Immutable holder of an announcement's two title lines, its link and its date, all set at once by
 * the constructor.
 */
package com.velrato.rtekampus.model;

/**
 * A scraped announcement: details is the link of its page.
 */
public class Duyuru {
    private String title;
    private String title2;
    private String details;
    private String date;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public Duyuru(String title, String title2, String details, String date) {
        this.title = title;
        this.title2 = title2;
        this.details = details;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getDetails() {
        return details;
    }
}
