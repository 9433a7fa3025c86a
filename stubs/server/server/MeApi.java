/* Stand-in backend: the endpoints of the me screens (see StubServer). */
package server;

class MeApi {
    static void register(StubServer server) {
    }
}
