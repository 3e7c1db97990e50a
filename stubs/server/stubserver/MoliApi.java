// Stands in for the API server's moli/* magic-point lottery area: the items of the data file's `moli`
// (portions, sold, status), joining at 1 MP a portion from the user record's `moli` with a lucky number a
// portion, a sold-out item drawing its winning number among the sold ones and recording the holder's prize,
// balance (`money`) exchanged 1:1 for MP, a prize claimed to one of the user record's `addresses`.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import static stubserver.StubServer.*;

class MoliApi {
    static final int PAGE = 5;

    static void register() {
        route("moli/get_list", r -> page(list(r.get("type")), r, PAGE));
        route("moli/get", r -> view(item(r.get("id"))));
        route("moli/getdesc", r -> data("moli_desc"));
        route("moli/get_user_stages", r -> page(rows(o -> o.get("sid").getAsString().equals(r.get("id"))), r, PAGE));
        route("moli/partin", MoliApi::partin);
        route("moli/exchange", MoliApi::exchange);
        route("moli/get_user_log", r -> {
            String id = user(r).get("id").getAsString();
            // status "1": items already drawn, else the ones still running
            boolean done = "1".equals(r.get("status"));
            return page(rows(o -> o.get("userid").getAsString().equals(id) && done == "2".equals(item(o.get("sid").getAsString()).get("status").getAsString())), r, PAGE);
        });
        route("moli/get_user_prize", r -> {
            String id = user(r).get("id").getAsString();
            List<JsonObject> l = new ArrayList<>(saved("moli_prizes"));
            l.removeIf(o -> !o.get("userid").getAsString().equals(id));
            return page(l.reversed(), r, PAGE);
        });
        route("moli/prezi", MoliApi::prezi);
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> saved(String key) {
        return (List<JsonObject>) state.computeIfAbsent(key, k -> new ArrayList<JsonObject>());
    }

    static int num(JsonElement e) {
        try {
            return Integer.parseInt(e.getAsString());
        } catch (Exception x) {
            return 0;
        }
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static JsonObject item(String id) {
        for (JsonElement e : data("moli").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Err(1, "商品不存在");
    }

    static String progress(JsonObject it) {
        BigDecimal p = new BigDecimal(num(it.get("sold")) * 100).divide(new BigDecimal(num(it.get("portions"))), 1, RoundingMode.DOWN);
        return p.stripTrailingZeros().toPlainString() + "%";
    }

    /** The item as the app reads it: with progress and the portions left. */
    static JsonObject view(JsonObject it) {
        JsonObject o = it.deepCopy();
        o.addProperty("progress", progress(it));
        o.addProperty("resportions", String.valueOf(num(it.get("portions")) - num(it.get("sold"))));
        return o;
    }

    /** type 0: most portions sold first; 1: drawn items, latest draw first; 2/3: value high to low / low to high. */
    static List<JsonObject> list(String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data("moli").getAsJsonArray()) {
            if (!"1".equals(type) || "2".equals(e.getAsJsonObject().get("status").getAsString())) l.add(view(e.getAsJsonObject()));
        }
        Comparator<JsonObject> c = "1".equals(type) ? Comparator.comparing(o -> o.get("drawn").getAsString())
                : Comparator.comparingInt(o -> num(o.get("0".equals(type) ? "sold" : "value")));
        l.sort("3".equals(type) ? c : c.reversed());
        return l;
    }

    /** The participations matching f, newest first, as MagicJoinDetailBean rows. */
    static List<JsonObject> rows(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : saved("moli_orders").reversed()) {
            if (!f.test(o)) continue;
            JsonObject it = item(o.get("sid").getAsString()), row = o.deepCopy();
            row.add("image", it.get("image"));
            row.add("ptitle", it.get("title"));
            row.add("no", it.get("no"));
            row.add("status", it.get("status"));
            row.add("winstagesno", it.get("stagesno"));
            row.addProperty("progress", progress(it));
            l.add(row);
        }
        return l;
    }

    static Object partin(Req r) {
        JsonObject u = user(r), it = item(r.get("sid"));
        int n = num(r.get("portions")), sold = num(it.get("sold")), all = num(it.get("portions")), mp = num(u.get("moli"));
        if (!"1".equals(it.get("status").getAsString())) throw new Err(1, "本期已结束");
        if (n < 1) throw new Err(1, "份数错误");
        if (n > all - sold) throw new Err(1, "剩余份数不足");
        if (n > mp) throw new Err(1, "魔力值不足");
        u.addProperty("moli", String.valueOf(mp - n));
        JsonObject o = new JsonObject();
        o.addProperty("ordersn", "ML" + (100001 + saved("moli_orders").size()));
        o.addProperty("sid", it.get("id").getAsString());
        o.addProperty("userid", u.get("id").getAsString());
        o.addProperty("portions", String.valueOf(n));
        JsonArray nos = new JsonArray();
        for (int i = 1; i <= n; i++) nos.add(String.valueOf(10000000 + sold + i));
        o.add("stagesno", nos);
        saved("moli_orders").add(o);
        it.addProperty("sold", String.valueOf(sold + n));
        if (sold + n == all) draw(it);
        return "";
    }

    /** Draws the winning number among the sold ones; its holder (if one joined here) gets a prize. */
    static void draw(JsonObject it) {
        String win = String.valueOf(10000001 + new Random().nextInt(num(it.get("portions"))));
        it.addProperty("status", "2");
        it.addProperty("stagesno", win);
        it.addProperty("drawn", BowlApi.now());
        for (JsonObject o : saved("moli_orders")) {
            if (!o.get("sid").equals(it.get("id")) || !o.getAsJsonArray("stagesno").contains(new JsonPrimitive(win))) continue;
            int count = 0;
            for (JsonObject x : saved("moli_orders")) {
                if (x.get("sid").equals(it.get("id")) && x.get("userid").equals(o.get("userid"))) count += num(x.get("portions"));
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(saved("moli_prizes").size() + 1));
            p.add("sid", it.get("id"));
            p.add("userid", o.get("userid"));
            p.add("ordersn", o.get("ordersn"));
            p.add("ptitle", it.get("title"));
            p.add("no", it.get("no"));
            p.add("image", it.get("image"));
            p.addProperty("stagesno", win);
            p.addProperty("winstagesno", win);
            p.addProperty("stagesno_count", String.valueOf(count));
            p.addProperty("isget", "0");
            p.addProperty("dateline", it.get("drawn").getAsString());
            p.addProperty("kuaidimsg", "");
            saved("moli_prizes").add(p);
        }
    }

    static Object exchange(Req r) {
        JsonObject u = user(r);
        int n = num(r.get("moli"));
        if (n < 10) throw new Err(1, "最少兑换10魔力值");
        BigDecimal free = WalletApi.num(u, "money");
        if (free.compareTo(new BigDecimal(n)) < 0) throw new Err(1, "余额不足");
        u.addProperty("money", WalletApi.yuan(free.subtract(new BigDecimal(n))));
        u.addProperty("moli", String.valueOf(num(u.get("moli")) + n));
        return "";
    }

    static Object prezi(Req r) {
        JsonObject u = user(r), prize = null;
        for (JsonObject p : saved("moli_prizes")) {
            if (p.get("id").getAsString().equals(r.get("id")) && p.get("userid").equals(u.get("id"))) prize = p;
        }
        if (prize == null) throw new Err(1, "奖品不存在");
        if (!"0".equals(prize.get("isget").getAsString())) throw new Err(1, "奖品已领取");
        JsonObject address = UserApi.address(u, r.get("addressid"));
        prize.addProperty("isget", "2");
        prize.add("address", address.deepCopy());
        return "";
    }
}
