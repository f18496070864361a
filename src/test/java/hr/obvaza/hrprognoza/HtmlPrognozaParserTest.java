/*
 * Checks HtmlPrognozaParser on a hand-built seven-day page and HtmlPrognozaParserAladin3 on the
 * three-day page from the local server. It also checks that both return null for pages the server
 * lacks. Three-day entries run day by day in three periods, so entry i belongs to day i / 3 and
 * period i % 3.
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hr.obvaza.hrprognoza.model.Grad;
import hr.obvaza.hrprognoza.model.MjestaHelper;
import hr.obvaza.hrprognoza.model.Prognoza;

import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlPrognozaParserTest {

	@Rule
	public PosluziteljPravilo posluzitelj = new PosluziteljPravilo();

	/**
	 * Each wind name adds one data row with the same date, symbol n12, min -3 and max 5, after a
	 * header row. A first table precedes this one, as on the served pages.
	 */
	private static Document sedmodnevna(String... vjetrovi) {
		StringBuilder retci = new StringBuilder();
		for (String vjetar : vjetrovi) {
			retci.append("<tr><td>Srijeda<br>16.12.2026.</td><td><img src=\"metsimboli/n12.gif\"></td><td>-3 °C</td>")
					.append("<td>5 °C</td><td><img src=\"metsimboli/").append(vjetar).append(".gif\"></td></tr>");
		}
		return Jsoup.parse("<table></table><table><tr><th>Dan</th></tr>" + retci + "</table>");
	}

	@Test
	public void sedmodnevnaStranica() {
		Grad g = HtmlPrognozaParser.parsePrognoza(sedmodnevna("NE2", "C0", "sw3", "X9"));
		Prognoza p = g.getPrognoza()[0];
		assertEquals(16, p.getDan().get(Calendar.DATE));
		assertEquals(12, p.getStanje());
		assertEquals(-3, p.gettMin());
		assertEquals(5, p.gettMax());
		// Wind names map to wind icons. An unrecognised name such as X9 yields ic_w0, checked
		// below.
		assertEquals(R.drawable.ic_wind8, p.getVjetar());
		assertEquals(R.drawable.ic_wind25, g.getPrognoza()[1].getVjetar());
		assertEquals(R.drawable.ic_wind21, g.getPrognoza()[2].getVjetar());
		assertEquals(R.drawable.ic_w0, g.getPrognoza()[3].getVjetar());

		// Eight data rows, one more than a seven-day page has, make the result null.
		assertNull(HtmlPrognozaParser.parsePrognoza(sedmodnevna("N1", "N1", "N1", "N1", "N1", "N1", "N1", "N1")));
	}

	@Test
	public void trodnevnaStranica() {
		Prognoza[] p = HtmlPrognozaParserAladin3.osvjeziPrognozu(MjestaHelper.nazivMjestaUKod("Čazma")).getPrognozaAladin3();
		Calendar sutra = Calendar.getInstance();
		sutra.add(Calendar.DATE, 1);
		// p[2] is day 0's night (2 % 3 = 2). p[3]..p[5] belong to tomorrow, and p[4] is its
		// afternoon.
		assertEquals(4, p[2].getStanje());
		assertEquals(Prognoza.PROGNOZA_PERIOD_NOC, p[2].getPeriod());
		assertEquals(-5, p[2].gettMin());
		assertEquals(-1, p[2].gettMax());
		assertEquals(R.drawable.ic_wind25, p[2].getVjetar());
		assertEquals(Prognoza.PROGNOZA_PERIOD_POSLIJEPODNE, p[4].getPeriod());
		assertEquals(sutra.get(Calendar.DATE), p[3].getDan().get(Calendar.DATE));
		assertEquals(sutra.get(Calendar.DATE), p[5].getDan().get(Calendar.DATE));
		assertEquals(19, p[8].getStanje());
		assertEquals(R.drawable.ic_wind22, p[8].getVjetar());
	}

	@Test
	public void nepostojecaStranica() {
		int cazma = MjestaHelper.nazivMjestaUKod("Čazma");
		// The server answers 404 for these places. Both the fetch and the refresh entry points of
		// each parser return null.
		assertNull(HtmlPrognozaParser.dohvatiPrognozu(cazma));
		assertNull(HtmlPrognozaParserAladin3.dohvatiPrognozu(MjestaHelper.nazivMjestaUKod("Garešnica")));
		assertNull(HtmlPrognozaParser.osvjeziPrognozu(cazma));
		assertNull(HtmlPrognozaParserAladin3.osvjeziPrognozu(MjestaHelper.nazivMjestaUKod("Garešnica")));
	}
}
