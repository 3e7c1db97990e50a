// Stands in for the API server's user3/* accounts, profile, addresses and notices, and score/* and web/* referrals and points.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

class UserApi {
    static void register() {
        route("user3/getuserinfo", r -> profile(user(r)));
    }

    /** The user record as the app's UserBean reads it (without the password). */
    static JsonObject profile(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("passwd");
        return o;
    }
}
