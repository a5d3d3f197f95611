/*
 * Stand-in for the YouTube Data API v3, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers the calls the app's AuthDataSource makes (playlistItems.list,
 * search.list, channels.list) from stubs/server/youtube-data.json. It filters by playlist,
 * channel, user name or query words, orders by date when asked, pages with maxResults and
 * pageToken, and answers an unknown playlist with the API's error shape. It also serves a
 * thumbnail image for every video. The app is pointed at it with the JVM system property
 * youtube.rootUrl (see YoutubeAPIProvider).
 * Run alone: java youtubestub.YouTubeDataApiServer [port]
 */
package youtubestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class YouTubeDataApiServer {
    public static final String ROOT_URL_PROPERTY = "youtube.rootUrl";
    private static final String DATA_FILE = "stubs/server/youtube-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final String baseUrl;

    public YouTubeDataApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/youtube/v3/", this::handleApi);
        server.createContext("/vi/", this::handleThumbnail);
        server.start();
    }

    /** The root URL to give the YouTube client, ending in "/". */
    public String getRootUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        YouTubeDataApiServer server = new YouTubeDataApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("YouTube Data API stand-in at " + server.getRootUrl());
    }

    /**
     * Every call is answered without checking the key or part parameters, which the YouTube Data
     * API requires, and every snippet carries the same fields whatever part asks for.
     */
    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
        switch (method) {
            case "playlistItems":
                playlistItems(exchange, query);
                break;
            case "search":
                search(exchange, query);
                break;
            case "channels":
                channels(exchange, query);
                break;
            default:
                sendError(exchange, 404, "notFound", "youtube.api", "Unknown method " + method);
        }
    }

    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException {
        String playlistId = query.get("playlistId");
        JsonObject playlists = data.getAsJsonObject("playlists");
        if (playlistId == null || !playlists.has(playlistId)) {
            sendError(exchange, 404, "playlistNotFound", "youtube.playlistItem",
                    "The playlist identified with the request's playlistId parameter cannot be found.");
            return;
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : playlists.getAsJsonArray(playlistId)) {
            videos.add(findVideo(id.getAsString()));
        }
        JsonObject response = page(videos, query, "youtube#playlistItemListResponse");
        JsonArray items = new JsonArray();
        int position = 0;
        for (JsonElement video : response.remove("page").getAsJsonArray()) {
            JsonObject snippet = snippet(video.getAsJsonObject());
            snippet.addProperty("playlistId", playlistId);
            // Position restarts at 0 on each page here, while the API gives each item's zero-based
            // place in the whole playlist, so a second page of five starts at 5 there.
            snippet.addProperty("position", position++);
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", video.getAsJsonObject().get("id").getAsString());
            snippet.add("resourceId", resourceId);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("id", playlistId + "." + resourceId.get("videoId").getAsString());
            item.add("snippet", snippet);
            items.add(item);
        }
        response.add("items", items);
        send(exchange, 200, response);
    }

    private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String channelId = query.get("channelId");
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (channelId != null && !channelId.equals(video.get("channelId").getAsString()))
                continue;
            // Query words are matched only as substrings of the lowercased title, and only videos
            // are returned; the API's search looks beyond titles and also returns channels and
            // playlists unless type=video is given.
            String title = video.get("title").getAsString().toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) {
                matches &= title.contains(word);
            }
            if (matches)
                videos.add(video);
        }
        // Without order=date the data file's order is kept, where the API orders by relevance by
        // default.
        if ("date".equals(query.get("order"))) {
            videos.sort((a, b) -> b.get("publishedAt").getAsString().compareTo(a.get("publishedAt").getAsString()));
        }
        JsonObject response = page(videos, query, "youtube#searchListResponse");
        JsonArray items = new JsonArray();
        for (JsonElement video : response.remove("page").getAsJsonArray()) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video.getAsJsonObject().get("id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet(video.getAsJsonObject()));
            items.add(item);
        }
        response.add("items", items);
        send(exchange, 200, response);
    }

    private void channels(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            JsonElement username = channel.get("username");
            boolean byUser = username != null && !username.isJsonNull()
                    && username.getAsString().equalsIgnoreCase(query.get("forUsername"));
            boolean byId = query.containsKey("id")
                    && List.of(query.get("id").split(",")).contains(channel.get("id").getAsString());
            if (byUser || byId) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", channel.get("title").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#channel");
                item.addProperty("id", channel.get("id").getAsString());
                item.add("snippet", snippet);
                items.add(item);
            }
        }
        // The channel list carries no pageInfo or etag, unlike the API's response.
        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#channelListResponse");
        response.add("items", items);
        send(exchange, 200, response);
    }

    // One page of the list: "page" holds its videos, nextPageToken is set unless it is the last
    private static JsonObject page(List<JsonObject> videos, Map<String, String> query, String kind) {
        int maxResults = Math.max(0, Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5"))));
        String token = query.get("pageToken");
        // Tokens here are P followed by an offset, e.g. P5 for the sixth item, where the API's
        // page tokens are opaque strings.
        int offset = token == null || token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        int end = Math.min(videos.size(), offset + maxResults);
        JsonObject response = new JsonObject();
        response.addProperty("kind", kind);
        if (end < videos.size())
            response.addProperty("nextPageToken", "P" + end);
        if (offset > 0)
            response.addProperty("prevPageToken", "P" + Math.max(0, offset - maxResults));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", maxResults);
        response.add("pageInfo", pageInfo);
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            page.add(videos.get(i));
        }
        response.add("page", page);
        return response;
    }

    /**
     * The snippet holds only publishedAt, channelId, title and thumbnails; the API's snippet also
     * has description, channelTitle and other fields.
     */
    private JsonObject snippet(JsonObject video) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
        snippet.addProperty("channelId", video.get("channelId").getAsString());
        snippet.addProperty("title", video.get("title").getAsString());
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"default", "medium", "high"}) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", baseUrl + "vi/" + video.get("id").getAsString() + "/" + size + ".png");
            thumbnails.add(size, thumbnail);
        }
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private JsonObject findVideo(String id) {
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id))
                return video.getAsJsonObject();
        }
        throw new IllegalStateException("No video " + id + " in " + DATA_FILE);
    }

    /**
     * A solid-colour 32 by 18 PNG is served for any path here, where the API's default, medium and
     * high thumbnails are 120x90, 320x180 and 480x360 JPEG images.
     */
    private void handleThumbnail(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] image = solidPng(Math.abs(parts.length > 2 ? parts[2].hashCode() : 0) & 0xFFFFFF);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    // A 32x18 image of one colour
    private static byte[] solidPng(int rgb) throws IOException {
        int width = 32, height = 18;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header, header.length);
        chunk(png, "IDAT", buffer, length);
        chunk(png, "IEND", new byte[0], 0);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body, int length) throws IOException {
        writeInt(out, length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(body, 0, length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body, 0, length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void sendError(HttpExchange exchange, int code, String reason, String domain, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", domain);
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        error.add("errors", errors);
        JsonObject response = new JsonObject();
        response.add("error", error);
        send(exchange, code, response);
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }
}
