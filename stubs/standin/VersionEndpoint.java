// Stand-in for the update-check service: GET /version answers the latest version this stand-in holds.
// The answer is JSON {"versionCode": int, "versionName": string}, the shape com.duowan.common.utils.UpdateChecker
// reads. Until setLatest is called it holds versionCode 0 (nothing published), so every installed app is up to date.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VersionEndpoint implements HttpHandler {

    private static int versionCode;
    private static String versionName = "";

    /** Publishes a version: later checks answer it. */
    public static synchronized void setLatest(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonObject json = new JsonObject();
            synchronized (VersionEndpoint.class) {
                json.addProperty("versionCode", versionCode);
                json.addProperty("versionName", versionName);
            }
            FileEndpoint.send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }
}
