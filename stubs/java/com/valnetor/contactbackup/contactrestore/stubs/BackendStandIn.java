// Stand-in for the app's backend (Constant.adUnitIdsUrl and Constant.deviceTokenUrl): a small
// HTTP server on 127.0.0.1. GET /ad_unit_ids answers one "::"-separated line of five placeholder
// ad unit ids (banner, interstitial, native, rectangle banner, app-open); POST /device_token
// takes the app's JSON (deviceToken, userCountry, appVersion, appName), keeps it and answers
// {"status":"ok","token":<the posted deviceToken>}; GET /privacy_policy.html is the page that
// Constant.privacy_policy_url names (the maker's page is not in this repository).
package com.valnetor.contactbackup.contactrestore.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {
    public static final String AD_UNIT_IDS = "ca-app-pub-0000000000000000/1000000001"
            + "::ca-app-pub-0000000000000000/1000000002"
            + "::ca-app-pub-0000000000000000/1000000003"
            + "::ca-app-pub-0000000000000000/1000000004"
            + "::ca-app-pub-0000000000000000/1000000005";

    private final int requestedPort;
    private final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;

    /** port 0 takes any free port; getPort() tells which after start(). */
    public BackendStandIn(int port) {
        requestedPort = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/ad_unit_ids", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "text/plain", "GET only\n");
                    return;
                }
                answer(exchange, 200, "text/plain; charset=utf-8", AD_UNIT_IDS + "\n");
            }
        });
        server.createContext("/device_token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    error(exchange, 405, "POST only");
                    return;
                }
                JSONObject posted;
                try {
                    posted = new JSONObject(readBody(exchange.getRequestBody()));
                } catch (JSONException e) {
                    error(exchange, 400, "The body is not a JSON object: " + e.getMessage());
                    return;
                }
                String token = posted.optString("deviceToken", "");
                if (token.isEmpty()) {
                    error(exchange, 400, "deviceToken is missing");
                    return;
                }
                registrations.add(posted);
                Map<String, String> answer = new LinkedHashMap<>();
                answer.put("status", "ok");
                answer.put("token", token);
                answer(exchange, 200, "application/json", new JSONObject(answer).toString());
            }
        });
        server.createContext("/privacy_policy.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Privacy Policy</h1><p>Stand-in page of the app's backend.</p></body></html>");
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAdUnitIdsUrl() {
        return "http://127.0.0.1:" + getPort() + "/ad_unit_ids";
    }

    public String getDeviceTokenUrl() {
        return "http://127.0.0.1:" + getPort() + "/device_token";
    }

    /** The JSON bodies posted to /device_token so far, in order. */
    public List<JSONObject> getRegistrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("message", message);
        answer(exchange, status, "application/json", new JSONObject(answer).toString());
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
