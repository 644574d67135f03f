// Backend replacement (stubs/server): endpoints for sellers, favourites, follows, fans, messages and car-owner shares (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Store.n;
import static stubserver.Store.s;

final class SocialApi {
    private SocialApi() {}

    /** Words /user/filterword refuses. */
    static final List<String> BANNED = List.of("赌博", "毒品", "枪支", "发票代开");

    static void register(StubServer s) {
        Store db = s.store();

        // ---- profiles: follow / unfollow, lists of follows and fans ----

        // uida (me) follows uidb
        s.on("/user/concern", r -> {
            String a = r.need("uida"), b = UserApi.user(db, r.need("uidb")).get("uid").getAsString();
            if (a.equals(b)) throw new StubServer.Fail("不能关注自己");
            if (follows(db, a, b)) throw new StubServer.Fail("已关注");
            JsonObject c = new JsonObject();
            c.addProperty("uida", a);
            c.addProperty("uidb", b);
            c.addProperty("created_time", String.valueOf(System.currentTimeMillis()));
            return db.insert("concerns", c).get("id").getAsString();
        });
        s.on("/user/unconcern", r -> {
            String a = r.need("uida"), b = r.need("uidb");
            List<JsonObject> l = db.where("concerns", c -> a.equals(s(c, "uida")) && b.equals(s(c, "uidb")));
            if (l.isEmpty()) throw new StubServer.Fail("尚未关注");
            l.forEach(c -> db.delete("concerns", s(c, "id")));
            return "";
        });

        // uid, userType ("" | appbuyer | appseller), page, rows → the people uid follows, by pinyin initial
        s.on("/user/myconcernlist", r -> {
            String uid = r.need("uid"), ut = r.p("userType", "");
            Set<String> types = AutoApi.USER_GROUPS.getOrDefault(ut, Set.of(ut));
            List<JsonObject> l = db.find("concerns", "uida", uid).stream().map(c -> db.byId("users", s(c, "uidb")))
                    .filter(u -> u != null && (ut.isEmpty() || types.contains(s(u, "userType"))))
                    .map(u -> person(s, db, u, uid, "uid_b", "type")).sorted(Comparator.comparing((JsonObject o) -> s(o, "pinyin"))
                            .thenComparing(o -> s(o, "user_name"), Collator.getInstance(Locale.CHINA))).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });

        // uid, page, rows → the people who follow uid, newest first
        s.on("/user/myfanslist", r -> {
            String uid = r.need("uid");
            List<JsonObject> l = db.find("concerns", "uidb", uid).stream()
                    .sorted(Comparator.comparingLong((JsonObject c) -> n(c, "created_time")).reversed())
                    .map(c -> db.byId("users", s(c, "uida"))).filter(u -> u != null)
                    .map(u -> person(s, db, u, uid, "user_id", "user_type")).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });

        // /user/updateuser (profile fields) is in AccountApi

        // uid and uidb, both the (dashless) chat id → that user, for the chat list
        s.on("/user/queryseller", r -> {
            String id = r.p("uidb", r.need("uid"));
            JsonObject u = db.where("users", x -> s(x, "uid").replace("-", "").equals(id)).stream().findFirst().orElse(null);
            if (u == null) throw new StubServer.Fail("用户不存在");
            return UserApi.view(s, u);
        });

        // word, page, rows → sellers (companies, personal sellers, dealers, salesmen) whose name matches
        s.on("/user/sellerlist", r -> {
            String w = r.p("word", "").trim();
            List<JsonObject> l = db.where("users", u -> AutoApi.USER_GROUPS.get("appseller").contains(s(u, "userType"))
                    || "apppersonal".equals(s(u, "userType"))).stream()
                    .filter(u -> "pass".equals(s(u, "status")) && (s(u, "name") + s(u, "companyName")).contains(w)).map(u -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("uid", s(u, "uid"));
                        o.addProperty("type", s(u, "userType"));
                        o.addProperty("photo", s.url(s(u, "photo")));
                        o.addProperty("companyName", s(u, "companyName"));
                        o.addProperty("userName", s(u, "name"));
                        return o;
                    }).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });

