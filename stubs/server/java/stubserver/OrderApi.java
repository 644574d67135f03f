// Backend replacement (stubs/server): endpoints for purchase orders: both sides, checks, delivery, refunds, statements (the app's real server cannot be had here).
package stubserver;

final class OrderApi {
    private OrderApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
