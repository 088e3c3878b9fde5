/*
 * Stand-in for the app's own server and for the carrier-billing service, neither of which can be
 * had here. It serves the app's https API on 127.0.0.1:443 for every host name of ../../hosts,
 * with the catalogue of ../../catalogue.json and all other state (accounts, codes, favourites,
 * ratings, play counts) in memory for the life of the server. There is no SMS gateway: each SMS
 * is written to standard output and kept for the host to read. Carrier billing is a plain
 * stand-in that answers unpaid (lookup status 2); only test code sets another status.
 */
package com.pelnodor.homevideos.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideosServer {

    private static final String KEYSTORE = "target/stub-server.jks";
    private static final String CATALOGUE = "stubs/host/catalogue.json";
    private static HomeVideosServer instance;

    private final SecureRandom random = new SecureRandom();
    private JSONObject catalogue;
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, Integer> playCounts = new HashMap<>();
    /** video id -> (phone number -> rating) */
    private final Map<String, Map<String, Double>> ratings = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> lastMessages = new HashMap<>();
    private int nextUserId = 1001;
    private int nextInstallId = 1;
    private int lookupStatus = 2;
    private boolean maintenance;

    private static class Account {
        String password;
        final int userId;
        final Set<String> favourites = new HashSet<>();

        Account(String password, int userId) {
            this.password = password;
            this.userId = userId;
        }
    }

    /** Starts the server once for this process; answers it, with fresh state, on every call. */
    public static synchronized HomeVideosServer start() throws Exception {
        if (instance == null) {
            HomeVideosServer server = new HomeVideosServer();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::handle);
            https.start();
            instance = server;
        }
        instance.reset();
        return instance;
    }

    /** Forgets all state and reads the catalogue again. */
    private synchronized void reset() throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
        videos.clear();
        JSONArray list = catalogue.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) {
            videos.put(list.getJSONObject(i).getString("ID"), list.getJSONObject(i));
        }
        playCounts.clear();
        ratings.clear();
        accounts.clear();
        codes.clear();
        verified.clear();
        lastMessages.clear();
        lookupStatus = 2;
        maintenance = false;
    }

    /** The last SMS sent to the number, or null. */
    public synchronized String lastMessageTo(String number) {
        return lastMessages.get(number);
    }

    /** The carrier-billing lookup's Status value: 2 (unpaid) unless test code sets another. */
    public synchronized void setLookupStatus(int status) {
        lookupStatus = status;
    }

    /** While on, every call is answered with a maintenance page instead of the API's JSON. */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    public synchronized int playCount(String videoId) {
        return playCounts.getOrDefault(videoId, 0);
    }

    public synchronized boolean isFavourite(String number, String videoId) {
        Account account = accounts.get(number);
        return account != null && account.favourites.contains(videoId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        String type = "application/json";
        int status = 200;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            if (maintenance) {
                reply = "<html><body>Down for maintenance</body></html>";
                type = "text/html";
            } else if (path.startsWith("/homevideos/Apis/")) {
                reply = api(endpoint, query).toString();
            } else if (path.toLowerCase(Locale.ROOT).startsWith("/api/inappwap/")) {
                String service = path.substring("/API/InAppWAP/".length()).split("/")[0];
                if (service.equalsIgnoreCase("Uns") || service.equalsIgnoreCase("MAD")) {
                    reply = billingPage(service.equalsIgnoreCase("Uns"), query);
                    type = "text/html";
                } else {
                    reply = billing(service).toString();
                }
            } else {
                reply = "not found";
                status = 404;
            }
        } catch (Exception e) {
            reply = "server error: " + e;
            status = 500;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private JSONObject api(String endpoint, Map<String, String> q) throws JSONException {
        switch (endpoint) {
            case "getContent":
                return content(accounts.get(q.getOrDefault("phonenumber", "")), q.getOrDefault("phonenumber", ""));
            case "CheckUser":
                return accounts.containsKey(q.get("username"))
                        ? upper(1, "This phone number already has an account. Please sign in.")
                        : upper(0, "This phone number is free.");
            case "InAppPhoneNumberVerification":
                return verification(q.get("MSISDN"), q.get("Action"), q.get("pincode"));
            case "Login":
                return login(q.get("type"), q.get("phonenumber"), q.get("password"));
            case "ForgetPassword":
                return forgetPassword(q.get("phonenumber"));
            case "UpdatePassword":
                return updatePassword(accounts.get(q.get("phonenumber")), q.get("oldpassword"), q.get("newpassword"));
            case "RateContent":
                return rate(q.get("idcontent"), q.get("phonenumber"), q.get("rate"));
            case "AddUserActivity":
                return userActivity(q.get("itemid"), q.get("type"), accounts.get(q.get("phonenumber")));
            default:
                return upper(1, "Unknown request " + endpoint);
        }
    }

    private JSONObject content(Account account, String number) throws JSONException {
        JSONArray categories = new JSONArray();
        JSONArray list = catalogue.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject source = list.getJSONObject(i);
            JSONObject category = new JSONObject().put("ID", source.get("ID")).put("Name", source.get("Name"))
                    .put("Icon", source.get("Icon"));
            JSONArray ids = source.getJSONArray("Videos");
            if (ids.length() > 0) {
                JSONArray items = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    String id = ids.getString(j);
                    Map<String, Double> rates = ratings.getOrDefault(id, new HashMap<String, Double>());
                    double sum = 0;
                    for (double rate : rates.values()) {
                        sum += rate;
                    }
                    items.put(new JSONObject(videos.get(id).toString())
                            .put("avrate", rates.isEmpty() ? "0" : String.valueOf(Math.round(sum / rates.size() * 10) / 10.0))
                            .put("PlayCount", String.valueOf(playCount(id)))
                            .put("isFavorite", account != null && account.favourites.contains(id) ? "True" : "False")
                            .put("ownrate", rates.containsKey(number) ? String.valueOf(rates.get(number)) : "0"));
                }
                category.put("Content", items);
            }
            categories.put(category);
        }
        return new JSONObject().put("Content", new JSONArray().put(new JSONObject().put("Videos", categories)));
    }

    private JSONObject verification(String number, String action, String pincode) throws JSONException {
        if ("OTP".equals(action) && number != null && !number.isEmpty()) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(number, code);
            sms(number, "Your Home Videos verification code is " + code);
            return upper(0, "The verification code has been sent.");
        }
        if ("VCODE".equals(action) && pincode != null && pincode.equals(codes.get(number))) {
            codes.remove(number);
            verified.add(number);
            return upper(0, "Your phone number is verified.");
        }
        return upper(1, "The verification code is not right.");
    }

    private JSONObject login(String type, String number, String password) throws JSONException {
        Account account = accounts.get(number);
        if ("signup".equals(type)) {
            if (account != null) {
                return lower(1, "This phone number already has an account.");
            }
            if (!verified.contains(number) || password == null || password.isEmpty()) {
                return lower(1, "Please verify your phone number first.");
            }
            account = new Account(password, nextUserId++);
            accounts.put(number, account);
            return lower(0, "Your account has been created.").put("userId", account.userId);
        }
        if (account != null && account.password.equals(password)) {
            return lower(0, "Welcome back.").put("userId", account.userId);
        }
        return lower(1, "The phone number or the password is not right.");
    }

    private JSONObject forgetPassword(String number) throws JSONException {
        Account account = accounts.get(number);
        if (account == null) {
            return lower(1, "No account has this phone number.");
        }
        sms(number, "Your Home Videos password is " + account.password);
        return lower(0, "Your password has been sent to " + number + " by SMS.");
    }

    private JSONObject updatePassword(Account account, String oldPassword, String newPassword) throws JSONException {
        if (account == null || !account.password.equals(oldPassword) || newPassword == null || newPassword.isEmpty()) {
            return lower(1, "The old password is not right.");
        }
        account.password = newPassword;
        return lower(0, "Your password has been changed.");
    }

    private JSONObject rate(String videoId, String number, String rate) throws JSONException {
        if (!videos.containsKey(videoId) || !accounts.containsKey(number)) {
            return lower(1, "Unknown video or account.");
        }
        Map<String, Double> rates = ratings.get(videoId);
        if (rates == null) {
            rates = new HashMap<>();
            ratings.put(videoId, rates);
        }
        rates.put(number, Double.parseDouble(rate));
        return lower(0, "Your rating has been saved.");
    }

    private JSONObject userActivity(String videoId, String type, Account account) throws JSONException {
        if (!videos.containsKey(videoId)) {
            return new JSONObject().put("error", 1).put("Result", "Unknown video.");
        }
        if ("2".equals(type)) {
            playCounts.put(videoId, playCount(videoId) + 1);
            return new JSONObject().put("error", 0).put("Result", "Play counted.");
        }
        if (account == null || !("3".equals(type) || "4".equals(type))) {
            return new JSONObject().put("error", 1).put("Result", "Unknown account or activity.");
        }
        if ("3".equals(type)) {
            account.favourites.add(videoId);
        } else {
            account.favourites.remove(videoId);
        }
        return new JSONObject().put("error", 0).put("Result", "Your favourites have been updated.");
    }

    private JSONObject billing(String service) throws JSONException {
        if (service.equalsIgnoreCase("InstallCallBack")) {
            return upper(0, "Install recorded.").put("IDInstall", nextInstallId++);
        }
        if (service.equalsIgnoreCase("Lookup")) {
            return upper(0, "Lookup done.").put("Status", new JSONObject().put("value", lookupStatus));
        }
        return upper(1, "Unknown billing request " + service);
    }

    private String billingPage(boolean unsubscribe, Map<String, String> q) {
        String number = q.getOrDefault("MSISDN", "");
        String channel = q.getOrDefault("bcid", "");
        return unsubscribe
                ? "<html><body><h3>How to unsubscribe</h3><p>To stop the subscription of " + number
                + " on billing channel " + channel + ", send STOP by SMS from that number.</p></body></html>"
                : "<html><body><h3>My account</h3><p>Phone number: " + number + "</p><p>Billing channel: "
                + channel + "</p><p>Subscription: " + (lookupStatus <= 1 ? "active" : "not active") + "</p></body></html>";
    }

    private void sms(String number, String text) {
        lastMessages.put(number, text);
        System.out.println("[sms to " + number + "] " + text);
    }

    /** Replies the account and content calls read as Error/Result. */
    private static JSONObject upper(int error, String result) throws JSONException {
        return new JSONObject().put("Error", error).put("Result", result);
    }

    /** Replies the login and password calls read as error/result. */
    private static JSONObject lower(int error, String result) throws JSONException {
        return new JSONObject().put("error", error).put("result", result);
    }
}
