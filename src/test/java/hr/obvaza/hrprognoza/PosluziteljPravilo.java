package hr.obvaza.hrprognoza;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import posluzitelj.PrognozaPosluzitelj;

/**
 * Pokrene zamjenski poslužitelj prognoze s podacima iz stubs/prognoze.txt i usmjeri zahtjeve
 * aplikacije na njega (http.proxyHost / http.proxyPort); AsyncTask radi odmah, u pozivu execute().
 */
public class PosluziteljPravilo extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Exception {
		server = PrognozaPosluzitelj.pokreni(0, Path.of("stubs/prognoze.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Override
	protected void after() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
