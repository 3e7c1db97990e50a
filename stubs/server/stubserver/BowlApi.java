// Stands in for the API server's bowl/* treasure bowl area.
package stubserver;

import static stubserver.StubServer.*;

class BowlApi {
    static void register() {
    }
}
