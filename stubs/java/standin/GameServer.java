package standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.protocol.serializer.PacketCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server (not rebuilt): plain HTTP on loopback at the port of the
 * manifest's gamelib server settings. A POST body is one encoded Packet; the answer is one encoded
 * Packet whose body the answer registered for the request's message code computes from the
 * request. A code with no answer gets HTTP 404.
 */
public class GameServer {

    /** Computes the response body for one decoded request body. */
    public interface Answer {
        Object answer(Object request) throws Exception;
    }

    private static GameServer running;

    private final HttpServer http;
    private final Map<Integer, Answer> answers = new ConcurrentHashMap<Integer, Answer>();
    /** The request bodies it decoded, oldest first. */
    public final List<Object> received = new CopyOnWriteArrayList<Object>();

    private GameServer(int port) throws Exception {
        http = listen(port, this::handle);
    }

    /** The port of the URL that the manifest setting key names. */
    static int settingPort(Context context, String key) throws Exception {
        Bundle settings = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return new URL(settings.getString(key)).getPort();
    }

    /** An HTTP server on loopback at port that hands every request to handler; the stand-ins' own. */
    static HttpServer listen(int port, HttpHandler handler) throws java.io.IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    /**
     * Starts the server once, at the port the settings name, and returns it.
     */
    public static synchronized GameServer start(Context context) throws Exception {
        if (running == null) {
            running = new GameServer(settingPort(context, "gamelib_server_1"));
            UpdateAnswers.install(running);
            PayAnswers.install(running);
        }
        return running;
    }

    /** Stops it, as a server that is down; start brings it back. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public void on(Class<?> requestClass, Answer answer) {
        answers.put(AnnotationHelper.getMessageCode(requestClass), answer);
    }

    /** Serves GET requests under path with the handler, e.g. files. */
    public void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The base URL clients reach it at, e.g. "http://127.0.0.1:18080". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] reply = null;
        try {
            Packet request = PacketCodec.decode(readAll(exchange.getRequestBody()));
            received.add(request.body);
            Answer answer = answers.get(request.header.messageCode);
            if (answer != null) {
                Packet response = new Packet();
                response.body = answer.answer(request.body);
                reply = PacketCodec.encode(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
