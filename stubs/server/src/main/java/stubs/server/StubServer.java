/*
 * Reads the five JSON files and hashes every catalogue image in the constructor, then binds the
 * loopback socket and starts a daemon thread, so a data error fails start before anything listens.
 * That thread's serve loop accepts one connection at a time: read parses it into a Request, handle
 * routes it by method and path, and write sends the Response with the version headers from
 * settings.json. Any RuntimeException while reading or handling is answered as 400 E_INVALID_ARG.
 * Before routing, handle sends 501 on /search/ paths when the client's version is below
 * app_version_min, and 401 on /tordevel/user/ paths and session deletion unless the PHPSESSID
 * cookie maps to an email. The user, password, session, wallet and avatar maps are changed only
 * from that thread, and image URLs in answers are built from the request's Host header, so the app
 * fetches them back through GET /images/.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A small working replacement of the program's server (TordevelService), for running and testing
 * here, on loopback. It answers the endpoints the app calls with the JSON its model classes read,
 * computed from the request and from its own data folder (catalogue.json with reference images in
 * images/, coupons.json, news.json, channels.json, settings.json): an image search compares a
 * perceptual hash of the upload with the reference images and answers 404 when none is near.
 * Users, sessions (cookie PHPSESSID) and coupon wallets live in memory; signatures are not checked.
 * It speaks plain HTTP/1.1, one request per connection, on its own thread, and writes header names
 * exactly as the app compares them (IQ-APP-VERSION-MIN, IQ-APP-VERSION-LATEST).
 * Start it in-process with {@link #start(int)} or alone with {@link #main(String[])}.
 */
public final class StubServer {
    private static final String SESSION_COOKIE = "PHPSESSID";
    /** Largest hash distance (of 128 bits) that still counts as a match. */
    private static final int MATCH_THRESHOLD = 12;
    /** The app's DateTimeTypeAdapter reads this form first. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
    private static final String[] USER_FIELDS = {"first_name", "middle_name", "last_name", "gender", "birthdate", "phone", "phone_prefix"};
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final ServerSocket mSocket;
    private final Thread mThread;
    private final File mImages;
    private final JsonObject mSettings;
    private final JsonArray mCatalogue;
    private final List<ImageHash> mHashes = new ArrayList<>();
    private final JsonArray mCoupons;
    private final JsonArray mNews;
    private final JsonObject mChannels;
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, JsonArray> mWallets = new HashMap<>();
    private final Map<String, byte[]> mAvatars = new HashMap<>();
    private int mNextCouponUserId = 1;

    /** A parsed request; header names are lower case. */
    private static final class Request {
        String mMethod;
        String mPath;
        final Map<String, String> mHeaders = new HashMap<>();
        final Map<String, byte[]> mParams = new HashMap<>();

        String param(String name) {
            return mParams.containsKey(name) ? new String(mParams.get(name), UTF_8) : null;
        }
    }

    private static final class Response {
        final int mStatus;
        final String mType;
        final byte[] mBody;
        final List<String> mHeaders = new ArrayList<>();

        Response(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }
    }

