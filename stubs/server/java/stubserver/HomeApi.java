// Backend replacement (stubs/server): endpoints for the start and home screens (adverts, recommended shops, counts)
// (the app's real server cannot be had here).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;

import static stubserver.Store.n;
import static stubserver.Store.s;

final class HomeApi {
    private HomeApi() {}

    static void register(StubServer s) {
        Store db = s.store();

        // home banner adverts: place "home", enabled, by sort; img as a full URL (the header loads it as it is)
        s.on("/auto/getadvert", r -> db.where("adverts", a -> "home".equals(s(a, "place")) && !"0".equals(s(a, "enabled")))
                .stream().sorted(Comparator.comparingLong(a -> n(a, "sort"))).map(a -> {
                    JsonObject o = AutoApi.advert(s, a);
                    o.addProperty("img", s.url(s(a, "img")));
                    return o;
                }).toList());

        // recommended cars of the home header: offers on sale marked "recommend"
        s.on("/auto/recommend/recommendautolist", r -> AutoApi.onSale(db, "autos", a -> "1".equals(s(a, "recommend")))
                .stream().map(a -> {
                    JsonObject o = AutoApi.view(s, a);
                    o.addProperty("wholesalePrice", s(a, "wholesale_price"));
                    o.addProperty("diffPrice", String.format("%.2f", num(a, "guidedPrice") - num(a, "wholesale_price")));
                    return o;
                }).toList());
    }

    static double num(JsonObject o, String field) {
        try { return Double.parseDouble(s(o, field)); } catch (NumberFormatException e) { return 0; }
    }
}
