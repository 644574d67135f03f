// Backend replacement (stubs/server): endpoints for account jobs: registration, password, settings, verification, profile edits (the app's real server cannot be had here).
package stubserver;

final class AccountApi {
    private AccountApi() {}

    static void register(StubServer s) {
        Store db = s.store();
    }
}
