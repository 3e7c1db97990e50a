// Stands in for the API server's bowl/* treasure bowl area and its index/bowlAD: the bowl beside the wallet
// balance (user record `money`), transfers kept on the user record (`bowl`), deposits and draws in whole
// thousands refused past what there is, daily income at the data file's `bowl_ratio` (yearly %) on the
// effective money (a deposit counts from the next day, a draw at once).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.*;

class BowlApi {
    static void register() {
        route("index/bowlAD", r -> data("bowlAD"));
        route("bowl/account", r -> account(user(r)));
        route("bowl/top_incomes", r -> {
            JsonArray a = incomes(user(r));
            while (a.size() > 3) a.remove(3);
            return a;
        });
        route("bowl/incomes", r -> incomes(user(r)));
        route("bowl/details", r -> {
            JsonArray a = new JsonArray();
            JsonArray rows = rows(user(r));
            for (int i = rows.size() - 1; i >= 0; i--) a.add(rows.get(i));
            return a;
        });
        route("bowl/deposit", r -> move(user(r), r.get("money"), true));
        route("bowl/draw", r -> move(user(r), r.get("money"), false));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The transfers, oldest first: {type "1" in / "2" out, money, date}. */
    static JsonArray rows(JsonObject u) {
        return list(u, "bowl");
    }

    static Object move(JsonObject u, String m, boolean in) {
        int n;
        try {
            n = Integer.parseInt(m);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0 || n % 1000 != 0) throw new Err(1, "金额必须为1000的整数倍");
        BigDecimal a = new BigDecimal(n), free = WalletApi.num(u, "money");
        if (a.compareTo(in ? free : balance(u, LocalDate.now())) > 0) throw new Err(1, in ? "余额不足" : "聚宝盆余额不足");
        u.addProperty("money", WalletApi.yuan(in ? free.subtract(a) : free.add(a)));
        JsonObject row = new JsonObject();
        row.addProperty("type", in ? "1" : "2");
        row.addProperty("money", n + ".00");
        row.addProperty("date", now());
        rows(u).add(row);
        return "";
    }

    /** Money in the bowl at the end of day d. */
    static BigDecimal balance(JsonObject u, LocalDate d) {
        return sum(u, d, true).subtract(sum(u, d, false));
    }

    /** Money earning on day d: deposits made before d less draws made up to d. */
    static BigDecimal effective(JsonObject u, LocalDate d) {
        return sum(u, d.minusDays(1), true).subtract(sum(u, d, false)).max(BigDecimal.ZERO);
    }

    /** Deposits (in) or draws made up to day d. */
    static BigDecimal sum(JsonObject u, LocalDate d, boolean in) {
        BigDecimal s = BigDecimal.ZERO;
        for (JsonElement e : rows(u)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(in ? "1" : "2") && !day(o).isAfter(d)) s = s.add(new BigDecimal(o.get("money").getAsString()));
        }
        return s;
    }

    static LocalDate day(JsonObject row) {
        return LocalDate.parse(row.get("date").getAsString().substring(0, 10));
    }

    /** Income of one day on money m. */
    static BigDecimal income(BigDecimal m) {
        return m.multiply(new BigDecimal(data("bowl_ratio").getAsString())).divide(new BigDecimal(36500), 2, RoundingMode.DOWN);
    }

    /** One row a past day with effective money, newest first: {type "", income, money, date}. */
    static JsonArray incomes(JsonObject u) {
        JsonArray out = new JsonArray();
        if (rows(u).isEmpty()) return out;
        for (LocalDate d = LocalDate.now().minusDays(1); d.isAfter(day(rows(u).get(0).getAsJsonObject())); d = d.minusDays(1)) {
            BigDecimal m = effective(u, d);
            if (m.signum() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", "");
            o.addProperty("income", income(m).toPlainString());
            o.addProperty("money", m.toPlainString());
            o.addProperty("date", d.toString());
            out.add(o);
        }
        return out;
    }

    static JsonObject account(JsonObject u) {
        LocalDate today = LocalDate.now();
        BigDecimal all = BigDecimal.ZERO;
        for (JsonElement e : incomes(u)) all = all.add(new BigDecimal(e.getAsJsonObject().get("income").getAsString()));
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.get("id").getAsString());
        o.addProperty("yst_income", income(effective(u, today.minusDays(1))).toPlainString());
        o.addProperty("bowl_money", balance(u, today).setScale(2).toPlainString());
        o.addProperty("effect_money", effective(u, today).setScale(2).toPlainString());
        o.addProperty("all_income", all.setScale(2).toPlainString());
        o.addProperty("unit_income", income(new BigDecimal(10000)).toPlainString());
        o.addProperty("ratio_num", data("bowl_ratio").getAsString() + "%");
        o.addProperty("free_moneny", WalletApi.yuan(WalletApi.num(u, "money")));
        return o;
    }
}
