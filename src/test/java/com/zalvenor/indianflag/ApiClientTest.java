/*
 * Runs a JDK HttpServer on a free loopback port whose handler records the method, raw query,
 * Content-Type and body of each request and answers with a fixed JSON body. The tests then compare
 * ApiClient's result and the recordings. Each test gets a fresh server and the same two
 * parameters, one of which needs escaping.
 */
package com.zalvenor.indianflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import network.ApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiClientTest {

	HttpServer server;
	String url, method, query, contentType, body;
	List<NameValuePair> parameters = new ArrayList<NameValuePair>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the server address when
		// building url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apps", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The fields are set before the reply is sent, so they are filled by the time
				// makeHttpRequest returns.
				method = exchange.getRequestMethod();
				query = exchange.getRequestURI().getRawQuery();
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				byte[] reply = "{\"data\":[]}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream outputStream = exchange.getResponseBody();
				outputStream.write(reply);
				outputStream.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps";
		parameters.add(new BasicNameValuePair("app", "com.zalvenor.indianflag"));
		// "a b&c" checks both escapes: the space becomes "+" and "&" becomes "%26", so it cannot
		// split into a third pair.
		parameters.add(new BasicNameValuePair("q", "a b&c"));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsParametersFormEncodedAndReturnsTheBody() throws IOException {
		assertEquals("{\"data\":[]}", new ApiClient().makeHttpRequest(url, "POST", parameters));
		assertEquals("POST", method);
		assertEquals("application/x-www-form-urlencoded", contentType);
		assertEquals("app=com.zalvenor.indianflag&q=a+b%26c", body);
	}

	@Test
	public void getCarriesParametersInTheQuery() throws IOException {
		new ApiClient().makeHttpRequest(url, "GET", parameters);
		assertEquals("GET", method);
		assertEquals("app=com.zalvenor.indianflag&q=a+b%26c", query);
	}

	@Test
	public void emptyOrUnreachableAddressThrows() {
		// With the server stopped, the old url refuses connections; the empty address fails
		// earlier, since new URL("") throws MalformedURLException, an IOException.
		server.stop(0);
		for (String address : new String[] {"", url}) {
			try {
				new ApiClient().makeHttpRequest(address, "POST", parameters);
				fail("no exception for " + address);
			} catch (IOException expected) {
			}
		}
	}
}
