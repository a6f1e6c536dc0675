// Stand-in for the school API server that the app talks to, which cannot be had here. A small HTTP
// server on this machine that answers from its data file, schooldata.json: it checks logins, hands
// out tokens and serves each pupil's schedule, homework and grades for the dates asked.
package schoolapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SchoolApiServer {
    private static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final JSONObject data;
    private final HttpServer server;
    // access token -> the account it was handed to
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();

    private SchoolApiServer(int port) throws Exception {
        InputStream in = SchoolApiServer.class.getResourceAsStream("schooldata.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the given port of this machine (0: a free one). */
    public static SchoolApiServer start(int port) throws Exception {
        SchoolApiServer api = new SchoolApiServer(port);
        api.server.start();
        return api;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            if (path[0].equals("login")) {
                body = login(query(exchange.getRequestURI().getRawQuery())).toString();
            } else {
                JSONObject account = sessions.get(path[1]);
                String leerlingId = path[path.length - 1];
                if (account == null || !account.getJSONArray("leerlingen").toString().contains("\"" + leerlingId + "\"")) {
                    status = 401;
                    body = "{\"error\":\"INVALID_TOKEN\"}";
                } else {
                    JSONObject leerling = data.getJSONObject("leerlingen").getJSONObject(leerlingId);
                    LocalDate vandaag = LocalDate.now();
                    if (path[0].equals("rooster")) {
                        body = rooster(leerling, Instant.ofEpochMilli(Long.parseLong(path[2])).atZone(ZoneId.systemDefault()).toLocalDate());
                    } else if (path[0].equals("huiswerk")) {
                        body = huiswerk(leerling, vandaag, vandaag.plusDays(Long.parseLong(path[2])));
                    } else if (path[0].equals("cijfers")) {
                        body = new JSONObject().put("data", leerling.getJSONArray("cijfers")).toString();
                    } else {
                        status = 404;
                        body = "{\"error\":\"NOT_FOUND\"}";
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"BAD_REQUEST\"}";
        }
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private JSONObject login(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject school = find(data.getJSONArray("scholen"), "brin", params.get("brin"));
        if (school == null) {
            return answer.put("error", "FAILED_UNKNOWN_SCHOOL");
        }
        if (!school.getBoolean("geactiveerd")) {
            return answer.put("error", "FEATURE_NOT_ACTIVATED");
        }
        JSONObject account = null;
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("brin").equals(params.get("brin")) && a.getString("gebruikersnaam").equals(params.get("gebruikersnaam"))
                    && a.getString("wachtwoord").equals(params.get("wachtwoord"))) {
                account = a;
            }
        }
        if (account == null) {
            return answer.put("error", "FAILED_AUTHENTICATION");
        }
        String type = account.getString("type");
        if (!type.equals("leerling") && !type.equals("verzorger")) {
            return answer.put("error", "FAILED_OTHER_TYPE");
        }
        String aToken = UUID.randomUUID().toString();
        sessions.put(aToken, account);
        JSONArray leerlingen = new JSONArray();
        JSONArray ids = account.getJSONArray("leerlingen");
        for (int i = 0; i < ids.length(); i++) {
            leerlingen.put(new JSONObject().put("leerlingId", ids.getString(i))
                    .put("fullName", data.getJSONObject("leerlingen").getJSONObject(ids.getString(i)).getString("naam")));
        }
        return answer.put("error", "SUCCESS")
                .put("device", new JSONObject().put("aToken", aToken).put("dToken", UUID.randomUUID().toString()))
                .put("verzorger", type.equals("verzorger"))
                .put("leerlingen", leerlingen);
    }

    // the lessons of one date, from the pupil's weekly timetable, with the times of their hours
    private String rooster(JSONObject leerling, LocalDate datum) throws Exception {
        JSONArray tijden = data.getJSONArray("lestijden");
        JSONArray lessen = data.getJSONObject("roosters").getJSONObject(leerling.getString("rooster"))
                .getJSONArray(String.valueOf(datum.getDayOfWeek().getValue()));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < lessen.length(); i++) {
            JSONObject les = new JSONObject(lessen.getJSONObject(i).toString());
            JSONArray tijd = tijden.getJSONArray(les.getInt("uur") - 1);
            answer.put(les.put("begin", tijd.getString(0)).put("eind", tijd.getString(1)).put("datum", datum.format(DATUM)));
        }
        return new JSONObject().put("data", answer).toString();
    }

    // each homework item falls on the next day of its weekday; only those up to the end date are given
    private String huiswerk(JSONObject leerling, LocalDate van, LocalDate tot) throws Exception {
        JSONArray items = leerling.getJSONArray("huiswerk");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            LocalDate datum = van.plusDays(Math.floorMod(item.getInt("dag") - van.getDayOfWeek().getValue(), 7));
            if (!datum.isAfter(tot)) {
                answer.put(new JSONObject().put("vak", item.getString("vak"))
                        .put("omschrijving", item.getString("omschrijving")).put("datum", datum.format(DATUM)));
            }
        }
        return new JSONObject().put("data", answer).toString();
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
