package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET request off the main thread and reports to its listener on the
 * main thread: the response code, the body ("null" when there is none), then
 * status 1 when the request completed, 5 when it did not, 6 without a network.
 * When the system property "mobilefeature.server" is set (for instance
 * http://127.0.0.1:8080), the request goes there in place of the URL's scheme
 * and host.
 */
public class HttpHandler {

	public interface HttpRequestListener {
		void getResponse(String response);

		void getResponseCode(int respCode);

		void handleException(Exception ex);

		void getRequestStatus(int status);
	}

	Context con;
	int requestType;
	HttpRequestListener listener;

	public HttpHandler(Context context, int type) {
		con = context;
		requestType = type;
	}

	public void setHttpListener(HttpRequestListener httpListener) {
		listener = httpListener;
	}

	public void execute(String url) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			listener.getRequestStatus(6);
			return;
		}
		new Request().execute(url);
	}

	private class Request extends AsyncTask<String, Void, String> {
		int code;
		Exception error;

		@Override
		protected String doInBackground(String... urls) {
			String url = urls[0];
			String server = System.getProperty("mobilefeature.server");
			if (server != null && !server.isEmpty()) {
				url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				code = conn.getResponseCode();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
				conn.disconnect();
				return body.size() == 0 ? "null" : body.toString("UTF-8");
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String body) {
			if (error != null) {
				listener.handleException(error);
				listener.getRequestStatus(5);
				return;
			}
			listener.getResponseCode(code);
			listener.getResponse(body);
			listener.getRequestStatus(1);
		}
	}
}
