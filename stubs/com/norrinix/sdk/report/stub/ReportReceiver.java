/**
 * Stands in for the statistics agent's report server (uploads on /pstat/plog.php, the config
 * address, /abtest/cloud.so, /app/ac.do and /app/ac1.do): a loopback HTTP server that keeps every
 * POSTed JSON body with its path and answers 200 with the JSON set for that path ("{}" if none).
 * Run alone: ReportReceiver PORT.
 */
package com.norrinix.sdk.report.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportReceiver {
    private final HttpServer server;
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    public ReportReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            received.add(new String[]{path, body.toString("UTF-8")});
            byte[] answer = answers.getOrDefault(path, "{}").getBytes("UTF-8");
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
        System.out.println("listening on " + new ReportReceiver(Integer.parseInt(args[0])).url());
    }
}
