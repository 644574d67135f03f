// Backend replacement (stubs/server): endpoints for listings: search, filters, brands, publishing car offers and needs, my offers and needs (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Store.n;
import static stubserver.Store.s;

final class ListingApi {
    private ListingApi() {}

    /** Fields a car offer / need takes over from the publish form as sent. */
    static final String[] CAR_FIELDS = {"bid", "bcnname", "sid", "scnname", "year", "amid", "amcnname", "country", "outcolor",
            "innercolor", "conf", "autopro", "autocity", "sales_area", "goodstype", "remark", "is_join", "eposit", "promotions",
            "company_id", "bsamid", "getpro", "getcity"};
    /** Fields of a saved model (AutoType). */
    static final String[] BSAM_FIELDS = {"bid", "bcnname", "sid", "scnname", "amid", "amcnname", "year", "country"};

    static void register(StubServer s) {
        Store db = s.store();
        for (String[] k : new String[][]{{"drafts", "aid"}, {"bsams", "bsamid"}, {"autocolors", "colorid"},
                {"autoconfs", "confid"}, {"autonos", "autonoId"}})
            db.setKey(k[0], k[1]);

        // ---- search, filters and counts (filter: bid, sid, country, amid, year, salepro, getcity, word(s))
        for (String path : new String[]{"/auto/searchgoods", "/auto/searchgoodsbyuser"})
            s.on(path, r -> list(s, r, AutoApi.onSale(db, "autos", a -> matches(db, a, r))));
        s.on("/auto/searchneeds", r -> list(s, r, AutoApi.onSale(db, "needs", a -> matches(db, a, r))));
        // keyword search; with uid the user's own offers (any status unless status is sent)
        s.on("/auto/searchauto", r -> list(s, r, db.where("needs".equals(r.p("goods_category")) ? "needs" : "autos",
                a -> n(a, "deleted") != 2 && (!r.has("uid") || r.p("uid").equals(s(a, "uid")))
                        && (!r.has("status") || r.p("status").equals(s(a, "status"))) && matches(db, a, r))));
        for (String path : new String[]{"/auto/countgoods", "/auto/countgoodsbyseller"})
            s.on(path, r -> String.valueOf(AutoApi.onSale(db, "autos", a -> matches(db, a, r)).size()));
        s.on("/auto/countneeds", r -> String.valueOf(AutoApi.onSale(db, "needs", a -> matches(db, a, r)).size()));
        // price range in 万
        for (String path : new String[]{"/auto/goodslist", "/auto/goodslistbyuser"})
            s.on(path, r -> {
                double from = num(r.p("priceStart", "0")), to = num(r.p("priceEnd", "10000"));
                return list(s, r, AutoApi.onSale(db, "autos", a -> num(s(a, "price")) >= from && num(s(a, "price")) <= to));
            });
        // a dealer's and a company's cars (cardealergoodslist, sellerrelatedgoodslist) are in SocialApi

        // ---- brands, series, versions, years, models
        s.on("/auto/haveautobrand", r -> {
            Set<String> bids = new LinkedHashSet<>();
            AutoApi.onSale(db, "autos", null).forEach(a -> bids.add(s(a, "bid")));
            return db.where("brands", b -> bids.contains(s(b, "bid"))).stream().map(s::out).toList();
        });
        s.on("/auto/hotbrand", r -> db.find("brands", "hot", "1").stream().limit(r.i("rows", 10)).map(s::out).toList());
        // versions of the brand: those of its series
        s.on("/auto/countrylistbybid", r -> {
            Set<String> versions = new LinkedHashSet<>();
            db.find("series", "bid", r.need("bid")).forEach(x -> versions.add(s(x, "auto_version")));
            return versions.stream().map(v -> { JsonObject o = new JsonObject(); o.addProperty("version", v); return o; }).toList();
        });
        s.on("/auto/yearlist", r -> {
            Set<String> years = new LinkedHashSet<>();
            db.find("models", "sid", r.need("sid")).forEach(m -> years.add(s(m, "year")));
            return years.stream().map(y -> { JsonObject o = new JsonObject(); o.addProperty("year", y); return o; }).toList();
        });
        s.on("/auto/automodellist", r -> db.where("models", m -> r.need("sid").equals(s(m, "sid")) && (!r.has("year") || r.p("year").equals(s(m, "year")))));

        // ---- car detail for the detail screen (eid = aid), favourites, on/off sale, delete
        s.on("/v2_0/userenjoy/getappautobyeid", r -> {
            JsonObject v = db.byId("vipautos", r.need("eid"));
            if (v != null) return ShopApi.vipAuto(s, v);
            JsonObject a = db.byId("autos", r.need("eid"));
            if (a == null) throw new StubServer.Fail("车源不存在");
            JsonObject o = AutoApi.view(s, a);
            o.addProperty("wholesalePrice", s(a, "wholesale_price"));
            o.addProperty("enjoyPrice", a.has("enjoyPrice") ? s(a, "enjoyPrice") : s(a, "price"));
            o.addProperty("createdTime", s(a, "created_time"));
            o.addProperty("salesarea", s(a, "sales_area"));
            o.addProperty("userLevelName", s(db.byId("users", s(a, "uid")), "level"));
            o.addProperty("store", "0");
            return o;
        });
        // /auto/store and /auto/unstore are in SocialApi
        s.on("/auto/delgoods", r -> { own(db, r, "autos").addProperty("status", "off"); return null; });
        s.on("/auto/ongoods", r -> { own(db, r, "autos").addProperty("status", "on"); return null; });
        s.on("/auto/deletedgoods", r -> {
            JsonObject a = db.byId("autos", r.need("aid"));
            if (a == null) throw new StubServer.Fail("车源不存在");
            a.addProperty("deleted", 2);
            return null;
        });

        // ---- my offers and needs: uid, status ("" = all), page, rows
        s.on("/auto/mynewgoodslist", r -> list(s, r, mine(db, "autos", r)));
        s.on("/auto/myneedslist", r -> list(s, r, mine(db, "needs", r)));
        s.on("/auto/cansellgoodsbyuid", r -> { canSell(db, r.need("uid")); return null; });

        // ---- publishing
        s.on("/user/uploadimgforgoods", r -> {
            byte[] b = r.file("file");
            if (b == null || b.length == 0) throw new StubServer.Fail("请选择图片");
            return s.saveUpload(b);
        });
        s.on("/auto/sellgoods", r -> {
            canSell(db, r.need("uid"));
            r.need("bid");
            r.need("amid");
            JsonObject a = fill(db, new JsonObject(), r);
            a.addProperty("isNeed", "0");
            a.addProperty("stock", "1");
            a.addProperty("guidedPrice", s(db.byId("models", s(a, "amid")), "guidePrice"));
            a.addProperty("aid", db.newId("autos"));
            vins(db, a, r, true);
            return db.insert("autos", a);
        });
        // a car offer, or a need when the aid is one
        s.on("/auto/resellgoods", r -> {
            JsonObject a = own(db, r, db.byId("needs", r.need("aid")) != null ? "needs" : "autos");
            fill(db, a, r);
            if ("0".equals(s(a, "isNeed"))) vins(db, a, r, false);
            return a;
        });
        s.on("/auto/buyneeds", r -> {
            UserApi.user(db, r.need("uid"));
            r.need("bid");
            r.need("amid");
            JsonObject a = fill(db, new JsonObject(), r);
            a.addProperty("isNeed", "1");
            a.addProperty("price", "");
            a.addProperty("wholesale_price", "");
            a.addProperty("autoimg", "");
            return db.insert("needs", a);
        });
        s.on("/v3_0/autono/autonolist", r -> db.find("autonos", "aid", r.need("aid")));

        // ---- drafts, saved models, colours, configurations, promotions
        s.on("/v3_0/autodraft/addautodraft", r -> draft(db, new JsonObject(), r));
        s.on("/v3_0/autodraft/resellautodraft", r -> {
            JsonObject d = db.byId("drafts", r.need("aid"));
            if (d == null) throw new StubServer.Fail("草稿不存在");
            return draft(db, d, r);
        });
        s.on("/v3_0/autodraft/getdraftbyuid", r -> {
            List<JsonObject> l = new ArrayList<>(db.find("drafts", "uid", r.need("uid")));
            l.sort(Comparator.comparingLong((JsonObject d) -> n(d, "created_time")).reversed());
            return l.stream().map(s::out).toList();
        });
        s.on("/v3_0/autodraft/deldraftbyaid", r -> delete(db, "drafts", r.need("aid")));
        s.on("/1_8_2/auto/addautobsam", r -> {
            String uid = r.need("uid"), amid = r.need("amid");
            JsonObject b = db.where("bsams", x -> uid.equals(s(x, "uid")) && amid.equals(s(x, "amid"))
                    && r.p("country", "").equals(s(x, "country"))).stream().findFirst().orElse(null);
            if (b == null) {
                b = new JsonObject();
                b.addProperty("uid", uid);
                for (String f : BSAM_FIELDS) b.addProperty(f, r.p(f, ""));
                db.insert("bsams", b);
            }
            return bsam(db, b);
        });
        s.on("/1_8_2/auto/getautobsambyuid", r -> db.find("bsams", "uid", r.need("uid")).stream().map(b -> bsam(db, b)).toList());
        s.on("/v3_0/autodraft/getcolorbyuidandbsamid", r -> db.where("autocolors",
                c -> r.need("uid").equals(s(c, "uid")) && r.need("bsamid").equals(s(c, "bsamid"))));
        s.on("/v3_0/autodraft/addautocolor", r -> {
            JsonObject c = new JsonObject();
            for (String f : new String[]{"uid", "bsamid", "outcolor", "innercolor"}) c.addProperty(f, r.need(f).trim());
            return db.insert("autocolors", c);
        });
        s.on("/1_8_2/auto/delcolorbycolorid", r -> delete(db, "autocolors", r.need("colorid")));
        // colour names used for the series so far: offers, needs and saved colours
        s.on("/1_8_2/auto/getcolorsbysid", r -> {
            String sid = r.need("sid"), f = "in".equals(r.p("colorType")) ? "innercolor" : "outcolor";
            Set<String> names = new LinkedHashSet<>();
            for (String t : new String[]{"autos", "needs"}) db.find(t, "sid", sid).forEach(a -> names.add(s(a, f)));
            db.where("autocolors", c -> sid.equals(s(db.byId("bsams", s(c, "bsamid")), "sid"))).forEach(c -> names.add(s(c, f)));
            names.remove("");
            return names.stream().map(c -> { JsonObject o = new JsonObject(); o.addProperty("colorName", c); return o; }).toList();
        });
        s.on("/label/labellist", r -> db.where("labels", l -> !"0".equals(s(l, "status"))).stream()
                .sorted(Comparator.comparingLong(l -> n(l, "sort"))).toList());
        s.on("/v3_0/autodraft/getconfbyuidandbsamid", r -> db.where("autoconfs",
                c -> r.need("uid").equals(s(c, "uid")) && r.need("bsamid").equals(s(c, "bsamid"))));
        s.on("/v3_0/autodraft/addautoconf", r -> {
            JsonObject c = new JsonObject();
            for (String f : new String[]{"uid", "bsamid", "conf"}) c.addProperty(f, r.need(f).trim());
            return db.insert("autoconfs", c);
        });
        s.on("/v3_0/autodraft/delconfbyconfid", r -> delete(db, "autoconfs", r.need("confid")));
        s.on("/v3_0/promotion/promotionlist", r -> db.where("promotions", p -> !"0".equals(s(p, "status"))));

        // ---- main-sale brands: kept as names in the user's mainBrand ("A,B,")
        s.on("/userbrand/brandlist", r -> {
            List<String> names = List.of(s(UserApi.user(db, r.need("uid")), "mainBrand").split(","));
            return db.where("brands", b -> names.contains(s(b, "cnname"))).stream().map(s::out).toList();
        });
        s.on("/userbrand/updatebrand", r -> {
            JsonObject u = UserApi.user(db, r.need("uid"));
            StringBuilder names = new StringBuilder();
            for (String bid : r.all("bid")) {
                JsonObject b = db.byId("brands", bid);
                if (b == null) throw new StubServer.Fail("品牌不存在");
                names.append(s(b, "cnname")).append(',');
            }
            u.addProperty("mainBrand", names.toString());
            return null;
        });
    }

