// Backend replacement (stubs/server): endpoints for sellers, favourites, follows, fans, messages and car-owner shares (the app's real server cannot be had here).
package stubserver;

final class SocialApi {
    private SocialApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
