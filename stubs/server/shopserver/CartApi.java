// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the cart and checkout: cart lines, shipping, vouchers, points, balance and placing orders.
package shopserver;

final class CartApi {

    private CartApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
