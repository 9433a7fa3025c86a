/* Stand-in backend: the endpoints of the upgrade screens (see StubServer). */
package server;

class UpgradeApi {
    static void register(StubServer server) {
    }
}
