// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the orders after purchase: order list, cancel, receive, delete, comments, returns, account log, recharge.
package shopserver;

final class OrderApi {

    private OrderApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
