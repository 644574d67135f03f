// Backend replacement (stubs/server): endpoints for temporary plates and invoices (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.n;
import static stubserver.Store.s;

final class AgencyApi {
    private AgencyApi() {}

    /** Plate order status changes the app may ask for with /plate/updateplate: from → to. */
    static final Map<String, String> NEXT = Map.of("nopay", "noreview", "over", "get");
    /** Statuses of plate orders the user may delete, and those that can be put on an invoice (paid). */
    static final Set<String> DELETABLE = Set.of("nopay", "get", "cancle"), PAID = Set.of("noreview", "pass", "wait", "over", "get");

    static void register(StubServer s) {
        Store db = s.store();
        db.setKey("plates", "plateId");
        db.setKey("plateusers", "plateUid");
        db.setKey("plateautos", "plateAid");
        db.setKey("plateaddresses", "addressId");

        // multipart "file" → {url, img_id} of the stored image (photos of plate users, cars, remittances)
        s.on("/user/newuploadimg", r -> {
            byte[] b = r.file("file");
            if (b == null || b.length == 0) throw new StubServer.Fail("请选择图片");
            String url = s.saveUpload(b);
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            o.addProperty("img_id", url.substring(url.lastIndexOf("/up") + 3, url.lastIndexOf('.')));
            return o;
        });

        // the fees of a plate order (table plateprice, first row)
        s.on("/plate/getallprice", r -> db.all("plateprice").get(0));

        // ---- plate users (owner with ID card), saved cars, mailing addresses of a user ----
        s.on("/plate/plateuserlist", r -> db.find("plateusers", "uid", r.need("uid")));
        s.on("/plate/createplateuser", r -> {
            String card = r.need("cardNo").trim().toUpperCase();
            if (!idCard(card)) throw new StubServer.Fail("身份证号填写不正确");
            if (!r.has("cardAImgUrl") || !r.has("cardBImgUrl")) throw new StubServer.Fail("请上传身份证照片");
            JsonObject u = new JsonObject();
            u.addProperty("uid", s(UserApi.user(db, r.need("uid")), "uid"));
            u.addProperty("name", r.need("plateUserName").trim());
            u.addProperty("plateUserName", r.need("plateUserName").trim());
            u.addProperty("cardno", card);
            u.addProperty("cardNo", card);
            for (String f : new String[]{"cardAImgId", "cardAImgUrl", "cardBImgId", "cardBImgUrl"}) u.addProperty(f, r.p(f, ""));
            return db.insert("plateusers", u);
        });
        s.on("/plate/delplateuser", r -> db.delete("plateusers", r.need("plateUid")) ? "" : fail("用户不存在"));

        s.on("/plate/plateautolist", r -> db.find("plateautos", "uid", r.need("uid")));
        s.on("/plate/createplateauto", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("uid", s(UserApi.user(db, r.need("uid")), "uid"));
            for (String f : new String[]{"auto", "autoNo", "engineNo", "plateCity"}) a.addProperty(f, r.need(f).trim());
            if (!r.has("gdImgUrl") || !r.has("mpImgUrl")) throw new StubServer.Fail("请上传工单和车牌图片");
            for (String f : new String[]{"gdImgId", "gdImgUrl", "mpImgId", "mpImgUrl"}) a.addProperty(f, r.p(f));
            return db.insert("plateautos", a);
        });
        s.on("/plate/delplateauto", r -> db.delete("plateautos", r.need("plateAid")) ? "" : fail("车辆不存在"));

