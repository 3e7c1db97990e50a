// Stands in for the API server's moli/* magic-point lottery area.
package stubserver;

import static stubserver.StubServer.*;

class MoliApi {
    static void register() {
    }
}
