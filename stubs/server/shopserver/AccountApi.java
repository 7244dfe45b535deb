// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the account: register, password reset, phone binding, password change, profile and SMS codes.
package shopserver;

final class AccountApi {

    private AccountApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
