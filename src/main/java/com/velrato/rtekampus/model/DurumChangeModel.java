/*
 * Serializable wrapper that groups one DocumentDetailsModel with two lists and a Long unit ID. All
 * four are set together by the constructor and stored by reference.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;
import java.util.List;

public class DurumChangeModel implements Serializable {
    private DocumentDetailsModel item;
    private List<EBYSImzaModel> ImzaList;
    private List<EBYS_BelgeHareketlerGridModel> EkliBirimlerList;
    /**
     * This field is public and also has accessors. It is held separately from item's own
     * ebysBirimID, and nothing here keeps the two in step.
     */
    public Long EbysBirimID;

    /**
     * This is the only constructor, so all four values must be given up front. The lists are kept
     * as passed, not copied.
     */
    public DurumChangeModel(DocumentDetailsModel item, List<EBYSImzaModel> imzaList, List<EBYS_BelgeHareketlerGridModel> ekliBirimlerList, Long ebysBirimID) {
        this.item = item;
        ImzaList = imzaList;
        EkliBirimlerList = ekliBirimlerList;
        EbysBirimID = ebysBirimID;
    }

    public DocumentDetailsModel getItem() {
        return item;
    }

    public void setItem(DocumentDetailsModel item) {
        this.item = item;
    }

    public List<EBYSImzaModel> getImzaList() {
        return ImzaList;
    }

    public void setImzaList(List<EBYSImzaModel> imzaList) {
        ImzaList = imzaList;
    }

    public List<EBYS_BelgeHareketlerGridModel> getEkliBirimlerList() {
        return EkliBirimlerList;
    }

    public void setEkliBirimlerList(List<EBYS_BelgeHareketlerGridModel> ekliBirimlerList) {
        EkliBirimlerList = ekliBirimlerList;
    }

    public Long getEbysBirimID() {
        return EbysBirimID;
    }

    public void setEbysBirimID(Long ebysBirimID) {
        EbysBirimID = ebysBirimID;
    }
}
