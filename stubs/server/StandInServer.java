package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Stands in for the app's servers: POST /serveremailclient (every "mn" operation) and
 * GET /PlayerFactory over HTTPS on port 8080, GET /json of the IP country service over HTTP on
 * port 80. It keeps accounts, their songs and playlists in memory. Plain Java, run in its own JVM:
 * java [-Dstandin.country=<code>] server.StandInServer <key store> <password> <player list>. It
 * answers the caller's country from standin.country (US when not given), prints "ready" once both
 * ports listen and exits when its standard input closes.
 */
public final class StandInServer {

    static final String COUNTRY = System.getProperty("standin.country", "US");
    static final String[] KINDS = {"aa", "m", "ab"};  // playlist kinds 0 preset, 1 slider, 2 live list
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String> logins = new HashMap<>();   // login code -> push token
    static final Map<String, Account> tokens = new HashMap<>();  // push token -> account
    static int lastId;

    static final class Account {
        final String name;
        final String id = "s" + (++lastId);
        final LinkedHashMap<String, JSONObject> songs = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> playlists = new HashMap<>();
        final Set<String> merged = new HashSet<>();

        Account(String name) {
            this.name = name;
            for (String kind : KINDS) {playlists.put(kind, new ArrayList<>());}
        }
    }

    public static void main(String[] args) throws Exception {
        final char[] password = args[1].toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {keyStore.load(in, password);}
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        final String players = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);

