// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the product page: details, description, comments, freight and pre-sale questions.
package shopserver;

final class ProductApi {

    private ProductApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
