// Backend replacement (stubs/server): endpoints for purchase orders: both sides, checks, delivery, refunds, statements (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Store.n;
import static stubserver.Store.s;

/**
 * Order statuses: 0 to pay, 1 payment submitted, 2 paid (seller to accept), 3 accepted (buyer to come), 4 checking and
 * handing over, 5 all cars checked, 6 handed over, 7 complete, 8 refunded, 9 cancelled, 10 payment rejected, 11 shared.
 * Refund (backStatus): "" none, 0 seller reviewing, 1 platform reviewing, 2 refunded, 3 rejected by the seller.
 * Per car (ordercars): checkStatus / deliveryStatus "" not uploaded, normal waiting for the buyer, yes confirmed, no rejected.
 */
final class OrderApi {
    private OrderApi() {}

    /** Keys /v3_0/order/orderdetail always carries ("" when the order has none). */
    static final List<String> DETAIL_KEYS = List.of("isComment", "createdTime", "status", "orderNo", "uid", "cid", "aid", "year",
            "bcnname", "scnname", "amcnname", "innercolor", "outcolor", "country", "autoImage", "conf", "wholesalePrice", "price",
            "guidePrice", "eposit", "integral", "wallet", "discount", "message", "isDelegate", "assistantId", "assistantName",
            "assistantCount", "assistantMobile", "assistantImg", "delegatePay", "payment", "payTime", "paymentWay", "payMoeny", "tradeNo",
            "accountName", "accountBank", "account", "remitName", "remitAccount", "remitMoney", "remitTime", "remitNumber", "remitMobile",
            "remitImage", "receiverName", "receiverMobile", "recevierAddress", "recevierLocation", "closingTime", "backId", "backStatus",
            "backReason", "closeReason", "backTime", "promotionIds", "updateTime", "licence");

    static final String[] SECTIONS = {"appearance", "interior", "configuration", "ignition", "tools"};

    /** Moves the screens ask for: status before → status after (4 → 5 happens when the buyer confirmed every car). */
    static final Map<String, String> MOVES = Map.of("3", "2", "4", "3", "6", "5", "7", "6");
    static final Map<String, String> MOVE_LOGS = Map.of("3", "商家已接单，等待买家上门验车", "4", "买家已到店，开始验车交车",
            "6", "商家已交车，等待买家确认提车", "7", "买家已确认提车，订单完成");

    static void register(StubServer s) {
        Store db = s.store();
        db.setKey("orders", "orderNo");
        db.setKey("ordercars", "autonoId");
        db.setKey("orderchecks", "autonoId");
        db.setKey("orderdeliveries", "autonoId");
        db.setKey("orderbacks", "backId");
        db.setKey("ordercauses", "dict_id");

        // uid → counts of the account tab's badges, buyer side and seller side
        s.on("/v3_0/order/getordercount", r -> {
            String uid = r.need("uid");
            JsonObject c = new JsonObject();
            for (String tab : new String[]{"payment", "processing", "complete", "refund"}) {
                c.addProperty("buy" + cap(tab), count(db, o -> uid.equals(s(o, "uid")) && buyerTab(o, tab)));
                c.addProperty("seller" + cap(tab), count(db, o -> uid.equals(s(o, "cid")) && sellerTab(o, tab)));
            }
            c.addProperty("buyCancel", count(db, o -> uid.equals(s(o, "uid")) && "9".equals(s(o, "status"))));
            return c;
        });

        // seller list: cid, status "" | payment | processing | refund, words, page, rows → res page + total
        s.on("/v3_0/order/ordersellerlist", r -> {
            String cid = r.need("cid"), tab = r.p("status", "");
            return listReply(s, r, db.where("orders", o -> cid.equals(s(o, "cid")) && sellerTab(o, tab)));
        });

        // buyer list: uid, status "" | payment | processing | complete | refund, words, page + rows (absent: all) → res + total
        s.on("/v3_0/order/orderbuylist", r -> {
            String uid = r.need("uid"), tab = r.p("status", "");
            return listReply(s, r, db.where("orders", o -> uid.equals(s(o, "uid")) && buyerTab(o, tab)));
        });

        // uid → the buyer's complete orders not shared yet
        // /v3_0/order/mybuynonharelist (bought cars not shared yet) is in SocialApi

        s.on("/v3_0/order/orderdetail", r -> view(s, order(db, r.need("orderNo"))));

        // orderNo → the order's track, newest first
        s.on("/v3_0/order/orderloglist", r -> {
            String no = order(db, r.need("orderNo")).get("orderNo").getAsString();
            return db.find("orderlogs", "oid", no).stream()
                    .sorted(Comparator.comparingLong((JsonObject l) -> n(l, "seriesTime")).thenComparingLong(l -> n(l, "id")).reversed()).toList();
        });

        // orderNo, status: the seller accepts (3) or hands over (6), the buyer comes (4) or confirms the pickup (7)
        s.on("/v3_0/order/updateorderstatus", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            String to = r.need("status");
            if (!s(o, "backStatus").isEmpty() && !"3".equals(s(o, "backStatus"))) throw new StubServer.Fail("订单退款处理中");
            if (!s(o, "status").equals(MOVES.get(to))) throw new StubServer.Fail("订单状态已变更，请刷新");
            move(db, o, to, MOVE_LOGS.get(to));
            return "";
        });

