// Backend replacement (stubs/server): /user/* endpoints of the stand-in server (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Store.s;

final class UserApi {
    private UserApi() {}

    static void register(StubServer s) {
        Store db = s.store();

        // mobile, password → the user (AppUser) without password
        s.on("/user/loginuser", r -> {
            JsonObject u = db.get("users", "mobile", r.p("mobile", "").trim());
            if (u == null || !s(u, "password").equals(r.p("password", ""))) throw new StubServer.Fail("用户名或密码错误");
            return view(s, u);
        });

        // uid (may be absent) → {"messages": unread count as string}
        s.on("/user/querymessagesbyuid", r -> {
            String uid = r.p("uid", "");
            long n = uid.isEmpty() ? 0 : db.where("messages", m -> uid.equals(s(m, "uid")) && !"1".equals(s(m, "isread"))).size();
            JsonObject res = new JsonObject();
            res.addProperty("messages", String.valueOf(n));
            return res;
        });

        // uid → the user with the counts the account menu shows
        s.on("/user/userinfo", r -> {
            JsonObject u = user(db, r.need("uid"));
            JsonObject o = view(s, u);
            String uid = s(u, "uid");
            o.addProperty("concernNum", String.valueOf(db.find("concerns", "uida", uid).size()));
            o.addProperty("fansNum", String.valueOf(db.find("concerns", "uidb", uid).size()));
            o.addProperty("storeNum", String.valueOf(db.find("stores", "uid", uid).size()));
            return o;
        });

        // uidb (the profile shown), uid (the viewer) → the user, concern "1" when the viewer follows them
        s.on("/user/sellerinfo", r -> {
            JsonObject o = view(s, user(db, r.need("uidb")));
            String viewer = r.p("uid", "");
            o.addProperty("concern", db.where("concerns", c -> viewer.equals(s(c, "uida"))
                    && s(o, "uid").equals(s(c, "uidb"))).isEmpty() ? "0" : "1");
            return o;
        });

        // multipart part "file" (+ optional "type") → res = full URL of the stored image
        s.on("/user/uploadimg", r -> {
            byte[] b = r.file("file");
            if (b == null || b.length == 0) throw new StubServer.Fail("请选择图片");
            return s.saveUpload(b);
        });
    }

    static JsonObject user(Store db, String uid) {
        JsonObject u = db.byId("users", uid);
        if (u == null) throw new StubServer.Fail("用户不存在");
        return u;
    }

    /** A user as the app reads it (AppUser): no password, photo URLs expanded, snake_case twins added. */
    static JsonObject view(StubServer s, JsonObject u) {
        JsonObject o = s.out(u);
        o.remove("password");
        o.addProperty("user_id", s(u, "uid"));
        o.addProperty("type", s(u, "userType"));
        o.addProperty("company_id", s(u, "companyId"));
        o.addProperty("company_name", s(u, "companyName"));
        return o;
    }
}
