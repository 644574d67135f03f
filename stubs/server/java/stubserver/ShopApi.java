// Backend replacement (stubs/server): endpoints for assets, points, VIP goods, the car mall and purchase payment (the app's real server cannot be had here).
package stubserver;

final class ShopApi {
    private ShopApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
