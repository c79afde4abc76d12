/*
 * Stand-in for the login server (the sign-in service is not rebuilt here): a small HTTP server on
 * a free local port that answers the endpoints the SDK's LoginRequestClient calls, from what it
 * was sent and what it stored. It issues a token and a user id per login, keeps each user's data
 * by key, forgets a cancelled user, and answers "-99" to a token it no longer knows. A login on
 * one device takes over the user's tokens on the others; a re-login (rTFlag) with a taken-over
 * token, or with the code the account last logged in with on that device, takes the session
 * back. Requests come as the SDK sends them (ENCODE_DATA: the JSON the jniCall stand-in
 * encoded); replies are AES/CBC and Base64, as LoginUtils.decryptString reads them. A sent
 * verification code is kept in an outbox (getSentCode) instead of a text message; an empty
 * account gets none.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginServer {
    // The client's reply key and iv: its (hidden, so empty) key padded with zeros to 16 bytes.
    private static final byte[] KEY = "0000000000000000".getBytes(StandardCharsets.UTF_8);

    private static class User {
        final String userId;
        final String openId;
        final int subType;
        final boolean visitor;
        final String deviceId;
        final Map<String, String> data = new HashMap<>();
        // The code the account last logged in with, by device.
        final Map<String, String> lastCodes = new HashMap<>();

        User(String userId, String openId, int subType, boolean visitor, String deviceId) {
            this.userId = userId;
            this.openId = openId;
            this.subType = subType;
            this.visitor = visitor;
            this.deviceId = deviceId;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> deviceByToken = new HashMap<>();
    private final Map<String, User> takenOver = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private int nextUserId = 10001;

    public LoginServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL to point the SDK's LOGIN_SERVER_HOST setting at.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The last verification code sent to an account, or null.
     */
    public synchronized String getSentCode(String account) {
        return sentCodes.get(account);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JsonObject params = readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath(), params).toString();
        } catch (Exception e) {
            reply = fail("500", String.valueOf(e)).toString();
        }
        byte[] body = encrypt(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject params, String key) {
        try {
            return Integer.parseInt(text(params, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject readParams(String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "ENCODE_DATA".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                String encoded = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                String base64 = URLDecoder.decode(encoded, StandardCharsets.UTF_8);
                return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private synchronized JsonObject answer(String path, JsonObject params) {
        switch (path) {
            case "/UserPropServ/ctrlztn/login/version/v3":
                return login(params);
            case "/UserPropServ/aggreLogin/unionPassword": {
                User user = usersByToken.get(text(params, "unionPassword"));
                return user == null ? fail("1002", "union password not valid") : issueToken(user, text(params, "deviceId"));
            }
            case "/UserPropServ/ctrlztn/sendCode/version/v3": {
                if (text(params, "account").isEmpty()) {
                    return fail("1003", "account not valid");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                sentCodes.put(text(params, "account"), code);
                return ok(null);
            }
            default:
                break;
        }
        String token = text(params, "token");
        User user = usersByToken.get(token);
        if (user == null) {
            return fail("-99", "token not valid");
        }
        switch (path) {
            case "/UserPropServ/ctrlztn/logout/version/v3":
                usersByToken.remove(token);
                user.lastCodes.remove(deviceByToken.get(token));
                return ok(null);
            case "/UserPropServ/ctrlztn/cancel/version/v3":
                usersByToken.values().removeIf(u -> u == user);
                usersByAccount.values().removeIf(u -> u == user);
                takenOver.values().removeIf(u -> u == user);
                return ok(null);
            case "/UserPropServ/userdata/reportUserData":
                // The data comes as one JSON object of key and value, under the one parameter
                // that is no part of the common set.
                for (String key : params.keySet()) {
                    JsonObject saved = asObject(text(params, key));
                    if (saved != null) {
                        for (String dataKey : saved.keySet()) {
                            user.data.put(dataKey, text(saved, dataKey));
                        }
                    }
                }
                return ok(null);
            case "/UserPropServ/userdata/getUserData":
                return ok(user.data.getOrDefault(text(params, "dataKey"), ""));
            default:
                return fail("404", "unknown path " + path);
        }
    }

    private static JsonObject asObject(String text) {
        try {
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject login(JsonObject params) {
        int type = number(params, "type");
        int subType = number(params, "subType");
        String deviceId = text(params, "deviceId");
        boolean reLogin = "true".equals(text(params, "rTFlag"));
        String account;
        switch (type) {
            case 1: {
                User user = usersByToken.get(text(params, "token"));
                if (user == null && reLogin) {
                    user = takenOver.remove(text(params, "token"));
                }
                return user == null ? fail("-99", "token not valid") : issueToken(user, deviceId);
            }
            case 3: {
                account = text(params, "account");
                User known = usersByAccount.get(account);
                if (reLogin && known != null && text(params, "verifyCode").equals(known.lastCodes.get(deviceId))) {
                    return issueToken(known, deviceId);
                }
                String sent = sentCodes.get(account);
                if (sent == null || !sent.equals(text(params, "verifyCode"))) {
                    return fail("1001", "verification code not valid");
                }
                sentCodes.remove(account);
                break;
            }
            case 5:
                account = "device:" + deviceId;
                break;
            default:
                account = subType + ":" + text(params, "openId");
                break;
        }
        User user = usersByAccount.get(account);
        if (user == null) {
            user = new User(String.valueOf(nextUserId++), type == 3 ? account : (type == 5 ? deviceId : text(params, "openId")), subType, type == 5, deviceId);
            usersByAccount.put(account, user);
        }
        if (type == 3) {
            user.lastCodes.put(deviceId, text(params, "verifyCode"));
        }
        return issueToken(user, deviceId);
    }

    private JsonObject issueToken(User user, String deviceId) {
        // The user's tokens on other devices are taken over by this login.
        for (Iterator<Map.Entry<String, User>> it = usersByToken.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, User> entry = it.next();
            if (entry.getValue() == user && !deviceId.equals(deviceByToken.get(entry.getKey()))) {
                takenOver.put(entry.getKey(), user);
                it.remove();
            }
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        deviceByToken.put(token, deviceId);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userName", user.visitor ? "Guest" + user.userId : user.openId);
        userInfo.addProperty("openId", user.openId);
        userInfo.addProperty("userType", String.valueOf(user.subType));
        userInfo.addProperty("visitorFlag", user.visitor);
        userInfo.addProperty("deviceId", user.deviceId);
        JsonObject account = new JsonObject();
        account.addProperty("openId", user.openId);
        JsonArray accountInfo = new JsonArray();
        accountInfo.add(account);
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("token", token);
        data.add("userInfo", userInfo);
        data.add("accountInfo", accountInfo);
        return ok(data);
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = fail("0", "success");
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data != null) {
            reply.addProperty("data", data.toString());
        }
        return reply;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
