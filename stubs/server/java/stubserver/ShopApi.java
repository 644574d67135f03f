// Backend replacement (stubs/server): endpoints for assets, points, VIP goods, the car mall and purchase payment (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.AgencyApi.money;
import static stubserver.Store.n;
import static stubserver.Store.s;

final class ShopApi {
    private ShopApi() {}

    static void register(StubServer s) {
        Store db = s.store();
        db.setKey("userlevels", "firstkey");
        db.setKey("vipautos", "eid");

        // ---- withdrawal account (one per user) ----
        s.on("/v3_1/balance/account/query", r -> {
            JsonObject a = db.get("accounts", "uid", r.need("uid"));
            StubServer.Reply rep = StubServer.Reply.ok(a);
            if (a == null) rep.body.remove("res"); // no "res": the user has no account yet
            return rep;
        });
        s.on("/v3_1/balance/account/add", r -> {
            String uid = s(UserApi.user(db, r.need("uid")), "uid");
            if (db.get("accounts", "uid", uid) != null) throw new StubServer.Fail("已绑定提现账户");
            if (!r.need("accountNo").matches("\\d{4,30}")) throw new StubServer.Fail("请输入合法的卡号");
            JsonObject a = new JsonObject();
            a.addProperty("uid", uid);
            for (String f : new String[]{"accountName", "accountBank", "accountNo"}) a.addProperty(f, r.need(f).trim());
            return db.insert("accounts", a);
        });
        s.on("/v3_1/balance/desc", r -> text(db, "balance"));
        s.on("/v2_0/rule/getintegraltext", r -> text(db, "integralrule"));

        // ---- points (通宝) ledger, levels ----
        s.on("/v2_0/integral/myincome", r -> ledger(s, r, "in"));
        s.on("/v2_0/integral/myxpenditure", r -> ledger(s, r, "out"));
        // percent of the way from the user's level to the next one (by points)
        s.on("/v2_0/integral/getexperience", r -> {
            long pts = n(UserApi.user(db, r.need("uid")), "integral");
            List<JsonObject> ls = levels(db);
            for (int i = ls.size() - 1; i >= 0; i--) {
                long from = n(ls.get(i), "minIntegral");
                if (pts >= from) return i == ls.size() - 1 ? "100" : String.valueOf(100 * (pts - from) / (n(ls.get(i + 1), "minIntegral") - from));
            }
            return "0";
        });
        s.on("/v2_0/autodict/getuserlevel", r -> levels(db));

        // ---- goods for points ----
        s.on("/v2_0/appgoods/goodslist", r -> StubServer.page(db.find("appgoods", "level", r.p("level", "V0")), r.i("page", 1), r.i("rows", 4))
                .stream().map(g -> goods(s, g)).toList());
        s.on("/v2_0/appgoods/goodsdetails", r -> goods(s, goods(db, r.need("id"))));
        s.on("/v2_0/appgoods/canbuygoods", r -> {
            canBuy(db, UserApi.user(db, r.need("uid")), goods(db, r.need("goodsid")));
            return "";
        });
        // one unit for the goods' points; physical goods need an address (a saved one by aid, or typed)
        s.on("/v2_0/orderintegral/addorderintegral", r -> {
            JsonObject u = UserApi.user(db, r.need("uid")), g = goods(db, r.need("goodsId"));
            canBuy(db, u, g);
            JsonObject o = new JsonObject();
            o.addProperty("uid", s(u, "uid"));
            o.addProperty("orderNo", "JF" + db.newId("integralorders"));
            o.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("goodsId", s(g, "id"));
            o.addProperty("goodsNo", s(g, "goodsNo"));
            o.addProperty("goodsName", s(g, "name"));
            o.addProperty("goodsImg", s(g, "img"));
            o.addProperty("goodsType", s(g, "type"));
            o.addProperty("integral", s(g, "discount"));
            o.addProperty("price", s(g, "price"));
            o.addProperty("count", "1");
            o.addProperty("status", "virtual".equals(s(g, "type")) ? "success" : "exchange");
            if (!"virtual".equals(s(g, "type"))) {
                JsonObject a = r.has("aid") ? db.byId("addresses", r.p("aid")) : null;
                o.addProperty("addressee", r.need("addressee"));
                o.addProperty("amobile", r.need("amobile"));
                o.addProperty("province", r.p("province", s(a, "province")));
                o.addProperty("city", r.p("city", s(a, "city")));
                o.addProperty("address", r.need("address"));
                if (s(o, "province").isEmpty()) throw new StubServer.Fail("请选择所在地区");
            }
            db.insert("integralorders", o);
            db.update("appgoods", s(g, "id"), Map.of("stock", String.valueOf(n(g, "stock") - 1)));
            spend(db, u, n(g, "discount"), "积分兑换", s(g, "img"), "exchange", s(o, "id"));
            return o;
        });
        s.on("/v2_0/orderintegral/orderdetails", r -> {
            JsonObject o = db.byId("integralorders", r.need("oid"));
            if (o == null) throw new StubServer.Fail("订单不存在");
            return s.out(o);
        });
        s.on("/v2_0/advert/rafflelist", r -> StubServer.page(db.all("raffles"), r.i("page", 1), r.i("rows", 10)).stream().map(a -> {
            JsonObject o = a.deepCopy();
            o.addProperty("img", s.url(s(a, "img")));
            o.addProperty("href", s.url(s(a, "href")));
            return o;
        }).toList());

        // ---- cars for members of a level ----
        s.on("/v2_0/userenjoy/appautolist", r -> StubServer.page(db.find("vipautos", "level", r.p("level", "V0")), r.i("page", 1), r.i("rows", 4))
                .stream().map(v -> {
                    JsonObject o = vipAuto(s, v);
                    o.addProperty("autoimg", s(o, "autoimg").split(",")[0]);
                    return o;
                }).toList());
        // /v2_0/userenjoy/getappautobyeid (a VIP car or a car offer) is in ListingApi

        // ---- receiver addresses of purchase and exchange orders ----
        s.on("/v2_0/address/getdefaultaddress", r -> {
            JsonObject a = db.where("addresses", x -> r.need("uid").equals(s(x, "uid")) && "1".equals(s(x, "isDefault")))
                    .stream().findFirst().orElse(null);
            if (a == null) throw new StubServer.Fail("没有默认地址");
            return a;
        });
        // the user's first address becomes the default one
        s.on("/v2_0/address/addaddress", r -> {
            String uid = s(UserApi.user(db, r.need("uid")), "uid");
            JsonObject a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("isDefault", db.find("addresses", "uid", uid).isEmpty() ? "1" : "0");
            for (String f : new String[]{"addressee", "mobile", "province", "city", "address"}) a.addProperty(f, r.need(f).trim());
            return db.insert("addresses", a);
        });
        s.on("/v2_0/address/updateaddress", r -> {
            JsonObject a = AgencyApi.mine(db, "addresses", r.need("id"), r.need("uid"));
            Map<String, String> m = new java.util.HashMap<>();
            for (String f : new String[]{"addressee", "mobile", "province", "city", "address"}) m.put(f, r.need(f).trim());
            return db.update("addresses", s(a, "id"), m);
        });

        // ---- the car mall (cars on sale that joined it: is_join "yes") ----
        s.on("/auto/mallgoodslist", r -> {
            Comparator<JsonObject> c = switch (r.p("sortType", "0")) {
                case "1" -> Comparator.comparing(a -> new BigDecimal(s(a, "wholesale_price")));
                case "2" -> Comparator.comparing((JsonObject a) -> new BigDecimal(s(a, "wholesale_price"))).reversed();
                case "3" -> Comparator.comparing((JsonObject a) -> drop(a)).reversed();
                default -> Comparator.comparingLong((JsonObject a) -> n(a, "created_time")).reversed();
            };
            List<JsonObject> l = AutoApi.onSale(db, "autos", a -> "yes".equals(s(a, "is_join"))
                    && (!r.has("bcnname") || r.p("bcnname").equals(s(a, "bcnname")))
                    && (!r.has("autopro") || r.p("autopro").equals(s(a, "autopro")))
                    && (!r.has("autocity") || r.p("autocity").equals(s(a, "autocity")))).stream().sorted(c).toList();
            return StubServer.page(l, r.i("page", 1), r.i("rows", 10)).stream().map(a -> AutoApi.view(s, a)).toList();
        });
        // promotions: comma list of ids → the promotions
        s.on("/v3_0/promotion/getpromotions", r -> promotions(s, r.p("promotions", "")));

        // ---- purchase orders (table "orders", fields of the order screens) ----
        // usable points as yuan (rate: points per yuan), the deposit, and whether inspection is offered
        s.on("/v3_0/order/getordersetting", r -> {
            JsonObject set = db.all("ordersettings").get(0), o = new JsonObject();
            BigDecimal eposit = new BigDecimal(r.p("eposit", "0")), pts = new BigDecimal(r.p("integral", "0"));
            o.addProperty("integral", money(pts.divide(new BigDecimal(s(set, "integralRate")), 2, java.math.RoundingMode.DOWN).min(eposit)));
            o.addProperty("payMoeny", money(eposit));
            o.addProperty("isPromotion", promotions(s, r.p("ids", "")).isEmpty() ? "no" : "yes");
            o.addProperty("isDelegate", s(set, "isDelegate"));
            o.addProperty("delegatePay", s(set, "delegatePay"));
            return o;
        });
        s.on("/v3_0/order/getordereposit", r -> bill(s, r.p("promotionIds", ""), r.p("eposit", "0"), r.i("amount", 1),
                r.p("integral", "0"), r.p("isDelegate", "no")));
        s.on("/v3_0/order/addorder", r -> {
            JsonObject u = UserApi.user(db, r.need("uid")), a = db.byId("autos", r.need("aid"));
            if (a == null || !"on".equals(s(a, "status")) || !"yes".equals(s(a, "is_join"))) throw new StubServer.Fail("该车源已下架");
            int amount = r.i("amount", 1);
            if (amount < 1 || amount > n(a, "stock")) throw new StubServer.Fail("库存不足");
            if (!r.has("receiverName") || !r.has("receiverMobile") || !r.has("recevierAddress")) throw new StubServer.Fail("请填写收货人信息");
            if (!"online".equals(r.p("payment")) && !"offline".equals(r.p("payment"))) throw new StubServer.Fail("请选择支付方式");
            JsonObject set = db.all("ordersettings").get(0);
            BigDecimal yuan = new BigDecimal(r.p("integral", "0"));
            long pts = yuan.multiply(new BigDecimal(s(set, "integralRate"))).longValue();
            if (pts > n(u, "integral")) throw new StubServer.Fail("通宝不足");
            JsonObject b = bill(s, s(a, "promotions"), s(a, "eposit"), amount, r.p("integral", "0"), r.p("isDelegate", "no"));
            JsonObject seller = db.byId("users", s(a, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", "CY" + System.currentTimeMillis() + db.newId("orders")); // unique across store resets
            o.addProperty("id", s(o, "orderNo"));
            o.addProperty("uid", s(u, "uid"));
            o.addProperty("userName", s(u, "user_name"));
            o.addProperty("userMobile", s(u, "mobile"));
            o.addProperty("cid", s(a, "uid"));
            o.addProperty("cname", s(seller, "name"));
            o.addProperty("cmobile", s(seller, "mobile"));
            o.addProperty("companyName", s(seller, "companyName"));
            o.addProperty("companyLocation", s(seller, "companyProvince") + s(seller, "companyCity"));
            o.addProperty("cLocation", s(o, "companyLocation"));
            o.addProperty("cphoto", s.url(s(seller, "photo")));
            for (String f : new String[]{"aid", "year", "bcnname", "scnname", "amcnname", "outcolor", "innercolor", "country", "conf", "price", "eposit"})
                o.addProperty(f, s(a, f));
            o.addProperty("wholesalePrice", s(a, "wholesale_price"));
            o.addProperty("guidePrice", s(a, "guidedPrice"));
            o.addProperty("autoImage", s.url(s(a, "autoimg").split(",")[0]));
            o.addProperty("autoLocation", s(a, "autopro") + s(a, "autocity"));
            o.addProperty("autoType", s(a, "goodstype"));
            o.addProperty("amount", String.valueOf(amount));
            o.addProperty("payment", r.p("payment"));
            o.addProperty("paymentWay", "");
            o.addProperty("integral", s(b, "integral"));
            o.addProperty("wallet", "0");
            o.addProperty("isDelegate", r.p("isDelegate", "no"));
            o.addProperty("delegatePay", "yes".equals(r.p("isDelegate")) ? s(set, "delegatePay") : "0");
            o.addProperty("discount", s(b, "discount"));
            o.addProperty("promotionIds", s(a, "promotions"));
            o.addProperty("payMoeny", s(b, "payMoeny"));
            o.addProperty("message", r.p("message", ""));
            for (String f : new String[]{"receiverName", "receiverMobile", "recevierLocation", "recevierAddress"}) o.addProperty(f, r.p(f, ""));
            o.addProperty("status", "0");
            o.addProperty("backStatus", "");
            o.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("updateTime", s(o, "createdTime"));
            db.insert("orders", o);
            if (pts > 0) spend(db, u, pts, "购车抵扣", s(o, "orderNo"), "autoorder", s(o, "orderNo"));
            return o;
        });
        // called by the pay screen only after the payment service answered paid: status 0 → 2
        s.on("/v3_0/order/payorder", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            String now = String.valueOf(System.currentTimeMillis());
            db.update("orders", s(o, "id"), Map.of("status", "2", "paymentWay", r.p("paymentWay", ""), "payTime", now,
                    "remitNumber", "T" + now));
            JsonObject res = new JsonObject();
            res.addProperty("tradeNo", "T" + now);
            res.addProperty("payTime", now);
            return res;
        });
        // the bank remittance form: stored on the order, which waits for it to be confirmed (status 1)
        s.on("/v3_0/order/offlinepay", r -> {
            JsonObject o = order(db, r.need("orderNo"));
            Map<String, String> m = new java.util.HashMap<>();
            for (String f : new String[]{"remitName", "accountBank", "remitAccount", "remitMoney", "remitTimeStr", "remitMobile", "remitImage"})
                m.put(f, r.need(f).trim());
            if (!m.get("remitMoney").matches("\\d+(\\.\\d{1,2})?")) throw new StubServer.Fail("请填写正确的汇款金额");
            m.put("remitTime", m.get("remitTimeStr"));
            m.put("status", "1");
            return db.update("orders", s(o, "id"), m);
        });
    }

    static JsonObject order(Store db, String orderNo) {
        JsonObject o = db.get("orders", "orderNo", orderNo);
        if (o == null) throw new StubServer.Fail("订单不存在");
        if (!"0".equals(s(o, "status")) && !"10".equals(s(o, "status"))) throw new StubServer.Fail("订单不是待付款状态");
        return o;
    }

    /** Deposit × amount + inspection fee − promotion discount − points (yuan); never below 0. */
    static JsonObject bill(StubServer s, String promotionIds, String eposit, int amount, String integral, String isDelegate) {
        JsonObject set = s.store().all("ordersettings").get(0), o = new JsonObject();
        BigDecimal discount = BigDecimal.ZERO;
        for (JsonObject p : promotions(s, promotionIds)) discount = discount.add(new BigDecimal(s(p, "discount")));
        BigDecimal pay = new BigDecimal(eposit.isEmpty() ? "0" : eposit).multiply(BigDecimal.valueOf(amount))
                .add("yes".equals(isDelegate) ? new BigDecimal(s(set, "delegatePay")) : BigDecimal.ZERO)
                .subtract(discount).subtract(new BigDecimal(integral));
        o.addProperty("discount", money(discount));
        o.addProperty("payMoeny", money(pay.max(BigDecimal.ZERO)));
        o.addProperty("integral", money(new BigDecimal(integral)));
        return o;
    }

    static List<JsonObject> promotions(StubServer s, String ids) {
        return java.util.Arrays.stream(ids.split(",")).map(id -> s.store().byId("promotions", id.trim()))
                .filter(p -> p != null && "enable".equals(s(p, "status"))).map(p -> {
                    JsonObject o = p.deepCopy();
                    o.addProperty("url", s.url(s(p, "url")));
                    return o;
                }).toList();
    }

    static BigDecimal drop(JsonObject a) {
        try { return new BigDecimal(s(a, "guidedPrice")).subtract(new BigDecimal(s(a, "wholesale_price"))); }
        catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    static JsonObject text(Store db, String id) {
        JsonObject t = db.byId("ruletexts", id);
        if (t == null) throw new StubServer.Fail("暂无说明");
        return t;
    }

    static List<JsonObject> levels(Store db) {
        return db.all("userlevels").stream().sorted(Comparator.comparingLong(l -> n(l, "minIntegral"))).toList();
    }

    /** Income ("in") or expense ("out") entries of the user, newest first, paged. */
    static List<JsonObject> ledger(StubServer s, Req r, String direction) {
        List<JsonObject> l = s.store().where("integrals", x -> r.need("uid").equals(s(x, "uid")) && direction.equals(s(x, "direction")))
                .stream().sorted(Comparator.comparingLong((JsonObject x) -> n(x, "createdTime")).reversed()).toList();
        return StubServer.page(l, r.i("page", 1), r.i("rows", 5)).stream().map(x -> {
            JsonObject o = x.deepCopy();
            if ("exchange".equals(s(x, "type"))) o.addProperty("typeRemarks", s.url(s(x, "typeRemarks")));
            return o;
        }).toList();
    }

    /** Takes points from the user and writes the expense entry. */
    static void spend(Store db, JsonObject u, long points, String source, String remarks, String type, String typeId) {
        db.update("users", s(u, "uid"), Map.of("integral", String.valueOf(n(u, "integral") - points)));
        JsonObject e = new JsonObject();
        e.addProperty("uid", s(u, "uid"));
        e.addProperty("direction", "out");
        e.addProperty("integral", String.valueOf(points));
        e.addProperty("integralSource", source);
        e.addProperty("typeRemarks", remarks);
        e.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
        e.addProperty("type", type);
        e.addProperty("typeId", typeId);
        db.insert("integrals", e);
    }

    static JsonObject goods(Store db, String id) {
        JsonObject g = db.byId("appgoods", id);
        if (g == null) throw new StubServer.Fail("商品不存在");
        return g;
    }

    static JsonObject goods(StubServer s, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.addProperty("img", s.url(s(g, "img")));
        return o;
    }

    /** In stock, enough points, and a level at least the goods' level. */
    static void canBuy(Store db, JsonObject u, JsonObject g) {
        if (n(g, "stock") <= 0) throw new StubServer.Fail("库存不足");
        if (n(u, "integral") < n(g, "discount")) throw new StubServer.Fail("通宝不足");
        List<String> order = levels(db).stream().map(l -> s(l, "firstkey")).toList();
        if (order.indexOf(s(u, "level")) < order.indexOf(s(g, "level"))) throw new StubServer.Fail("会员等级不足");
    }

    static JsonObject vipAuto(StubServer s, JsonObject v) {
        JsonObject a = s.store().byId("autos", s(v, "aid"));
        JsonObject o = a == null ? new JsonObject() : AutoApi.view(s, a);
        for (String f : new String[]{"eid", "enjoyPrice", "userLevelName"}) o.addProperty(f, s(v, f));
        o.addProperty("wholesalePrice", s(a, "wholesale_price"));
        return o;
    }
}
