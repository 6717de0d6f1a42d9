package shopserver;

/** The backend stand-in's chat relay, which the com.hyphenate stand-in talks to. */
final class ChatRelay {
    private ChatRelay() {
    }

    static void register(ShopServer server) {
    }
}
