/*
 * Sends POST requests over HttpURLConnection and returns the reply as a string. post opens the
 * connection through openConnection, writes the body, and hands the connection to readResponse.
 * readResponse picks the charset from Content-Type and chooses the normal or error stream.
 * readStream then decodes that stream and closes it.
 */
package app.http2;

import com.uc.translate.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.util5.StringUtils2;

public class HttpClient2 implements HttpClient {

	public String post(URL url, byte[] data, String userAgent, Map<String, String> headers, Proxy proxy) throws IOException {
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		String response;
		try {
			connection = openConnection(url, "POST", userAgent, headers, proxy);
			// Both 30-second timeouts are set before getOutputStream, the call that opens the
			// connection.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			outputStream = connection.getOutputStream();
			outputStream.write(data);
			response = readResponse(connection);
		} catch (Throwable throwable) {
			if (outputStream != null) {
				outputStream.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
			throw throwable;
		}
		outputStream.close();
		connection.disconnect();
		return response;
	}

	private static HttpURLConnection openConnection(URL url, String method, String userAgent, Map<String, String> headers, Proxy proxy) throws IOException {
		HttpURLConnection connection;
		if (proxy == null) {
			connection = (HttpURLConnection) url.openConnection();
		} else {
			connection = (HttpURLConnection) url.openConnection(proxy);
		}
		connection.setRequestMethod(method);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Entries with this key are never sent as request headers; every other entry is
				// copied as-is.
				if ("TOP_HTTP_DNS_HOST".equals(entry.getKey())) {
					continue;
				}
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return connection;
	}

	protected static String readResponse(HttpURLConnection connection) throws IOException {
		String encoding = "UTF-8";
		String contentType = connection.getContentType();
		if (!StringUtils2.isBlank(contentType)) {
			// Example: "text/html; charset=GBK" splits into "text/html" and " charset=GBK", and
			// the trimmed second part yields GBK. A blank value keeps UTF-8, and the loop stops at
			// the first charset part either way.
			String[] infos = contentType.split(";");
			for (String info : infos) {
				info = info.trim();
				if (info.startsWith("charset")) {
					String[] keyValuePair = info.split("=", 2);
					if (keyValuePair.length == 2 && !StringUtils2.isBlank(keyValuePair[1])) {
						encoding = keyValuePair[1].trim();
					}
					break;
				}
			}
		}

		// Codes below 400 read the normal stream, gunzipped when Content-Encoding is gzip. Exactly
		// 400 reads the error body if there is one. Any other code, or a 400 with no body, throws
		// with the code and message.
		if (connection.getResponseCode() < 400) {
		    if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                return readStream(new GZIPInputStream(connection.getInputStream()), encoding);
            }
			return readStream(connection.getInputStream(), encoding);
		} else if (connection.getResponseCode() == 400) {
			InputStream inputStream = connection.getErrorStream();
			if (inputStream != null) {
				return readStream(inputStream, encoding);
			}
		}
		throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
	}

	public static String readStream(InputStream is, String responseEncoding) throws IOException {
		try {
			InputStreamReader sr = new InputStreamReader(is, responseEncoding);
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int read;
			// Reads 1024-char chunks until read returns -1. The finally block closes the stream
			// even if decoding fails.
			while ((read = sr.read(buffer)) > 0) {
				sb.append(buffer, 0, read);
			}
			return sb.toString();
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

}
