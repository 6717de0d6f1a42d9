package shopserver;

/** The backend stand-in's order and logistics rows (shared/scope/API.md §2 rows 27-29). */
final class OrderRows {
    private OrderRows() {
    }

    static void register(ShopServer server) {
    }
}
