// Backend replacement (stubs/server): /auto/* endpoints (adverts, car offers, purchase needs) of the stand-in server
// (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.n;
import static stubserver.Store.s;

final class AutoApi {
    private AutoApi() {}

    /** needslist userType filter → publisher userTypes it matches ("appbuyer" = private people, "appseller" = trade). */
    static final Map<String, Set<String>> USER_GROUPS = Map.of(
            "appbuyer", Set.of("appbuyer", "apppersonal"),
            "appseller", Set.of("appseller", "cardealer", "salesman"));

    static void register(StubServer s) {
        Store db = s.store();

        // splash adverts: place "index", enabled, by sort; img stays a path (the app prefixes adv_url itself)
        s.on("/auto/getindexadvert", r -> db.where("adverts", a -> "index".equals(s(a, "place")) && !"0".equals(s(a, "enabled")))
                .stream().sorted(Comparator.comparingLong(a -> n(a, "sort"))).map(a -> advert(s, a)).toList());

        // home feed: car offers on sale, newest first, a page of them (rows 5, page 1 by default; uid does not filter)
        s.on("/auto/hotgoodslist", r -> {
            List<JsonObject> l = onSale(db, "autos", null);
            l = StubServer.page(l, r.i("page", 1), r.i("rows", 5));
            return l.stream().map(a -> view(s, a)).toList();
        });

        // buy requests: rows, page (1-based), userType "" | appbuyer | appseller (see USER_GROUPS) → res page + total
        s.on("/auto/needslist", r -> {
            String ut = r.p("userType", "");
            Set<String> types = USER_GROUPS.getOrDefault(ut, Set.of(ut));
            List<JsonObject> l = onSale(db, "needs", a -> ut.isEmpty() || types.contains(s(db.byId("users", s(a, "uid")), "userType")));
            List<JsonObject> pg = StubServer.page(l, r.i("page", 1), r.i("rows", 5));
            return StubServer.Reply.ok(pg.stream().map(a -> view(s, a)).toList()).with("total", String.valueOf(l.size()));
        });
    }

    static void registerDetails(StubServer s) {
        Store db = s.store();
        // aid (+ uid of the viewer) → one car offer, store "1" when the viewer keeps it among favourites, shorturl its link here
        s.on("/auto/goodsinfo", r -> detail(s, r, db.byId("autos", r.need("aid")) != null ? "autos" : "needs"));
        s.on("/auto/needsinfo", r -> detail(s, r, db.byId("needs", r.need("aid")) != null ? "needs" : "autos"));
        s.on("/auto/brandlist", r -> db.all("brands").stream().map(s::out).toList());
        s.on("/auto/serieslist", r -> db.where("series", x -> r.need("bid").equals(s(x, "bid")) && (!r.has("version") || r.p("version").equals(s(x, "auto_version")))));
    }

    static JsonObject detail(StubServer s, Req r, String table) {
        JsonObject a = s.store().byId(table, r.need("aid"));
        if (a == null) throw new StubServer.Fail("车源不存在");
        JsonObject o = view(s, a);
        String uid = r.p("uid", "");
        o.addProperty("store", s.store().where("stores", x -> uid.equals(s(x, "uid")) && s(a, "aid").equals(s(x, "aid"))).isEmpty() ? "0" : "1");
        o.addProperty("shorturl", s.base() + "/auto/goodsinfo?aid=" + s(a, "aid"));
        return o;
    }

    /** Rows with status "on", not deleted, passing the extra filter (may be null), newest first. */
    static List<JsonObject> onSale(Store db, String table, java.util.function.Predicate<JsonObject> extra) {
        return db.where(table, a -> "on".equals(s(a, "status")) && n(a, "deleted") != 2 && (extra == null || extra.test(a)))
                .stream().sorted(Comparator.comparingLong((JsonObject a) -> n(a, "created_time")).reversed()).toList();
    }

    /** A car offer / need as the app reads it (AppAuto): row + publisher fields from users + full photo URLs. */
    static JsonObject view(StubServer s, JsonObject a) {
        JsonObject o = s.out(a);
        JsonObject u = s.store().byId("users", s(a, "uid"));
        if (u != null) {
            for (String[] f : new String[][]{{"usertype", "userType"}, {"userType", "userType"}, {"companyName", "companyName"},
                    {"companyname", "companyName"}, {"userName", "user_name"}, {"user_name", "user_name"}, {"name", "name"},
                    {"userStatus", "status"}, {"mobile", "mobile"}, {"tel", "tel"}, {"companyId", "companyId"}})
                o.addProperty(f[0], s(u, f[1]));
            o.addProperty("photo", s.url(s(u, "photo")));
        }
        return o;
    }

    static JsonObject advert(StubServer s, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "img", "play_time", "isopen", "title", "href"}) o.addProperty(f, s(a, f));
        o.addProperty("href", s.url(s(a, "href")));
        return o;
    }
}