        s.on("/plate/plateaddresslist", r -> db.find("plateaddresses", "uid", r.need("uid")));
        s.on("/plate/createplateaddress", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("uid", s(UserApi.user(db, r.need("uid")), "uid"));
            for (String f : new String[]{"name", "mobile", "city", "address"}) a.addProperty(f, r.need(f).trim());
            return db.insert("plateaddresses", a);
        });
        s.on("/plate/delplateaddress", r -> db.delete("plateaddresses", r.need("addressId")) ? "" : fail("地址不存在"));

        // ---- plate orders ----
        // uid, status (optional), page (optional, 10 a page) → the user's orders, newest first, + total
        s.on("/plate/myplatelist", r -> {
            String st = r.p("status", "");
            List<JsonObject> l = db.where("plates", p -> r.need("uid").equals(s(p, "uid")) && (st.isEmpty() || st.equals(s(p, "status"))))
                    .stream().sorted(Comparator.comparingLong((JsonObject p) -> n(p, "createdTime")).reversed()).toList();
            List<JsonObject> pg = r.has("page") ? StubServer.page(l, r.i("page", 1), r.i("rows", 10)) : l;
            return StubServer.Reply.ok(pg.stream().map(AgencyApi::item).toList()).with("total", String.valueOf(l.size()));
        });
        // the fees are the server's (plateprice); the user, the car and the address are copied into the order
        s.on("/plate/createplate", r -> {
            String uid = s(UserApi.user(db, r.need("uid")), "uid");
            JsonObject u = mine(db, "plateusers", r.need("plateUid"), uid), a = mine(db, "plateautos", r.need("plateAid"), uid);
            JsonObject price = db.all("plateprice").get(0);
            boolean hasQx = "1".equals(r.p("djQx"));
            if (hasQx && !r.has("qxNo")) throw new StubServer.Fail("请输入强险单号");
            BigDecimal plate = new BigDecimal(s(price, "plateprice")), qx = hasQx ? BigDecimal.ZERO : new BigDecimal(s(price, "qxprice"));
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("status", "nopay");
            p.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            p.addProperty("djqx", hasQx ? "1" : "0");
            p.addProperty("qxNo", hasQx ? r.p("qxNo") : null);
            p.addProperty("payPlate", money(plate));
            p.addProperty("payQx", hasQx ? null : money(qx));
            p.addProperty("payAmount", money(plate.add(qx)));
            p.addProperty("plateUid", s(u, "plateUid"));
            p.addProperty("plateUserName", s(u, "name"));
            p.addProperty("cardno", s(u, "cardno"));
            p.addProperty("cardaImg", s(u, "cardAImgUrl"));
            p.addProperty("cardbImg", s(u, "cardBImgUrl"));
            for (String f : new String[]{"plateAid", "auto", "autoNo", "engineNo", "plateCity"}) p.addProperty(f, s(a, f));
            p.addProperty("gdImg", s(a, "gdImgUrl"));
            p.addProperty("mpImg", s(a, "mpImgUrl"));
            p.addProperty("addressUser", r.p("addressUser", ""));
            for (String f : new String[]{"addressCity", "address", "addressPhone"}) p.addProperty(f, r.need(f));
            return db.insert("plates", p);
        });
        s.on("/plate/platedetail", r -> {
            JsonObject o = plate(db, r.need("plateId")).deepCopy();
            for (String f : new String[]{"cardaImg", "cardbImg", "gdImg", "mpImg"}) o.addProperty(f, s.url(s(o, f)));
            return o;
        });
        // status: nopay → noreview (paid, from the cash desk) or over → get (receipt confirmed); payType is kept
        s.on("/plate/updateplate", r -> {
            JsonObject p = plate(db, r.need("plateId"));
            if (r.has("status") && !r.p("status").equals(NEXT.get(s(p, "status")))) throw new StubServer.Fail("订单状态不允许此操作");
            return db.update("plates", s(p, "plateId"), Map.of("status", r.p("status", s(p, "status")), "payType", r.p("payType", "")));
        });
        // a rejected (nopass) order edited by its owner goes back to review; the image pairs replace the old photos
        s.on("/plate/updateplatelist", r -> {
            JsonObject p = plate(db, r.need("plateId"));
            if (!"nopass".equals(s(p, "status")) || !s(p, "uid").equals(r.need("uid"))) throw new StubServer.Fail("订单不可修改");
            if (!idCard(r.need("cardNo").trim().toUpperCase())) throw new StubServer.Fail("身份证号填写不正确");
            Map<String, String> m = new java.util.HashMap<>();
            for (String f : new String[]{"addressUser", "addressPhone", "auto", "autoNo", "engineNo", "plateUserName", "gdNum", "address"}) m.put(f, r.p(f));
            m.put("cardno", r.p("cardNo").trim().toUpperCase());
            for (String[] f : new String[][]{{"cardAImgUrl", "cardaImg"}, {"cardBImgUrl", "cardbImg"}, {"gdImgUrl", "gdImg"}, {"mpImgUrl", "mpImg"}})
                m.put(f[1], r.p(f[0]));
            m.put("status", "noreview");
            m.put("nopassReason", "");
            return db.update("plates", s(p, "plateId"), m);
        });
        s.on("/plate/delplate", r -> {
            JsonObject p = plate(db, r.need("plateId"));
            if (!DELETABLE.contains(s(p, "status"))) throw new StubServer.Fail("该订单不能删除");
            db.delete("plates", s(p, "plateId"));
            return "";
        });
        // paid plate orders of the user that are on no invoice yet, newest first
        s.on("/plate/mynoticketplatelist", r -> db.where("plates", p -> r.need("uid").equals(s(p, "uid"))
                && PAID.contains(s(p, "status")) && s(p, "ticketId").isEmpty()).stream()
                .sorted(Comparator.comparingLong((JsonObject p) -> n(p, "createdTime")).reversed()).map(AgencyApi::item).toList());

        // ---- invoices (tickets) ----
        s.on("/ticket/myticketlist", r -> {
            String st = r.p("status", "");
            List<JsonObject> l = db.where("tickets", t -> r.need("uid").equals(s(t, "uid")) && (st.isEmpty() || st.equals(s(t, "status"))))
                    .stream().sorted(Comparator.comparingLong((JsonObject t) -> n(t, "created_time")).reversed()).toList();
            return StubServer.Reply.ok(StubServer.page(l, r.i("page", 1), r.i("rows", 10))).with("total", String.valueOf(l.size()));
        });
        s.on("/ticket/queryticketdetail", r -> ticket(db, r.need("id")));
        s.on("/ticket/queryticketbyorder", r -> {
            JsonObject t = ticket(db, r.need("id"));
            return java.util.Arrays.stream(s(t, "plate_ids").split(",")).map(id -> db.byId("plates", id)).filter(p -> p != null).map(p -> {
                JsonObject b = new JsonObject();
                for (String[] f : new String[][]{{"plate_id", "plateId"}, {"created_time", "createdTime"}, {"pay_amount", "payAmount"},
                        {"auto", "auto"}, {"auto_no", "autoNo"}}) b.addProperty(f[0], s(p, f[1]));
                return b;
            }).toList();
        });
        // a new invoice for paid plate orders of the user; the amount is the sum of their fees
        s.on("/ticket/addticket", r -> {
            String uid = s(UserApi.user(db, r.need("uid")), "uid");
            BigDecimal sum = BigDecimal.ZERO;
            String[] ids = r.need("plate_ids").split(",");
            for (String id : ids) {
                JsonObject p = mine(db, "plates", id, uid);
                if (!PAID.contains(s(p, "status")) || !s(p, "ticketId").isEmpty()) throw new StubServer.Fail("订单" + id + "不能开票");
                sum = sum.add(new BigDecimal(s(p, "payAmount")));
            }
            JsonObject t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("ticket_title", r.need("ticket_title"));
            t.addProperty("pay_amount", money(sum));
            t.addProperty("ticket_no", "");
            t.addProperty("status", "noreview");
            t.addProperty("created_time", String.valueOf(System.currentTimeMillis()));
            t.addProperty("plate_ids", r.need("plate_ids"));
            for (String f : new String[]{"user_name", "phone", "city", "address"}) t.addProperty(f, r.need(f));
            t.addProperty("transport_company", "");
            t.addProperty("delivery_no", "");
            db.insert("tickets", t);
            for (String id : ids) db.update("plates", id, Map.of("ticketId", s(t, "id")));
            return t;
        });
    }

    static Object fail(String m) { throw new StubServer.Fail(m); }

    static String money(BigDecimal v) { return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    /** An 18-character resident ID: digits, a valid check character (GB 11643). */
    static boolean idCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** A row of the user's own (e.g. a plate user or car chosen for an order), else ok "false". */
    static JsonObject mine(Store db, String table, String id, String uid) {
        JsonObject o = db.byId(table, id);
        if (o == null || !uid.equals(s(o, "uid"))) throw new StubServer.Fail("数据不存在");
        return o;
    }

    static JsonObject plate(Store db, String id) {
        JsonObject p = db.byId("plates", id);
        if (p == null) throw new StubServer.Fail("订单不存在");
        return p;
    }

    static JsonObject ticket(Store db, String id) {
        JsonObject t = db.byId("tickets", id);
        if (t == null) throw new StubServer.Fail("发票不存在");
        return t;
    }

    /** A plate order as a list row (OrderItem / AgencyItem): the plate user's name as "name". */
    static JsonObject item(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("name", s(p, "plateUserName"));
        return o;
    }
}
