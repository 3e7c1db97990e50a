// Stands in for the API server's wallet endpoints: user3/ account, bank card, withdrawals and ledgers; order/ top-up and points.
package stubserver;

import static stubserver.StubServer.*;

class WalletApi {
    static void register() {
    }
}
