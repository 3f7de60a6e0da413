/*
 * Holds values mostly as public fields that callers read and write directly, with no methods or
 * checks.
 */
package com.velrato.rtekampus.model;

public class ImzaModel {
    public int imzaTuruID;
    public String imzaTuruText;
    public int imzaSirasi;
    public String kayitTarihi;
    public Integer imzaUnvanID;
    public String imzaUnvanText;
    public String personelAdi;
    public String personelSoyAdi;

    public String unvan;
    public Integer unvanTipID;
    private int personelID;

    public boolean imzalandi;
}
