// Stand-in for the shop's API and web pages, which can't be had here: a small HTTP server on loopback.
// Options: --port N (0 picks a free one), --shop KEY (the one shop it serves), --latest VERSION (the latest app version).
package shopapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ShopApiServer {

    static final String[] APP_HEADERS = {"shopkey", "os", "uuid", "token", "appversion"};

    private final HttpServer server;
    private final String shop;
    private final String latest;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<String> apiCalls = new CopyOnWriteArrayList<>();

    public ShopApiServer(String... args) throws IOException {
        Map<String, String> options = new HashMap<>(Map.of("--port", "0", "--shop", "fs60661236", "--latest", "1.2"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        shop = options.get("--shop");
        latest = options.get("--latest");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(options.get("--port"))), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ShopApiServer(args).apiUrl());
    }

    public String siteUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apiUrl() {
        return siteUrl() + "Api/";
    }

    public String token(String uuid) {
        return tokens.get(uuid);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("shop api: " + exchange.getRequestMethod() + " " + path);
        if (path.startsWith("/Api/")) {
            String call = path.substring(5);
            apiCalls.add(call);
            send(exchange, "application/json", new Gson().toJson(api(call, exchange, body)).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, 0x2196F3);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        } else {
            send(exchange, "text/html; charset=utf-8", page(path, exchange, body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> api(String call, HttpExchange exchange, String body) {
        String uuid = exchange.getRequestHeaders().getFirst("uuid");
        if (!shop.equals(exchange.getRequestHeaders().getFirst("shopkey"))) {
            return Map.of("result", "fail");
        }
        switch (call) {
            case "checkService":
                return ok(Map.of("returl", siteUrl(), "android_v", latest));
            case "maininfo":
                return ok(Map.of("navigation", Map.of("searchurl", siteUrl() + "search", "carturl", siteUrl() + "cart"),
                        "drawerInfo", Map.of(), "appendurl", siteUrl() + "exit"));
            case "settoken":
                Object token = new Gson().fromJson(body, Map.class).get("token");
                if (uuid == null || uuid.isEmpty() || token == null || token.toString().isEmpty()) {
                    return Map.of("result", "fail");
                }
                tokens.put(uuid, token.toString());
                return ok(Map.of());
            case "logout":
                return uuid != null && tokens.remove(uuid) != null ? ok(Map.of()) : Map.of("result", "fail");
            default:
                return Map.of("result", "fail");
        }
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return Map.of("result", "ok", "data", data);
    }

    private String page(String path, HttpExchange exchange, String body) {
        StringBuilder html = new StringBuilder("<html><head><script>function app_fn_firstAppConnect() { document.title = 'connected'; }</script>"
                + "</head><body><h1>" + exchange.getRequestMethod() + " " + path + "</h1><ul>");
        for (String name : APP_HEADERS) {
            html.append("<li>").append(name).append(": ").append(exchange.getRequestHeaders().getFirst(name)).append("</li>");
        }
        html.append("</ul><p>").append(body).append("</p>");
        String site = siteUrl();
        html.append("<a href=\"javascript:moall.openSubActivity('").append(site).append("sub')\">sub</a> ")
                .append("<a href=\"javascript:moall.openSubActivityPost('").append(site).append("sub', '{&quot;item&quot;:&quot;1&quot;}')\">post</a> ")
                .append("<a href=\"javascript:moall.openModalActivity('").append(site).append("modal', true)\">modal</a> ")
                .append("<a href=\"javascript:moall.openModalActivity('").append(site).append("modal', false)\">modal 2</a> ")
                .append("<a href=\"javascript:moall.openMainActivity('").append(site).append("')\">main</a> ")
                .append("<a href=\"javascript:moall.logout()\">logout</a>");
        return html.append("</body></html>").toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