        final InetAddress loopback = InetAddress.getLoopbackAddress();
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 8080), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/serveremailclient", StandInServer::serve);
        https.createContext("/PlayerFactory", ex -> reply(ex, players));
        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/json", ex -> reply(ex, "{\"status\":\"success\",\"countryCode\":\"" + COUNTRY + "\"}"));
        // No executor: the HTTPS server's one dispatcher thread does all the store work.
        https.start();
        http.start();
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() >= 0) {}
        System.exit(0);
    }

    static void reply(HttpExchange ex, String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {out.write(body);}
    }

    static void serve(HttpExchange ex) throws IOException {
        final Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));}
        }
        String answer;
        try {
            answer = answer(form);
        } catch (Exception e) {
            e.printStackTrace();
            answer = "fail";
        }
        reply(ex, answer);
    }

    /** "success " + a JSON object of the given key/value pairs. */
    static String ok(Object... pairs) {
        final JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {json.put(pairs[i], pairs[i + 1]);}
        return "success " + json.toJSONString();
    }

    static Account account(String name) {
        return accounts.computeIfAbsent(name, Account::new);
    }

    /** The caller: by user name "un" (made on first use), else by account id "ai". */
    static Account caller(Map<String, String> f) {
        if (!f.getOrDefault("un", "").isEmpty()) {return account(f.get("un"));}
        for (Account x : accounts.values()) {if (x.id.equals(f.get("ai"))) {return x;}}
        return null;
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    static String answer(Map<String, String> f) throws Exception {
        final String mn = f.getOrDefault("mn", "");
        switch (mn) {
            case "11": // status: the caller's country as plain text
                return COUNTRY;
            case "17": { // push token: known once its login finished, else a login code for the browser
                final Account known = tokens.get(f.get("t"));
                if (known != null) {return ok("butter", known.name);}
                final String code = "c" + (++lastId);
                logins.put(code, f.get("t"));
                return ok("fail", code);
            }
            case "21": { // the login code comes back with the push message: the account it opened
                final String token = logins.remove(f.get("t"));
                if (token == null) {return "fail";}
                final Account a = account("user" + (++lastId));
                tokens.put(token, a);
                return ok("sid", a.id, "un", a.name);
            }
            case "53": { // Google sign-in: name "t", id token "ga"
                if (f.getOrDefault("ga", "").isEmpty()) {return "fail";}
                final Account a = account(f.get("t"));
                return ok("e", a.id, "r", a.name);
            }
        }
        final Account a = caller(f);
        if (a == null) {return "fail";}
        final JSONParser parser = new JSONParser();
        final String kind = f.containsKey("aa") ? "aa" : f.containsKey("m") ? "m" : "ab";
        final List<JSONObject> lists = a.playlists.get(kind);
        final JSONObject sent = f.containsKey(kind) ? (JSONObject) parser.parse(f.get(kind)) : null;
        switch (mn) {
            case "14": { // song sync: plt 2 adds plays and skips, 1 fetches (an unknown song comes back as sent), any other merges fields (genre)
                final String plt = f.get("plt");
                final JSONArray out = new JSONArray();
                for (Object o : (JSONArray) ((JSONObject) parser.parse(f.get("bsi"))).get("songs")) {
                    final JSONObject s = (JSONObject) o;
                    final String key = (s.get("s") + "\u0000" + s.get("a")).toLowerCase();
                    JSONObject kept = a.songs.get(key);
                    if (!"1".equals(plt)) {
                        if (kept == null) {a.songs.put(key, kept = new JSONObject());}
                        for (Object k : s.keySet()) {
                            final Object v = s.get(k);
                            if ("p".equals(k) || "z".equals(k)) {
                                if ("2".equals(plt) && num(v) > 0) {kept.put(k, Math.max(0, num(kept.get(k))) + num(v));}
                                else if (!kept.containsKey(k)) {kept.put(k, 0L);}
                            } else if (!(v instanceof Number) || num(v) > 0 || !kept.containsKey(k)) {
                                kept.put(k, "r".equals(k) ? Math.max(0, num(v)) : v);  // an unset rating (-1) as 0, as the counts
                            }
                        }
                    }
                    out.add(kept != null ? kept : s);
                }
                return ok("songs", out);
            }
            case "15": { // one page of the library: offset "sa", size "z"
                final List<JSONObject> all = new ArrayList<>(a.songs.values());
                final int from = Math.min(all.size(), Integer.parseInt(f.get("sa")));
                final JSONArray page = new JSONArray();
                page.addAll(all.subList(from, Math.min(all.size(), from + Integer.parseInt(f.get("z")))));
                return ok("songs", page);
            }
            case "25": { // the account's playlists: a list of {"k": kind 0, 1, 2, kind key: playlist}
                final JSONArray out = new JSONArray();
                for (int k = 0; k < KINDS.length; k++) {
                    for (JSONObject p : a.playlists.get(KINDS[k])) {
                        final JSONObject item = new JSONObject();
                        item.put("k", k);
                        item.put(KINDS[k], p);
                        out.add(item);
                    }
                }
                return "success " + out.toJSONString();
            }
            case "26": { // songs of a playlist: the most played, as many as it asks for (slider "f", live list "z")
                long max = num(sent.get("f"));
                final Object rules = sent.get("q");
                if (rules instanceof JSONArray && !((JSONArray) rules).isEmpty()) {max = num(((JSONObject) ((JSONArray) rules).get(0)).get("z"));}
                final List<JSONObject> songs = new ArrayList<>(a.songs.values());
                songs.sort((x, y) -> Long.compare(num(y.get("p")), num(x.get("p"))));
                final JSONArray out = new JSONArray();
                out.addAll(songs.subList(0, (int) Math.min(songs.size(), max > 0 ? max : 100)));
                return ok("songs", out);
            }
            case "27": { // save: replaces the same playlist, keeps or gives its id
                final String id = "m".equals(kind) ? "t" : "b";
                for (JSONObject x : new ArrayList<>(lists)) {
                    if (same(kind, x, sent)) {
                        lists.remove(x);
                        sent.putIfAbsent(id, x.get(id));
                    }
                }
                sent.putIfAbsent(id, "p" + (++lastId));
                lists.add(sent);
                return ok(kind, sent);
            }
            case "28": // delete
                lists.removeIf(x -> same(kind, x, sent));
                return ok();
            case "46": // close the account
                accounts.remove(a.name);
                tokens.values().remove(a);
                return ok();
            case "56": // has the other account "u" been merged into this one
                return ok("merged", a.merged.contains(f.get("u")));
            case "57": { // merge the other account "u", known by its push token "t", into this one
                final Account other = tokens.get(f.get("t"));
                if (other == null || other == a || !other.name.equals(f.get("u"))) {return ok("merged", false);}
                accounts.remove(other.name);
                tokens.values().remove(other);
                other.songs.forEach(a.songs::putIfAbsent);
                other.playlists.forEach((k, v) -> a.playlists.get(k).addAll(v));
                a.merged.add(other.name);
                return ok("merged", true);
            }
            default:
                return "fail";
        }
    }

    /** The same playlist: same id when the sent one has an id, else the same preset or name. */
    static boolean same(String kind, JSONObject stored, JSONObject sent) {
        final String id = "m".equals(kind) ? "t" : "b";
        final String key = sent.get(id) != null ? id : "m".equals(kind) ? "n" : "a";
        return Objects.equals(stored.get(key), sent.get(key));
    }
}
