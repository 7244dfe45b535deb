// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the category tab, product lists, search, brands, services and the collection list.
package shopserver;

final class CatalogApi {

    private CatalogApi() {
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
    }
}
