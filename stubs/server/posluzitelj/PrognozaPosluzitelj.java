/*
 * Replacement for the forecast web server (prognoza.hr), which is not reachable here. It answers
 * the two pages the app reads, sedam_print.php (7 days) and tri_print.php (3 days by parts of the
 * day), in the shape HtmlPrognozaParser and HtmlPrognozaParserAladin3 read, with dates counted
 * from today and values from a data file (format in README.md). Any other page or place: 404.
 * The app reaches it through the JVM's proxy setting (http.proxyHost / http.proxyPort).
 *
 * Start: java stubs/server/posluzitelj/PrognozaPosluzitelj.java <port> <data file>
 */
package posluzitelj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PrognozaPosluzitelj {

	private static final String[] DANI = { "Ponedjeljak", "Utorak", "Srijeda", "Četvrtak", "Petak", "Subota", "Nedjelja" };
	private static final String[] PERIODI = { "prijepodne", "poslijepodne", "noć" };

	/** "sedam <kod>" ili "tri <Zupanija> <code>" -> unosi stanje/min/max/vjetar */
	private final Map<String, String[][]> prognoze = new HashMap<>();

	PrognozaPosluzitelj(Path podaci) throws IOException {
		for (String redak : Files.readAllLines(podaci, StandardCharsets.UTF_8)) {
			String[] dijelovi = redak.trim().split("\\s+");
			if (dijelovi[0].isEmpty() || dijelovi[0].startsWith("#")) continue;
			int prvi = dijelovi[0].equals("sedam") ? 2 : 3;
			String[][] unosi = new String[dijelovi.length - prvi][];
			for (int i = prvi; i < dijelovi.length; i++) {
				unosi[i - prvi] = dijelovi[i].split("/");
			}
			prognoze.put(String.join(" ", Arrays.copyOf(dijelovi, prvi)), unosi);
		}
	}

	public static HttpServer pokreni(int port, Path podaci) throws IOException {
		PrognozaPosluzitelj posluzitelj = new PrognozaPosluzitelj(podaci);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", posluzitelj::odgovori);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = pokreni(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Prognoza poslužitelj na 127.0.0.1:" + server.getAddress().getPort());
	}

	private void odgovori(HttpExchange razmjena) throws IOException {
		Map<String, String> upit = new HashMap<>();
		String query = razmjena.getRequestURI().getRawQuery();
		for (String par : query == null ? new String[0] : query.split("&")) {
			String[] kv = par.split("=", 2);
			upit.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String stranica = null;
		String path = razmjena.getRequestURI().getPath();
		if (path.equals("/sedam_print.php")) {
			stranica = sedamDana(prognoze.get("sedam " + upit.get("code")));
		} else if (path.equals("/tri_print.php")) {
			stranica = triDana(prognoze.get("tri " + upit.get("param") + " " + upit.get("code")));
		}
		byte[] tijelo = (stranica == null ? "<html><body>404</body></html>" : stranica).getBytes(StandardCharsets.UTF_8);
		razmjena.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		razmjena.sendResponseHeaders(stranica == null ? 404 : 200, tijelo.length);
		try (OutputStream out = razmjena.getResponseBody()) {
			out.write(tijelo);
		}
	}

	private static String datum(int dan) {
		LocalDate d = LocalDate.now().plusDays(dan);
		return String.format("<td>%s<br>%02d.%02d.%d.</td>", DANI[d.getDayOfWeek().getValue() - 1], d.getDayOfMonth(),
				d.getMonthValue(), d.getYear());
	}

	private static String slika(String naziv) {
		return "<td><img src=\"metsimboli/" + naziv + ".gif\"></td>";
	}

	private static String stranica(String zaglavlje, StringBuilder retci) {
		return "<html><head><meta charset=\"UTF-8\"></head><body><table><tr><td>Prognoza</td></tr></table>\n<table>\n<tr>"
				+ zaglavlje + "</tr>\n" + retci + "</table></body></html>";
	}

	/** 7 redaka: datum, stanje, min "-3 °C", max, vjetar */
	private static String sedamDana(String[][] unosi) {
		if (unosi == null) return null;
		StringBuilder retci = new StringBuilder();
		for (int dan = 0; dan < unosi.length; dan++) {
			String[] u = unosi[dan];
			retci.append("<tr>").append(datum(dan)).append(slika(u[0])).append("<td>").append(u[1]).append(" °C</td><td>")
					.append(u[2]).append(" °C</td>").append(slika(u[3])).append("</tr>\n");
		}
		return stranica("<th>Dan</th><th>Vrijeme</th><th>Min</th><th>Max</th><th>Vjetar</th>", retci);
	}

	/** 3 dana po 3 dijela dana: dijel, stanje (noću nN), vjetar, min, max; datum u prvom retku i u retcima 4 i 8 */
	private static String triDana(String[][] unosi) {
		if (unosi == null) return null;
		StringBuilder retci = new StringBuilder();
		for (int i = 0; i < unosi.length; i++) {
			String[] u = unosi[i];
			if (i % 3 == 0 && i > 0) retci.append("<tr>").append(datum(i / 3)).append("</tr>\n");
			retci.append("<tr>");
			if (i == 0) retci.append(datum(0));
			retci.append("<td>").append(PERIODI[i % 3]).append("</td>").append(slika((i % 3 == 2 ? "n" : "") + u[0]))
					.append(slika(u[3])).append("<td>").append(u[1]).append("</td><td>").append(u[2]).append("</td></tr>\n");
		}
		return stranica("<th>Datum</th><th>Dio dana</th><th>Vrijeme</th><th>Vjetar</th><th>Min</th><th>Max</th>", retci);
	}
}
