/*
 * Fetches an HTML forecast page for a place code and fills the nine slots of getPrognozaAladin3()
 * in a Grad, following the same fetch, parse, then name sequence as osvjeziPrognozu. The page's
 * second table mixes date rows with period rows. The local trenutni carries the day from the last
 * date seen into the period rows below it. getAladinPrognozaIndex maps each table row to its slot.
 * Cell helpers convert dates, period labels, icon names and temperatures, and exceptions they let
 * escape make parsePrognoza return null. A separate helper builds a page URL from a station code.
 */
package hr.obvaza.hrprognoza;

import android.util.Log;

import hr.obvaza.hrprognoza.model.Grad;
import hr.obvaza.hrprognoza.model.MjestaHelper;
import hr.obvaza.hrprognoza.model.Prognoza;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlPrognozaParserAladin3 {
	
	public static Grad osvjeziPrognozu(int kodGrada){
		Grad g = parsePrognoza(dohvatiPrognozu(kodGrada));
		if (g != null) {
			g.setNaziv(MjestaHelper.kodMjestaUNaziv(kodGrada));
		}
		return g;
	}	
	
	public static Document dohvatiPrognozu(int kodGrada){
		Document doc = null;
		String url = MjestaHelper.getAladin3Url(kodGrada);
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
		// The catch below turns a null doc, a missing second table or any exception escaping a
		// helper into a null result.
		try {
			Grad tmpGrad = new Grad();			
			int index;

			Elements retci = doc.getElementsByTag("table").get(1).getElementsByTag("tr");
			int i=0;
			int j = 0;
			// Starts as the current time and is replaced by row 1's date, then by the dates in
			// rows 4 and 8, so each period row is stamped with the day above it.
			Calendar trenutni = Calendar.getInstance();
			for (Element redak : retci) {
				if(i!=0){
					Elements celije = redak.getElementsByTag("td");

					// Computed once per row; rows 4 and 8 also get an index, but their branch
					// writes no slot.
					index = getAladinPrognozaIndex(i);
					j = 0;
					for (Element celija : celije) {
						// Row 1 opens the first day, so its date cell comes before the period
						// cells: date, period, condition, wind, minimum, maximum.
						if(i==1){
							switch (j) {
							case 0:
								trenutni = parseDatum(celija);
								tmpGrad.getPrognozaAladin3()[index].setDan(trenutni);
								break;
							case 1:
								tmpGrad.getPrognozaAladin3()[index].setPeriod(parsePeriod(celija));
								break;
							case 2:
								tmpGrad.getPrognozaAladin3()[index].setStanje(parseStanje(celija));
								break;
							case 3:
								tmpGrad.getPrognozaAladin3()[index].setVjetar(parseVjetar(celija));
								break;
							case 4:
								tmpGrad.getPrognozaAladin3()[index].settMin(parseTemperatura(celija));
								break;
							case 5:
								tmpGrad.getPrognozaAladin3()[index].settMax(parseTemperatura(celija));
								break;
							default:
								break;
							}
						}else if(i==2||i==3||i==5||i==6||i==7||i==9||i==10||i==11){
							tmpGrad.getPrognozaAladin3()[index].setDan(trenutni);
							switch (j) {
							case 0:
								tmpGrad.getPrognozaAladin3()[index].setPeriod(parsePeriod(celija));
								break;
							case 1:
								tmpGrad.getPrognozaAladin3()[index].setStanje(parseStanje(celija));
								break;
							case 2:
								tmpGrad.getPrognozaAladin3()[index].setVjetar(parseVjetar(celija));
								break;
							case 3:
								tmpGrad.getPrognozaAladin3()[index].settMin(parseTemperatura(celija));
								break;
							case 4:
								tmpGrad.getPrognozaAladin3()[index].settMax(parseTemperatura(celija));
								break;
							default:
								break;
							}
						}else if(i==4||i==8){
							trenutni = parseDatum(celija);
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
	
	// maps a table row number to its slot in the Aladin forecast array
	private static int getAladinPrognozaIndex(int i) {
		// Rows 4 and 8 share a slot with the row after them because they write nothing, keeping
		// slots 0 to 8 contiguous: row 5 gives 3, row 9 gives 6, row 11 gives 8; anything unlisted
		// gives 0.
		switch (i) {
		case 1:
			return 0;

		case 2:
			return 1;
			
		case 3:
			return 2;
			
		case 4:
			return 3;
			
		case 5:
			return 3;
			
		case 6:
			return 4;
							
		case 7:
			return 5;
			
		case 8:
			return 6;
			
		case 9:
			return 6;
			
		case 10:
			return 7;
			
		case 11:
			return 8;
		default:
			return 0;
		}
	}

	/**
	 * Parses the third child node with the day.month.year. pattern; unparseable text is logged and
	 * the returned Calendar holds the current time, while fewer than three children or a non-text
	 * node throws up to parsePrognoza.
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
	 * Strips path prefix, extension and every n from the icon src before parsing, so 7n becomes 7;
	 * any failure, including a cell without a child element, returns 0.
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
	 * Maps the icon name left after stripping prefix and extension, ignoring case, to a wind
	 * drawable; unknown names or a failed src read give R.drawable.ic_w0.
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
	 * No unit is stripped here, so after trimming the first child's text must be a bare integer,
	 * e.g. " 7 " gives 7; other text is logged and gives 0, and an empty cell or non-text first
	 * node throws up to parsePrognoza.
	 */
	private static int parseTemperatura(Element celija){
		TextNode temp = null;
		String strTemp = "";
		int t = 0;
		try {
			if(celija.childNodes().size()>0){
				temp = (TextNode)celija.childNodes().get(0);
			}
			strTemp = temp.text();
			strTemp = strTemp.trim();
			t = Integer.parseInt(strTemp);
		} catch (NumberFormatException e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseTemperatura");
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Matches the first text node by prefix: pri gives PRIJEPODNE, pos POSLIJEPODNE, no NOC, and
	 * any other text keeps the PRIJEPODNE default; an empty cell or a non-text first node throws
	 * up to parsePrognoza.
	 */
	private static int parsePeriod(Element celija){
		int p = Prognoza.PROGNOZA_PERIOD_PRIJEPODNE;
		TextNode period = null;
		String strPeriod = "";
		try {
			if(celija.childNodes().size()>0){
				period = (TextNode)celija.childNodes().get(0);
			}
			strPeriod = period.text();
			if(strPeriod.startsWith("pri")){
				p =  Prognoza.PROGNOZA_PERIOD_PRIJEPODNE;
			}else if(strPeriod.startsWith("pos")){
				p =  Prognoza.PROGNOZA_PERIOD_POSLIJEPODNE;
			}else if(strPeriod.startsWith("no")){
				p =  Prognoza.PROGNOZA_PERIOD_NOC;
			}
		} catch (NumberFormatException e) {
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - dohvatiPrognozu - parseTemperatura");
			e.printStackTrace();
		}
		return p;
	}
	
	/**
	 * Appends county and code query parameters to a fixed base for a station code, e.g. 14445
	 * gives param=Splitsko-dalmatinska&code=Split; 55555 and 14240 share the Zagrebacka county
	 * with different codes, and unlisted codes fall back to Zagrebacka and Zagreb.
	 */
	private static String getAladin3UrlFromKod(int kodGrada){
		String url = "http://prognoza.hr/tri_print.php?id=tri&param=";
		switch (kodGrada) {
		case 14232:
			url += "Karlovacka&code=Karlovac";
			break;
		case 14279:
			url += "Osjecko-baranjska&code=Osijek";
			break;
		case 14472:
			url += "Dubrovacko-neretvanska&code=Dubrovnik";
			break;
		case 14317:
			url += "Primorsko-goranska&code=Rijeka";
			break;
		case 55555:
			url += "Zagrebacka&code=Zagreb_Maksimir";
			break;
		case 14240:
			url += "Zagrebacka&code=Zagreb";
			break;
		case 14442:
			url += "Sibensko-kninska&code=Knin";
			break;
		case 14428:
			url += "Zadarska&code=Zadar";
			break;
		case 14328:
			url += "Karlovacka&code=Ogulin";
			break;
		case 14370:
			url += "Brodsko-posavska&code=Slavonski_Brod";
			break;
		case 14445:
			url += "Splitsko-dalmatinska&code=Split";
			break;
		case 14308:
			url += "Istarska&code=Pazin";
			break;
		case 14006:
			url += "Primorsko-goranska&code=Malinska";
			break;
		case 14462:
			url += "Dubrovacko-neretvanska&code=Ploce";
			break;
		case 14244:
			url += "Sisacko-moslavacka&code=Sisak";
			break;
		case 14248:
			url += "Koprivnicko-krizevacka&code=Krizevci";
			break;
		case 14382:
			url += "Vukovarsko-srijemska&code=Zupanja";
			break;
		case 14438:
			url += "Sibensko-kninska&code=Sibenik";
			break;
		case 14256:
			url += "Bjelovarsko-bilogorska&code=Bilogora";
			break;
		case 14253:
			url += "Bjelovarsko-bilogorska&code=Bjelovar";
			break;
		case 14258:
			url += "Bjelovarsko-bilogorska&code=Daruvar";
			break;
		case 14234:
			url += "Krapinsko-zagorska&code=Krapina";
			break;
		case 14246:
			url += "Varazdinska&code=Varazdin";
			break;
		case 14454:
			url += "Splitsko-dalmatinska&code=Makarska";
			break;
		case 14330:
			url += "Licko-senjska&code=Gospic";
			break;
		default:
			url += "Zagrebacka&code=Zagreb";
			break;
		}
		return url;
	}
}
