/*
 * Serializable bean of document fields: mostly Strings plus two Long IDs, with plain getters and
 * setters and no logic or validation. Any field may be null until it is set.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

/**
 * Serializable lets instances travel in Intent extras or Bundles, and every field type here is
 * String or Long.
 */
public class BelgeModel implements Serializable {
	private String defterNo;
	private String belgeGUID;
	private String guid;
	private String belgeKonusu;
	private String imzaTuru;
	private String durumValue;
	private String turValue;
	/**
	 * The field keeps its uppercase name; the accessors are getALICILAR and setALICILAR, and the
	 * setter's parameter is lowercase.
	 */
	private String ALICILAR;
	private String gonderenBirimAdi;
	private String gelenBirimAdi;
	private String gelenGidenKurum;
	/**
	 * Dates are held as raw strings; nothing here parses them or enforces a format.
	 */
	private String durumDegisimTarihi;
	private String kayitTarihi;
	/**
	 * Long rather than long, so an absent ID stays null instead of defaulting to 0.
	 */
	private Long birimID;
	private Long gonderenBirimID;

	public String getBelgeGUID() {
		return belgeGUID;
	}

	public void setBelgeGUID(String belgeGUID) {
		this.belgeGUID = belgeGUID;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getBelgeKonusu() {
		return belgeKonusu;
	}

	public void setBelgeKonusu(String belgeKonusu) {
		this.belgeKonusu = belgeKonusu;
	}


	public String getImzaTuru() {
		return imzaTuru;
	}

	public void setImzaTuru(String imzaTuru) {
		this.imzaTuru = imzaTuru;
	}

	public String getDurumValue() {
		return durumValue;
	}

	public void setDurumValue(String durumValue) {
		this.durumValue = durumValue;
	}

	public String getTurValue() {
		return turValue;
	}

	public void setTurValue(String turValue) {
		this.turValue = turValue;
	}

	public String getDefterNo() {
		return defterNo;
	}

	public void setDefterNo(String defterNo) {
		this.defterNo = defterNo;
	}

	public String getALICILAR() {
		return ALICILAR;
	}

	public void setALICILAR(String alicilar) {
		this.ALICILAR = alicilar;
	}

	public String getGonderenBirimAdi() {
		return gonderenBirimAdi;
	}

	public void setGonderenBirimAdi(String gonderenBirimAdi) {
		this.gonderenBirimAdi = gonderenBirimAdi;
	}

	public String getGelenBirimAdi() {
		return gelenBirimAdi;
	}

	public void setGelenBirimAdi(String gelenBirimAdi) {
		this.gelenBirimAdi = gelenBirimAdi;
	}

	public String getGelenGidenKurum() {
		return gelenGidenKurum;
	}

	public void setGelenGidenKurum(String gelenGidenKurum) {
		this.gelenGidenKurum = gelenGidenKurum;
	}

	public String getDurumDegisimTarihi() {
		return durumDegisimTarihi;
	}

	public void setDurumDegisimTarihi(String durumDegisimTarihi) {
		this.durumDegisimTarihi = durumDegisimTarihi;
	}

	public Long getBirimID() {
		return birimID;
	}

	public void setBirimID(Long birimID) {
		this.birimID = birimID;
	}

	public Long getGonderenBirimID() {
		return gonderenBirimID;
	}

	public void setGonderenBirimID(Long gonderenBirimID) {
		this.gonderenBirimID = gonderenBirimID;
	}

	public String getKayitTarihi() {
		return kayitTarihi;
	}

	public void setKayitTarihi(String kayitTarihi) {
		this.kayitTarihi = kayitTarihi;
	}
}
