// Backend replacement (stubs/server): HTTP frame of the stand-in for the app's real server, which cannot be had here.
// Routes form/multipart requests to endpoint lambdas, wraps results in {"ok","res","message"}, serves /img/ and /upload/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

public final class StubServer {
    /** One endpoint: returns the value for "res", or a {@link Reply}; throws {@link Fail} for ok "false". */
    public interface Endpoint { Object call(Req r) throws Exception; }

    /** Thrown by an endpoint: becomes {"ok":"false","message":msg}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public Fail(String message) { super(message); }
    }

    /** A full reply: ok/fail with extra top-level fields (e.g. "total"), or raw bytes. */
    public static final class Reply {
        final JsonObject body = new JsonObject();
        byte[] raw;
        String type = "application/json; charset=utf-8";
        int status = 200;

        public static Reply ok(Object res) {
            Reply r = new Reply();
            r.body.addProperty("ok", "true");
            r.body.add("res", json(res));
            r.body.addProperty("message", "操作成功");
            return r;
        }
        public static Reply fail(String message) {
            Reply r = new Reply();
            r.body.addProperty("ok", "false");
            r.body.addProperty("message", message);
            return r;
        }
        public static Reply raw(String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.raw = bytes;
            r.type = contentType;
            return r;
        }
        /** Adds/overrides a top-level field, e.g. with("total", "12") or with("message", "..."). */
        public Reply with(String key, Object value) { body.add(key, json(value)); return this; }
    }

    /** Areas: each class registers its endpoints here. Add a new area class with one entry. */
    static final List<Consumer<StubServer>> AREAS = List.of(UserApi::register, AutoApi::register, AutoApi::registerDetails,
            HomeApi::register, AccountApi::register, ListingApi::register, SocialApi::register, OrderApi::register,
            AgencyApi::register, ShopApi::register);

    /** Fields holding image paths/URLs that {@link #out} expands to full URLs. */
    static final Set<String> IMG_FIELDS = Set.of("photo", "autoimg", "logo", "workspaceimg", "licenseimg",
            "positivePic", "counterPic", "img_url", "goodsImg");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean verbose;

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("stub.port", 8099));
        s.verbose = true;
        System.out.println("stub server on http://127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    /** Starts on 127.0.0.1:port (0 = ephemeral) with the store loaded from seed.json. */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        s.reset();
        AREAS.forEach(a -> a.accept(s));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }
    public Store store() { return store; }
    /** Back to the seed data (uploads dropped). */
    public void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path (stubserver/seed.json)");
            store.load(in);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Registers an endpoint: s.on("/auto/x", r -> ...). */
    public void on(String path, Endpoint e) { routes.put(path, e); }

    public String base() { return "http://127.0.0.1:" + port(); }

    /** "/img/a.png" (or a comma list of such) → full URLs on this server; full URLs stay as they are. */
    public String url(String v) {
        if (v == null || v.isEmpty()) return v;
        StringBuilder b = new StringBuilder();
        for (String p : v.split(",", -1)) {
            if (b.length() > 0) b.append(',');
            b.append(p.startsWith("/") ? base() + p : p);
        }
        return b.toString();
    }

    /** Copy of a row for replying, with the photo fields ({@link #IMG_FIELDS}) expanded to full URLs. */
    public JsonObject out(JsonObject row) {
        JsonObject c = row.deepCopy();
        for (String f : IMG_FIELDS)
            if (c.has(f) && c.get(f).isJsonPrimitive()) c.addProperty(f, url(c.get(f).getAsString()));
        return c;
    }

    /** Stores uploaded bytes and returns their full URL (…/upload/<name>.jpg). */
    public String saveUpload(byte[] bytes) {
        String name = "up" + store.newId("files") + ".jpg";
        store.putFile(name, bytes);
        return base() + "/upload/" + name;
    }

    /** Page (1-based) of a list. */
    public static <T> List<T> page(List<T> list, int page, int rows) {
        int from = Math.max(0, (page - 1) * rows);
        return from >= list.size() || rows <= 0 ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    static JsonElement json(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        return o instanceof JsonElement e ? e : GSON.toJsonTree(o);
    }

    /** Small solid-colour PNG, colour derived from the name. */
    byte[] png(String name) {
        return pngs.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f)));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", bo); } catch (IOException e) { throw new UncheckedIOException(e); }
            return bo.toByteArray();
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply rep;
        Req r = null;
        try {
            r = Req.parse(ex);
            Endpoint e = routes.get(path);
            if (path.startsWith("/img/") && path.length() > 5) {
                rep = Reply.raw("image/png", png(path.substring(5).replaceFirst("\\.[A-Za-z]+$", "")));
            } else if (path.startsWith("/upload/")) {
                byte[] b = store.file(path.substring(8));
                rep = b == null ? null : Reply.raw("image/jpeg", b);
            } else if (e == null) {
                rep = null;
            } else {
                Object o;
                synchronized (store) { o = e.call(r); }
                rep = o instanceof Reply rp ? rp : Reply.ok(o);
            }
        } catch (Fail f) {
            rep = Reply.fail(f.getMessage());
        } catch (Exception x) {
            x.printStackTrace();
            rep = Reply.fail("服务器错误: " + x);
        }
        if (rep == null) { rep = Reply.fail("not found: " + path); rep.status = 404; }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " " + (r == null ? "" : r.params.toString())
                + " -> " + (rep.raw != null ? rep.type : rep.body.get("ok")));
        byte[] b = rep.raw != null ? rep.raw : GSON.toJson(rep.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.status, b.length == 0 ? -1 : b.length);
        try (var os = ex.getResponseBody()) { os.write(b); }
        ex.close();
    }
}
