/*
 * Stand-in for the app's server, written for this project: the captcha image, the version service
 * and the APK it offers, the UHF band service, the web pages, and file upload / download.
 */
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static stubs.server.AccountRoutes.map;
import static stubs.server.StubServer.ApiError;

final class Services {

    static {
        // The image is drawn off screen; no display is needed.
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private final StubServer s;
    private final List<Upload> uploads = new ArrayList<>();

    private static final class Upload {
        String name;
        byte[] bytes;
    }

    Services(StubServer s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- captcha

    /** GET: a PNG of a new 4-digit code, drawn for the caller's session cookie (set here). */
    void captcha(Call c) throws IOException {
        String[] sessionAndCode = s.newCaptcha(c);
        c.ex.getResponseHeaders().add("Set-Cookie", StubServer.SESSION_COOKIE + "=" + sessionAndCode[0] + "; Path=/; HttpOnly");
        c.ex.getResponseHeaders().add("Cache-Control", "no-store");
        StubServer.send(c.ex, 200, "image/png", png(sessionAndCode[1]));
    }

    /** 5x7 glyphs of the digits 0-9 (the image is drawn without fonts, so it works on any headless JVM). */
    private static final String[][] DIGITS = {
            {".###.", "#...#", "#..##", "#.#.#", "##..#", "#...#", ".###."},
            {"..#..", ".##..", "..#..", "..#..", "..#..", "..#..", ".###."},
            {".###.", "#...#", "....#", "...#.", "..#..", ".#...", "#####"},
            {"#####", "...#.", "..#..", "...#.", "....#", "#...#", ".###."},
            {"...#.", "..##.", ".#.#.", "#..#.", "#####", "...#.", "...#."},
            {"#####", "#....", "####.", "....#", "....#", "#...#", ".###."},
            {"..##.", ".#...", "#....", "####.", "#...#", "#...#", ".###."},
            {"#####", "....#", "...#.", "..#..", ".#...", ".#...", ".#..."},
            {".###.", "#...#", "#...#", ".###.", "#...#", "#...#", ".###."},
            {".###.", "#...#", "#...#", ".####", "....#", "...#.", ".##.."},
    };

    static byte[] png(String code) throws IOException {
        int scale = 4;
        Random random = new Random();
        BufferedImage image = new BufferedImage(128, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(236, 240, 246));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(128), random.nextInt(44), random.nextInt(128), random.nextInt(44));
        }
        for (int i = 0; i < code.length(); i++) {
            String[] glyph = DIGITS[code.charAt(i) - '0'];
            g.setColor(new Color(20 + random.nextInt(60), 30 + random.nextInt(60), 90 + random.nextInt(80)));
            int x0 = 8 + i * 30 + random.nextInt(3);
            int y0 = 4 + random.nextInt(8);
            for (int row = 0; row < glyph.length; row++) {
                for (int col = 0; col < glyph[row].length(); col++) {
                    if (glyph[row].charAt(col) == '#') g.fillRect(x0 + col * scale, y0 + row * scale, scale, scale);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- version service

    /** POST /api/v1/version: the seed's offer for the known app id; update 1 below forceBelow, else 0. */
    Object version(Call c) throws ApiError {
        Seed.Offer offer = s.seed.version;
        if (!s.seed.app.appId.equals(c.str("appid"))) throw Call.bad("unknown app id: " + c.str("appid"));
        String platform = c.str("platformType");
        if (!platform.isEmpty() && !platform.equalsIgnoreCase("Android")) throw Call.bad("no version for platform " + platform);
        int update = compareVersions(c.str("softwareVersion"), offer.forceBelow) < 0 ? 1 : 0;
        String language = c.str("language").toLowerCase(Locale.ROOT);
        String description = offer.description.getOrDefault("en", "");
        for (Map.Entry<String, String> e : offer.description.entrySet()) {
            if (!language.isEmpty() && language.startsWith(e.getKey())) description = e.getValue();
        }
        return map("update", update, "url", c.base() + "/apk/" + offer.apkName, "latestVersion", offer.latestVersion,
                "latestAppHash", hex("MD5", apk()), "description", description);
    }

    private byte[] apk() {
        return s.seed.version.apkContent.getBytes(StandardCharsets.UTF_8);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- UHF band service

    /** Form post, field code = the device MAC; the answer is not enveloped: {"pz": "MAC(..);UHF(region&lower-upper_power)"}. */
    void uhf(Call c) throws IOException {
        String mac = Call.form(new String(c.body, StandardCharsets.UTF_8)).getOrDefault("code", "").trim().toUpperCase(Locale.ROOT);
        Seed.Uhf band = s.seed.uhf.getOrDefault(mac, s.seed.uhf.get("default"));
        String pz = mac.isEmpty() || band == null ? "" : "MAC(" + mac + ");UHF(" + band.region + "&" + band.band + "_" + band.power + ")";
        byte[] json = StubServer.GSON.toJson(map("pz", pz)).getBytes(StandardCharsets.UTF_8);
        StubServer.send(c.ex, 200, "application/json; charset=utf-8", json);
    }

    // ---------------------------------------------------------------- pages and the APK

    /** GET /h5/index.html, /h5/vid/{vid} (page of a known vid), /apk/{name}. */
    void page(Call c) throws IOException {
        String path = c.path;
        if (path.equals("/h5/index.html") || path.equals("/h5/")) {
            html(c, "VCTB", "<h1>VCTB</h1><p>Web page of the stand-in server.</p><p>Token cookie: "
                    + (c.cookie("x-api-token") == null ? "none" : "present") + "</p>");
            return;
        }
        if (path.startsWith("/h5/vid/")) {
            Seed.Vid vid = s.seed.vid(path.substring("/h5/vid/".length()));
            if (vid != null) {
                html(c, vid.name, "<h1>" + escape(vid.name) + "</h1><p>vid " + vid.vid + ", version " + escape(vid.version) + "</p>");
                return;
            }
        }
        if (path.equals("/apk/" + s.seed.version.apkName)) {
            StubServer.send(c.ex, 200, "application/vnd.android.package-archive", apk());
            return;
        }
        StubServer.send(c.ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(Call c, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
        StubServer.send(c.ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- upload / download

    /**
     * resource/upload: multipart/form-data whose part "file" is itself a multipart/mixed body holding
     * the part with the filename (a plain file part is taken too).
     */
    Object upload(Call c) throws ApiError {
        Part file = fileIn(c.header("Content-Type"), c.body, 0);
        if (file == null) throw Call.bad("no file in the upload");
        Upload u = new Upload();
        u.name = file.filename;
        u.bytes = file.content;
        uploads.add(u);
        int id = uploads.size();
        int dot = u.name.lastIndexOf('.');
        String location = c.base() + StubServer.OPERATOR + "resource/file/" + id + "/"
                + URLEncoder.encode(u.name, StandardCharsets.UTF_8).replace("+", "%20");
        return map("filehash", hex("MD5", u.bytes), "filelocation", location,
                "filename", u.name, "filesize", String.valueOf(u.bytes.length),
                "filetype", dot < 0 ? "" : u.name.substring(dot + 1).toLowerCase(Locale.ROOT), "uploadid", id);
    }

    /** GET resource/file/{uploadid}/{name}: the uploaded bytes. */
    void download(Call c, String rest) throws IOException {
        Upload u = null;
        synchronized (s) {
            try {
                int id = Integer.parseInt(rest.substring(0, rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/')));
                if (id >= 1 && id <= uploads.size()) u = uploads.get(id - 1);
            } catch (NumberFormatException ignored) {
                // not an upload id
            }
        }
        if (u == null) {
            StubServer.send(c.ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(u.name);
        StubServer.send(c.ex, 200, type == null ? "application/octet-stream" : type, u.bytes);
    }

    private static final class Part {
        final Map<String, String> headers = new HashMap<>();
        String filename;
        byte[] content;
    }

    /** The first part with a filename, looking inside nested multipart parts. */
    private static Part fileIn(String contentType, byte[] body, int depth) {
        String boundary = param(contentType, "boundary");
        if (boundary == null || depth > 3) return null;
        for (Part p : parts(body, boundary)) {
            String type = p.headers.getOrDefault("content-type", "");
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                Part inner = fileIn(type, p.content, depth + 1);
                if (inner != null) return inner;
            } else {
                String name = param(p.headers.get("content-disposition"), "filename");
                if (name != null && !name.isEmpty()) {
                    p.filename = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                    return p;
                }
            }
        }
        return null;
    }

    /** A parameter of a header value such as: form-data; name="file"; filename="a.txt". */
    private static String param(String header, String name) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String v = t.substring(name.length() + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + (pos == 0 || body[pos] == '-' ? first.length : next.length);
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            Part p = new Part();
            int headerEnd = body[start] == '\r' ? start : indexOf(body, blank, start);
            if (headerEnd < 0 || headerEnd > end) break;
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) p.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            int contentStart = headerEnd + (body[start] == '\r' ? 2 : 4);
            p.content = java.util.Arrays.copyOfRange(body, contentStart, end);
            parts.add(p);
            pos = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