        // orderNo: the buyer deletes an unpaid or cancelled order
        s.on("/v3_0/order/delorder", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            if (!Set.of("0", "9").contains(s(o, "status"))) throw new StubServer.Fail("该订单不能删除");
            db.delete("orders", s(o, "orderNo"));
            return "";
        });

        // orderNo, closeReason: the buyer cancels an unpaid order
        s.on("/v3_0/order/closeorder", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            if (!Set.of("0", "10").contains(s(o, "status"))) throw new StubServer.Fail("该订单不能取消");
            o.addProperty("closeReason", r.p("closeReason", ""));
            move(db, o, "9", "买家取消了订单");
            return "";
        });

        s.on("/v3_0/autodict/causelist", r -> db.all("ordercauses"));

        // promotions: comma list of promotion ids (an order's promotionIds) → those promotions
        s.on("/v3_0/promotion/getallpromotions", r -> {
            List<String> ids = List.of(r.p("promotions", "").split(","));
            return db.where("promotions", p -> ids.contains(s(p, "id"))).stream().map(s::out).toList();
        });

        // the cars of an order: orderNo, status "" | processing (not both confirmed) | complete (both confirmed) → res + total
        s.on("/v3_0/checkcarmodal/vehicledeliverylist", r -> {
            String no = order(db, r.need("orderNo")).get("orderNo").getAsString(), tab = r.p("status", "");
            List<JsonObject> l = db.where("ordercars", c -> no.equals(s(c, "orderNo"))
                    && (tab.isEmpty() || "complete".equals(tab) == confirmed(c)));
            return StubServer.Reply.ok(l).with("total", String.valueOf(l.size()));
        });

        // orderNo → number of the order's cars waiting for the buyer's confirmation
        s.on("/v3_0/checkcarmodal/queryprocessingvehicledelivery", r -> {
            String no = r.need("orderNo");
            return String.valueOf(db.where("ordercars", c -> no.equals(s(c, "orderNo"))
                    && ("normal".equals(s(c, "checkStatus")) || "normal".equals(s(c, "deliveryStatus")))).size());
        });

        // autonoId → the car's check as uploaded by the seller; its sections as JSON text (the app's Gson entity keeps them as strings)
        s.on("/v3_0/checkcarmodal/getcheckcarmodal", r -> {
            JsonObject c = db.byId("orderchecks", r.need("autonoId"));
            if (c == null) throw new StubServer.Fail("尚未上传验车单");
            JsonObject v = urls(s, c);
            for (String f : SECTIONS) v.addProperty(f, v.get(f).toString());
            return v;
        });

        // the seller's check of one car (CheckCarDetailActivity): sections arrive as JSON text
        s.on("/v3_0/checkcarmodal/addcheckcarmodal", r -> saveCheck(s, r));
        s.on("/v3_0/checkcarmodal/updatecheckcarmodal", r -> saveCheck(s, r));

        // autonoId, status yes | no: the buyer confirms or rejects the check of one car
        s.on("/v3_0/checkcarmodal/updatecheckcarmodalstatus", r -> confirm(db, r, "checkStatus", "验车单"));

        // id (the order's isDelegate) → the inspector
        s.on("/v3_0/saomauser/getsaomauserbyid", r -> {
            JsonObject u = db.byId("saomausers", r.need("id"));
            if (u == null) throw new StubServer.Fail("验车专员不存在");
            return s.out(u);
        });

        s.on("/v3_0/delivery/getdeliverybyautonoid", r -> {
            JsonObject d = db.byId("orderdeliveries", r.need("autonoId"));
            if (d == null) throw new StubServer.Fail("尚未上传交车单");
            return urls(s, d);
        });

        // the seller's delivery documents of one car, new or changed
        s.on("/v3_0/delivery/adddeliveryfo", r -> saveDelivery(db, r));
        s.on("/v3_0/delivery/updatedeliveryinfo", r -> saveDelivery(db, r));

        // autonoId, status yes | no: the buyer confirms or rejects the delivery documents of one car
        s.on("/v3_0/delivery/updatedeliveryinfostatus", r -> confirm(db, r, "deliveryStatus", "交车单"));

        // buyer: orderNo, backReason, backMoney, backDesc, backImage → a refund request the seller reviews
        s.on("/v3_0/back/addorderback", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            if (!Set.of("2", "3", "4", "5").contains(s(o, "status")) || !Set.of("", "3").contains(s(o, "backStatus")))
                throw new StubServer.Fail("该订单不能申请退款");
            JsonObject b = new JsonObject();
            b.addProperty("backId", db.newId("orderbacks"));
            b.addProperty("orderNo", s(o, "orderNo"));
            for (String f : new String[]{"backReason", "backMoney", "backDesc"}) b.addProperty(f, r.p(f, ""));
            b.addProperty("backImage", r.p("backImage", "").replaceAll(",+$", ""));
            for (String f : new String[]{"coption", "cdesc", "platformDesc"}) b.addProperty(f, "");
            b.addProperty("status", "0");
            b.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            db.insert("orderbacks", b);
            for (String f : new String[]{"backId", "backReason", "createdTime"}) o.addProperty(f.equals("createdTime") ? "backTime" : f, s(b, f));
            o.addProperty("backStatus", "0");
            log(db, o, "买家申请退款");
            return "";
        });

        s.on("/v3_0/back/orderbackdetail", r -> {
            JsonObject b = db.byId("orderbacks", r.need("backId"));
            if (b == null) throw new StubServer.Fail("退款单不存在");
            return urls(s, b);
        });

        // seller: backId, coption yes | no, cdesc → agreed requests go on to the platform, rejected ones back to the buyer
        s.on("/v3_0/back/updateorderback", r -> {
            JsonObject b = db.byId("orderbacks", r.need("backId"));
            if (b == null) throw new StubServer.Fail("退款单不存在");
            if (!"0".equals(s(b, "status"))) throw new StubServer.Fail("退款单已处理");
            boolean yes = "yes".equals(r.need("coption"));
            b.addProperty("coption", yes ? "yes" : "no");
            b.addProperty("cdesc", r.need("cdesc"));
            b.addProperty("status", yes ? "1" : "3");
            JsonObject o = db.byId("orders", s(b, "orderNo"));
            o.addProperty("backStatus", s(b, "status"));
            log(db, o, yes ? "商家同意退款，等待车源通审核" : "商家驳回退款申请");
            return "";
        });

        // multipart "file" → {url, img_id} (order photos: checks, delivery documents)
        // /user/newuploadimg is in AgencyApi

        // the seller's statements: uid, start (page), rows, startTime (yyyy-MM-dd, optional) → completed orders since then
        s.on("/v3_1/balance/order/list", r -> {
            String uid = r.need("uid");
            long since = r.has("startTime") ? LocalDate.parse(r.p("startTime")).atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli() : 0;
            List<JsonObject> l = newest(db.where("orders", o -> uid.equals(s(o, "cid")) && Set.of("7", "11").contains(s(o, "status"))
                    && n(o, "updateTime") >= since));
            return StubServer.Reply.ok(StubServer.page(l, r.i("start", 1), r.i("rows", 10)).stream().map(OrderApi::statement).toList())
                    .with("total", String.valueOf(l.size()));
        });

        s.on("/v3_1/balance/order/info", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            if (!Set.of("7", "11").contains(s(o, "status"))) throw new StubServer.Fail("该订单尚未结算");
            return statement(o);
        });

        // /v3_0/share/addshare (the buyer shares a bought car; the order becomes "shared") is in SocialApi
    }

    static String cap(String t) { return Character.toUpperCase(t.charAt(0)) + t.substring(1); }

    static String count(Store db, Predicate<JsonObject> p) { return String.valueOf(db.where("orders", p).size()); }

    static boolean in(JsonObject o, String... statuses) { return Set.of(statuses).contains(s(o, "status")); }

    /** The buyer's tabs: all, payment (to pay), processing (paid, car not picked up), complete (to share), refund. */
    static boolean buyerTab(JsonObject o, String tab) {
        boolean back = !s(o, "backStatus").isEmpty();
        return switch (tab) {
            case "payment" -> !back && in(o, "0", "1", "10");
            case "processing" -> !back && in(o, "2", "3", "4", "5", "6");
            case "complete" -> !back && in(o, "7");
            case "refund" -> back;
            default -> true;
        };
    }

    /** The seller's tabs over paid orders: all, payment (to accept), processing (to hand over), complete (badge only), refund. */
    static boolean sellerTab(JsonObject o, String tab) {
        boolean back = !s(o, "backStatus").isEmpty();
        return !in(o, "0", "1", "9", "10") && switch (tab) {
            case "payment" -> !back && in(o, "2");
            case "processing" -> !back && in(o, "3", "4", "5");
            case "complete" -> !back && in(o, "7", "11");
            case "refund" -> back;
            default -> true;
        };
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        return l.stream().sorted(Comparator.comparingLong((JsonObject o) -> n(o, "createdTime")).reversed()).toList();
    }

    /** Optional words (order number or car name), newest first, a page when page/rows are sent; total = all matches. */
    static StubServer.Reply listReply(StubServer s, Req r, List<JsonObject> orders) {
        String w = r.p("words", "").trim();
        List<JsonObject> l = newest(orders.stream().filter(o -> w.isEmpty() || (s(o, "orderNo") + s(o, "bcnname") + s(o, "scnname")
                + s(o, "amcnname")).contains(w)).toList());
        List<JsonObject> pg = r.has("rows") ? StubServer.page(l, r.i("page", 1), r.i("rows", 10)) : l;
        return StubServer.Reply.ok(pg.stream().map(o -> view(s, o)).toList()).with("total", String.valueOf(l.size()));
    }

    static JsonObject order(Store db, String orderNo) {
        JsonObject o = db.byId("orders", orderNo);
        if (o == null) throw new StubServer.Fail("订单不存在");
        return o;
    }

    /** An order as both sides read it: every detail key, seller and buyer fields from users, full image URL. */
    static JsonObject view(StubServer s, JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String k : DETAIL_KEYS) if (!v.has(k)) v.addProperty(k, "");
        JsonObject seller = s.store().byId("users", s(o, "cid")), buyer = s.store().byId("users", s(o, "uid"));
        v.addProperty("cname", s(seller, "companyName").isEmpty() ? s(seller, "name") : s(seller, "companyName"));
        v.addProperty("companyName", s(seller, "companyName"));
        v.addProperty("companyLocation", s(seller, "companyProvince") + s(seller, "companyCity"));
        v.addProperty("cLocation", s(seller, "province") + s(seller, "city"));
        v.addProperty("cphoto", s.url(s(seller, "photo")));
        v.addProperty("cmobile", s(seller, "mobile"));
        v.addProperty("userMobile", s(buyer, "mobile"));
        v.addProperty("autoImage", s.url(s(o, "autoImage")));
        return v;
    }

    /** Sets the status, the time of the change and a track line. */
    static void move(Store db, JsonObject o, String status, String line) {
        o.addProperty("status", status);
        o.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        log(db, o, line);
    }

    static void log(Store db, JsonObject o, String line) {
        JsonObject l = new JsonObject();
        long now = System.currentTimeMillis();
        l.addProperty("id", Integer.parseInt(db.newId("orderlogs")));
        l.addProperty("oid", s(o, "orderNo"));
        l.addProperty("log", line);
        l.addProperty("seriesTime", String.valueOf(now));
        l.addProperty("createdTime", String.valueOf(now));
        db.insert("orderlogs", l);
    }

    static boolean confirmed(JsonObject car) { return "yes".equals(s(car, "checkStatus")) && "yes".equals(s(car, "deliveryStatus")); }

    static JsonObject car(Store db, Req r) {
        JsonObject c = db.byId("ordercars", r.need("autonoId"));
        if (c == null) throw new StubServer.Fail("车辆不存在");
        return c;
    }

    /** The seller uploads only while the order is in hand-over (4) and the buyer has not confirmed that part. */
    static JsonObject uploadable(Store db, JsonObject car, String field) {
        JsonObject o = db.byId("orders", s(car, "orderNo"));
        if (!"4".equals(s(o, "status"))) throw new StubServer.Fail("订单当前不在验车交车中");
        if ("yes".equals(s(car, field))) throw new StubServer.Fail("买家已确认，不能修改");
        return o;
    }

    static Object saveCheck(StubServer s, Req r) {
        Store db = s.store();
        JsonObject car = car(db, r), o = uploadable(db, car, "checkStatus");
        JsonObject c = new JsonObject();
        c.addProperty("autonoId", s(car, "autonoId"));
        c.addProperty("orderNo", s(car, "orderNo"));
        c.addProperty("autono", s(car, "autono"));
        c.addProperty("engine", r.need("engine"));
        c.addProperty("report", r.p("report", ""));
        for (String f : SECTIONS) {
            JsonElement e = JsonParser.parseString(r.need(f));
            if (!e.isJsonObject()) throw new StubServer.Fail("验车单格式有误: " + f);
            c.add(f, e);
        }
        for (String f : new String[]{"year", "bcnname", "scnname", "amcnname", "country"}) c.addProperty(f, s(o, f));
        c.addProperty("outColor", s(o, "outcolor"));
        c.addProperty("innerColor", s(o, "innercolor"));
        db.delete("orderchecks", s(car, "autonoId"));
        db.insert("orderchecks", c);
        car.addProperty("checkStatus", "normal");
        return "";
    }

    static Object saveDelivery(Store db, Req r) {
        JsonObject car = car(db, r);
        uploadable(db, car, "deliveryStatus");
        if (db.byId("orderchecks", s(car, "autonoId")) == null) throw new StubServer.Fail("您尚未上传验车单");
        JsonObject d = new JsonObject();
        for (String f : new String[]{"autonoId", "orderNo", "autono"}) d.addProperty(f, s(car, f));
        for (String f : new String[]{"inspectionReport", "deliveryVehicle", "buyReport", "customsDeclaration", "inspection", "ceritificate", "bill"})
            d.addProperty(f, r.need(f));
        db.delete("orderdeliveries", s(car, "autonoId"));
        db.insert("orderdeliveries", d);
        car.addProperty("deliveryStatus", "normal");
        return "";
    }

    /** The buyer's yes / no on one part of one car; once every car is confirmed both ways the order is checked (4 → 5). */
    static Object confirm(Store db, Req r, String field, String what) {
        JsonObject car = car(db, r);
        if (!"normal".equals(s(car, field))) throw new StubServer.Fail(what + "不在待确认状态");
        String st = r.need("status");
        if (!Set.of("yes", "no").contains(st)) throw new StubServer.Fail("状态有误");
        car.addProperty(field, st);
        JsonObject o = db.byId("orders", s(car, "orderNo"));
        if ("4".equals(s(o, "status")) && db.find("ordercars", "orderNo", s(o, "orderNo")).stream().allMatch(OrderApi::confirmed))
            move(db, o, "5", "全部车辆验车完成");
        return "";
    }

    /** A completed order as a statement: what the buyer paid plus what the platform adds (discount, points). */
    static JsonObject statement(JsonObject o) {
        JsonObject a = new JsonObject();
        a.addProperty("orderNo", s(o, "orderNo"));
        a.addProperty("balanceStatus", s(o, "balanceStatus"));
        a.addProperty("payMoney", s(o, "payMoeny"));
        a.addProperty("discount", s(o, "discount"));
        a.addProperty("integral", s(o, "integral"));
        BigDecimal total = BigDecimal.ZERO;
        for (String f : new String[]{"payMoeny", "discount", "integral"}) total = total.add(new BigDecimal(s(o, f).isEmpty() ? "0" : s(o, f)));
        a.addProperty("totalPrice", total.setScale(2).toPlainString());
        a.addProperty("createdTime", s(o, "updateTime"));
        return a;
    }

    /** Copy with every "/img/..." or "/upload/..." text (also nested) made a full URL. */
    static JsonObject urls(StubServer s, JsonObject row) {
        JsonObject c = row.deepCopy();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) e.setValue(urls(s, v.getAsJsonObject()));
            else if (v.isJsonPrimitive() && v.getAsString().startsWith("/")) e.setValue(new JsonPrimitive(s.url(v.getAsString())));
        }
        return c;
    }
}
