/*
 * Checks the page addresses MjestaHelper builds. Three-day URLs come from county and place, with
 * diacritics dropped and spaces turned into underscores, as in "Lički Osik" giving code
 * Licki_Osik. Seven-day URLs come from a station code.
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertEquals;

import hr.obvaza.hrprognoza.model.MjestaHelper;

import org.junit.Test;

public class MjestaHelperTest {

	private static final String TRI = "http://prognoza.hr/tri_print.php?id=tri&param=";

	@Test
	public void adresaTrodnevnePrognoze() {
		// zamjenski kod, pa naziv s dijakriticima i zagradom
		assertEquals(TRI + "Dubrovacko-neretvanska&code=Korita-NP_Mljet", MjestaHelper.getAladin3Url(MjestaHelper.nazivMjestaUKod("Korita (Mljet)")));
		assertEquals(TRI + "Dubrovacko-neretvanska&code=Govedari", MjestaHelper.getAladin3Url(MjestaHelper.nazivMjestaUKod("Goveđari (NP Mljet)")));
		assertEquals(TRI + "Licko-senjska&code=Licki_Osik", MjestaHelper.getAladin3Url(MjestaHelper.nazivMjestaUKod("Lički Osik")));
	}

	@Test
	public void adresaSedmodnevnePrognoze() {
		// 55555 yields a URL with a different code, and Čazma's code 1002 yields an empty string,
		// so the mapping is not simply the input code.
		assertEquals("http://prognoza.hr/sedam_print.php?id=sedam&param=Hrvatska&code=14445", MjestaHelper.getECMWF7Url(14445));
		assertEquals("http://prognoza.hr/sedam_print.php?id=sedam&param=Hrvatska&code=14240", MjestaHelper.getECMWF7Url(55555));
		assertEquals("", MjestaHelper.getECMWF7Url(1002));
	}
}
