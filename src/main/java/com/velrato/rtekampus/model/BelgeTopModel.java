/*
 * Pairs a list of BelgeModel rows with a separate Long total; nothing here ties the total to the
 * list's size.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;
import java.util.List;

public class BelgeTopModel implements Serializable {
	/**
	 * The field name is capitalised, so the setter assigns it without this., because the parameter
	 * name differs in case.
	 */
	private List<BelgeModel> DevamEdenIsAkisiListe;
	private Long toplamBelgeSayisi;

	public List<BelgeModel> getDevamEdenIsAkisiListe() {
		return DevamEdenIsAkisiListe;
	}

	public void setDevamEdenIsAkisiListe(List<BelgeModel> devamEdenIsAkisiListe) {
		DevamEdenIsAkisiListe = devamEdenIsAkisiListe;
	}

	public Long getToplamBelgeSayisi() {
		return toplamBelgeSayisi;
	}

	public void setToplamBelgeSayisi(Long toplamBelgeSayisi) {
		this.toplamBelgeSayisi = toplamBelgeSayisi;
	}
}
