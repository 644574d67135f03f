// Backend replacement (stubs/server): endpoints for the start and home screens (adverts, recommended shops, counts) (the app's real server cannot be had here).
package stubserver;

final class HomeApi {
    private HomeApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