        // ---- salesmen of a company ----

        s.on("/user/passsalesman", r -> salesmen(s, db, r.need("companyId"), "pass"::equals));
        s.on("/user/mysalesman", r -> salesmen(s, db, r.need("companyId"), st -> true));
        s.on("/user/mynopasssalesman", r -> salesmen(s, db, r.need("companyId"), "noreview"::equals));
        s.on("/user/salesmanpass", r -> review(db, r, "pass"));
        s.on("/user/nopasssalesman", r -> review(db, r, "nopass"));

        // ---- cars and needs on a profile page ----

        // uid and/or companyId, rows, page → the cars / needs of the seller and of its company's salesmen
        for (String a : new String[]{"sellerrelatedgoodslist", "sellerrelatedgoodslistuser", "cardealergoodslist"})
            s.on("/auto/" + a, r -> related(s, r, "autos", a.endsWith("user")));
        for (String a : new String[]{"buyerrelatedneedslist", "cardealerneedslist", "sellerrelatedneedslist"})
            s.on("/auto/" + a, r -> related(s, r, "needs", false));
        // uid, rows, page → one salesman's own cars / needs
        s.on("/auto/salesmangoodslist", r -> list(s, r, db.find("autos", "uid", r.need("uid"))));
        s.on("/auto/needlistbysalesman", r -> list(s, r, db.find("needs", "uid", r.need("uid"))));

        // ---- favourites ----

        s.on("/auto/store", r -> {
            String uid = r.need("uid"), aid = r.need("aid");
            if (db.byId("autos", aid) == null && db.byId("needs", aid) == null) throw new StubServer.Fail("车源不存在");
            if (!stored(db, uid, aid).isEmpty()) throw new StubServer.Fail("已收藏");
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("aid", aid);
            o.addProperty("created_time", String.valueOf(System.currentTimeMillis()));
            return db.insert("stores", o).get("id").getAsString();
        });
        s.on("/auto/unstore", r -> {
            List<JsonObject> l = stored(db, r.need("uid"), r.need("aid"));
            if (l.isEmpty()) throw new StubServer.Fail("尚未收藏");
            l.forEach(o -> db.delete("stores", s(o, "id")));
            return "";
        });
        // uid, page, rows → stored cars / needs, newest first; deleted 1 = still there, 2 = removed by its owner
        s.on("/auto/mystorelistbygoods", r -> favourites(s, r, "autos"));
        s.on("/auto/mystorelistbyneeds", r -> favourites(s, r, "needs"));

        // ---- messages ----

