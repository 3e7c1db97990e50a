// Stands in for the API server's product2/* and prestore/* zero-price shop and orders.
package stubserver;

import static stubserver.StubServer.*;

class ZeroApi {
    static void register() {
    }
}
