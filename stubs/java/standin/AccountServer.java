package standin;

import android.content.Context;
import android.util.Log;

import com.selrovan.usersdk.PrefUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account (sign-in) server (not rebuilt): plain HTTP + JSON on loopback at the
 * port of the manifest's selrovan_account_server. A POST to .../CALL carries one JSON object; the
 * answer is {"status":0,...} or {"status":N,"msg":"..."}, computed from the request against the
 * accounts it keeps in memory. Passwords are compared as sent (encoded). Calls and their fields:
 * register (name, password, email), login (name, password), ticketlogin (ticket), quickregister,
 * snslogin (type weibo/qq/renren, uid, token), capture (target, type: 1 = to the phone bound to
 * the account named target, else target is a phone), bindphone (ticket, code), checklogin (name),
 * resetpassword (name, password, code), emaillink (name), and for the account center accountinfo
 * (ticket), modifypassword (name, oldPassword, password), bindqq (ticket, qq), activelist and
 * applist (start, count: that page of the activities or apps it holds, with end = the last index
 * given and size, or nextStart and totalSize); a GET of .../icon/N gives app N's icon, a PNG.
 * The capture codes it "texts" and the links it "mails" are kept, so a test can read them, and
 * logged, so a player at the engine console can.
 */
public class AccountServer {
    private static AccountServer running;

    private final HttpServer http;
    private final List<User> users = new ArrayList<User>();
    private final Random random = new Random();
    /** The last capture code sent to each phone. */
    public final Map<String, String> captures = new ConcurrentHashMap<String, String>();
    /** The last change-password link mailed to each email. */
    public final Map<String, String> links = new ConcurrentHashMap<String, String>();
    /** The activities (title, summary) and the featured apps (name, packageName, icon, downloadUrl). */
    public final List<JSONObject> actives = new ArrayList<JSONObject>(), apps = new ArrayList<JSONObject>();

