/* Stand-in backend: the endpoints of the user screens (see StubServer). */
package server;

class UserApi {
    static void register(StubServer server) {
    }
}
