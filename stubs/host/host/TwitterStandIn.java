// Stand-in for Twitter's HTTP API (OAuth sign-in and the REST content service) on loopback, for
// tests and the start example; twitter4j talks to it unchanged. Seeded from twitter-data.json. It also
// serves the media host's images: profile.png for profile pictures, photo.png for every other image.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import twitter4j.JSONArray;
import twitter4j.JSONObject;

public final class TwitterStandIn {
    /** twitter4j settings (system properties "twitter4j." + name) and their paths here. */
    private static final String[] PROPS = {"restBaseURL", "/1.1/", "oauth.requestTokenURL", "/oauth/request_token",
        "oauth.authorizationURL", "/oauth/authorize", "oauth.accessTokenURL", "/oauth/access_token",
        "oauth.authenticationURL", "/oauth/authenticate"};
    /** Reused by later starts, as twitter4j's RequestToken takes the sign-in URL from properties read once. */
    private static int port;
    /** Each request as "METHOD /path?query" (a POST's form body stands in for a missing query). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Live stores of the account's timeline (newest first) and likes, as Twitter status JSON. */
    public final List<JSONObject> timeline = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> likes = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, JSONObject> users = new HashMap<>();
    private final Map<String, String[]> requestTokens = new HashMap<>(); // token -> {callback, verifier}
    private final Random random = new Random();
    private final HttpServer server;
    private final String base;
    private final long account;

    private TwitterStandIn() throws IOException {
        HttpServer s;
        try { s = HttpServer.create(new InetSocketAddress("localhost", port), 0); }
        catch (BindException e) { s = HttpServer.create(new InetSocketAddress("localhost", 0), 0); }
        server = s;
        base = "http://localhost:" + (port = s.getAddress().getPort());
        try (InputStream in = TwitterStandIn.class.getResourceAsStream("twitter-data.json")) {
            JSONObject data = new JSONObject(text(in.readAllBytes()).replace("{base}", base));
            account = data.getLong("account");
            JSONArray u = data.getJSONArray("users"), t = data.getJSONArray("timeline"), l = data.getJSONArray("likes");
            for (int i = 0; i < u.length(); i++) users.put(u.getJSONObject(i).getLong("id"), u.getJSONObject(i));
            for (int i = 0; i < t.length(); i++) timeline.add(withUser(t.getJSONObject(i)));
            for (int i = 0; i < l.length(); i++) likes.add(withUser(l.getJSONObject(i)));
        }
        server.createContext("/", x -> {
            try { handle(x); } catch (RuntimeException e) { send(x, 500, e.toString(), null); }
        });
    }