    /** Page of rows as the app reads them, with the count of all rows as "total". */
    static StubServer.Reply list(StubServer s, Req r, List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>(rows);
        String sort = r.p("priceSort", "");
        if (!sort.isEmpty()) {
            l.sort(Comparator.comparingDouble((JsonObject a) -> num(s(a, "price"))));
            if ("desc".equals(sort)) java.util.Collections.reverse(l);
        }
        List<JsonObject> pg = r.has("rows") ? StubServer.page(l, r.i("page", 1), r.i("rows", 5)) : l;
        return StubServer.Reply.ok(pg.stream().map(a -> AutoApi.view(s, a)).toList()).with("total", String.valueOf(l.size()));
    }

    /** The filter criteria and keywords of a search / count request. */
    static boolean matches(Store db, JsonObject a, Req r) {
        for (String f : new String[]{"bid", "sid", "country", "amid", "year"})
            if (r.has(f) && !r.p(f).equals(s(a, f))) return false;
        if (r.has("usertype")) {
            String ut = r.p("usertype");
            if (!AutoApi.USER_GROUPS.getOrDefault(ut, Set.of(ut)).contains(s(db.byId("users", s(a, "uid")), "userType"))) return false;
        }
        // getcity: where a need's car is picked up / where an offered car stands (city or province)
        if (r.has("getcity") && !List.of(s(a, "getcity"), s(a, "getpro"), s(a, "autocity"), s(a, "autopro")).contains(r.p("getcity")))
            return false;
        if (r.has("salepro") && !s(a, "sales_area").contains(r.p("salepro")) && !s(a, "sales_area").contains("全国")) return false;
        String words = r.p("words", r.p("word", "")).trim();
        if (words.isEmpty()) return true;
        String text = String.join(" ", s(a, "year"), s(a, "bcnname"), s(a, "scnname"), s(a, "amcnname"), s(a, "country"),
                s(a, "outcolor"), s(a, "innercolor"), s(a, "conf"), s(a, "remark"), s(a, "autopro"), s(a, "autocity"),
                s(a, "getpro"), s(a, "getcity"), s(db.byId("brands", s(a, "bid")), "ukname")).toLowerCase(Locale.ROOT);
        for (String w : words.toLowerCase(Locale.ROOT).split("\\s+"))
            if (!text.contains(w)) return false;
        return true;
    }

