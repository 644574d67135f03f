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

        // multipart part "file" (+ optional "type") → res = full URL of the stored image
        s.on("/user/uploadimg", r -> {
            byte[] b = r.file("file");
            if (b == null || b.length == 0) throw new StubServer.Fail("请选择图片");
            return s.saveUpload(b);
        });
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
