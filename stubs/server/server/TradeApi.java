/* Stand-in backend: the endpoints of the trade screens (see StubServer). */
package server;

class TradeApi {
    static void register(StubServer server) {
    }
}