    /** The user's own rows (not deleted), newest first, of the given status ("" = all). */
    static List<JsonObject> mine(Store db, String table, Req r) {
        String uid = r.need("uid"), status = r.p("status", "");
        return db.where(table, a -> uid.equals(s(a, "uid")) && n(a, "deleted") != 2 && (status.isEmpty() || status.equals(s(a, "status"))))
                .stream().sorted(Comparator.comparingLong((JsonObject a) -> n(a, "created_time")).reversed()).toList();
    }

    /** The row of aid in the table, when it belongs to uid. */
    static JsonObject own(Store db, Req r, String table) {
        JsonObject a = db.byId(table, r.need("aid"));
        if (a == null || n(a, "deleted") == 2) throw new StubServer.Fail("车源不存在");
        if (!r.need("uid").equals(s(a, "uid"))) throw new StubServer.Fail("只能操作自己发布的信息");
        return a;
    }

    /** Users under review may keep up to 5 offers. */
    static void canSell(Store db, String uid) {
        JsonObject u = UserApi.user(db, uid);
        if (!"pass".equals(s(u, "status")) && db.where("autos", a -> uid.equals(s(a, "uid")) && n(a, "deleted") != 2).size() >= 5)
            throw new StubServer.Fail("您还未通过认证，只能发布5条报价");
    }

