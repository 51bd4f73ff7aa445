/*
 * Replacement for the maker's ranking client library (scoreranklib): the HTTP exchange with the
 * ranking server shared by both controllers. The request runs away from the UI thread and
 * onFinish runs on the activity's UI thread. The server's address is the system property
 * scoreranklib.url, which points at this machine unless set.
 */
package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

abstract class RankingRequest {
	static final String DEFAULT_URL = "http://127.0.0.1:18110/";

	private Activity activity;
	private HttpCommunicationListener listener;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnFinishListener(HttpCommunicationListener listener) {
		this.listener = listener;
	}

	/** Handles the server's answer to a successful request; false when it can't be used. */
	abstract boolean onAnswer(String body);

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** POSTs the form to path on the server in a thread of its own. */
	void send(final String path, final String form) {
		new Thread(new Runnable() {
			public void run() {
				boolean result;
				try {
					result = onAnswer(post(path, form));
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
				final boolean finished = result;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onFinish(finished);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String path, String form) throws IOException {
		URL url = new URL(System.getProperty("scoreranklib.url", DEFAULT_URL) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("ranking server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return body;
		} finally {
			connection.disconnect();
		}
	}
}
