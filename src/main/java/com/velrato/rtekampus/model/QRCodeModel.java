/*
 * Holds Kod and BitisTarihi as raw strings. The fields are package-private, so code in the same
 * package can also reach them without the accessors.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class QRCodeModel implements Serializable {

    String BitisTarihi;
    String Kod;

    public String getKod() {
        return Kod;
    }

    public void setKod(String kod) {
        Kod = kod;
    }

    public String getBitisTarihi() {
        return BitisTarihi;
    }

    public void setBitisTarihi(String bitisTarihi) {
        BitisTarihi = bitisTarihi;
    }
}
