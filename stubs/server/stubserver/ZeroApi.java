// Stands in for the API server's product2/* (分期购, order type "2") and prestore/* (零元预存, type "4")
// zero-price shop: categories, sorted and paged products with their instalment options, one delivery
// address per user, orders (created by a pay request, paid from the balance `money` when gogopay's MD5
// key matches, or by Alipay when a test made it pay, cancelled while unpaid) and the return stages of a paid order.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.*;

class ZeroApi {
    static final int PAGE = 5;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register() {
        for (String b : new String[]{"product2", "prestore"}) {
            route(b + "/get_class", r -> data(b).getAsJsonObject().get("class"));
            route(b + ("product2".equals(b) ? "/index_v2" : "/index"), r -> index(b, r));
            route(b + "/details", r -> view(b, product(b, r.get("id"))));
            route(b + "/get_address", r -> {
                JsonElement a = user(r).get("zero_address");
                return a != null ? a : new JsonObject();
            });
            route(b + "/set_address", r -> setAddress(user(r), r));
            route(b + "/wxpay", r -> {
                JsonObject o = order(b, r), w = new JsonObject();
                w.addProperty("appid", "YOUR_WECHAT_APP_ID");
                w.addProperty("partnerid", "1900000109");
                // The prepay id is built here from the order number and the appid and partnerid
                // are fixed values, whereas with WeChat Pay the prepay id is issued by WeChat's
                // unified-order call for the merchant's registered appid and partnerid.
                w.addProperty("prepayid", "wx" + o.get("order_sn").getAsString());
                w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is an MD5 of this object's JSON text, unlike WeChat Pay, whose app-pay
                // sign is an uppercase MD5 over the parameters sorted as key=value pairs joined by
                // & with the merchant key appended.
                w.addProperty("sign", md5(w.toString()));
                return w;
            });
            route(b + "/alipay", r -> {
                JsonObject o = order(b, r), w = new JsonObject();
                if (state.remove("alipay pays") != null) paid(o, "支付宝");
                // This orderString carries only the order number and amount, unlike Alipay's app
                // payment, which expects a signed string with app_id, method, biz_content and
                // sign.
                w.addProperty("orderString", "out_trade_no=" + o.get("order_sn").getAsString() + "&total_amount=" + o.get("money_paid").getAsString());
                return w;
            });
            route(b + "/get_gogo_pay", r -> {
                JsonObject o = order(b, r), s = new JsonObject(), w = new JsonObject();
                o.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                for (String k : new String[]{"order_sn", "token", "instalment"}) s.add(k, o.get(k));
                s.add("total_amount", o.get("money_paid"));
                w.add("orderString", s);
                return w;
            });
            route(b + "/gogopay", r -> gogopay(user(r), r));
            route(b + "/order", r -> {
                JsonArray out = new JsonArray();
                for (JsonElement e : orders(user(r))) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.get("type").getAsString().equals(type(b))) continue;
                    JsonObject v = o.deepCopy();
                    v.remove("token");
                    v.add("product", brief(b, o));
                    out.add(v);
                }
                return out;
            });
            route(b + "/order_details", r -> details(b, find(user(r), r.get("order_sn"))));
            route(b + "/cancel", r -> {
                JsonObject o = find(user(r), r.get("ordersn"));
                if (!"0".equals(o.get("status").getAsString())) throw new Err(1, "只能取消未付款的订单");
                o.addProperty("status", "3");
                return "";
            });
        }
    }

    static String type(String base) {
        return "product2".equals(base) ? "2" : "4";
    }

    /** One page of a category's products in the sort menu's order ("1" 热销 … "6" 分期从多到少). */
    static List<JsonObject> index(String b, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data(b).getAsJsonObject().getAsJsonArray("products"))
            if (e.getAsJsonObject().get("class").getAsString().equals(r.get("class"))) l.add(view(b, e.getAsJsonObject()));
        Comparator<JsonObject> c;
        switch (r.get("order") == null ? "1" : r.get("order")) {
            case "2": c = Comparator.comparing((JsonObject o) -> o.get("pubdate").getAsString()).reversed(); break;
            case "3": c = Comparator.comparing(o -> o.get("price").getAsBigDecimal()); break;
            case "4": c = Comparator.comparing((JsonObject o) -> o.get("price").getAsBigDecimal()).reversed(); break;
            case "5": c = Comparator.comparingInt(o -> o.get("instalment").getAsInt()); break;
            case "6": c = Comparator.comparingInt((JsonObject o) -> o.get("instalment").getAsInt()).reversed(); break;
            default: c = Comparator.comparingInt((JsonObject o) -> o.get("sales").getAsInt()).reversed();
        }
        l.sort(c);
        return page(l, r, PAGE);
    }

    static JsonObject product(String b, String id) {
        for (JsonElement e : data(b).getAsJsonObject().getAsJsonArray("products"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new Err(1, "商品不存在");
    }

    /** A product as the app reads it: image, share url, the longest term and one option per term. */
    static JsonObject view(String b, JsonObject p) {
        JsonObject v = p.deepCopy();
        String id = p.get("id").getAsString();
        BigDecimal price = p.get("price").getAsBigDecimal();
        v.addProperty("image", "http://app.api.shop.example/img/zero" + id + ".png");
        v.addProperty("url", "http://app.api.shop.example/" + b + "/share?id=" + id);
        JsonArray st = new JsonArray();
        int max = 0;
        for (JsonElement m : p.getAsJsonArray("months")) {
            JsonObject s = new JsonObject();
            s.addProperty("month", m.getAsString());
            s.addProperty("sum_money", price.toPlainString());
            s.addProperty("name", "2".equals(type(b)) ? "分" + m.getAsInt() + "期" : "预存" + m.getAsInt() + "个月");
            s.addProperty("desc", "每月返还" + price.divide(BigDecimal.valueOf(m.getAsInt()), 2, RoundingMode.DOWN) + "元");
            st.add(s);
            max = Math.max(max, m.getAsInt());
        }
        v.remove("months");
        v.add("instalment_data", st);
        v.addProperty("instalment", String.valueOf(max));
        return v;
    }

    static Object setAddress(JsonObject u, Req r) {
        String name = r.get("name"), phone = r.get("phone"), address = r.get("address");
        if (name == null || name.isEmpty() || address == null || address.isEmpty() || phone == null || !phone.matches("1\\d{10}"))
            throw new Err(1, "信息不完整");
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("address", address);
        u.add("zero_address", a);
        return "";
    }

    static JsonArray orders(JsonObject u) {
        return list(u, "zero_orders");
    }

    static JsonObject find(JsonObject u, String sn) {
        for (JsonElement e : orders(u))
            if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) return e.getAsJsonObject();
        throw new Err(1, "订单不存在");
    }

    /** The unpaid order a pay request names by order_sn, or a new one for pid and month (the price of that term). */
    static JsonObject order(String b, Req r) {
        JsonObject u = user(r);
        String sn = r.get("order_sn");
        if (sn != null && !sn.isEmpty()) {
            JsonObject o = find(u, sn);
            if (!"0".equals(o.get("status").getAsString())) throw new Err(1, "订单已付款或已取消");
            return o;
        }
        if (!u.has("zero_address")) throw new Err(1, "请先填写收货地址");
        JsonObject s = null;
        for (JsonElement e : view(b, product(b, r.get("pid"))).getAsJsonArray("instalment_data"))
            if (e.getAsJsonObject().get("month").getAsString().equals(r.get("month"))) s = e.getAsJsonObject();
        if (s == null) throw new Err(1, "分期数不存在");
        Object n = state.merge("zero_sn", 1, (x, y) -> (Integer) x + 1);
        JsonObject o = new JsonObject();
        o.addProperty("order_sn", String.format("%s%s%04d", type(b), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")), n));
        o.addProperty("user_id", u.get("id").getAsString());
        o.addProperty("status", "0");
        o.addProperty("type", type(b));
        o.addProperty("pid", r.get("pid"));
        o.add("money_paid", s.get("sum_money"));
        o.addProperty("instalment", r.get("month"));
        o.addProperty("attr", r.get("attr"));
        o.addProperty("create_time", LocalDateTime.now().format(TIME));
        o.addProperty("pay_time", "");
        o.addProperty("amount_type", "");
        orders(u).add(o);
        return o;
    }

    /** Pays an unpaid order from the balance when key = MD5(userid+total_amount+instalment+order_sn+token). */
    static Object gogopay(JsonObject u, Req r) throws Exception {
        JsonObject o = find(u, r.get("order_sn"));
        if (!"0".equals(o.get("status").getAsString())) throw new Err(1, "订单已付款或已取消");
        String sn = o.get("order_sn").getAsString();
        if (!o.has("token") || !md5(u.get("id").getAsString() + o.get("money_paid").getAsString() + o.get("instalment").getAsString() + sn + o.get("token").getAsString()).equals(r.get("key")))
            throw new Err(1, "签名错误");
        BigDecimal money = WalletApi.num(u, "money"), cost = o.get("money_paid").getAsBigDecimal();
        if (money.compareTo(cost) < 0) throw new Err(1, "余额不足");
        u.addProperty("money", WalletApi.yuan(money.subtract(cost)));
        paid(o, "余额支付");
        return "";
    }

    static void paid(JsonObject o, String way) {
        o.remove("token");
        o.addProperty("status", "2");
        o.addProperty("amount_type", way);
        o.addProperty("pay_time", LocalDateTime.now().format(TIME));
    }

    /** The product part of an order (its instalment options and attrs stay out: the order beans read them as text). */
    static JsonObject brief(String b, JsonObject o) {
        JsonObject p = view(b, product(b, o.get("pid").getAsString()));
        p.remove("instalment_data");
        p.remove("attr");
        return p;
    }

    /** An order with its return stages: one a month from the payment, the last taking the remainder. */
    static JsonObject details(String b, JsonObject o) {
        JsonObject d = o.deepCopy();
        d.remove("token");
        d.add("product", brief(b, o));
        d.add("pay_status", o.get("status"));
        d.add("dateline", o.get("create_time"));
        d.addProperty("delivery", "0");
        d.addProperty("deliverytime", "");
        d.addProperty("kuaidi_msg", "暂无物流信息");
        JsonArray st = new JsonArray();
        if ("2".equals(o.get("status").getAsString())) {
            int m = o.get("instalment").getAsInt();
            BigDecimal total = o.get("money_paid").getAsBigDecimal(), each = total.divide(BigDecimal.valueOf(m), 2, RoundingMode.DOWN);
            LocalDateTime paid = LocalDateTime.parse(o.get("pay_time").getAsString(), TIME);
            for (int i = 1; i <= m; i++) {
                LocalDateTime due = paid.plusMonths(i);
                JsonObject s = new JsonObject();
                s.addProperty("no", String.valueOf(i));
                s.addProperty("money", (i < m ? each : total.subtract(each.multiply(BigDecimal.valueOf(m - 1)))).toPlainString());
                s.addProperty("expiretime", due.toLocalDate().toString());
                s.addProperty("isexpire", due.isAfter(LocalDateTime.now()) ? "0" : "1");
                st.add(s);
            }
        }
        d.add("stages", st);
        return d;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }
}
