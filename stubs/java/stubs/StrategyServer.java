/*
 * Stand-in for the strategy server, an ad service that is not rebuilt here. It serves StrategyRequest
 * on 127.0.0.1 from a JSON file of placements, read again on each request: each placement id maps to
 * the answer that is sent as it stands (code, message, strategies, config; no code means 0). An
 * unknown placement gets ERROR_REQUEST_APP_NOT_SET_STRATEGY's code and a message.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sigmob.windad.WindAdError;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StrategyServer {

    private final HttpServer server;

    /**
     * Starts serving at once, on the given port (0 for a free one).
     */
    public StrategyServer(final Path placements, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String placementId = request.get("placementId").getAsString();
            JsonElement answer = JsonParser.parseString(Files.readString(placements)).getAsJsonObject().get(placementId);
            if (answer == null) {
                JsonObject unknown = new JsonObject();
                unknown.addProperty("code", WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode());
                unknown.addProperty("message", "unknown placement " + placementId);
                answer = unknown;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
