// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the lottery, winning records, prizes and the points products.
package shopserver;

final class LotteryApi {

    private LotteryApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
