// Stands in for the API server's wallet endpoints: user3/ account, bank card, withdrawals and ledgers; order/ top-up and points.
// State on the user record: money (free balance) and frozen (yuan strings), score (points), bank (the one card),
// freezes (frozen amounts and when they come free), and the ledgers accountlog, scorelog, takelog (newest first).
package stubserver;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static stubserver.StubServer.*;

public class WalletApi {
    static void register() {
        route("user3/getaccount", WalletApi::account);
        route("user3/bankcard", WalletApi::bankcard);
        route("user3/takefor", WalletApi::takefor);
        for (String book : new String[]{"accountlog", "scorelog", "takelog"})
            route("user3/" + book, r -> list(user(r), book));
        route("index/integraldesc", r -> data("integraldesc"));
        route("index/takemsg", r -> data("takemsg"));
        route("index/rateconfig", r -> data("rates"));
        route("order/ex_score_pay", WalletApi::freeze);
        route("order/alipay", r -> topup(r, true));
        route("order/wxpay", r -> topup(r, false));
    }

    /** For tests: Alipay pays the next top-up or zero-shop order. Its app answers 9000 and its notice marks the order paid on the server. */
    public static void alipayPaysNext() {
        state.put("alipay pays", true);
        PayTask.setNextResult(Map.of("resultStatus", "9000", "result", "", "memo", ""));
    }

    static Object account(Req r) {
        JsonObject u = release(user(r));
        switch (String.valueOf(r.get("type"))) {
            case "account":
            case "moneny":
                return Map.of("moneny", yuan(num(u, "money").add(num(u, "frozen"))), "free", yuan(num(u, "money")), "frozen", yuan(num(u, "frozen")));
            case "integral":
                String s = num(u, "score").toPlainString();
                return Map.of("moneny", s, "free", s, "frozen", "0");
            case "card":
                return u.has("bank") ? u.get("bank") : Map.of("name", "", "card", "", "show", "", "realname", "");
        }
        throw new Err(1, "参数错误");
    }

    static Object bankcard(Req r) {
        JsonObject u = user(r);
        String type = String.valueOf(r.get("type")), card = r.get("card");
        if (type.equals("delete")) {
            if (u.remove("bank") == null) throw new Err(1, "未绑定银行卡");
            return "";
        }
        if (card == null || !card.matches("\\d{12,19}")) throw new Err(1, "银行卡号不正确");
        if (type.equals("bank")) {
            for (Map.Entry<String, JsonElement> e : data("bins").getAsJsonObject().entrySet())
                if (card.startsWith(e.getKey())) return Map.of("name", e.getValue().getAsString());
            return Map.of("name", "");
        }
        String name = r.get("realname"), bank = r.get("bank");
        if (!type.equals("set") || empty(name) || empty(bank)) throw new Err(1, "请填写完整的银行卡信息");
        JsonObject b = new JsonObject();
        b.addProperty("name", bank);
        b.addProperty("card", card);
        b.addProperty("show", "**** **** **** " + card.substring(card.length() - 4));
        b.addProperty("realname", name);
        u.add("bank", b);
        return "";
    }

    /** A withdrawal to the bound card: it leaves the free balance at once and waits in takelog to be paid out. */
    static Object takefor(Req r) {
        JsonObject u = release(user(r));
        BigDecimal a = amount(r.get("moneny"));
        if (!u.has("bank")) throw new Err(1, "请先绑定银行卡");
        if (a.compareTo(num(u, "money")) > 0) throw new Err(1, "余额不足");
        u.addProperty("money", yuan(num(u, "money").subtract(a)));
        JsonObject b = u.getAsJsonObject("bank");
        String card = b.get("card").getAsString();
        log(u, "accountlog", "提现", "2", yuan(a));
        log(u, "takelog", "提现到" + b.get("name").getAsString() + "(" + card.substring(card.length() - 4) + ")", "2", yuan(a));
        return "";
    }

