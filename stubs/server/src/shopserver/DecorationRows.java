package shopserver;

/** The backend stand-in's shop-decoration rows (shared/scope/API.md §2 rows 13-17). */
final class DecorationRows {
    private DecorationRows() {
    }

    static void register(ShopServer server) {
    }
}
