// Stands in for the own ad server that AdApi asks: a loopback HTTP server. POST /api/sdkPullAds.do
// answers one ad for each requested ad space, made from the space's id and type: title, text and
// button, a main image and an icon it serves itself (/img/), and a click that downloads its small
// APK (/apk/) or, for the spaces in landingPageSpaces, opens a page in the browser. A space without
// id gets error_code 1; creativeEdit, when set, changes each creative before it is sent. Track URLs
// end with their ad_type. GET /track answers error_code 0. Bodies are read and written with
// CryptoUtil's key settings; every call is kept in calls. It also stands in for the tracker's
// service-domain server (Router.DOMAIN_QUERY_URL): GET /saf/service-domain/queryByMatchRule/ answers,
// in plain JSON, errorCode "0" and the domains ({serviceName, domain} list) that the folder's
// domains.json maps to "PKG/MATCHKEY" or else to "PKG" of the query, or errorCode "1" for a package
// it doesn't know. Run alone: AdServer [FOLDER] PORT (AdApi.adUrl and Router.DOMAIN_QUERY_URL point
// at 127.0.0.1:8092).
package com.norrinix.net.stub;

import com.norrinix.common.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AdServer {
    private final HttpServer server;
    private final File folder;
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final Set<String> landingPageSpaces = ConcurrentHashMap.newKeySet();
    public volatile CreativeEdit creativeEdit;

    public interface CreativeEdit {
        void edit(JSONObject creative) throws JSONException;
    }

    public AdServer(int port) throws IOException {
        this(null, port);
    }

    public AdServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String body = plain(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
                if (path.endsWith("/sdkPullAds.do")) {
                    send(exchange, json(pullAds(new JSONObject(body))));
                } else if (path.startsWith("/saf/service-domain/queryByMatchRule/")) {
                    send(exchange, domains(exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/track")) {
                    send(exchange, json(new JSONObject().put("error_code", 0).put("error_msg", "")));
                } else if (path.startsWith("/img/")) {
                    send(exchange, png(path.contains("icon") ? 64 : 320, path.contains("icon") ? 64 : 180));
                } else if (path.startsWith("/apk/")) {
                    send(exchange, apk(path.substring(5, path.length() - 4)));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AdServer(args.length > 1 ? new File(args[0]) : null, Integer.parseInt(args[args.length - 1]));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject pullAds(JSONObject request) throws JSONException {
        JSONArray spaces = request.getJSONArray("adspaces");
        JSONArray ads = new JSONArray();
        for (int i = 0; i < spaces.length(); i++) {
            JSONObject space = spaces.getJSONObject(i);
            String id = space.optString("adspace_id");
            if (id.isEmpty()) {
                return new JSONObject().put("error_code", 1);
            }
            ads.put(new JSONObject().put("adspace_id", id).put("creative", new JSONArray().put(creative(id, space.getInt("adspace_type")))));
        }
        return new JSONObject().put("error_code", 0).put("error_msg", "").put("bid", request.optString("bid")).put("ads", ads);
    }

    private JSONObject domains(String query) throws IOException, JSONException {
        JSONObject byPackage = new JSONObject(new String(Files.readAllBytes(new File(folder, "domains.json").toPath()), StandardCharsets.UTF_8));
        String pkg = param(query, "pkg");
        JSONArray domains = byPackage.optJSONArray(pkg + "/" + param(query, "matchKey"));
        if (domains == null) {
            domains = byPackage.optJSONArray(pkg);
        }
        return domains == null ? new JSONObject().put("errorCode", "1")
                : new JSONObject().put("errorCode", "0").put("domains", domains);
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private JSONObject creative(String id, int type) throws JSONException {
        boolean web = landingPageSpaces.contains(id);
        String track = url() + "track?adspace_id=" + id + "&event_type=";
        String adType = "&ad_type=" + (web ? 2 : 1);
        String apkUrl = url() + "apk/" + id + ".apk";
        JSONObject nativ = new JSONObject().put("title", new JSONObject().put("text", "Ad " + id))
                .put("desc", "Ad space " + id + " of type " + type).put("buttonTxt", web ? "Open" : "Install")
                .put("imgList", new JSONArray().put(image(1, "img/main.png", 320, 180)).put(image(2, "img/icon.png", 64, 64)));
        JSONArray tracks = new JSONArray();
        for (String event : web ? new String[]{"1", "2"} : new String[]{"1", "2", "5", "6"}) {
            tracks.put(new JSONObject().put("event_type", event).put("notify_type", 1).put("notify_url", track + event + adType));
        }
        JSONObject creative = new JSONObject().put("adSpaceType", type).put("creative_id", id + "-1").put("ad_id", id)
                .put("template_id", type == 2 ? "1" : type == 3 ? "3" : "")
                .put("interaction_type", web ? "2" : "3").put("app_action", web ? 0 : 2)
                .put("package_name", web ? JSONObject.NULL : packageOf(id))
                .put("adm", new JSONObject().put("nativ", nativ)).put("event_track", tracks)
                .put("interaction_object", new JSONObject().put("url", web ? track + "2" + adType : apkUrl)
                        .put("down_url", web ? "" : apkUrl).put("down_src", web ? 0 : 1));
        if (creativeEdit != null) {
            creativeEdit.edit(creative);
        }
        return creative;
    }

    private JSONObject image(int type, String path, int width, int height) throws JSONException {
        return new JSONObject().put("type", type).put("url", url() + path).put("width", width).put("height", height);
    }

    private static String plain(String body) {
        String decrypted = CryptoUtil.decrypt(body, CryptoUtil.keyId, CryptoUtil.primaryKeys.get(CryptoUtil.keyId),
                CryptoUtil.secondaryKeys.get(CryptoUtil.keyId));
        return decrypted != null ? decrypted : body;
    }

    private static byte[] json(JSONObject answer) {
        return CryptoUtil.encrypt(answer.toString(), CryptoUtil.keyId, CryptoUtil.primaryKeys.get(CryptoUtil.keyId),
                CryptoUtil.secondaryKeys.get(CryptoUtil.keyId)).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, Color.HSBtoRGB((float) x / width, 0.6f, 0.9f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String packageOf(String id) {
        return "stub.ad.space_" + id.replaceAll("\\W", "_");
    }

    private static byte[] apk(String id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageOf(id) + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
