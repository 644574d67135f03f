// Backend replacement (stubs/server): in-memory data store of the stand-in server (the app's real server cannot be had here).
// Tables of Gson JsonObjects keyed by table name, loaded from seed.json; id generation, find, insert, update, delete.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Key field of each table ("id" when not listed). Later areas may add theirs with {@link #setKey}. */
    private final Map<String, String> keys = new HashMap<>(Map.of("users", "uid", "autos", "aid", "needs", "aid",
            "brands", "bid", "series", "sid", "models", "amid", "countries", "version"));
    private long seq;

    /** Replaces all tables by the content of a seed file: { "table": [ {...}, ... ], ... }. */
    public synchronized void load(InputStream in) {
        tables.clear();
        files.clear();
        seq = 100000;
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            List<JsonObject> rows = table(t.getKey());
            t.getValue().getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject()));
        }
    }

    public synchronized void setKey(String table, String field) { keys.put(table, field); }
    public synchronized String key(String table) { return keys.getOrDefault(table, "id"); }
    public synchronized Set<String> tableNames() { return tables.keySet(); }

    /** Snapshot list of the (live, mutable) rows of a table; empty for an unknown table. */
    public synchronized List<JsonObject> all(String table) { return new ArrayList<>(table(table)); }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Rows whose field equals value (as string). */
    public List<JsonObject> find(String table, String field, String value) {
        return where(table, o -> value != null && value.equals(s(o, field)));
    }

    /** First row whose field equals value, or null. */
    public JsonObject get(String table, String field, String value) {
        List<JsonObject> l = find(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject byId(String table, String id) { return get(table, key(table), id); }

    /** A fresh id, unused as key of the table. */
    public synchronized String newId(String table) {
        String id;
        do id = String.valueOf(++seq); while (byId(table, id) != null);
        return id;
    }

    /** Adds a row; assigns a new key when it has none. Returns the stored row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        String k = key(table);
        if (s(row, k).isEmpty()) row.addProperty(k, newId(table));
        table(table).add(row);
        return row;
    }

    /** Sets the given fields (null values skipped) on the row with this key; returns it, or null if absent. */
    public synchronized JsonObject update(String table, String id, Map<String, String> changes) {
        JsonObject row = byId(table, id);
        if (row != null) changes.forEach((k, v) -> { if (v != null) row.addProperty(k, v); });
        return row;
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).removeIf(o -> id != null && id.equals(s(o, key(table))));
    }

    public synchronized void putFile(String name, byte[] bytes) { files.put(name, bytes); }
    public synchronized byte[] file(String name) { return files.get(name); }

    /** Field as string; "" when absent or null. */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Field as long (0 when absent or not a number). */
    public static long n(JsonObject o, String field) {
        try { return Long.parseLong(s(o, field).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private List<JsonObject> table(String name) { return tables.computeIfAbsent(name, x -> new ArrayList<>()); }
}
