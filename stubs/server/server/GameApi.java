/* Stand-in backend: the endpoints of the game screens (see StubServer). */
package server;

class GameApi {
    static void register(StubServer server) {
    }
}
