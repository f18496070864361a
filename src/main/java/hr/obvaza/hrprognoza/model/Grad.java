/*
 * Holds one named place's current readings (temperature, humidity, pressure and its trend, wind,
 * weather text, icon, last refresh time) together with its forecast entries. The constructor fills
 * three arrays up front: 7 Prognoza in prognoza, 9 in prognozaAladin3, and 3 empty strings in
 * tMinMaxAladin3. Callers can therefore index any slot without a null check. The getters hand out
 * the live arrays, so changes to their elements change this Grad, while the setters swap in a
 * whole new array.
 */
package hr.obvaza.hrprognoza.model;

import java.util.Calendar;

public class Grad {
	private String naziv;
	private int temperatura;
	private int vlaga;
	private double tlak;
	private double tlakTend;
	private String vjetarSmjer;
	private int vjetarBrzina;
	private String vrijeme;
	/**
	 * Length 7 holds only while setPrognoza is not called, because the setter accepts an array of
	 * any length, or null.
	 */
	private Prognoza prognoza[] = new Prognoza[7];

	/**
	 * Created at length 9 in the constructor; the length is not fixed by the declaration.
	 */
	private Prognoza prognozaAladin3[];
	private String tMinMaxAladin3[];

	private Calendar zadnjeOsvjezavanje;
	private int ikona;
	private boolean samoAladin;

	/**
	 * Every slot is filled here, so readers see no null elements until a setter swaps in an array
	 * that holds some.
	 */
	public Grad() {
		int i;
		for (i = 0; i < 7; i++) {
			prognoza[i] = new Prognoza();
		}
		prognozaAladin3 = new Prognoza[9];
		for (i = 0; i < 9; i++) {
			prognozaAladin3[i] = new Prognoza();
		}
		tMinMaxAladin3 = new String[3];
		for (i = 0; i < 3; i++) {
			// An empty string, not null, so callers can concatenate or compare without a check.
			tMinMaxAladin3[i] = "";
		}
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public int getTemperatura() {
		return temperatura;
	}

	public void setTemperatura(int temperatura) {
		this.temperatura = temperatura;
	}

	public int getVlaga() {
		return vlaga;
	}

	public void setVlaga(int vlaga) {
		this.vlaga = vlaga;
	}

	public double getTlak() {
		return tlak;
	}

	public void setTlak(double tlak) {
		this.tlak = tlak;
	}

	public double getTlakTend() {
		return tlakTend;
	}

	public void setTlakTend(double tlakTend) {
		this.tlakTend = tlakTend;
	}

	public String getVjetarSmjer() {
		return vjetarSmjer;
	}

	public void setVjetarSmjer(String vjetarSmjer) {
		this.vjetarSmjer = vjetarSmjer;
	}

	public int getVjetarBrzina() {
		return vjetarBrzina;
	}

	public void setVjetarBrzina(int vjetarBrzina) {
		this.vjetarBrzina = vjetarBrzina;
	}

	public String getVrijeme() {
		return vrijeme;
	}

	public void setVrijeme(String vrijeme) {
		this.vrijeme = vrijeme;
	}

	/**
	 * Returns the same array object, not a copy, so writing into it updates this Grad directly.
	 */
	public Prognoza[] getPrognoza() {
		return prognoza;
	}

	public void setPrognoza(Prognoza[] prognoza) {
		this.prognoza = prognoza;
	}

	public Calendar getZadnjeOsvjezavanje() {
		return zadnjeOsvjezavanje;
	}

	public void setZadnjeOsvjezavanje(Calendar zadnjeOsvjezavanje) {
		this.zadnjeOsvjezavanje = zadnjeOsvjezavanje;
	}

	public int getIkona() {
		return ikona;
	}

	public void setIkona(int ikona) {
		this.ikona = ikona;
	}

	public Prognoza[] getPrognozaAladin3() {
		return prognozaAladin3;
	}

	public void setPrognozaAladin3(Prognoza[] prognozaAladin3) {
		this.prognozaAladin3 = prognozaAladin3;
	}

	public boolean isSamoAladin() {
		return samoAladin;
	}

	public void setSamoAladin(boolean samoAladin) {
		this.samoAladin = samoAladin;
	}

	public String[] gettMinMaxAladin3() {
		return tMinMaxAladin3;
	}

	public void settMinMaxAladin3(String[] tMinMaxAladin3) {
		this.tMinMaxAladin3 = tMinMaxAladin3;
	}
}
