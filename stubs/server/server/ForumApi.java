/* Stand-in backend: the endpoints of the forum screens (see StubServer). */
package server;

class ForumApi {
    static void register(StubServer server) {
    }
}