    private static class User {
        int userId;
        String name, password, type, nickName = "", email = "", phone = "", qq = "", ticket = "";
        long lastLoginTime;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("userId", userId).put("openName", name).put("nickName", nickName)
                    .put("accountType", type).put("phone", phone).put("qq", qq).put("ticket", ticket)
                    .put("lastLoginTime", lastLoginTime);
        }
    }

    private AccountServer(int port) throws Exception {
        http = GameServer.listen(port, this::handle);
        String base = "http://127.0.0.1:" + port + "/usersdk/";
        for (int i = 1; i <= 12; i++) {
            actives.add(new JSONObject().put("title", "活动" + i).put("summary", "第" + i + "期活动，登录即可参加"));
        }
        apps.add(app(base, 0, "Pocket Fairy", "com.norroro.pocketfairy"));
        for (int i = 1; i < 23; i++) {
            apps.add(app(base, i, "精品应用" + i, "com.example.featured" + i));
        }
    }

    private static JSONObject app(String base, int i, String name, String packageName) throws JSONException {
        return new JSONObject().put("name", name).put("packageName", packageName).put("icon", base + "icon/" + i)
                .put("downloadUrl", base + "download/" + packageName + ".apk");
    }

    /** Starts the server once, at the port the settings name, and returns it. */
    public static synchronized AccountServer start(Context context) throws Exception {
        if (running == null) {
            running = new AccountServer(GameServer.settingPort(context, "selrovan_account_server"));
        }
        return running;
    }

    /** Stops it, as a server that is down; start brings up an empty one. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/icon/")) {
                BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = icon.getGraphics();
                graphics.setColor(new Color(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) * 0x0b1d37));
                graphics.fillRect(0, 0, 48, 48);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
                return;
            }
            JSONObject request = new JSONObject(new String(GameServer.readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), request).toString()
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
        exchange.close();
    }

    private JSONObject answer(String call, JSONObject request) throws JSONException {
        User user = find(request.optString("name"));
        User holder = findTicket(request.optString("ticket"));
        switch (call) {
            case "register":
                if (user != null) {
                    return error(3, "该用户名已被注册");
                }
                user = add(request.getString("name"), request.getString("password"), "YYH_ACCOUNT");
                user.email = request.optString("email");
                return loggedIn(user);
            case "login":
                if (user == null || !user.type.equals("YYH_ACCOUNT")) {
                    return error(4, "用户不存在");
                }
                return user.password.equals(request.getString("password")) ? loggedIn(user) : error(5, "密码错误");
            case "ticketlogin":
                return holder == null ? error(6, "登录已失效，请重新登录") : loggedIn(holder);
            case "quickregister":
                String name;
                do {
                    name = "yk" + (100000 + random.nextInt(900000));
                } while (find(name) != null);
                String password = PrefUtils.encode(Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
                return loggedIn(add(name, password, "YYH_ACCOUNT")).put("password", password);
            case "snslogin":
                String type = request.getString("type");
                String accountType = type.equals("weibo") ? "WEIBO_SINA_ACCOUNT" : type.equals("qq")
                        ? "QQ_OPEN_ACCOUNT" : type.equals("renren") ? "SNS_RENREN_ACCOUNT" : null;
                if (accountType == null || request.optString("token").isEmpty()) {
                    return error(7, "第三方授权无效");
                }
                user = find(type + "_" + request.getString("uid"));
                if (user == null) {
                    user = add(type + "_" + request.getString("uid"), "", accountType);
                    user.nickName = type + "用户" + request.getString("uid");
                }
                return loggedIn(user);
            case "capture":
                String phone = request.getString("target");
                if (request.getInt("type") == 1) {
                    user = find(phone);
                    if (user == null || user.phone.isEmpty()) {
                        return error(8, "该账号未绑定手机");
                    }
                    phone = user.phone;
                } else if (!phone.matches("1\\d{10}")) {
                    return error(9, "请输入正确的手机号码");
                }
                captures.put(phone, String.format("%06d", random.nextInt(1000000)));
                Log.i("AccountServer", "SMS to " + phone + ": " + captures.get(phone));
                return ok();
            case "bindphone":
                if (holder == null) {
                    return error(6, "登录已失效，请重新登录");
                }
                for (Map.Entry<String, String> sent : captures.entrySet()) {
                    if (sent.getValue().equals(request.getString("code"))) {
                        holder.phone = sent.getKey();
                        captures.remove(sent.getKey());
                        return ok().put("account", holder.toJson());
                    }
                }
                return error(10, "验证码错误");
            case "checklogin":
                if (user == null) {
                    return error(4, "用户不存在");
                } else if (user.phone.isEmpty() && user.email.isEmpty()) {
                    return error(11, "该账号未绑定手机或邮箱，无法找回密码");
                }
                return ok().put("phone", mask(user.phone, 3, 7)).put("email", mask(user.email, 1, user.email.indexOf('@')));
            case "resetpassword":
                if (user == null || user.phone.isEmpty() || !request.getString("code").equals(captures.get(user.phone))) {
                    return error(10, "验证码错误");
                }
                captures.remove(user.phone);
                user.password = request.getString("password");
                user.ticket = "";
                return ok();
            case "emaillink":
                if (user == null || user.email.isEmpty()) {
                    return error(12, "该账号未绑定邮箱");
                }
                links.put(user.email, "http://127.0.0.1:" + http.getAddress().getPort() + "/changepsw?token="
                        + UUID.randomUUID());
                Log.i("AccountServer", "mail to " + user.email + ": " + links.get(user.email));
                return ok().put("email", mask(user.email, 1, user.email.indexOf('@')));
            case "accountinfo":
                return holder == null ? error(6, "登录已失效，请重新登录") : ok().put("account", holder.toJson());
            case "modifypassword":
                if (user == null || !user.password.equals(request.getString("oldPassword"))) {
                    return error(5, "原密码错误");
                }
                user.password = request.getString("password");
                return ok();
            case "bindqq":
                if (holder == null) {
                    return error(6, "登录已失效，请重新登录");
                }
                holder.qq = request.getString("qq");
                return ok().put("account", holder.toJson());
            case "activelist":
                int start = request.getInt("start"), end = Math.min(actives.size(), start + request.getInt("count"));
                return ok().put("actives", new JSONArray(actives.subList(Math.min(start, end), end)))
                        .put("end", end - 1).put("size", actives.size());
            case "applist":
                start = request.getInt("start");
                end = Math.min(apps.size(), start + request.getInt("count"));
                return ok().put("apps", new JSONArray(apps.subList(Math.min(start, end), end))).put("nextStart", end)
                        .put("totalSize", apps.size());
            default:
                return error(404, "未知的请求：" + call);
        }
    }

    private User find(String name) {
        for (User user : users) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    private User findTicket(String ticket) {
        for (User user : users) {
            if (!ticket.isEmpty() && user.ticket.equals(ticket)) {
                return user;
            }
        }
        return null;
    }

    private User add(String name, String password, String type) {
        User user = new User();
        user.userId = 10001 + users.size();
        user.name = name;
        user.password = password;
        user.type = type;
        users.add(user);
        return user;
    }

    /** A new ticket each login; the last login time is this one. */
    private JSONObject loggedIn(User user) throws JSONException {
        user.ticket = UUID.randomUUID().toString();
        user.lastLoginTime = System.currentTimeMillis();
        return ok().put("account", user.toJson());
    }

    /** Stars in place of the characters from start to end, e.g. 138****0000. */
    private static String mask(String text, int start, int end) {
        if (end <= start || end > text.length()) {
            return text;
        }
        return text.substring(0, start) + "****".substring(0, Math.min(4, end - start)) + text.substring(end);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 0);
    }

    private static JSONObject error(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