    private StubServer(int port, File data) throws IOException {
        mImages = new File(data, "images");
        mSettings = read(data, "settings.json").getAsJsonObject();
        mCatalogue = read(data, "catalogue.json").getAsJsonArray();
        mCoupons = read(data, "coupons.json").getAsJsonArray();
        mNews = read(data, "news.json").getAsJsonArray();
        mChannels = read(data, "channels.json").getAsJsonObject();
        for (JsonElement entry : mCatalogue) {
            mHashes.add(new ImageHash(ImageIO.read(new File(mImages, entry.getAsJsonObject().get("image").getAsString()))));
        }
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mThread = new Thread(this::serve, "stub-server");
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * Starts the server on loopback; port 0 picks a free port. Data comes from the folder in the
     * system property stub.data, else stubs/server/data under the working directory.
     */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, new File(System.getProperty("stub.data", "stubs/server/data")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    public void stop() {
        try {
            mSocket.close();
            mThread.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Port from the first argument, else the system property stub.port, else 8089. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089));
        System.out.println("stub server listening on http://127.0.0.1:" + server.port() + "/");
        server.mThread.join();
    }

    /** Answers one request per connection, one connection at a time, until stop() closes the socket. */
    private void serve() {
        while (!mSocket.isClosed()) {
            try (Socket socket = mSocket.accept()) {
                socket.setSoTimeout(10000);
                InputStream in = new BufferedInputStream(socket.getInputStream());
                Response response;
                try {
                    response = handle(read(in, socket.getOutputStream()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response = error(400, "E_INVALID_ARG", e.toString());
                }
                write(response, socket.getOutputStream());
            } catch (IOException e) {
                if (!mSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    private Response handle(Request r) throws IOException {
        String route = r.mMethod + " " + r.mPath;
        String email = mSessions.get(sessionId(r));
        if (r.mPath.startsWith("/search/") && updateRequired(r)) {
            return error(501, "E_NOT_ALLOWED", "app update required");
        }
        if ((r.mPath.startsWith("/tordevel/user/") || route.equals("DELETE /tordevel/session")) && email == null) {
            return error(401, "E_NOT_AUTHED", "not signed in");
        }
        if (route.startsWith("GET /images/")) {
            return image(r.mPath.substring("/images/".length()), r.param("w"), r.param("h"));
        }
        switch (route) {
            case "HEAD /":
                return new Response(200, null, null);
            case "POST /search/image": {
                byte[] q = r.mParams.get("q");
                BufferedImage image = q == null ? null : ImageIO.read(new ByteArrayInputStream(q));
                if (image == null) return error(400, "NOT_IMAGE", "part q is not an image");
                ImageHash hash = new ImageHash(image);
                JsonObject best = null;
                int bestDistance = MATCH_THRESHOLD + 1;
                for (int i = 0; i < mHashes.size(); i++) {
                    int distance = mHashes.get(i).distance(hash);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = mCatalogue.get(i).getAsJsonObject();
                    }
                }
                return searchResult(r, best);
            }
            case "GET /search/barcode":
                return searchResult(r, find("barcodes", r.param("q") == null ? null : r.param("q").trim()));
            case "GET /search/keyword":
                return searchResult(r, find("keywords", r.param("q") == null ? null : r.param("q").trim().toLowerCase(Locale.ROOT)));
            case "POST /log/match":
                System.out.println("stub server: match trigger_id=" + r.param("trigger_id") + " frame=" + r.param("frame"));
                return json(200, mGson.toJsonTree(new Boolean[]{true}));
            case "POST /log/search":
                System.out.println("stub server: search q=" + r.param("q") + " channel_id=" + r.param("channel_id"));
                return new Response(204, null, null);
            case "POST /tordevel/user": {
                String newEmail = r.param("email");
                if (newEmail == null || !newEmail.contains("@")) return error(400, "E_INVALID_ARG", "invalid email", "email", "NOT_EMAIL");
                if (r.param("password") == null || r.param("password").isEmpty()) return error(400, "E_INVALID_ARG", "password missing", "password", "PASSWORD_INVALID");
                if (mUsers.containsKey(newEmail)) return error(400, "E_INVALID_ARG", "email already registered", "email", "NOT_UNIQUE");
                JsonObject user = new JsonObject();
                user.addProperty("email", newEmail);
                mUsers.put(newEmail, user);
                update(newEmail, r);
                return signIn(r, newEmail);
            }
            case "POST /tordevel/session": {
                String login = r.param("email");
                if (!mUsers.containsKey(login)) return error(401, "CLIENT_E_USER_NOT_FOUND", "no user with this email");
                if (r.param("password") == null || !r.param("password").equals(mPasswords.get(login))) return error(401, "PASSWORD_INVALID", "wrong password");
                return signIn(r, login);
            }
            case "POST /tordevel/session/facebook": {
                // Stand-in of the social sign-in: any token is accepted and names one user.
                String token = r.param("access_token");
                if (token == null || token.isEmpty()) return error(401, "CLIENT_E_FACEBOOK_ERROR", "access_token missing");
                String fbEmail = "facebook-" + Integer.toHexString(token.hashCode()) + "@users.example";
                if (!mUsers.containsKey(fbEmail)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("email", fbEmail);
                    mUsers.put(fbEmail, user);
                }
                return signIn(r, fbEmail);
            }
            case "DELETE /tordevel/session": {
                mSessions.remove(sessionId(r));
                Response response = new Response(204, null, null);
                response.mHeaders.add("Set-Cookie: " + SESSION_COOKIE + "=deleted; Path=/; Max-Age=0");
                return response;
            }
            case "POST /tordevel/user/profile":
                update(email, r);
                return json(200, account(r, email));
            case "GET /tordevel/user/coupons":
                return json(200, wallet(email));
            case "POST /tordevel/user/coupons": {
                JsonObject coupon = coupon(r.param("coupon_id"));
                if (coupon == null) return error(404, "E_NOT_FOUND", "no such coupon");
                for (JsonElement entry : wallet(email)) {
                    JsonObject userCoupon = entry.getAsJsonObject();
                    if (userCoupon.get("coupon_id").equals(coupon.get("coupon_id")) && !userCoupon.get("state").getAsString().equals("0")) {
                        return error(400, "E_INVALID_ARG", "coupon already in wallet", "coupon_id", "NOT_UNIQUE");
                    }
                }
                JsonObject userCoupon = new JsonObject();
                userCoupon.add("coupon_id", coupon.get("coupon_id"));
                userCoupon.addProperty("coupon_user_id", mNextCouponUserId++);
                userCoupon.addProperty("created_ts", OffsetDateTime.now(ZoneOffset.ofHours(-4)).format(DATE));
                userCoupon.addProperty("state", "1");
                wallet(email).add(userCoupon);
                return new Response(204, null, null);
            }
            case "DELETE /tordevel/user/coupons":
                for (JsonElement entry : wallet(email)) {
                    JsonObject userCoupon = entry.getAsJsonObject();
                    if (userCoupon.get("coupon_user_id").getAsString().equals(r.param("coupon_user_id")) && !userCoupon.get("state").getAsString().equals("0")) {
                        userCoupon.addProperty("state", "0");
                        return new Response(204, null, null);
                    }
                }
                return error(404, "E_NOT_FOUND", "no such coupon in wallet");
            case "GET /tordevel/coupons": {
                // Keys coupon_id[0], coupon_id[1], ...; answered in catalogue order.
                List<String> ids = new ArrayList<>();
                for (String key : r.mParams.keySet()) if (key.startsWith("coupon_id")) ids.add(r.param(key));
                JsonArray coupons = new JsonArray();
                for (JsonElement entry : mCoupons) {
                    if (!ids.contains(entry.getAsJsonObject().get("coupon_id").getAsString())) continue;
                    JsonObject coupon = entry.getAsJsonObject().deepCopy();
                    url(r, coupon, "img_preview", null, null);
                    url(r, coupon, "img_fullsize", null, null);
                    url(r, coupon.getAsJsonObject("product"), "thumbnail", null, null);
                    coupons.add(coupon);
                }
                return json(200, coupons);
            }
            case "GET /tordevel/news": {
                JsonArray news = new JsonArray();
                for (JsonElement entry : mNews) {
                    JsonObject item = entry.getAsJsonObject().deepCopy();
                    url(r, item, "img_preview", r.param("preview_width"), r.param("preview_height"));
                    url(r, item, "img_fullsize", null, null);
                    news.add(item);
                }
                return json(200, news);
            }
            case "GET /tordevel/channels": {
                JsonObject segments = mChannels.deepCopy();
                for (Map.Entry<String, JsonElement> segment : segments.entrySet()) {
                    for (JsonElement entry : segment.getValue().getAsJsonArray()) {
                        url(r, entry.getAsJsonObject(), "img_url", r.param("img_width"), r.param("img_height"));
                        url(r, entry.getAsJsonObject(), "group_img_url", r.param("group_img_width"), r.param("group_img_height"));
                    }
                }
                return json(200, segments);
            }
            default:
                return error(404, "E_NOT_FOUND", "no endpoint " + route);
        }
    }

    /** The first catalogue entry whose list (barcodes or keywords) holds the value, or null. */
    private JsonObject find(String list, String value) {
        for (JsonElement entry : mCatalogue) {
            if (value != null && entry.getAsJsonObject().getAsJsonArray(list).contains(new JsonPrimitive(value))) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** SearchResult JSON of a catalogue entry: its payload map goes out as a JSON string. */
    private Response searchResult(Request r, JsonObject entry) {
        if (entry == null) return error(404, "E_NOT_FOUND", "no match");
        JsonObject result = entry.getAsJsonObject("result").deepCopy();
        result.addProperty("payload", result.get("payload").toString());
        result.addProperty("matched_url", imageUrl(r, entry.get("image").getAsString(), null, null));
        return json(200, result);
    }

    private JsonObject coupon(String id) {
        for (JsonElement entry : mCoupons) {
            if (entry.getAsJsonObject().get("coupon_id").getAsString().equals(id)) return entry.getAsJsonObject();
        }
        return null;
    }

    private JsonArray wallet(String email) {
        return mWallets.computeIfAbsent(email, key -> new JsonArray());
    }

    /** Sets the posted profile fields, password and avatar of a user. */
    private void update(String email, Request r) {
        JsonObject user = mUsers.get(email);
        for (String field : USER_FIELDS) {
            if (r.mParams.containsKey(field)) user.addProperty(field, r.param(field));
        }
        if (r.mParams.containsKey("password")) mPasswords.put(email, r.param("password"));
        if (r.mParams.containsKey("avatar")) {
            String name = "avatar-" + (mAvatars.size() + 1) + ".jpg";
            mAvatars.put(name, r.mParams.get("avatar"));
            user.addProperty("avatar", name);
        }
    }

    private Response signIn(Request r, String email) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sessionId, email);
        Response response = json(200, account(r, email));
        response.mHeaders.add("Set-Cookie: " + SESSION_COOKIE + "=" + sessionId + "; Path=/");
        return response;
    }

    /** UserAccount JSON: the stored fields without the password, the avatar as a URL. */
    private JsonObject account(Request r, String email) {
        JsonObject user = mUsers.get(email).deepCopy();
        url(r, user, "avatar", r.param("avatar_width"), r.param("avatar_height"));
        return user;
    }

    private static String sessionId(Request r) {
        String cookies = r.mHeaders.getOrDefault("cookie", "");
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) return pair[1];
        }
        return null;
    }

    /** True when the client sends its version (IQ-APP-VERSION) and it is below the minimum. */
    private boolean updateRequired(Request r) {
        String version = r.mHeaders.get("iq-app-version");
        return version != null && !version.isEmpty()
                && Integer.parseInt(version) % 10000 < mSettings.get("app_version_min").getAsInt();
    }

    /** Replaces an image file name in the object by its URL on this server. */
    private static void url(Request r, JsonObject object, String field, String width, String height) {
        if (object.has(field)) object.addProperty(field, imageUrl(r, object.get(field).getAsString(), width, height));
    }

    private static String imageUrl(Request r, String name, String width, String height) {
        String size = width != null && height != null ? "?w=" + width + "&h=" + height : "";
        return "http://" + r.mHeaders.get("host") + "/images/" + name + size;
    }

    /** An image of the data folder or an uploaded avatar, scaled to w x h when both are given. */
    private Response image(String name, String width, String height) throws IOException {
        File file = new File(mImages, new File(name).getName());
        byte[] bytes = mAvatars.containsKey(name) ? mAvatars.get(name) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (bytes == null) return error(404, "E_NOT_FOUND", "no image " + name);
        if (width == null || height == null) return new Response(200, URLConnection.guessContentTypeFromName(name), bytes);
        BufferedImage scaled = new BufferedImage(Integer.parseInt(width), Integer.parseInt(height), BufferedImage.TYPE_INT_RGB);
        scaled.createGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(bytes)), 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    /** ApiError JSON {code, message, details}; details is {field: code} when a field is named. */
    private Response error(int status, String code, String message, String... fieldAndCode) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        if (fieldAndCode.length == 2) {
            JsonObject details = new JsonObject();
            details.addProperty(fieldAndCode[0], fieldAndCode[1]);
            error.add("details", details);
        }
        return json(status, error);
    }

    private Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", mGson.toJson(body).getBytes(UTF_8));
    }

    /** Reads the request line, headers and a Content-Length body (form or multipart) into a Request. */
    private static Request read(InputStream in, OutputStream out) throws IOException {
        Request r = new Request();
        String[] requestLine = line(in).split(" ");
        r.mMethod = requestLine[0];
        String target = requestLine[1];
        int question = target.indexOf('?');
        r.mPath = question < 0 ? target : target.substring(0, question);
        if (question >= 0) parseQuery(target.substring(question + 1), r.mParams);
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            r.mHeaders.merge(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim(), (a, b) -> a + "; " + b);
        }
        if ("100-continue".equalsIgnoreCase(r.mHeaders.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
        byte[] body = new byte[Integer.parseInt(r.mHeaders.getOrDefault("content-length", "0"))];
        for (int n = 0; n < body.length; ) {
            int read = in.read(body, n, body.length - n);
            if (read < 0) throw new IOException("body ends early");
            n += read;
        }
        String type = r.mHeaders.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, UTF_8), r.mParams);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int start = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (start < 0 || !name.find() || name.start() > start || !part.endsWith("\r\n")) continue;
                r.mParams.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return r;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static void parseQuery(String query, Map<String, byte[]> params) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, (eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8")).getBytes(UTF_8));
        }
    }

    /** Every answer carries the version headers that AppUpdate reads, and closes the connection. */
    private void write(Response response, OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.mStatus + " " + reason(response.mStatus) + "\r\n");
        head.append("IQ-APP-VERSION-MIN: ").append(mSettings.get("app_version_min").getAsString()).append("\r\n");
        head.append("IQ-APP-VERSION-LATEST: ").append(mSettings.get("app_version_latest").getAsString()).append("\r\n");
        for (String header : response.mHeaders) head.append(header).append("\r\n");
        if (response.mType != null) head.append("Content-Type: ").append(response.mType).append("\r\n");
        head.append("Content-Length: ").append(response.mBody == null ? 0 : response.mBody.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(ISO_8859_1));
        if (response.mBody != null) out.write(response.mBody);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            default: return "Not Implemented";
        }
    }

    private static JsonElement read(File data, String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(data, name)), UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }
}
