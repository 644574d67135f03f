// Backend replacement (stubs/server): one parsed request of the stand-in server (the app's real server cannot be had here).
// Query string + form-urlencoded or multipart/form-data body → params (UTF-8) and files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public final String method, path;
    /** Last value of each parameter. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** All values of each parameter (repeated keys). */
    public final Map<String, List<String>> multi = new LinkedHashMap<>();
    /** File parts: name → bytes, and name → filename (may be null). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();

    public Req(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        if (params != null) params.forEach(this::add);
    }

    /** Parameter or null when absent. */
    public String p(String k) { return params.get(k); }
    /** Parameter, or def when absent or empty. */
    public String p(String k, String def) { String v = params.get(k); return v == null || v.isEmpty() ? def : v; }
    /** Required non-empty parameter, else ok "false". */
    public String need(String k) {
        String v = params.get(k);
        if (v == null || v.isEmpty()) throw new StubServer.Fail("缺少参数: " + k);
        return v;
    }
    public int i(String k, int def) {
        try { return Integer.parseInt(p(k, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
    }
    public boolean has(String k) { String v = params.get(k); return v != null && !v.isEmpty(); }
    /** Values sent as k, k[] or k[0], k[1]... (list encodings of android-async-http). */
    public List<String> all(String k) {
        List<String> out = new ArrayList<>();
        multi.forEach((key, vs) -> { if (key.equals(k) || key.equals(k + "[]") || key.matches(Pattern.quote(k) + "\\[\\d+]")) out.addAll(vs); });
        return out;
    }
    public byte[] file(String k) { return files.get(k); }

    void add(String k, String v) {
        params.put(k, v);
        multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), null);
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE).matcher(ct);
            if (!m.find()) throw new StubServer.Fail("multipart without boundary");
            r.multipart(body, m.group(1) != null ? m.group(1) : m.group(2));
        } else if (body.length > 0) {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");
    private static final Pattern CTYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)");

    /** A part is a file when it has a filename or a Content-Type other than text/plain. */
    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                Matcher n = NAME.matcher(headers), f = FILENAME.matcher(headers), c = CTYPE.matcher(headers);
                String name = n.find() ? n.group(1) : "", filename = f.find() ? f.group(1) : null;
                String type = c.find() ? c.group(1).trim().toLowerCase() : null;
                if (filename != null || (type != null && !type.startsWith("text/plain"))) {
                    files.put(name, content);
                    fileNames.put(name, filename);
                } else {
                    add(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
