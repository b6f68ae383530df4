/*
 * Stand-ins for the two servers GetLocation asks: the ad-settings server (dm.adserver.example)
 * and the IP location lookup (api.ip138.com). Both answer from stubs/data/stub/adserver.json:
 *   GET /api/adsetting?package_name=P  {"data": the settings stored for package P}
 *   GET /query/                        {"ret":"ok","ip":..,"data":[country, province, city]}
 *                                      for the caller's address, from the table of regions
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AdServer {
    /** Settings by package name. */
    public final JSONObject settings;
    /** [country, province, city] by IP address. */
    public final JSONObject regions;

    AdServer() throws IOException {
        try {
            JSONObject data = new JSONObject(new String(StubServers.resource("adserver.json"), StandardCharsets.UTF_8));
            settings = data.getJSONObject("settings");
            regions = data.getJSONObject("regions");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    void register(HttpServer server) {
        server.createContext("/api/adsetting", exchange -> {
            JSONObject setting = settings.optJSONObject(String.valueOf(StubServers.query(exchange).get("package_name")));
            StubServers.sendJson(exchange, setting == null ? 404 : 200, json("data", setting));
        });
        server.createContext("/query/", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            JSONArray region = regions.optJSONArray(ip);
            StubServers.sendJson(exchange, 200, region == null
                    ? json("ret", "err", "msg", "unknown ip " + ip)
                    : json("ret", "ok", "ip", ip, "data", region));
        });
    }

    private static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
