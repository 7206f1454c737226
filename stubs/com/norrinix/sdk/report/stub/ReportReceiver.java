/**
 * Stands in for the statistics agent's report server (uploads on /pstat/plog.php, the config
 * address /config, /abtest/cloud.so, /app/ac.do and /app/ac1.do): a loopback HTTP server that keeps
 * every POSTed JSON body with its path and answers 200. /config answers with the config kept in the
 * folder for the request's appkey (APPKEY.json), the others and an unknown appkey with "{}".
 * Run alone: ReportReceiver FOLDER PORT.
 */
package com.norrinix.sdk.report.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportReceiver {
    private final HttpServer server;
    private final List<String[]> received = new CopyOnWriteArrayList<>();

    public ReportReceiver(File configs, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            String text = body.toString("UTF-8");
            received.add(new String[]{path, text});
            File config;
            try {
                config = new File(configs, new JSONObject(text).optString("appkey") + ".json");
            } catch (JSONException e) {
                config = configs;
            }
            byte[] answer = path.equals("/config") && config.isFile() ? Files.readAllBytes(config.toPath()) : "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONObject> received(String path) throws JSONException {
        List<JSONObject> bodies = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].equals(path)) bodies.add(new JSONObject(r[1]));
        }
        return bodies;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("listening on " + new ReportReceiver(new File(args[0]), Integer.parseInt(args[1])).url());
    }
}
