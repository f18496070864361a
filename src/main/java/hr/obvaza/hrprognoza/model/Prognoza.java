/*
 * Represents one forecast entry: a weather state code, minimum and maximum temperature, wind, the
 * day, and a period. It turns the day into display text: a full or three-letter Croatian weekday
 * name, or a "dd.MM." date. It also maps the state code to a drawable resource id, in a day form
 * and a night form. When dan is null, each text method returns an empty string rather than
 * failing. Both icon methods share one numbering, 1 to 42, with every other value falling back to
 * ic_w0.
 */
package hr.obvaza.hrprognoza.model;

import hr.obvaza.hrprognoza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Prognoza {

	private int stanje; // Referenca na ikonicu
	private int tMin;
	private int tMax;
	private int vjetar;
	/**
	 * May stay null, since nothing sets it by default; the text methods below test for that.
	 */
	private Calendar dan;

	/**
	 * The four constants below give 0 to 3, but setPeriod stores any int unchecked, and a fresh
	 * object starts at 0, the whole-day value.
	 */
	private int period;
	public static int PROGNOZA_PERIOD_CIJELI_DAN = 0;
	public static int PROGNOZA_PERIOD_PRIJEPODNE = 1;
	public static int PROGNOZA_PERIOD_POSLIJEPODNE = 2;
	public static int PROGNOZA_PERIOD_NOC = 3;

	public int getStanje() {
		return stanje;
	}

	public void setStanje(int stanje) {
		this.stanje = stanje;
	}

	public int gettMin() {
		return tMin;
	}

	public void settMin(int tMin) {
		this.tMin = tMin;
	}

	public int gettMax() {
		return tMax;
	}

	public void settMax(int tMax) {
		this.tMax = tMax;
	}

	public int getVjetar() {
		return vjetar;
	}

	public void setVjetar(int vjetar) {
		this.vjetar = vjetar;
	}

	public Calendar getDan() {
		return dan;
	}

	public void setDan(Calendar dan) {
		this.dan = dan;
	}

	/**
	 * Reads DAY_OF_WEEK and maps each of the seven Calendar constants to a name. For example, a
	 * dan set to a Sunday gives "Nedjelja". A null dan gives "", and any value outside the seven
	 * constants gives "???".
	 */
	public String getHrNazivDanaUTjednu() {
		String danUTj = "";

		if (dan != null) {
			int d = dan.get(Calendar.DAY_OF_WEEK);
			switch (d) {
			case Calendar.MONDAY:
				danUTj = "Ponedjeljak";
				break;
			case Calendar.TUESDAY:
				danUTj = "Utorak";
				break;
			case Calendar.WEDNESDAY:
				danUTj = "Srijeda";
				break;
			case Calendar.THURSDAY:
				danUTj = "Četvrtak";
				break;
			case Calendar.FRIDAY:
				danUTj = "Petak";
				break;
			case Calendar.SATURDAY:
				danUTj = "Subota";
				break;
			case Calendar.SUNDAY:
				danUTj = "Nedjelja";
				break;
			default:
				danUTj = "???";
			}
		}

		return danUTj;
	}

	/**
	 * Uses the same mapping as the full name, but returns upper-case three-letter forms. For
	 * example, Thursday gives "ČET" and Saturday gives "SUB". Null and unknown values are handled
	 * the same way.
	 */
	public String getHrNazivDanaUTjednuSkraceno() {
		String danUTj = "";

		if (dan != null) {
			int d = dan.get(Calendar.DAY_OF_WEEK);
			switch (d) {
			case Calendar.MONDAY:
				danUTj = "PON";
				break;
			case Calendar.TUESDAY:
				danUTj = "UTO";
				break;
			case Calendar.WEDNESDAY:
				danUTj = "SRI";
				break;
			case Calendar.THURSDAY:
				danUTj = "ČET";
				break;
			case Calendar.FRIDAY:
				danUTj = "PET";
				break;
			case Calendar.SATURDAY:
				danUTj = "SUB";
				break;
			case Calendar.SUNDAY:
				danUTj = "NED";
				break;
			default:
				danUTj = "???";
			}
		}

		return danUTj;
	}

	/**
	 * Gives two-digit day and month, each followed by a dot, with no year. For example, 5 March
	 * gives "05.03.".
	 */
	public String dateToString() {
		String printDate = "";
		// A new formatter is built on each call. It formats dan's instant in the default time
		// zone, not in dan's own zone.
		DateFormat dfm = new SimpleDateFormat("dd.MM.");
		if (dan != null) {
			printDate = dfm.format(dan.getTime());
		}
		return printDate;
	}

	public String tempMinMaxToString() {
		// The maximum comes first, on its own line above the minimum. For example, tMax 24 and
		// tMin 13 give "24\n13".
		return tMax + "\n" + tMin;
	}

	/**
	 * Each stanje value from 1 to 42 selects ic_w with the same number. Zero, negative values and
	 * values above 42 give ic_w0. A new code needs a case here and in the night method.
	 */
	public int getIconResourceId() {
		int id;

		switch (stanje) {
		case 1:
			id = R.drawable.ic_w1;
			break;
		case 2:
			id = R.drawable.ic_w2;
			break;
		case 3:
			id = R.drawable.ic_w3;
			break;
		case 4:
			id = R.drawable.ic_w4;
			break;
		case 5:
			id = R.drawable.ic_w5;
			break;
		case 6:
			id = R.drawable.ic_w6;
			break;
		case 7:
			id = R.drawable.ic_w7;
			break;
		case 8:
			id = R.drawable.ic_w8;
			break;
		case 9:
			id = R.drawable.ic_w9;
			break;
		case 10:
			id = R.drawable.ic_w10;
			break;
		case 11:
			id = R.drawable.ic_w11;
			break;
		case 12:
			id = R.drawable.ic_w12;
			break;
		case 13:
			id = R.drawable.ic_w13;
			break;
		case 14:
			id = R.drawable.ic_w14;
			break;
		case 15:
			id = R.drawable.ic_w15;
			break;
		case 16:
			id = R.drawable.ic_w16;
			break;
		case 17:
			id = R.drawable.ic_w17;
			break;
		case 18:
			id = R.drawable.ic_w18;
			break;
		case 19:
			id = R.drawable.ic_w19;
			break;
		case 20:
			id = R.drawable.ic_w20;
			break;
		case 21:
			id = R.drawable.ic_w21;
			break;
		case 22:
			id = R.drawable.ic_w22;
			break;
		case 23:
			id = R.drawable.ic_w23;
			break;
		case 24:
			id = R.drawable.ic_w24;
			break;
		case 25:
			id = R.drawable.ic_w25;
			break;
		case 26:
			id = R.drawable.ic_w26;
			break;
		case 27:
			id = R.drawable.ic_w27;
			break;
		case 28:
			id = R.drawable.ic_w28;
			break;
		case 29:
			id = R.drawable.ic_w29;
			break;
		case 30:
			id = R.drawable.ic_w30;
			break;
		case 31:
			id = R.drawable.ic_w31;
			break;
		case 32:
			id = R.drawable.ic_w32;
			break;
		case 33:
			id = R.drawable.ic_w33;
			break;
		case 34:
			id = R.drawable.ic_w34;
			break;
		case 35:
			id = R.drawable.ic_w35;
			break;
		case 36:
			id = R.drawable.ic_w36;
			break;
		case 37:
			id = R.drawable.ic_w37;
			break;
		case 38:
			id = R.drawable.ic_w38;
			break;
		case 39:
			id = R.drawable.ic_w39;
			break;
		case 40:
			id = R.drawable.ic_w40;
			break;
		case 41:
			id = R.drawable.ic_w41;
			break;
		case 42:
			id = R.drawable.ic_w42;
			break;
		default:
			id = R.drawable.ic_w0;
			break;
		}
		return id;
	}

	// Nocne ikone gdje postoje, inace iste kao dnevne
	public int getIconResourceIdNight() {
		// A night drawable exists for codes 1 to 4, 8, 9, 12 to 25, 39 and 40. Codes 5 to 7, 10,
		// 11, 26 to 38, 41 and 42 reuse the day drawable. Out-of-range codes give ic_w0, as in the
		// day method.
		int id;

		switch (stanje) {
		case 1:
			id = R.drawable.ic_w1n;
			break;
		case 2:
			id = R.drawable.ic_w2n;
			break;
		case 3:
			id = R.drawable.ic_w3n;
			break;
		case 4:
			id = R.drawable.ic_w4n;
			break;
		case 5:
			id = R.drawable.ic_w5;
			break;
		case 6:
			id = R.drawable.ic_w6;
			break;
		case 7:
			id = R.drawable.ic_w7;
			break;
		case 8:
			id = R.drawable.ic_w8n;
			break;
		case 9:
			id = R.drawable.ic_w9n;
			break;
		case 10:
			id = R.drawable.ic_w10;
			break;
		case 11:
			id = R.drawable.ic_w11;
			break;
		case 12:
			id = R.drawable.ic_w12n;
			break;
		case 13:
			id = R.drawable.ic_w13n;
			break;
		case 14:
			id = R.drawable.ic_w14n;
			break;
		case 15:
			id = R.drawable.ic_w15n;
			break;
		case 16:
			id = R.drawable.ic_w16n;
			break;
		case 17:
			id = R.drawable.ic_w17n;
			break;
		case 18:
			id = R.drawable.ic_w18n;
			break;
		case 19:
			id = R.drawable.ic_w19n;
			break;
		case 20:
			id = R.drawable.ic_w20n;
			break;
		case 21:
			id = R.drawable.ic_w21n;
			break;
		case 22:
			id = R.drawable.ic_w22n;
			break;
		case 23:
			id = R.drawable.ic_w23n;
			break;
		case 24:
			id = R.drawable.ic_w24n;
			break;
		case 25:
			id = R.drawable.ic_w25n;
			break;
		case 26:
			id = R.drawable.ic_w26;
			break;
		case 27:
			id = R.drawable.ic_w27;
			break;
		case 28:
			id = R.drawable.ic_w28;
			break;
		case 29:
			id = R.drawable.ic_w29;
			break;
		case 30:
			id = R.drawable.ic_w30;
			break;
		case 31:
			id = R.drawable.ic_w31;
			break;
		case 32:
			id = R.drawable.ic_w32;
			break;
		case 33:
			id = R.drawable.ic_w33;
			break;
		case 34:
			id = R.drawable.ic_w34;
			break;
		case 35:
			id = R.drawable.ic_w35;
			break;
		case 36:
			id = R.drawable.ic_w36;
			break;
		case 37:
			id = R.drawable.ic_w37;
			break;
		case 38:
			id = R.drawable.ic_w38;
			break;
		case 39:
			id = R.drawable.ic_w39n;
			break;
		case 40:
			id = R.drawable.ic_w40n;
			break;
		case 41:
			id = R.drawable.ic_w41;
			break;
		case 42:
			id = R.drawable.ic_w42;
			break;
		default:
			id = R.drawable.ic_w0;
			break;
		}
		return id;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

}
