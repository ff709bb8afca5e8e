// Stand-in for the app's servers, for development and tests here (not part of the app).
// Serves, on Config.BASE_URL (http://127.0.0.1:8089), the catalogue API under /api/..., the detail,
// episode, download, player and file-host pages its answers name, placeholder images, and the
// comment/chat backend (Backend) under /comic/user/... and /comic/userdata/... .
// Everything is computed from stubs/server/catalogue.json and the backend's in-memory state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    static final String BASE = "http://127.0.0.1:8089";
    static final int PAGE = 4;

    private static boolean running;
    static JSONObject data;
    static Backend backend;
    /** id -> file name of every downloadable or streamable file the catalogue names. */
    static final Map<String, String> files = new HashMap<>();

    /** Starts the server once; returns when it listens. */
    public static synchronized void start() {
        if (running) return;
        try {
            listen();
        } catch (BindException e) {
            // the port is already served (by another copy of this class, e.g. another class loader)
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        running = true;
    }

    public static void main(String[] a) throws Exception {
        listen();
        System.out.println("Stand-in server listening on " + BASE);
        Thread.currentThread().join();
    }

    private static void listen() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
        backend = new Backend(data);
        indexFiles();
        final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        s.createContext("/", StandInServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread so that the server's dispatcher thread is a daemon too
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static File dataFile() throws Exception {
        File f = new File("stubs/server/catalogue.json");
        if (f.exists()) return f;
        File dir = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (; dir != null; dir = dir.getParentFile()) {
            f = new File(dir, "stubs/server/catalogue.json");
            if (f.exists()) return f;
        }
        throw new IOException("stubs/server/catalogue.json not found");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Reply {
        int code;
        String type;
        byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Reply json(Object o) {
        return text("application/json; charset=utf-8", o.toString());
    }

    static Reply html(String s) {
        return text("text/html; charset=utf-8", s);
    }

    static Reply text(String type, String s) {
        return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, List<String>> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            if (ex.getRequestMethod().equals("POST")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
            }
            r = route(ex.getRequestURI().getPath(), q);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the pairs of a URL-encoded query or form body; keys and values are decoded and trimmed. */
    private static void parse(String s, Map<String, List<String>> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.trim().isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)).trim();
            String v = i < 0 ? "" : decode(pair.substring(i + 1)).trim();
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String p(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static Reply route(String path, Map<String, List<String>> q) throws Exception {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        switch (seg[0]) {
            case "api":
                return seg.length == 2 ? api(seg[1], q) : notFound();
            case "anime":
                return seg.length == 2 ? detail(seg[1]) : notFound();
            case "episode":
                return seg.length == 2 ? episode(seg[1]) : notFound();
            case "download":
                return seg.length == 2 ? downloadPage(seg[1]) : notFound();
            case "embed":
                return seg.length == 3 ? embed(seg[1], num(seg[2], 0)) : notFound();
            case "zippy":
                if (seg.length == 4 && seg[1].equals("v") && seg[3].equals("file.html")) return zippyPage(seg[2]);
                if (seg.length == 5 && seg[1].equals("d")) return zippyFile(seg[2], seg[3], seg[4]);
                return notFound();
            case "mediafire":
                return seg.length == 5 && seg[1].equals("file") && seg[4].equals("file") ? mediafirePage(seg[2]) : notFound();
            case "files":
                return seg.length == 3 ? file(seg[1], seg[2]) : notFound();
            case "images":
                return seg.length == 2 ? image(seg[1]) : notFound();
            case "comic":
                if (seg.length == 3 && seg[1].equals("user")) return backend.call(seg[2], q);
                if (seg.length == 3 && seg[1].equals("userdata")) return backend.userdata(seg[2]);
                return notFound();
            default:
                return notFound();
        }
    }

    // ---------------------------------------------------------------- catalogue

    static List<JSONObject> anime() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = data.getJSONArray("anime");
        for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
        return list;
    }

    static String slug(JSONObject a) throws Exception {
        return a.getString("title").toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static JSONObject bySlug(String slug) throws Exception {
        for (JSONObject a : anime()) if (slug(a).equals(slug)) return a;
        return null;
    }

    static String url(JSONObject a) throws Exception {
        return BASE + "/anime/" + slug(a) + "/";
    }

    static String episodeUrl(JSONObject a, int n) throws Exception {
        return BASE + "/episode/" + slug(a) + "-" + n + "/";
    }

    static List<String> genres(JSONObject a) throws Exception {
        List<String> list = new ArrayList<>();
        JSONArray g = a.getJSONArray("genres");
        for (int i = 0; i < g.length(); i++) list.add(g.getString(i));
        return list;
    }

    static boolean hasGenre(JSONObject a, String genre) throws Exception {
        for (String g : genres(a)) if (g.equalsIgnoreCase(genre)) return true;
        return false;
    }

    static JSONObject lastEpisode(JSONObject a) throws Exception {
        JSONArray eps = a.getJSONArray("episodes");
        JSONObject last = eps.getJSONObject(0);
        for (int i = 1; i < eps.length(); i++) {
            if (eps.getJSONObject(i).getInt("episode") > last.getInt("episode")) last = eps.getJSONObject(i);
        }
        return last;
    }

    /** An item of the lists: title, img, type, url. */
    static JSONObject item(JSONObject a) throws Exception {
        return new JSONObject()
                .put("title", a.getString("title"))
                .put("img", BASE + "/images/" + slug(a) + ".png")
                .put("type", a.getString("type"))
                .put("url", url(a));
    }

    /** An item with its score and genres, as the genre, filter and search results show it. */
    static JSONObject scored(JSONObject a) throws Exception {
        return item(a).put("score", a.getString("score")).put("genre", new JSONArray(genres(a)));
    }

    /** An item with its latest episode: data {url, episode, time}. */
    static JSONObject latest(JSONObject a) throws Exception {
        int n = lastEpisode(a).getInt("episode");
        return item(a).put("data", new JSONObject()
                .put("url", episodeUrl(a, n))
                .put("episode", "" + n)
                .put("time", a.getString("updated")));
    }

    static List<JSONObject> byUpdate() throws Exception {
        List<JSONObject> list = anime();
        list.sort(Comparator.comparing((JSONObject a) -> a.optString("updated")).reversed());
        return list;
    }

    static List<JSONObject> byScore(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject a) -> Double.parseDouble(a.optString("score", "0"))).reversed());
        return list;
    }

    static <T> List<T> page(List<T> list, int paged) {
        int from = Math.max(0, (paged - 1) * PAGE);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static Reply api(String call, Map<String, List<String>> q) throws Exception {
        JSONArray out = new JSONArray();
        int paged = num(p(q, "paged"), 1);
        switch (call) {
            case "home": {
                String page = p(q, "page");
                if (page.equals("latest")) {
                    for (JSONObject a : byUpdate()) out.put(latest(a));
                } else if (page.equals("batch")) {
                    // finished series, whose episodes can be had as a batch
                    for (JSONObject a : byUpdate()) if (a.getString("status").equals("Completed")) out.put(item(a));
                } else if (page.equals("rekomendasi")) {
                    for (JSONObject a : byScore(anime())) if (a.getString("status").equals("Ongoing")) out.put(item(a));
                } else if (page.equals("type")) {
                    for (JSONObject a : anime()) if (a.getString("type").equalsIgnoreCase(p(q, "type"))) out.put(item(a));
                } else {
                    return notFound();
                }
                return json(out);
            }
            case "top": {
                List<JSONObject> best = byScore(anime());
                for (JSONObject a : best.subList(0, Math.min(5, best.size()))) out.put(item(a));
                return json(out);
            }
            case "season": {
                // the season of the most recently updated title
                String season = byUpdate().get(0).getString("season");
                for (JSONObject a : anime()) {
                    if (a.getString("season").equals(season)) out.put(item(a).put("genre", String.join(", ", genres(a))));
                }
                return json(new JSONObject().put("musim", season).put("data", out));
            }
            case "latest":
                for (JSONObject a : page(byUpdate(), paged)) out.put(latest(a));
                return json(out);
            case "genre": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : anime()) if (hasGenre(a, p(q, "genre"))) found.add(a);
                for (JSONObject a : page(found, paged)) out.put(scored(a));
                return json(out);
            }
            case "search": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : anime()) {
                    if (a.getString("title").toLowerCase().contains(p(q, "s").toLowerCase())) found.add(a);
                }
                List<JSONObject> onPage = page(found, paged);
                // an empty page is answered with an object, which ends the search screen's paging
                if (onPage.isEmpty()) return json(new JSONObject().put("found", found.size()).put("paged", paged));
                for (JSONObject a : onPage) out.put(scored(a));
                return json(out);
            }
            case "filter": {
                List<String> wanted = q.containsKey("genre[]") ? q.get("genre[]") : new ArrayList<>();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : anime()) {
                    if (!p(q, "type").isEmpty() && !a.getString("type").equalsIgnoreCase(p(q, "type"))) continue;
                    if (!p(q, "status").isEmpty() && !a.getString("status").equalsIgnoreCase(p(q, "status"))) continue;
                    boolean all = true;
                    for (String g : wanted) all &= hasGenre(a, g);
                    if (all) found.add(a);
                }
                // nothing matches: an object instead of an array, which the screen shows as no result
                if (found.isEmpty()) {
                    return json(new JSONObject().put("found", 0).put("type", p(q, "type"))
                            .put("status", p(q, "status")).put("genre", new JSONArray(wanted)));
                }
                for (JSONObject a : page(found, paged)) {
                    out.put(scored(a).put("chapter", "" + lastEpisode(a).getInt("episode")));
                }
                return json(out);
            }
            default:
                return notFound();
        }
    }

    private static Reply detail(String slug) throws Exception {
        JSONObject a = bySlug(slug);
        if (a == null) return notFound();
        JSONArray genre = new JSONArray();
        for (String g : genres(a)) genre.put(new JSONObject().put("name", g));
        // episodes newest first
        JSONArray eps = a.getJSONArray("episodes");
        JSONArray list = new JSONArray();
        for (int i = eps.length() - 1; i >= 0; i--) {
            int n = eps.getJSONObject(i).getInt("episode");
            list.put(new JSONObject().put("episode", "" + n).put("url", episodeUrl(a, n)));
        }
        return json(new JSONArray().put(new JSONObject()
                .put("title", a.getString("title"))
                .put("img", BASE + "/images/" + slug + ".png")
                .put("type", a.getString("type"))
                .put("cover", BASE + "/images/" + slug + "-cover.png")
                .put("released", a.getString("released"))
                .put("synopsis", a.getString("synopsis"))
                .put("status", a.getString("status"))
                .put("score", a.getString("score"))
                .put("genre", genre)
                .put("data", list)));
    }

    /** The anime and episode that a "<slug>-<n>" path segment names, or null. */
    private static Object[] find(String slugN) throws Exception {
        int i = slugN.lastIndexOf('-');
        if (i < 0) return null;
        JSONObject a = bySlug(slugN.substring(0, i));
        if (a == null) return null;
        int n = num(slugN.substring(i + 1), -1);
        JSONArray eps = a.getJSONArray("episodes");
        for (int j = 0; j < eps.length(); j++) {
            if (eps.getJSONObject(j).getInt("episode") == n) return new Object[]{a, eps.getJSONObject(j)};
        }
        return null;
    }

    private static boolean hasEpisode(JSONObject a, int n) throws Exception {
        return find(slug(a) + "-" + n) != null;
    }

    private static Reply episode(String slugN) throws Exception {
        Object[] f = find(slugN);
        if (f == null) return notFound();
        JSONObject a = (JSONObject) f[0], ep = (JSONObject) f[1];
        int n = ep.getInt("episode");
        String title = a.getString("title") + " Episode " + n;
        JSONArray player = new JSONArray();
        JSONArray players = ep.getJSONArray("players");
        for (int k = 1; k <= players.length(); k++) {
            player.put(new JSONObject()
                    .put("type", "schtml")
                    .put("title", players.getString(k - 1))
                    .put("url", "<iframe src=\"" + playerHost(players.getString(k - 1)) + "/embed/" + slugN + "/" + k
                            + "\" frameborder=\"0\" width=\"100%\" height=\"100%\" allowfullscreen=\"true\"></iframe>"));
        }
        JSONObject o = new JSONObject()
                .put("episode", "" + n)
                .put("title", title)
                .put("thumb", BASE + "/images/" + slugN + ".png")
                .put("download", BASE + "/download/" + slugN + "/");
        if (hasEpisode(a, n + 1)) o.put("next", episodeUrl(a, n + 1));
        if (hasEpisode(a, n - 1)) o.put("prev", episodeUrl(a, n - 1));
        // the key the comment screen keeps this episode's comments under
        return json(o.put("player", player).put("comment", URLEncoder.encode(title, "UTF-8").toLowerCase()));
    }

    // ---------------------------------------------------------------- pages and files

    static String fileName(String slugN, String format, String quality) {
        return slugN + "_" + format + "_" + quality + (format.equals("MP4") ? ".mp4" : ".mkv");
    }

    static String streamName(String slugN, int k) {
        return slugN + "_stream" + k + ".mp4";
    }

    static String fileId(String name) {
        return Integer.toHexString(name.hashCode() & 0x7fffffff);
    }

    private static void indexFiles() throws Exception {
        for (JSONObject a : anime()) {
            JSONArray eps = a.getJSONArray("episodes");
            for (int i = 0; i < eps.length(); i++) {
                JSONObject ep = eps.getJSONObject(i);
                String slugN = slug(a) + "-" + ep.getInt("episode");
                for (int k = 1; k <= ep.getJSONArray("players").length(); k++) {
                    files.put(fileId(streamName(slugN, k)), streamName(slugN, k));
                }
                JSONObject dl = ep.getJSONObject("downloads");
                for (String format : keys(dl)) {
                    JSONArray qs = dl.getJSONArray(format);
                    for (int j = 0; j < qs.length(); j++) {
                        String name = fileName(slugN, format, qs.getString(j));
                        files.put(fileId(name), name);
                    }
                }
            }
        }
    }

    static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) list.add(it.next());
        return list;
    }

    private static Reply downloadPage(String slugN) throws Exception {
        Object[] f = find(slugN);
        if (f == null) return notFound();
        JSONObject a = (JSONObject) f[0], ep = (JSONObject) f[1];
        String title = a.getString("title") + " Episode " + ep.getInt("episode");
        StringBuilder b = new StringBuilder("<html><head><title>Download " + title + "</title></head><body><h1>" + title + "</h1>\n");
        JSONObject dl = ep.getJSONObject("downloads");
        for (String format : keys(dl)) {
            b.append("<div class=\"download-eps\"><p>").append(format).append("</p><ul>\n");
            JSONArray qs = dl.getJSONArray(format);
            for (int j = 0; j < qs.length(); j++) {
                String name = fileName(slugN, format, qs.getString(j));
                String id = fileId(name);
                b.append("<li><strong>").append(qs.getString(j)).append("</strong> ")
                        .append("<a href=\"").append(BASE).append("/zippy/v/").append(id).append("/file.html\">Zippyshare</a> ")
                        .append("<a href=\"").append(BASE).append("/mediafire/file/").append(id).append("/")
                        .append(name).append("/file\">Mediafire</a></li>\n");
            }
            b.append("</ul></div>\n");
        }
        return html(b.append("</body></html>").toString());
    }

    /**
     * The player host of a server, as EpisodeActivity picks its slots by host (and mega.nz's by title).
     * Those hosts can't be had here: the embed page itself is served here under the same path, and
     * Robolectric's WebView fetches nothing.
     */
    private static String playerHost(String title) {
        if (title.endsWith("360p")) return "https://www.blogger.com";
        return title.endsWith("720p") || title.endsWith("1080p") ? "https://mega.nz" : "https://stream.coeg.me";
    }

    private static Reply embed(String slugN, int k) throws Exception {
        Object[] f = find(slugN);
        if (f == null) return notFound();
        JSONArray players = ((JSONObject) f[1]).getJSONArray("players");
        if (k < 1 || k > players.length()) return notFound();
        String name = streamName(slugN, k);
        return html("<html><head><title>" + players.getString(k - 1) + "</title></head>"
                + "<body style=\"margin:0;background:#000\"><video controls style=\"width:100%;height:100%\" src=\""
                + BASE + "/files/" + fileId(name) + "/" + name + "\"></video></body></html>");
    }

    /** The number the file host's page script carries for a file; the download key is computed from it. */
    static int zippyNumber(String name) {
        return 100000 + (name.hashCode() & 0x7fffffff) % 900000;
    }

    static int zippyKey(int n) {
        return n / 3 + n % 742589;
    }

    private static Reply zippyPage(String id) {
        String name = files.get(id);
        if (name == null) return notFound();
        StringBuilder b = new StringBuilder("<html><head><title>Zippyshare.com - " + name + "</title>\n");
        // the page's tenth script holds the number the download key is computed from
        for (int i = 0; i < 9; i++) b.append("<script>var part").append(i).append(" = ").append(i).append(";</script>\n");
        b.append("</head><body><a id=\"dlbutton\" href=\"#\">Download</a>\n")
                .append("<script type=\"text/javascript\">var a = ").append(zippyNumber(name)).append(";\n")
                .append("document.getElementById('dlbutton').href = \"/zippy/d/").append(id)
                .append("/\" + (Math.floor(a / 3) + a % 742589) + \"/").append(name).append("\";</script>\n")
                .append("</body></html>");
        return html(b.toString());
    }

    private static Reply zippyFile(String id, String key, String name) {
        String known = files.get(id);
        if (known == null || !known.equals(name) || num(key, -1) != zippyKey(zippyNumber(name))) return notFound();
        return fileBody(name);
    }

    private static Reply mediafirePage(String id) {
        String name = files.get(id);
        if (name == null) return notFound();
        return html("<html><head><title>" + name + "</title></head><body>"
                + "<div class=\"download_link\"><a class=\"input popsok\" href=\"" + BASE + "/files/" + id + "/" + name
                + "\">Download</a></div></body></html>");
    }

    private static Reply file(String id, String name) {
        return name.equals(files.get(id)) ? fileBody(name) : notFound();
    }

    /**
     * Real file hosts answer a download link with the file's actual bytes. This method returns
     * only one text line naming the file, labelled video/mp4 or video/x-matroska by the name's
     * ending, so the body is never playable media.
     */
    private static Reply fileBody(String name) {
        return new Reply(200, name.endsWith(".mp4") ? "video/mp4" : "video/x-matroska",
                ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- images

    /** Posters (slug.png), covers (slug-cover.png) and episode thumbnails (slug-n.png) in the title's colour. */
    private static Reply image(String file) throws Exception {
        if (!file.endsWith(".png")) return notFound();
        String name = file.substring(0, file.length() - 4);
        JSONObject a = bySlug(name);
        if (a != null) return png(90, 128, Integer.parseInt(a.getString("color"), 16));
        if (name.endsWith("-cover") && (a = bySlug(name.substring(0, name.length() - 6))) != null) {
            return png(160, 90, Integer.parseInt(a.getString("color"), 16) & 0x7f7f7f);
        }
        Object[] f = find(name);
        if (f != null) return png(160, 90, Integer.parseInt(((JSONObject) f[0]).getString("color"), 16) | 0x404040);
        return notFound();
    }

    /** A solid w x h PNG of the colour rgb. */
    static Reply png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
