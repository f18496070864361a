/*
 * Downloads an HTML forecast page for a place code with Jsoup and turns the rows of its second
 * table into a Grad. osvjeziPrognozu chains the steps: dohvatiPrognozu fetches the page,
 * parsePrognoza walks it, and the place name from MjestaHelper is set last. Each data row fills
 * one entry of getPrognoza() through per-cell helpers. These helpers turn date text, icon file
 * names and temperature text into a Calendar, plain ints and drawable ids. Some cell failures are
 * absorbed into defaults (0, ic_w0, the current time); others escape to parsePrognoza, which then
 * returns null.
 */
package hr.obvaza.hrprognoza;

import android.util.Log;

import hr.obvaza.hrprognoza.model.Grad;
import hr.obvaza.hrprognoza.model.MjestaHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlPrognozaParser {
	
	/**
	 * A failed fetch or parse leaves g null, and null is returned; only a parsed Grad is named.
	 */
	public static Grad osvjeziPrognozu(int kodGrada){
		Grad g = parsePrognoza(dohvatiPrognozu(kodGrada));
		if (g != null) {
			g.setNaziv(MjestaHelper.kodMjestaUNaziv(kodGrada));
		}
		return g;
	}	
	
	/**
	 * Blocking GET of the URL that MjestaHelper builds for the code; any exception (network, HTTP
	 * status, bad URL) is logged and null is returned, so null means the fetch failed.
	 */
	public static Document dohvatiPrognozu(int kodGrada){
		Document doc = null;
		String url = MjestaHelper.getECMWF7Url(kodGrada);
		try {
			doc = Jsoup.connect(url).get();
		} catch (Exception e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - Jsoup connect");
			e.printStackTrace();
		}
		return doc;
	}
	
	public static Grad parsePrognoza(Document doc){
		Grad g = null;
		// A null doc, a page with fewer than two tables, or any exception thrown out of a cell
		// helper lands in the catch below, so the result is either a fully walked Grad or null,
		// never a half-filled one.
		try {
			Grad tmpGrad = new Grad();			

			// Only the second table is read; row 0 is its header and is skipped, and data row i
			// fills slot i-1, so a table with more data rows than getPrognoza() has slots also
			// ends in null.
			Elements retci = doc.getElementsByTag("table").get(1).getElementsByTag("tr");
			int i=0;
			for (Element redak : retci) {
				if(i!=0){
					Elements celije = redak.getElementsByTag("td");

					int j = 0;
					// Cells are matched by position: 0 date, 1 condition icon, 2 minimum, 3
					// maximum, 4 wind icon; any further cells are ignored.
					for (Element celija : celije) {
						switch (j) {
						case 0:
							tmpGrad.getPrognoza()[i-1].setDan(parseDatum(celija));
							break;
						case 1:
							tmpGrad.getPrognoza()[i-1].setStanje(parseStanje(celija));
							break;
						case 2:
							tmpGrad.getPrognoza()[i-1].settMin(parseTemperatura(celija));
							break;
						case 3:
							tmpGrad.getPrognoza()[i-1].settMax(parseTemperatura(celija));
							break;
						case 4:
							tmpGrad.getPrognoza()[i-1].setVjetar(parseVjetar(celija));
						default:
							break;
						}
						j++;
					}
				}
				i++;
			}
			g = tmpGrad;
		} catch (Exception e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - parsePrognoza");
			e.printStackTrace();
		}

		return g;
	}
	
	/**
	 * Reads the cell's third child node as text in day.month.year. form; if that text does not
	 * parse, the error is logged and the Calendar keeps the current time, while a cell with fewer
	 * than three children or a non-text third node throws up to parsePrognoza.
	 */
	private static Calendar parseDatum(Element celija){
		DateFormat dfm = new SimpleDateFormat("dd.MM.yyyy.");
		TextNode datum = null;
		Calendar c = null;
		try {
			if(celija.childNodes().size()>2){
				datum = (TextNode)celija.childNodes().get(2);
			}
			c =  Calendar.getInstance();
			c.setTime(dfm.parse(datum.text()));
		} catch (ParseException e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseDatum");
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * For a src of metsimboli/12n.gif the prefix and extension are stripped to 12n, every n is
	 * removed, and 12 is returned; a cell with no child element, or a name that is still not an
	 * integer, gives 0.
	 */
	private static int parseStanje(Element celija){
		String strSlicica = "";
		int stanje = 0;
		try {
			strSlicica = celija.child(0).attr("src");
			strSlicica = strSlicica.replace("metsimboli/", "");
			strSlicica = strSlicica.replace(".gif", "");
			if(strSlicica.contains("n")){
				strSlicica = strSlicica.replace("n", "");
			}
			stanje = Integer.parseInt(strSlicica);
		} catch (Exception e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseStanje");
			e.printStackTrace();
		}
		return stanje;
	}
	
	/**
	 * Strips the same prefix and extension from the icon src and compares the rest
	 * case-insensitively with the compass codes below, so NE2 yields R.drawable.ic_wind8; any
	 * unmatched name, including after a failed src read, falls to R.drawable.ic_w0.
	 */
	private static int parseVjetar(Element celija) {
		String strSlicica = "";
		int stanje;
		try {
			strSlicica = celija.child(0).attr("src");
			strSlicica = strSlicica.replace("metsimboli/", "");
			strSlicica = strSlicica.replace(".gif", "");
		} catch (Exception e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseVjetar");
			e.printStackTrace();
		}
		if(strSlicica.equalsIgnoreCase("E1"))
			stanje = R.drawable.ic_wind1;
		else if(strSlicica.equalsIgnoreCase("E2"))
			stanje = R.drawable.ic_wind2;
		else if(strSlicica.equalsIgnoreCase("E3"))
			stanje = R.drawable.ic_wind3;
		else if(strSlicica.equalsIgnoreCase("N1"))
			stanje = R.drawable.ic_wind4;
		else if(strSlicica.equalsIgnoreCase("N2"))
			stanje = R.drawable.ic_wind5;
		else if(strSlicica.equalsIgnoreCase("N3"))
			stanje = R.drawable.ic_wind6;
		else if(strSlicica.equalsIgnoreCase("NE1"))
			stanje = R.drawable.ic_wind7;
		else if(strSlicica.equalsIgnoreCase("NE2"))
			stanje = R.drawable.ic_wind8;
		else if(strSlicica.equalsIgnoreCase("NE3"))
			stanje = R.drawable.ic_wind9;
		else if(strSlicica.equalsIgnoreCase("NW1"))
			stanje = R.drawable.ic_wind10;
		else if(strSlicica.equalsIgnoreCase("NW2"))
			stanje = R.drawable.ic_wind11;
		else if(strSlicica.equalsIgnoreCase("NW3"))
			stanje = R.drawable.ic_wind12;
		else if(strSlicica.equalsIgnoreCase("S1"))
			stanje = R.drawable.ic_wind13;
		else if(strSlicica.equalsIgnoreCase("S2"))
			stanje = R.drawable.ic_wind14;
		else if(strSlicica.equalsIgnoreCase("S3"))
			stanje = R.drawable.ic_wind15;
		else if(strSlicica.equalsIgnoreCase("SE1"))
			stanje = R.drawable.ic_wind16;
		else if(strSlicica.equalsIgnoreCase("SE2"))
			stanje = R.drawable.ic_wind17;
		else if(strSlicica.equalsIgnoreCase("SE3"))
			stanje = R.drawable.ic_wind18;
		else if(strSlicica.equalsIgnoreCase("SW1"))
			stanje = R.drawable.ic_wind19;
		else if(strSlicica.equalsIgnoreCase("SW2"))
			stanje = R.drawable.ic_wind20;
		else if(strSlicica.equalsIgnoreCase("SW3"))
			stanje = R.drawable.ic_wind21;
		else if(strSlicica.equalsIgnoreCase("W1"))
			stanje = R.drawable.ic_wind22;
		else if(strSlicica.equalsIgnoreCase("W2"))
			stanje = R.drawable.ic_wind23;
		else if(strSlicica.equalsIgnoreCase("W3"))
			stanje = R.drawable.ic_wind24;
		else if(strSlicica.equalsIgnoreCase("C0"))
			stanje = R.drawable.ic_wind25;
		else
			stanje = R.drawable.ic_w0;
		return stanje;
	}
	
	/**
	 * Takes the first child as text, drops the " °C" suffix and trims, so " -3 °C" becomes -3;
	 * text that is still not an integer is logged and gives 0, while an empty cell or a non-text
	 * first node throws up to parsePrognoza.
	 */
	private static int parseTemperatura(Element celija){
		TextNode temp = null;
		String strTemp;
		int t = 0;
		try {
			if(celija.childNodes().size()>0){
				temp = (TextNode)celija.childNodes().get(0);
			}
			strTemp = temp.text();
			strTemp = strTemp.replace(" °C", "");
			strTemp = strTemp.trim();
			t = Integer.parseInt(strTemp);
		} catch (NumberFormatException e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseTemperatura");
			e.printStackTrace();
		}
		return t;
	}
		
}
