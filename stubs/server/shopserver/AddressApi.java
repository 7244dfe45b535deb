// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the addresses: list, add, change, delete, default.
package shopserver;

final class AddressApi {

    private AddressApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