    /** Freezes money of the free balance for the period month_id; awards rate*money/100 points at once. */
    static Object freeze(Req r) {
        JsonObject u = release(user(r));
        BigDecimal a = amount(r.get("money"));
        JsonObject rate = null;
        for (JsonElement e : data("rates").getAsJsonArray())
            if (e.getAsJsonObject().get("id").getAsString().equals(r.get("month_id"))) rate = e.getAsJsonObject();
        if (rate == null) throw new Err(1, "请选择时间");
        if (a.compareTo(new BigDecimal(1000)) < 0) throw new Err(1, "至少选择1000元");
        if (a.compareTo(num(u, "money")) > 0) throw new Err(1, "余额不足");
        int points = a.intValue() * rate.get("rate").getAsInt() / 100;
        u.addProperty("money", yuan(num(u, "money").subtract(a)));
        u.addProperty("frozen", yuan(num(u, "frozen").add(a)));
        u.addProperty("score", String.valueOf(num(u, "score").intValue() + points));
        JsonObject f = new JsonObject();
        f.addProperty("money", yuan(a));
        f.addProperty("until", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30L * rate.get("month").getAsInt()));
        list(u, "freezes").add(f);
        log(u, "accountlog", "冻结" + rate.get("intro").getAsString() + "得积分", "2", yuan(a));
        log(u, "scorelog", "冻结" + yuan(a) + "元" + rate.get("intro").getAsString(), "1", String.valueOf(points));
        return "";
    }

    /** Frozen amounts whose period has passed go back to the free balance. */
    static JsonObject release(JsonObject u) {
        JsonArray fs = u.getAsJsonArray("freezes");
        for (int i = fs == null ? -1 : fs.size() - 1; i >= 0; i--) {
            JsonObject f = fs.get(i).getAsJsonObject();
            if (f.get("until").getAsLong() > System.currentTimeMillis()) continue;
            BigDecimal a = new BigDecimal(f.get("money").getAsString());
            u.addProperty("frozen", yuan(num(u, "frozen").subtract(a)));
            u.addProperty("money", yuan(num(u, "money").add(a)));
            log(u, "accountlog", "冻结到期", "1", yuan(a));
            fs.remove(i);
        }
        return u;
    }

    /**
     * A top-up order. The app reports no pay result back: as Alipay's notice to the server would, the order is
     * credited only when a test made Alipay pay it (alipayPaysNext). WeChat's answer is never paid here.
     */
    static Object topup(Req r, boolean ali) {
        JsonObject u = user(r);
        BigDecimal a = amount(r.get("money"));
        String sn = "CZ" + state.merge("topups", 1, (x, y) -> (Integer) x + 1);
        if (ali && state.remove("alipay pays") != null) {
            u.addProperty("money", yuan(num(u, "money").add(a)));
            log(u, "accountlog", "支付宝充值", "1", yuan(a));
        }
        // The orderString holds only out_trade_no, total_amount and subject, unsigned. Alipay's
        // app payment takes a string that carries app_id, method and biz_content and is signed
        // with the merchant's key.
        if (ali) return Map.of("orderString", "out_trade_no=" + sn + "&total_amount=" + yuan(a) + "&subject=余额充值");
        // The appid and partnerid are fixed, and the sign is just the order number. WeChat Pay
        // computes sign over the sorted key=value pairs with the merchant key, so nothing here
        // would pass its check.
        return Map.of("appid", "wx0000", "partnerid", "1000", "prepayid", sn, "noncestr", sn, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sn);
    }

    /** A ledger line, newest first: HistoryDetailBean{intro, modifytime, dateline, type ("1" in, "2" out), amount}. */
    static void log(JsonObject u, String book, String intro, String type, String amount) {
        JsonObject e = new JsonObject();
        e.addProperty("intro", intro);
        e.addProperty("modifytime", "");
        e.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        e.addProperty("type", type);
        e.addProperty("amount", amount);
        JsonArray l = list(u, book), n = new JsonArray();
        n.add(e);
        n.addAll(l);
        u.add(book, n);
    }

    /** A positive amount of yuan with at most two decimals. */
    static BigDecimal amount(String s) {
        if (s == null || !s.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(s).signum() <= 0) throw new Err(1, "请输入正确的金额");
        return new BigDecimal(s);
    }

    static BigDecimal num(JsonObject u, String k) {
        return u.has(k) ? new BigDecimal(u.get(k).getAsString()) : BigDecimal.ZERO;
    }

    static String yuan(BigDecimal a) {
        return a.setScale(2).toPlainString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