    /** Starts a freshly seeded stand-in and points twitter4j's new ConfigurationBuilder() at it. */
    public static synchronized TwitterStandIn start() {
        try {
            TwitterStandIn s = new TwitterStandIn();
            s.server.start();
            for (int i = 0; i < PROPS.length; i += 2) System.setProperty("twitter4j." + PROPS[i], s.base + PROPS[i + 1]);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server; the properties stay, so a stray client fails on loopback, not at Twitter. */
    public void stop() { server.stop(0); }

    /** "http://localhost:PORT"; every URL handed out (API, images, videos) starts with it. */
    public String base() { return base; }

    public long accountId() { return account; }

    /** The data file names a status's user by id; the API embeds the user object. */
    private JSONObject withUser(JSONObject s) {
        s.put("user", users.get(s.getLong("user")));
        if (s.has("retweeted_status")) withUser(s.getJSONObject("retweeted_status"));
        return s;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod(), path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
        String body = text(x.getRequestBody().readAllBytes()), shown = query != null ? query : body;
        requests.add(method + " " + path + (shown.isEmpty() ? "" : "?" + shown));
        // twitter4j sends oauth_callback and oauth_verifier as form fields, oauth_token in the header.
        Map<String, String> p = new HashMap<>();
        for (String pair : (query + "&" + body).split("&"))
            if (pair.indexOf('=') > 0) p.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
        String auth = x.getRequestHeaders().getFirst("Authorization");
        for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth); m.find(); ) p.put(m.group(1), decode(m.group(2)));
        String route = method + " " + path, token = p.get("oauth_token"), verifier = p.get("oauth_verifier"), out = null, location = null;
        String[] pending = token == null ? null : requestTokens.get(token);
        JSONObject user = users.get(Long.valueOf(p.getOrDefault("user_id", "0")));
        int status = 200, code = 34; // Twitter's error code if out stays null
        if (route.equals("POST /oauth/request_token")) {
            String t = fresh();
            requestTokens.put(t, new String[] {p.get("oauth_callback"), null});
            out = "oauth_token=" + t + "&oauth_token_secret=" + fresh() + "&oauth_callback_confirmed=true";
        } else if (route.matches("GET /oauth/auth(enticate|orize)") && pending != null) { // approved at once
            status = 302;
            out = "";
            location = pending[0] + (pending[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + (pending[1] = fresh());
        } else if (route.equals("POST /oauth/access_token") && pending != null && verifier != null && verifier.equals(pending[1])) {
            requestTokens.remove(token);
            out = "oauth_token=" + account + "-" + fresh() + "&oauth_token_secret=" + fresh() + "&user_id=" + account
                + "&screen_name=" + users.get(account).getString("screen_name");
        } else if (route.matches("GET /oauth/auth(enticate|orize)|POST /oauth/access_token")) {
            status = 401;
            out = "Invalid or expired token.";
        } else if (route.matches("GET /1.1/(users/show|statuses/user_timeline|favorites/list).json") && user == null) {
            code = 50;
        } else if (route.equals("GET /1.1/users/show.json")) {
            if (user.getLong("id") == account) user.put("statuses_count", timeline.size());
            out = user.toString();
        } else if (route.equals("GET /1.1/statuses/user_timeline.json") || route.equals("GET /1.1/favorites/list.json")) {
            List<JSONObject> all = user.getLong("id") != account ? List.of() : path.contains("favorites") ? likes : timeline;
            int count = Integer.parseInt(p.getOrDefault("count", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
            JSONArray list = new JSONArray();
            synchronized (all) {
                for (int i = Math.max(0, (page - 1) * count); i < Math.min(all.size(), page * count); i++) list.put(all.get(i));
            }
            out = list.toString();
        } else if (method.equals("POST") && path.matches("/1\\.1/statuses/destroy/\\d+\\.json")) {
            code = 144;
            out = remove(timeline, path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
        } else if (route.equals("POST /1.1/favorites/destroy.json")) {
            code = 144;
            out = remove(likes, p.get("id"));
        }
        if (method.equals("GET") && path.matches("/media/.+\\.(png|jpg)")) {
            try (InputStream in = TwitterStandIn.class.getResourceAsStream(path.matches(".+_(normal|bigger)\\.png") ? "profile.png" : "photo.png")) {
                send(x, 200, in.readAllBytes(), "image/png", null);
                return;
            }
        }
        if (out == null) {
            status = 404;
            out = "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + (code == 50 ? "User not found."
                : code == 144 ? "No status found with that ID." : "Sorry, that page does not exist.") + "\"}]}";
        }
        send(x, status, out, location);
    }

    /** Takes the status out of the store and answers it, as destroy does; null if absent. */
    private String remove(List<JSONObject> store, String id) {
        synchronized (store) {
            for (Iterator<JSONObject> i = store.iterator(); i.hasNext(); ) {
                JSONObject s = i.next();
                if (String.valueOf(s.getLong("id")).equals(id)) {
                    i.remove();
                    return (store == likes ? s.put("favorited", false) : s).toString();
                }
            }
        }
        return null;
    }

    private String fresh() { return Long.toString(random.nextLong() & Long.MAX_VALUE, 36); }

    private static String text(byte[] b) { return new String(b, StandardCharsets.UTF_8); }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void send(HttpExchange x, int status, String body, String location) throws IOException {
        send(x, status, body.getBytes(StandardCharsets.UTF_8), body.matches("[\\[{].*") ? "application/json" : "text/plain", location);
    }

    private static void send(HttpExchange x, int status, byte[] b, String type, String location) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        if (location != null) x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
        x.close();
    }
}
