/* Stand-in backend: the endpoints of the news screens (see StubServer). */
package server;

class NewsApi {
    static void register(StubServer server) {
    }
}
