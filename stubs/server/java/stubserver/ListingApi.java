// Backend replacement (stubs/server): endpoints for listings: search, filters, brands, publishing car offers and needs, my offers and needs (the app's real server cannot be had here).
package stubserver;

final class ListingApi {
    private ListingApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
