/*
 * Joins the name-value pairs into one form-encoded string, then sends it with HttpURLConnection:
 * in the URL for GET, or as the request body for POST. Any other method sends no parameters. The
 * whole reply is read into memory and decoded as UTF-8. Connection and read failures reach the
 * caller as IOException.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiClient {

	/**
	 * Sends the params form-encoded, in the body for "POST" and in the query for "GET", and
	 * returns the body of the reply. A failed request throws.
	 */
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			// The separator goes only between pairs, so an empty list gives an empty string; e.g.
			// (app, x) and (q, "a b&c") give "app=x&q=a+b%26c".
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		if (method.equals("GET")) {
			url = url + "?" + query;
		}
		
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (method.equals("POST")) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(query.toString().getBytes("UTF-8"));
			outputStream.close();
		}
		
		InputStream inputStream = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = inputStream.read(buffer)) != -1;) {
			body.write(buffer, 0, count);
		}
		inputStream.close();
		return body.toString("UTF-8");
	}
}