        // type (user group), uid (absent for guests) → system messages, newest first
        s.on("/user/querymessages", r -> messages(db, r.p("uid", ""), "sys").stream().map(m -> {
            JsonObject o = new JsonObject();
            o.addProperty("msg_id", s(m, "id"));
            o.addProperty("msg_title", s(m, "title"));
            o.addProperty("msg_url", s.base() + "/user/messagepage?msgid=" + s(m, "id"));
            o.addProperty("created_time", s(m, "created_time"));
            o.addProperty("isread", s(m, "isread").isEmpty() ? "0" : s(m, "isread"));
            return o;
        }).toList());
        // msgid → the page a system message's msg_url shows
        s.on("/user/messagepage", r -> {
            JsonObject m = db.get("messages", "id", r.need("msgid"));
            if (m == null) throw new StubServer.Fail("消息不存在");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + s(m, "title") + "</title></head><body><h3>"
                    + s(m, "title") + "</h3><p>" + s(m, "content") + "</p></body></html>";
            return StubServer.Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        // msgid, uid → the message is read
        s.on("/user/associateusermessages", r -> {
            JsonObject m = db.get("messages", "id", r.need("msgid"));
            if (m == null) throw new StubServer.Fail("消息不存在");
            m.addProperty("isread", "1");
            return "";
        });
        // uid, page, rows → order notices (messages of type "order": content, orderType, orderNo)
        s.on("/v3_0/push/pushrecordlist", r -> {
            List<JsonObject> l = messages(db, r.p("uid", ""), "order").stream().map(m -> {
                JsonObject o = new JsonObject();
                o.addProperty("alert", s(m, "content"));
                o.addProperty("orderType", s(m, "orderType"));
                o.addProperty("orderNo", s(m, "orderNo"));
                o.addProperty("created_time", s(m, "created_time"));
                return o;
            }).toList();
            return r.has("page") ? StubServer.page(l, r.i("page", 1), r.i("rows", 10)) : l;
        });

        // ---- car-owner shares and their comments ----

        // page, rows, optional aid or carModel → shares, newest first, + total
        s.on("/v3_0/share/queryshare", r -> {
            String aid = r.p("aid", ""), model = r.p("carModel", "");
            List<JsonObject> l = db.where("shares", x -> (aid.isEmpty() || aid.equals(s(x, "aid")))
                    && (model.isEmpty() || s(x, "carModel").contains(model))).stream()
                    .sorted(Comparator.comparingLong((JsonObject x) -> n(x, "created_time")).reversed()).map(x -> share(s, x)).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });
        s.on("/v3_0/share/querysharedetail", r -> {
            JsonObject x = db.get("shares", "shareId", r.need("shareId"));
            if (x == null) throw new StubServer.Fail("分享不存在");
            return share(s, x);
        });
        // uid, uname, photo, orderNo, aid, carModel, colours, country, guidePrice, title, buyMoney, content, images
        s.on("/v3_0/share/addshare", r -> {
            String uid = r.need("uid"), orderNo = r.need("orderNo");
            JsonObject order = db.where("orders", o -> orderNo.equals(s(o, "orderNo")) && uid.equals(s(o, "uid"))).stream().findFirst().orElse(null);
            if (order == null) throw new StubServer.Fail("订单不存在");
            if (db.get("shares", "orderNo", orderNo) != null) throw new StubServer.Fail("该订单已分享");
            JsonObject x = new JsonObject();
            for (String f : new String[]{"uid", "uname", "photo", "orderNo", "aid", "carModel", "outcolor", "innercolor", "country",
                    "guidePrice", "title", "buyMoney", "content", "images"})
                x.addProperty(f, r.p(f, ""));
            x.addProperty("shareId", db.newId("shares"));
            x.addProperty("created_time", String.valueOf(System.currentTimeMillis()));
            x.addProperty("allow", "enable");
            if ("7".equals(s(order, "status"))) {
                order.addProperty("isComment", "yes");
                OrderApi.move(db, order, "11", "买家已分享");
            }
            return db.insert("shares", x).get("shareId").getAsString();
        });
        // uid → the buyer's completed orders (status 7) not shared yet, with the car they bought
        s.on("/v3_0/order/mybuynonharelist", r -> {
            String uid = r.need("uid");
            return db.where("orders", o -> uid.equals(s(o, "uid")) && "7".equals(s(o, "status"))
                    && db.get("shares", "orderNo", s(o, "orderNo")) == null).stream().map(o -> {
                        JsonObject a = db.byId("autos", s(o, "aid")), u = db.byId("users", uid), x = new JsonObject();
                        for (String f : new String[]{"bcnname", "scnname", "amcnname", "year", "outcolor", "innercolor", "country", "conf"})
                            x.addProperty(f, s(a, f));
                        x.addProperty("trCar", s(a, "year") + "款 " + s(a, "bcnname") + " " + s(a, "scnname") + " " + s(a, "amcnname"));
                        x.addProperty("guidePrice", s(a, "guidedPrice"));
                        x.addProperty("wholesalePrice", s(a, "wholesale_price"));
                        x.addProperty("autoImage", s.url(s(a, "autoimg").split(",")[0]));
                        x.addProperty("username", s(u, "name"));
                        x.addProperty("photo", s.url(s(u, "photo")));
                        o.entrySet().forEach(e -> x.add(e.getKey(), e.getValue()));
                        return x;
                    }).toList();
        });
        // shareId, page, rows → the share's comments, newest first, + total
        s.on("/v3_0/comments/sharecommentslist", r -> {
            List<JsonObject> l = db.find("comments", "shareId", r.need("shareId")).stream()
                    .sorted(Comparator.comparingLong((JsonObject x) -> n(x, "createdTime")).reversed()).map(s::out).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });
        // uid, uname, photo, shareId, commentsIp, content, mobile
        s.on("/v3_0/comments/addsharecomments", r -> {
            JsonObject share = db.get("shares", "shareId", r.need("shareId"));
            if (share == null) throw new StubServer.Fail("分享不存在");
            if (!"enable".equals(s(share, "allow"))) throw new StubServer.Fail("该分享不允许评论");
            String content = r.need("content");
            if (content.length() > 30) throw new StubServer.Fail("评论不能超过30个字");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"uid", "uname", "photo", "shareId", "commentsIp", "mobile"}) c.addProperty(f, r.p(f, ""));
            c.addProperty("content", content);
            c.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            return db.insert("comments", c).get("id").getAsString();
        });
        // word → ok "false" when it holds a banned word
        s.on("/user/filterword", r -> {
            String w = r.p("word", "");
            return BANNED.stream().anyMatch(w::contains) ? StubServer.Reply.fail("不能含有敏感字") : "";
        });
    }

    static boolean follows(Store db, String a, String b) {
        return !db.where("concerns", c -> a.equals(s(c, "uida")) && b.equals(s(c, "uidb"))).isEmpty();
    }

    /** A user as /user/userinfo shows it: with the follow, fan and favourite counts. */
    static JsonObject userInfo(StubServer s, Store db, JsonObject u) {
        JsonObject o = UserApi.view(s, u);
        String uid = s(u, "uid");
        o.addProperty("concernNum", String.valueOf(db.find("concerns", "uida", uid).size()));
        o.addProperty("fansNum", String.valueOf(db.find("concerns", "uidb", uid).size()));
        o.addProperty("storeNum", String.valueOf(db.find("stores", "uid", uid).size()));
        return o;
    }

    /** One row of a follow or fans list: the other user u as seen by me (eachConcern "1" when both follow each other). */
    static JsonObject person(StubServer s, Store db, JsonObject u, String me, String idField, String typeField) {
        JsonObject o = new JsonObject();
        String uid = s(u, "uid");
        o.addProperty(idField, uid);
        o.addProperty("user_id", uid);
        o.addProperty(typeField, s(u, "userType"));
        o.addProperty("user_name", s(u, "name"));
        o.addProperty("company_name", s(u, "companyName"));
        o.addProperty("photo", s.url(s(u, "photo")));
        o.addProperty("eachConcern", follows(db, me, uid) && follows(db, uid, me) ? "1" : "0");
        o.addProperty("pinyin", initial(s(u, "name")));
        return o;
    }

    /** First letters of the pinyin syllables: a Chinese character at or after one of these sorts under that letter. */
    private static final String PINYIN_FIRST = "阿八擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** Upper-case pinyin initial of a name's first character, "#" for none. */
    static String initial(String name) {
        if (name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        Collator co = Collator.getInstance(Locale.CHINA);
        String out = "#";
        for (int i = 0; i < PINYIN_FIRST.length(); i++)
            if (co.compare(String.valueOf(c), PINYIN_FIRST.substring(i, i + 1)) >= 0) out = LETTERS.substring(i, i + 1);
        return out;
    }

    /** Salesmen of a company whose status passes the test, as Employee rows. */
    static List<JsonObject> salesmen(StubServer s, Store db, String companyId, Predicate<String> status) {
        return db.where("users", u -> "salesman".equals(s(u, "userType")) && companyId.equals(s(u, "companyId"))
                && status.test(s(u, "status"))).stream().map(u -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", s(u, "uid"));
                    o.addProperty("user_name", s(u, "name"));
                    o.addProperty("mobile", s(u, "mobile"));
                    o.addProperty("photo", s.url(s(u, "photo")));
                    o.addProperty("status", s(u, "status"));
                    return o;
                }).toList();
    }

    /** companyId, uid → a pending salesman of that company gets the status. */
    static Object review(Store db, Req r, String status) {
        JsonObject u = UserApi.user(db, r.need("uid"));
        if (!"salesman".equals(s(u, "userType")) || !r.need("companyId").equals(s(u, "companyId")))
            throw new StubServer.Fail("该用户不是贵公司的销售顾问");
        if (!"noreview".equals(s(u, "status"))) throw new StubServer.Fail("该销售顾问已审核");
        u.addProperty("status", status);
        u.addProperty("reviewTime", String.valueOf(System.currentTimeMillis()));
        return "";
    }

    /** Cars or needs of the uid's user and of the users of its company; onSale: status "on" only. */
    static Object related(StubServer s, Req r, String table, boolean onSale) {
        String uid = r.p("uid", "");
        JsonObject u = s.store().byId("users", uid);
        String company = r.p("companyId", u == null ? "" : s(u, "companyId"));
        return list(s, r, s.store().where(table, a -> (uid.equals(s(a, "uid")) || !company.isEmpty()
                && company.equals(s(s.store().byId("users", s(a, "uid")), "companyId"))) && (!onSale || "on".equals(s(a, "status")))));
    }

    /** Rows not removed by their owner, newest first, one page of them + total. */
    static StubServer.Reply list(StubServer s, Req r, List<JsonObject> rows) {
        List<JsonObject> l = rows.stream().filter(a -> n(a, "deleted") != 2)
                .sorted(Comparator.comparingLong((JsonObject a) -> n(a, "created_time")).reversed()).toList();
        return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10)).stream().map(a -> AutoApi.view(s, a)).toList())
                .with("total", String.valueOf(l.size()));
    }

    static List<JsonObject> stored(Store db, String uid, String aid) {
        return db.where("stores", o -> uid.equals(s(o, "uid")) && aid.equals(s(o, "aid")));
    }

    static StubServer.Reply favourites(StubServer s, Req r, String table) {
        List<JsonObject> l = s.store().find("stores", "uid", r.need("uid")).stream()
                .sorted(Comparator.comparingLong((JsonObject o) -> n(o, "created_time")).reversed())
                .map(o -> s.store().byId(table, s(o, "aid"))).filter(a -> a != null).map(a -> {
                    JsonObject o = AutoApi.view(s, a);
                    o.addProperty("deleted", n(a, "deleted") == 2 ? 2 : 1);
                    return o;
                }).toList();
        return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 5))).with("total", String.valueOf(l.size()));
    }

    /** Messages of a type for the user (or for everyone: no uid on the row), newest first. */
    static List<JsonObject> messages(Store db, String uid, String type) {
        return db.where("messages", m -> type.equals(s(m, "type")) && (s(m, "uid").isEmpty() || s(m, "uid").equals(uid))).stream()
                .sorted(Comparator.comparingLong((JsonObject m) -> n(m, "created_time")).reversed()).toList();
    }

    /** A share as the app reads it (CarShare): the row, its comment count and the photo URLs in full. */
    static JsonObject share(StubServer s, JsonObject x) {
        JsonObject o = s.out(x);
        o.addProperty("images", s.url(s(x, "images")));
        o.addProperty("comments", String.valueOf(s.store().find("comments", "shareId", s(x, "shareId")).size()));
        o.addProperty("createdTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(n(x, "created_time"))));
        return o;
    }
}
