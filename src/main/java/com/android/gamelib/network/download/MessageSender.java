/*
 * Posts one request to a game server over HTTP on a new thread and reports the outcome to an
 * Android Handler. send starts the thread. post builds the settings key from the dev flag and
 * server id and looks up the URL. It then wraps the request in a Packet with a process-wide
 * sequence id and the current time, encodes it with PacketCodec, and decodes the reply body the
 * same way.
 */
package com.android.gamelib.network.download;

import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.protocol.serializer.PacketCodec;
import com.android.gamelib.network.protocol.serializer.PacketHeader;
import com.android.gamelib.util.DeviceInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one message to a game server and hands its answer to the caller's handler: what 2 with
 * the decoded response Packet as obj, or what 1 on any failure. The server's URL is the manifest
 * setting gamelib_server_ID, or gamelib_dev_server_ID for a dev build.
 */
public class MessageSender {
	/**
	 * Shared by every MessageSender in the process; incrementAndGet makes the first header id 1
	 * and keeps ids distinct across concurrent sends.
	 */
	private static final AtomicInteger nextId = new AtomicInteger();
	private final int serverId;
	private final boolean isDevBuild;

	public MessageSender(int serverId, boolean isDevBuild) {
		this.serverId = serverId;
		this.isDevBuild = isDevBuild;
	}

	/**
	 * Posts the request on a worker thread; nothing is thrown here.
	 */
	public void send(final Object request, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// obj stays null when post throws, so only the what value tells the handler that
				// the send failed.
				Message msg = Message.obtain();
				try {
					msg.obj = post(request);
					msg.what = GlobalConstants.HANDLER_NETWORK_SUCCESS;
				} catch (Exception e) {
					JRLogger.getInstance().printLog("send " + request.getClass().getSimpleName() + " fail:" + e);
					msg.what = GlobalConstants.HANDLER_NETWORK_FAIL;
				}
				// sendMessage queues the message to the handler's own looper, so the caller's code
				// runs on that thread, not on this worker.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Packet post(Object request) throws Exception {
		// Example: serverId 3 with isDevBuild true reads the setting gamelib_dev_server_3.
		String key = (isDevBuild ? "gamelib_dev_server_" : "gamelib_server_") + serverId;
		String url = DeviceInfoUtil.getSetting(key);
		if (url == null) {
			throw new IllegalStateException("no setting " + key);
		}
		Packet packet = new Packet();
		packet.header = new PacketHeader();
		packet.header.id = nextId.incrementAndGet();
		packet.header.timestamp = System.currentTimeMillis();
		packet.body = request;
		byte[] data = PacketCodec.encode(packet);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connect waits at most 10 s and each read 30 s; an expired timeout throws, and send
			// turns that into the failure message.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data);
			}
			// Only 200 counts as success; any other status, including other 2xx codes, throws.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("http status " + conn.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				int read;
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((read = in.read(buffer)) > 0) {
					answer.write(buffer, 0, read);
				}
			}
			return PacketCodec.decode(answer.toByteArray());
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}
