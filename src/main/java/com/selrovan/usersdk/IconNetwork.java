package com.selrovan.usersdk;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley's network for the featured apps' icons, a GET over HttpURLConnection: volley 1.0.19's own
 * stacks need the Apache HTTP classes that Android leaves out from API 28 on.
 */
class IconNetwork implements com.android.volley.Network {
	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			try {
				conn.setConnectTimeout(request.getTimeoutMs());
				conn.setReadTimeout(request.getTimeoutMs());
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new ServerError();
				}
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) > 0) {
						data.write(buffer, 0, read);
					}
				}
				return new NetworkResponse(data.toByteArray());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new NetworkError(e);
		}
	}
}