    /** Takes the publish form over into a car offer / need: fields, prices, photos, dates, validity; (re)starts it on sale. */
    static JsonObject fill(Store db, JsonObject a, Req r) {
        String now = String.valueOf(System.currentTimeMillis());
        if (!a.has("uid")) {
            a.addProperty("uid", r.need("uid"));
            a.addProperty("created_time", now);
            a.addProperty("deleted", 0);
        }
        for (String f : CAR_FIELDS) if (r.p(f) != null) a.addProperty(f, r.p(f).trim());
        for (String f : new String[]{"price", "wholesale_price"}) if (r.p(f) != null) a.addProperty(f, money(r.p(f)));
        if (r.p("autoimg") != null) a.addProperty("autoimg", r.p("autoimg").replaceAll("^,+|,+$", ""));
        if (r.p("autono") != null) a.addProperty("autono", r.p("autono").trim());
        // the publish form sends the model (amid) but not the seller's saved model: the offer takes its bsamid
        if (r.p("bsamid") == null) db.where("bsams", b -> s(a, "uid").equals(s(b, "uid")) && s(a, "amid").equals(s(b, "amid"))
                && s(a, "country").equals(s(b, "country"))).stream().findFirst().ifPresent(b -> a.addProperty("bsamid", s(b, "bsamid")));
        a.addProperty("gettime", r.has("gettime") ? String.valueOf(day(r.p("gettime"))) : now);
        String valid = r.p("validtime", "").trim().matches("\\d+") ? r.p("validtime").trim() : s(a, "valid_time").isEmpty() ? "30" : s(a, "valid_time");
        a.addProperty("valid_time", valid);
        a.addProperty("less_time", valid);
        a.addProperty("modify_time", now);
        a.addProperty("status", "on");
        return a;
    }

