// Stands in for the update server: a loopback HTTP server answering acu (update check), gas
// (strategy) and aurp (reports) in the update library's protocol, from a folder holding app.apk and
// update.properties (appId, versionCode, versionName, updateContent; optional strategy values). A
// request whose aid is not the folder's appId is refused (r1 "unknown app"). acu offers the apk when
// its versionCode is above the request's vercode, with its md5 and size; GET /app.apk serves it; the
// aurp reports are kept. Run alone: UpdateServer FOLDER PORT (the app asks
// UpdateUtil.serverUrl, 127.0.0.1:8090 by default).
package com.android.core.update.stub;

import com.android.core.update.base.GzipUtil;
import com.android.core.update.base.XorStringCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer {
    private final HttpServer server;
    private final File folder;
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        File apk = new File(folder, "app.apk");
        if (path.equals("/app.apk")) {
            send(exchange, Files.readAllBytes(apk.toPath()));
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        JSONObject request = new JSONObject(XorStringCodec.xorDecode(GzipUtil.decompress(body)));
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "update.properties"))) {
            config.load(in);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String status = ("&" + query + "&").contains("&aid=" + config.getProperty("appId") + "&") ? "ok" : "unknown app";
        JSONObject data = new JSONObject();
        if (path.equals("/acu")) {
            int versionCode = Integer.parseInt(config.getProperty("versionCode"));
            boolean hasUpdate = versionCode > Integer.parseInt(request.optString("vercode", "0"));
            data.put("hasUpdate", hasUpdate);
            if (hasUpdate) {
                data.put("versionCode", versionCode)
                        .put("versionName", config.getProperty("versionName"))
                        .put("updateContent", config.getProperty("updateContent"))
                        .put("packageName", request.optString("pkgname"))
                        .put("url", url() + "app.apk")
                        .put("md5", md5(apk))
                        .put("size", apk.length());
            }
        } else if (path.equals("/gas")) {
            data.put("checkTimeInterval", Integer.parseInt(config.getProperty("checkTimeInterval", "6")))
                    .put("strategyTimeInterval", Integer.parseInt(config.getProperty("strategyTimeInterval", "8")))
                    .put("notifyType", config.getProperty("notifyType", "1"))
                    .put("updateType", config.getProperty("updateType", "2"))
                    .put("maxGPTry", Integer.parseInt(config.getProperty("maxGPTry", "2")))
                    .put("downloadTry", Integer.parseInt(config.getProperty("downloadTry", "3")));
        } else if (path.equals("/aurp")) {
            if (status.equals("ok")) reports.add(request);
            data = null;
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String answer = new JSONObject().put("r1", status).put("r3", data).toString();
        send(exchange, GzipUtil.compress(XorStringCodec.xorEncode(answer)).getBytes("ISO-8859-1"));
    }

    private static void send(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
    }
}
