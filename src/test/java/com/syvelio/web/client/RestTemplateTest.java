/*
 * Runs a local HttpServer on a free port and points a RestTemplate subclass at it, checking how
 * responses map: data parsed into the class, 304 to null, a nonzero code to ModelException, an
 * unknown field to WrongVersionException. The handler picks its reply by path suffix and records
 * each request for assertions.
 */
package com.syvelio.web.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.syvelio.ltpapi.model.responses.BoolResponse;
import com.syvelio.web.client.exception.ModelException;
import com.syvelio.web.client.exception.WrongVersionException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How RestTemplate turns the server's answers into objects, null or exceptions. */
@RunWith(RobolectricTestRunner.class)
public class RestTemplateTest {

	/** Read by getBaseURL() while RestTemplate's constructor runs. */
	private static String sBase;

	/**
	 * Fixed token "tok", base URL from sBase, and no sticky headers.
	 */
	static class Api extends RestTemplate {
		Api() {
			super("tok");
		}

		@Override
		protected String getBaseURL() {
			return sBase;
		}

		@Override
		protected MultiValueMap<String, String> getStickyHeaders() {
			return null;
		}
	}

	private HttpServer server;
	private String lastRequest;

	@Before
	public void startServer() throws IOException {
		// Port 0 asks the system for a free port, read back when sBase is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Method, URI with query and Authorization header let tests assert the exact request.
			lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ ex.getRequestHeaders().getFirst("Authorization");
			if (path.endsWith("/same")) {
				// A length of -1 sends the 304 with no body.
				ex.sendResponseHeaders(304, -1);
			} else {
				// /ok gives data, /taken an error code, and any other path data plus an unknown
				// field.
				String body = path.endsWith("/ok") ? "{\"data\":true}"
						: path.endsWith("/taken") ? "{\"code\":1,\"errorMessage\":\"name taken\"}"
						: "{\"data\":true,\"newField\":1}";
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(bytes);
				}
			}
			ex.close();
		});
		server.start();
		// Set after start so the port is known, and before any Api is constructed.
		sBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void dataIsParsedIntoTheClass() throws IOException {
		MultiValueMap<String, String> query = new LinkedMultiValueMap<>();
		query.add("limit", "5");
		BoolResponse r = new Api().fetchObject(query, BoolResponse.class, "advis", "ok");
		assertTrue(r.getData());
		// The query string is wrapped in ampersands and the token is sent as a Bearer header.
		assertEquals("GET /api/advis/ok?&limit=5& Bearer tok", lastRequest);
	}

	@Test
	public void notModifiedGivesNull() throws IOException {
		// A null body is posted and the 304 reply yields null.
		assertNull(new Api().postForObject(null, BoolResponse.class, "same"));
		assertTrue(lastRequest.startsWith("POST /api/same?"));
	}

	@Test
	public void nonZeroCodeThrowsModelException() throws IOException {
		try {
			new Api().fetchObject(BoolResponse.class, "taken");
			fail();
		} catch (ModelException e) {
			// The server's code and errorMessage reach the exception.
			assertEquals(1, e.getCode());
			assertEquals("name taken", e.getServerMessage());
		}
	}

	@Test(expected = WrongVersionException.class)
	public void unknownPropertyThrowsWrongVersion() throws IOException {
		// "/newer" falls to the default body, whose newField is not in BoolResponse.
		new Api().fetchObject(BoolResponse.class, "newer");
	}
}
