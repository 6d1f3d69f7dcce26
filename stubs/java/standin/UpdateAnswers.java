package standin;

import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server's update service (not rebuilt): answers GetPatchUpdateReq with the
 * files of a new version a test offers, one PatchInfo per file (a ".patch" file is type 1, any
 * other a full apk, type 0; fileAlias is its md5, computed when asked), and serves those files by
 * GET at /update/NAME with Content-Length, honouring "Range: bytes=N-" unless a test turns that
 * off (then the whole file comes with 200, as from a server without ranges). No files: policy 3.
 */
public class UpdateAnswers {

    private static volatile int policy = 3;
    private static final List<File> files = new CopyOnWriteArrayList<File>();
    /** Each file GET served, as "NAME" or "NAME RANGE", oldest first. */
    public static final List<String> served = new CopyOnWriteArrayList<String>();
    /** Whether a Range is honoured; offer() turns it back on. */
    public static volatile boolean honourRange = true;

    /** Offers these files as the new version under the given policy (1 forced, 2 optional). */
    public static void offer(int updatePolicy, File... newFiles) {
        files.clear();
        served.clear();
        honourRange = true;
        for (File file : newFiles) {
            files.add(file);
        }
        policy = newFiles.length == 0 ? 3 : updatePolicy;
    }

    public static void install(final GameServer server) {
        server.on(GetPatchUpdateReq.class, request -> answer(server, (GetPatchUpdateReq) request));
        server.serve("/update/", UpdateAnswers::serve);
    }

    private static GetPatchUpdateResp answer(GameServer server, GetPatchUpdateReq request) throws Exception {
        GetPatchUpdateResp resp = new GetPatchUpdateResp();
        List<PatchInfo> infos = new ArrayList<PatchInfo>();
        StringBuilder tip = new StringBuilder();
        int version = request.getApkInfo().getModVer() + 1;
        for (File file : files) {
            PatchInfo info = new PatchInfo();
            info.setIdentify(request.getApkInfo().getIdentify());
            info.setModVer(version);
            info.setFileUrl(server.baseUrl() + "/update/" + file.getName());
            info.setFileAlias(Md5Util.fileMd5Hex(file.getPath()));
            info.setPatchType((byte) (file.getName().endsWith(".patch") ? 1 : 0));
            info.setFileSize(file.length());
            infos.add(info);
            tip.append(info.getPatchType() == 1 ? "patch " : "apk ").append(file.length()).append(" bytes\n");
        }
        resp.setUpdatePolicy(policy);
        resp.setUpdateTitle("Version " + version);
        resp.setUpdateTip(tip.toString());
        resp.setPatchInfo(infos);
        return resp;
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/update/".length());
        String range = exchange.getRequestHeaders().getFirst("Range");
        File found = null;
        for (File file : files) {
            if (file.getName().equals(name)) {
                found = file;
            }
        }
        if (found == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        served.add(range == null ? name : name + " " + range);
        if (!honourRange) {
            range = null;
        }
        long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        long length = found.length();
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, length == from ? -1 : length - from);
        try (RandomAccessFile in = new RandomAccessFile(found, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            // the client may close early, e.g. after reading only the length
        } finally {
            exchange.close();
        }
    }
}
