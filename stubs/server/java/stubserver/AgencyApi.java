// Backend replacement (stubs/server): endpoints for temporary plates and invoices (the app's real server cannot be had here).
package stubserver;

final class AgencyApi {
    private AgencyApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
