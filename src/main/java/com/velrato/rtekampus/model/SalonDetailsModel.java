/*
 * One bookable time slot: start and end date texts, a kapaliMi flag, the booking user's id and a
 * personel flag. The flags and the user id have setters, so a slot can be changed in place after
 * it arrives.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

/**
 * One time slot of a salon. userID 0 means nobody has booked it.
 */
public class SalonDetailsModel implements Serializable {
    private String baslangicTarihi;
    private String bitisTarihi;
    private boolean kapaliMi;
    private Long userID;
    private boolean personel;

    public String getBaslangicTarihi() {
        return baslangicTarihi;
    }

    public String getBitisTarihi() {
        return bitisTarihi;
    }

    /**
     * The times of both dates, e.g. "2024-03-05T10:00:00" and "...T11:00:00" give "10:00 - 11:00".
     */
    public String getStartEndTime() {
        return time(baslangicTarihi) + " - " + time(bitisTarihi);
    }

    /**
     * Returns the time part of one date text; a null text gives "", so a missing end reads "10:00
     * - ".
     */
    private static String time(String s) {
        if (s == null) return "";
        // Keeps the text after the later of the first 'T' and the first space. With neither
        // present, both indexes are -1, max plus one is 0, and the whole text is kept.
        s = s.substring(Math.max(s.indexOf('T'), s.indexOf(' ')) + 1);
        // At most five characters: "10:00:00" becomes "10:00", while "9:30" stays "9:30".
        return s.length() > 5 ? s.substring(0, 5) : s;
    }

    public boolean isKapaliMi() {
        return kapaliMi;
    }

    public void setKapaliMi(boolean kapaliMi) {
        this.kapaliMi = kapaliMi;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public boolean isPersonel() {
        return personel;
    }

    public void setPersonel(boolean personel) {
        this.personel = personel;
    }
}