    /** VINs of an offer: "N" or "N:VIN,VIN" (new offer), "autonoId:VIN,..." (modify) → autonos rows, stock, autono. */
    static void vins(Store db, JsonObject a, Req r, boolean isNew) {
        String v = r.p("autonos", "").trim(), aid = s(a, "aid");
        if (v.isEmpty()) return;
        List<String> list = new ArrayList<>();
        if (isNew) {
            if (!v.matches("\\d+(:.*)?")) throw new StubServer.Fail("数量不正确");
            int count = Integer.parseInt(v.split(":", 2)[0]);
            String[] given = v.contains(":") ? v.split(":", 2)[1].split(",", -1) : new String[0];
            for (int i = 0; i < count; i++) list.add(i < given.length ? given[i].trim() : "");
        } else {
            for (String pair : v.split(",")) {
                String[] p = pair.split(":", 2);
                list.add(p.length > 1 ? p[1].trim() : "");
            }
        }
        db.find("autonos", "aid", aid).forEach(x -> db.delete("autonos", s(x, "autonoId")));
        List<String> named = new ArrayList<>();
        for (String vin : list) {
            JsonObject o = new JsonObject();
            o.addProperty("aid", aid);
            o.addProperty("autono", vin);
            db.insert("autonos", o);
            if (!vin.isEmpty()) named.add(vin);
        }
        a.addProperty("stock", String.valueOf(list.size()));
        a.addProperty("autono", String.join(",", named));
        a.addProperty("autonos", String.join(",", named));
    }

    /** A draft keeps what the form sent; gettime as the database shows a date ("yyyy-MM-dd 00:00:00.0"). */
    static JsonObject draft(Store db, JsonObject d, Req r) {
        UserApi.user(db, r.need("uid"));
        r.params.forEach((k, v) -> { if (!k.equals("aid")) d.addProperty(k, v); });
        if (r.has("gettime")) d.addProperty("gettime", r.p("gettime").trim() + " 00:00:00.0");
        d.addProperty("count", r.i("count", 1));
        if (!d.has("aid")) {
            d.addProperty("created_time", String.valueOf(System.currentTimeMillis()));
            db.insert("drafts", d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("aid", s(d, "aid"));
        return o;
    }

    /** A saved model as AutoType, with the model's guide price. */
    static JsonObject bsam(Store db, JsonObject b) {
        JsonObject o = b.deepCopy();
        String price = s(db.byId("models", s(b, "amid")), "guidePrice");
        o.addProperty("price", price);
        o.addProperty("guidePrice", price);
        return o;
    }

    static Object delete(Store db, String table, String id) {
        if (!db.delete(table, id)) throw new StubServer.Fail("记录不存在");
        return null;
    }

    static double num(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Prices in 万 with two decimals ("72.5" → "72.50"); other text stays. */
    static String money(String v) {
        try { return String.format(Locale.ROOT, "%.2f", Double.parseDouble(v.trim())); } catch (NumberFormatException e) { return v.trim(); }
    }

    /** "yyyy-MM-dd" (time part ignored) → epoch ms; epoch ms stays. */
    static long day(String v) {
        String t = v.trim();
        if (t.matches("\\d{9,}")) return Long.parseLong(t);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(t.length() > 10 ? t.substring(0, 10) : t).getTime();
        } catch (ParseException e) {
            throw new StubServer.Fail("日期格式不正确");
        }
    }
}
