/*
 * Checks that a station-list position maps to a code and that code to a name: position 19 is Split
 * and position 25 is Zagreb Grič.
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlStanjeParserTest {

	@Test
	public void pozicijaDajeKodINazivPostaje() {
		int kod = XmlStanjeParser.pozicijaUKod(19);
		assertEquals(HrPrognozaActivity.KOD_SPLIT, kod);
		assertEquals("Split", XmlStanjeParser.kodUNaziv(kod));
		assertEquals("Zagreb Grič", XmlStanjeParser.kodUNaziv(XmlStanjeParser.pozicijaUKod(25)));
	}
}
