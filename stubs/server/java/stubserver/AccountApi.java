// Backend replacement (stubs/server): endpoints for account jobs: registration, password, settings, verification, profile edits (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.s;

final class AccountApi {
    private AccountApi() {}

    private static final SecureRandom RND = new SecureRandom();
    /** Captcha letters: no 0/O, 1/I/L look-alikes. */
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
    /** Fields /user/updateuser may change (uid + one group of these per call). */
    private static final Set<String> EDITABLE = Set.of("name", "motto", "desc", "companyName", "detailedAddress", "tel", "mail",
            "mobile", "province", "city", "photo", "workspaceimg", "companyProvince", "companyCity", "mainBrand", "address");

    static void register(StubServer s) {
        Store db = s.store();
        db.setKey("captchas", "key");
        db.setKey("smscodes", "mobile");
        db.setKey("chattokens", "uid");

        // account menu switches ("enable"/"disable"), fetched by the login: uid → the switches row
        s.on("/user/querymenu", r -> {
            UserApi.user(db, r.need("uid"));
            List<JsonObject> rows = db.all("menu");
            if (rows.isEmpty()) throw new StubServer.Fail("菜单未配置");
            JsonObject o = rows.get(0).deepCopy();
            o.remove("id");
            return o;
        });

        // chat token: uid (+ photo, name or mobile) → res = token string, kept per user
        s.on("/user/loginrong", r -> {
            String uid = s(UserApi.user(db, r.need("uid")), "uid");
            JsonObject t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("token", "rong-" + uid + "-" + Long.toHexString(RND.nextLong()));
            db.delete("chattokens", uid);
            db.insert("chattokens", t);
            return s(t, "token");
        });

        // captcha: → {code (4 letters, drawn by the app), key}
        s.on("/user/getcode", r -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(RND.nextInt(CAPTCHA_CHARS.length())));
            JsonObject c = new JsonObject();
            c.addProperty("key", Long.toHexString(RND.nextLong()));
            c.addProperty("code", code.toString());
            return db.insert("captchas", c);
        });

        // SMS code for registration: mobile, code, key (captcha) → {content}; the mobile must be new
        s.on("/user/regvalicode1", r -> {
            captcha(db, r);
            String mobile = mobile(r);
            if (db.get("users", "mobile", mobile) != null) throw new StubServer.Fail("该手机号已注册");
            return sms(db, mobile);
        });

        // SMS code for a forgotten password: mobile, code, key → {content}; the mobile must be registered
        s.on("/user/valicode1", r -> {
            captcha(db, r);
            String mobile = mobile(r);
            if (db.get("users", "mobile", mobile) == null) throw new StubServer.Fail("该手机号未注册");
            return sms(db, mobile);
        });

        // SMS code for a new mobile number: mobile → {content}; nobody may use it yet
        s.on("/user/valicode", r -> {
            String mobile = mobile(r);
            if (db.get("users", "mobile", mobile) != null) throw new StubServer.Fail("该手机号已被注册");
            return sms(db, mobile);
        });

        // buyer: mobile, password, province, city, name, userType=appbuyer, integralcode (optional, as below)
        s.on("/user/register", r -> {
            JsonObject u = newUser(db, r, "appbuyer");
            for (String f : new String[]{"name", "province", "city"}) u.addProperty(f, r.need(f));
            u.addProperty("user_name", s(u, "name"));
            referrer(db, r, u);
            u.addProperty("status", "pass");
            db.insert("users", u);
            db.delete("smscodes", s(u, "mobile"));
            return StubServer.Reply.ok(null).with("message", "注册成功");
        });

        // car dealer: mobile, password, userType=cardealer, integralcode (a referrer's invite code, optional)
        s.on("/user/sellerregister", r -> {
            JsonObject u = newUser(db, r, "cardealer");
            referrer(db, r, u);
            company(db, u);
            db.insert("users", u);
            db.delete("smscodes", s(u, "mobile"));
            return StubServer.Reply.ok(null).with("message", "注册成功");
        });

        // integralcode → ok when a user has this invite code
        s.on("/user/queryuserbycode", r -> {
            if (db.get("users", "inviteCode", r.need("integralcode").trim()) == null) throw new StubServer.Fail("邀请码不存在");
            return null;
        });

        // company of an invite code: inviteCode → the company's user (companyName, user_name)
        s.on("/user/cdetail", r -> UserApi.view(s, byInvite(db, r.need("inviteCode"))));

        // salesman: mobile, password, province, city, name, inviteCode → waits for the company's approval (status noreview)
        s.on("/user/salesmanregister", r -> {
            JsonObject c = byInvite(db, r.need("inviteCode"));
            JsonObject u = newUser(db, r, "salesman");
            for (String f : new String[]{"name", "province", "city"}) u.addProperty(f, r.need(f));
            u.addProperty("user_name", s(u, "name"));
            for (String f : new String[]{"companyId", "companyName", "tel"}) u.addProperty(f, s(c, f));
            u.addProperty("status", "noreview");
            db.insert("users", u);
            db.delete("smscodes", s(u, "mobile"));
            return StubServer.Reply.ok(null).with("message", "注册成功，等待公司审核");
        });

        // mobile, password (new) → after /user/valicode1 sent this mobile a code
        s.on("/user/resetpassword", r -> {
            String mobile = r.need("mobile").trim();
            JsonObject u = db.get("users", "mobile", mobile);
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            if (db.byId("smscodes", mobile) == null) throw new StubServer.Fail("请先获取短信验证码");
            db.update("users", s(u, "uid"), Map.of("password", password(r, "password")));
            db.delete("smscodes", mobile);
            return StubServer.Reply.ok(null).with("message", "密码已重置");
        });

        // uid + fields of EDITABLE (companyId only names the company) → the changed user
        s.on("/user/updateuser", r -> {
            JsonObject u = UserApi.user(db, r.need("uid"));
            Map<String, String> ch = new HashMap<>();
            r.params.forEach((k, v) -> { if (EDITABLE.contains(k)) ch.put(k, v.trim()); });
            if (ch.isEmpty()) throw new StubServer.Fail("没有要修改的内容");
            if (ch.containsKey("name")) {
                if (ch.get("name").isEmpty()) throw new StubServer.Fail("姓名不能为空");
                ch.put("user_name", ch.get("name"));
            }
            if (ch.containsKey("mobile")) {
                String m = ch.get("mobile");
                JsonObject other = db.get("users", "mobile", m);
                if (other != null && other != u) throw new StubServer.Fail("该手机号已被注册");
                if (db.byId("smscodes", m) == null) throw new StubServer.Fail("请先获取短信验证码");
                db.delete("smscodes", m);
            }
            if (ch.containsKey("mail") && !ch.get("mail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new StubServer.Fail("邮箱格式不正确");
            return UserApi.view(s, db.update("users", s(u, "uid"), ch));
        });

        // uid, password (old), newPassword → the user
        s.on("/user/updatepassword", r -> {
            JsonObject u = UserApi.user(db, r.need("uid"));
            if (!s(u, "password").equals(r.p("password", ""))) throw new StubServer.Fail("原密码错误");
            return UserApi.view(s, db.update("users", s(u, "uid"), Map.of("password", password(r, "newPassword"))));
        });

        // feedback: mobile, desc, contact, appversion, system → stored
        s.on("/user/suggest", r -> {
            JsonObject o = row(r, "mobile", "desc", "contact", "appversion", "system");
            if (s(o, "desc").isEmpty()) throw new StubServer.Fail("请填写意见");
            db.insert("suggestions", o);
            return StubServer.Reply.ok(null).with("message", "感谢您的反馈");
        });

        // report a car offer or need: uid, aid, reportdesc (reason, optional), reportdetail → stored
        s.on("/user/report", r -> {
            UserApi.user(db, r.need("uid"));
            String aid = r.need("aid");
            if (db.byId("autos", aid) == null && db.byId("needs", aid) == null) throw new StubServer.Fail("车源不存在");
            JsonObject o = row(r, "uid", "aid", "reportdesc", "reportdetail");
            if (s(o, "reportdetail").isEmpty()) throw new StubServer.Fail("请输入举报的详细内容");
            db.insert("reports", o);
            return StubServer.Reply.ok(null).with("message", "已举报");
        });

        // personal verification: uid, name, companyId (= ID-card number), positivePic, counterPic → status noreview
        s.on("/user/passpersonal", r -> personal(s, r, true));
        s.on("/user/repasspersonal", r -> personal(s, r, false));

        // company verification: uid, companyName, companyId (= licence number), companyProvince, companyCity or city,
        // address, licenseimg → status noreview
        s.on("/user/passseller", r -> seller(s, r, true));
        s.on("/user/rereviewseller", r -> seller(s, r, false));

        // uid → ok "true" while a request to become a salesman waits for the company
        s.on("/user/ischengesalesman", r -> {
            if (db.where("salesmanapply", a -> r.need("uid").equals(s(a, "uid")) && "noreview".equals(s(a, "status"))).isEmpty())
                return StubServer.Reply.fail("没有待审核的申请");
            return null;
        });

        // ask to become a salesman: uid, companyId (the company's invite code or id) → request waiting for the company
        s.on("/user/chengesalesman", r -> {
            JsonObject u = UserApi.user(db, r.need("uid"));
            String code = r.need("companyId").trim();
            JsonObject c = db.where("users", x -> isCompany(x) && (code.equals(s(x, "inviteCode")) || code.equals(s(x, "companyId"))))
                    .stream().findFirst().orElseThrow(() -> new StubServer.Fail("公司不存在"));
            if ("salesman".equals(s(u, "userType"))) throw new StubServer.Fail("您已是销售顾问");
            if (!db.where("salesmanapply", a -> s(u, "uid").equals(s(a, "uid")) && "noreview".equals(s(a, "status"))).isEmpty())
                throw new StubServer.Fail("正在审核中");
            JsonObject a = new JsonObject();
            a.addProperty("uid", s(u, "uid"));
            a.addProperty("companyId", s(c, "companyId"));
            a.addProperty("status", "noreview");
            a.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
            db.insert("salesmanapply", a);
            return StubServer.Reply.ok(null).with("message", "提交成功");
        });

        // approved salesmen of a company: companyId → [{user_id, user_name, mobile, photo}]
        // /user/passsalesman (a company's salesmen) is in SocialApi

        // deregister a salesman: uid → the account and its listings are removed
        s.on("/user/deletesalesman", r -> {
            JsonObject u = salesman(db, r.need("uid"));
            removeSalesman(db, u, null);
            return StubServer.Reply.ok(null).with("message", "注销成功");
        });

        // deregister a salesman, another takes over: uid, reuid (a salesman of the same company, or the companyId = the company)
        s.on("/user/replacesalesman", r -> {
            JsonObject u = salesman(db, r.need("uid"));
            String re = r.need("reuid"), cid = s(u, "companyId");
            JsonObject to = db.where("users", x -> cid.equals(s(x, "companyId")) && !x.equals(u)
                    && (re.equals(cid) ? isCompany(x) : re.equals(s(x, "uid")) && "salesman".equals(s(x, "userType"))))
                    .stream().findFirst().orElseThrow(() -> new StubServer.Fail("请选择本公司的替代人员"));
            removeSalesman(db, u, s(to, "uid"));
            return StubServer.Reply.ok(null).with("message", "注销成功，车源和求购已转给" + s(to, "user_name"));
        });
    }

    /** Checks the captcha sent back (key, code; letter case ignored). */
    private static void captcha(Store db, Req r) {
        JsonObject c = db.byId("captchas", r.need("key"));
        if (c == null || !s(c, "code").equalsIgnoreCase(r.p("code", ""))) throw new StubServer.Fail("图形验证码错误");
    }

    private static String mobile(Req r) {
        String m = r.need("mobile").trim();
        if (!m.matches("1[3-9]\\d{9}")) throw new StubServer.Fail("手机号码输入有误");
        return m;
    }

    /** A new 6-digit code for the mobile, kept until it is used; the reply carries it ({content}). */
    private static JsonObject sms(Store db, String mobile) {
        JsonObject c = new JsonObject();
        c.addProperty("mobile", mobile);
        c.addProperty("content", String.format("%06d", RND.nextInt(1000000)));
        db.delete("smscodes", mobile);
        db.insert("smscodes", c);
        JsonObject res = new JsonObject();
        res.addProperty("content", s(c, "content"));
        return res;
    }

    private static String password(Req r, String key) {
        String p = r.need(key);
        if (p.length() < 6) throw new StubServer.Fail("密码至少6位");
        return p;
    }

    /** integralcode, when sent, must be a user's invite code; that user becomes the new user's referrer. */
    private static void referrer(Store db, Req r, JsonObject u) {
        if (!r.has("integralcode")) return;
        JsonObject ref = db.get("users", "inviteCode", r.p("integralcode").trim());
        if (ref == null) throw new StubServer.Fail("邀请码无效");
        u.addProperty("referrer", s(ref, "uid"));
    }

    /** A user row for a registration: the mobile must be new and have received an SMS code. */
    private static JsonObject newUser(Store db, Req r, String userType) {
        String mobile = mobile(r);
        if (db.get("users", "mobile", mobile) != null) throw new StubServer.Fail("该手机号已注册");
        if (db.byId("smscodes", mobile) == null) throw new StubServer.Fail("请先获取短信验证码");
        JsonObject u = new JsonObject();
        u.addProperty("uid", db.newId("users"));
        u.addProperty("mobile", mobile);
        u.addProperty("password", password(r, "password"));
        u.addProperty("userType", userType);
        u.addProperty("photo", "");
        u.addProperty("integral", "0");
        u.addProperty("level", "V0");
        u.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return u;
    }

    /** Gives a dealer or company its company id and the 9-letter invite code salesmen join with. */
    private static void company(Store db, JsonObject u) {
        if (s(u, "companyId").isEmpty()) u.addProperty("companyId", "C" + db.newId("users"));
        if (s(u, "inviteCode").isEmpty()) {
            String code;
            do {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 9; i++) b.append(CAPTCHA_CHARS.charAt(RND.nextInt(CAPTCHA_CHARS.length())));
                code = b.toString();
            } while (db.get("users", "inviteCode", code) != null);
            u.addProperty("inviteCode", code);
        }
    }

    private static boolean isCompany(JsonObject u) {
        String t = s(u, "userType");
        return "appseller".equals(t) || "cardealer".equals(t);
    }

    private static JsonObject byInvite(Store db, String code) {
        return db.where("users", u -> isCompany(u) && code.trim().equals(s(u, "inviteCode"))).stream().findFirst()
                .orElseThrow(() -> new StubServer.Fail("邀请码无效"));
    }

    private static JsonObject salesman(Store db, String uid) {
        JsonObject u = UserApi.user(db, uid);
        if (!"salesman".equals(s(u, "userType"))) throw new StubServer.Fail("该用户不是销售顾问");
        return u;
    }

    /** Removes a salesman; the car offers and needs go to heir, or are deleted when heir is null. */
    private static void removeSalesman(Store db, JsonObject u, String heir) {
        String uid = s(u, "uid");
        for (String t : new String[]{"autos", "needs"})
            for (JsonObject a : db.find(t, "uid", uid)) {
                if (heir != null) a.addProperty("uid", heir);
                else a.addProperty("deleted", 2);
            }
        db.delete("users", uid);
    }

    /** The named parameters (absent ones as "") and the time, as a row to store. */
    private static JsonObject row(Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, r.p(k, "").trim());
        o.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** Personal verification; a resubmission may keep the stored photos. */
    private static Object personal(StubServer s, Req r, boolean first) {
        Store db = s.store();
        JsonObject u = UserApi.user(db, r.need("uid"));
        if ("noreview".equals(s(u, "status"))) throw new StubServer.Fail("认证正在审核中，请勿重复提交");
        String id = r.need("companyId").trim();
        if (!id.matches("\\d{17}[\\dXx]")) throw new StubServer.Fail("身份证号格式不正确");
        Map<String, String> ch = new HashMap<>();
        ch.put("name", r.need("name").trim());
        ch.put("identityNo", id.toUpperCase());
        for (String f : new String[]{"positivePic", "counterPic"}) {
            if (r.has(f)) ch.put(f, r.p(f));
            else if (first || s(u, f).isEmpty()) throw new StubServer.Fail("请上传身份证正反面照片");
        }
        ch.put("userType", "apppersonal");
        ch.put("status", "noreview");
        ch.put("nopass_reason", "");
        db.update("users", s(u, "uid"), ch);
        return StubServer.Reply.ok(null).with("message", "提交成功");
    }

    /** Company verification; a resubmission may keep the stored licence picture. */
    private static Object seller(StubServer s, Req r, boolean first) {
        Store db = s.store();
        JsonObject u = UserApi.user(db, r.need("uid"));
        if ("noreview".equals(s(u, "status"))) throw new StubServer.Fail("认证正在审核中，请勿重复提交");
        Map<String, String> ch = new HashMap<>();
        ch.put("companyName", r.need("companyName").trim());
        ch.put("business_licenece_code", r.need("companyId").trim());
        ch.put("companyProvince", r.p("companyProvince"));
        ch.put("companyCity", r.has("companyCity") ? r.p("companyCity") : r.p("city"));
        ch.put("address", r.p("address"));
        if (r.has("licenseimg")) ch.put("licenseimg", r.p("licenseimg"));
        else if (first || s(u, "licenseimg").isEmpty()) throw new StubServer.Fail("请上传营业执照");
        ch.put("userType", "appseller");
        ch.put("status", "noreview");
        ch.put("nopass_reason", "");
        company(db, u);
        db.update("users", s(u, "uid"), ch);
        return StubServer.Reply.ok(null).with("message", "提交成功");
    }
}
