// Stands in for the API server's user3/* accounts, profile, addresses and notices, and score/* and web/* referrals and points.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.*;

class UserApi {
    static final int SIGN_SCORE = 10, SPREAD_SCORE = 50;
    static final Random random = new Random();

    static void register() {
        route("user3/getuserinfo", r -> profile(user(r)));
        route("user3/sendSMS", UserApi::sendSms);
        route("user3/register", r -> {
            String phone = r.get("phone"), passwd = r.get("passwd"), nick = r.get("nickname");
            checkPasswd(passwd);
            checkNick(nick);
            if (byPhone(phone) != null) throw new Err(1, "手机号已注册");
            useCode(phone, "2", r.get("code"));
            JsonObject u = newUser(phone, passwd, nick);
            notice(u, "注册成功", "欢迎您，" + nick);
            return session(u);
        });
        route("user3/login", r -> {
            JsonObject u = byPhone(r.get("loginname"));
            if (u == null || !u.get("passwd").getAsString().equals(r.get("passwd"))) throw new Err(1, "手机号或密码错误");
            return session(u);
        });
        route("user3/rd3login", r -> {
            String openid = r.get("openid");
            if (openid == null || openid.isEmpty()) throw new Err(1, "授权信息有误");
            JsonObject u = byOpenid(openid);
            if (u == null) {
                u = newUser("", "", r.get("nickname"));
                u.addProperty("openid", openid);
                u.addProperty("regtype", "5");
                u.addProperty("image", URLDecoder.decode(String.valueOf(r.get("image")), UTF_8));
            }
            return session(u);
        });
        route("user3/bindtb3login", r -> {
            String phone = r.get("phone"), passwd = r.get("passwd");
            JsonObject u = r.get("openid") == null ? null : byOpenid(r.get("openid"));
            if (u == null) throw new Err(1, "该淘宝账号不是老用户，请前往注册");
            checkPasswd(passwd);
            JsonObject other = byPhone(phone);
            if (other != null && other != u) throw new Err(1, "手机号已注册");
            useCode(phone, "4", r.get("code"));
            setPhone(u, phone);
            u.addProperty("passwd", passwd);
            if (r.get("nickname") != null && !r.get("nickname").isEmpty()) u.addProperty("nickname", r.get("nickname"));
            return session(u);
        });
        route("user3/setpasswd", r -> {
            String phone = r.get("loginname");
            JsonObject u = byPhone(phone);
            if (u == null) throw new Err(1, "手机号未注册");
            checkPasswd(r.get("passwd"));
            useCode(phone, "1", r.get("code"));
            u.addProperty("passwd", r.get("passwd"));
            return "";
        });
        route("user3/setnickname", r -> {
            JsonObject u = user(r);
            checkNick(r.get("nickname"));
            u.addProperty("nickname", r.get("nickname"));
            return "";
        });
        route("user3/bindphone", r -> {
            JsonObject u = user(r), other = byPhone(r.get("phone"));
            if (other != null && other != u) throw new Err(1, "手机号已被其他账号绑定");
            useCode(r.get("phone"), "3", r.get("code"));
            setPhone(u, r.get("phone"));
            return "";
        });
        route("user3/getaddress", r -> {
            List<JsonElement> list = new ArrayList<>();
            addresses(user(r)).forEach(list::add);
            // the default address first: callers take index 0 as the default
            list.sort(Comparator.comparing(a -> !"1".equals(a.getAsJsonObject().get("isdefault").getAsString())));
            return list;
        });
        route("user3/addaddress", r -> {
            JsonObject u = user(r), a = new JsonObject();
            int id = (int) state.merge("addressid", 1, (x, y) -> (Integer) x + 1);
            a.addProperty("id", String.valueOf(id));
            saveAddress(u, a, r);
            addresses(u).add(a);
            return "";
        });
        route("user3/editaddress", r -> {
            JsonObject u = user(r);
            saveAddress(u, address(u, r.get("id")), r);
            return "";
        });
        route("user3/deladdress", r -> {
            JsonObject u = user(r);
            addresses(u).remove(address(u, r.get("id")));
            return "";
        });
        route("user3/notice", r -> {
            JsonObject o = new JsonObject();
            o.add("user", notices(user(r)));
            o.add("system", data("notices"));
            return o;
        });
        route("user3/noticecount", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("num", String.valueOf(notices(user(r)).size() + data("notices").getAsJsonArray().size()));
            return o;
        });
        route("score/spread", r -> {
            List<JsonObject> mine = referred(user(r));
            JsonObject o = new JsonObject();
            o.addProperty("count", mine.size());
            o.addProperty("score", mine.size() * SPREAD_SCORE);
            return o;
        });
        route("score/setspread", r -> {
            JsonObject u = user(r);
            String num = r.get("spread_num");
            if ("1".equals(str(u, "isspread", "0"))) throw new Err(1, "您已经填写过推广码了");
            if (num == null || num.trim().isEmpty()) throw new Err(1, "请输入推广码");
            JsonObject parent = null;
            for (JsonObject v : users.values()) if (spreadnum(v).equals(num.trim())) parent = v;
            if (parent == null) throw new Err(1, "推广码不存在");
            if (parent == u) throw new Err(1, "不能填写自己的推广码");
            u.addProperty("isspread", "1");
            u.addProperty("parent", parent.get("id").getAsString());
            u.addProperty("spreadtime", System.currentTimeMillis() / 1000);
            award(parent, SPREAD_SCORE);
            notice(parent, "推广奖励", "用户" + u.get("nickname").getAsString() + "填写了您的推广码，您获得了" + SPREAD_SCORE + "积分");
            return "";
        });
        route("score/sign", r -> {
            JsonObject u = user(r);
            String today = LocalDate.now().toString();
            if (today.equals(str(u, "signdate", ""))) throw new Err(1, "今天已经签到过了");
            u.addProperty("signdate", today);
            award(u, SIGN_SCORE);
            notice(u, "签到成功", "签到获得" + SIGN_SCORE + "积分");
            return "";
        });
        route("score/myspreadlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : referred(user(r))) {
                JsonObject o = new JsonObject();
                o.addProperty("nickname", v.get("nickname").getAsString());
                o.addProperty("sscore", String.valueOf(SPREAD_SCORE));
                o.addProperty("showtime", time(v.get("spreadtime").getAsLong()));
                list.add(0, o);
            }
            return list;
        });
        route("score/getnewlist", r -> {
            List<JsonObject> list = new ArrayList<>(events());
            Collections.reverse(list);
            return list.subList(0, Math.min(20, list.size()));
        });
        route("score/gettoplist", r -> {
            Map<String, JsonObject> sums = new LinkedHashMap<>();
            for (JsonObject e : events()) {
                JsonObject s = sums.computeIfAbsent(e.get("user_id").getAsString(), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", k);
                    o.addProperty("nickname", users.get(k).get("nickname").getAsString());
                    o.addProperty("ssum", 0);
                    return o;
                });
                s.addProperty("ssum", s.get("ssum").getAsInt() + e.get("sscore").getAsInt());
            }
            List<JsonObject> list = new ArrayList<>(sums.values());
            list.sort(Comparator.comparing(o -> -o.get("ssum").getAsInt()));
            return list.subList(0, Math.min(10, list.size()));
        });
        route("web/spreadimg", r -> {
            user(r); // the user's own poster
            return data("spreadimg");
        });
    }

    /** The user record as the app's UserBean reads it (without the password and the lists kept in it). */
    static JsonObject profile(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("passwd");
        o.entrySet().removeIf(e -> !e.getValue().isJsonPrimitive());
        String[][] defaults = {{"image", "http://api.shop.example/img/avatar.png"}, {"exp", "0"}, {"level", "1"},
                {"levelimg", "http://api.shop.example/img/level1.png"}, {"isspread", "0"}, {"score", "0"}, {"moli", "0"}};
        for (String[] d : defaults) if (!o.has(d[0])) o.addProperty(d[0], d[1]);
        o.addProperty("spreadnum", spreadnum(u));
        return o;
    }

    /** sendSMS: a code for (phone, purpose), 10 minutes valid, answered to the app; purpose 3 (bind phone) needs a session. */
    static Object sendSms(Req r) {
        String phone = r.get("phone"), type = r.get("type");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Err(1, "手机号不正确");
        JsonObject owner = byPhone(phone);
        if ("3".equals(type)) {
            if (owner != null && owner != user(r)) throw new Err(1, "手机号已被其他账号绑定");
        } else if ("1".equals(type)) {
            if (owner == null) throw new Err(1, "手机号未注册");
        } else if (owner != null) { // 2 register, 4 bind a Taobao account
            throw new Err(1, "手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.put("sms/" + phone + "/" + type, code + "/" + (System.currentTimeMillis() + 600_000));
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** Checks and uses up the code sent to the phone for this purpose. */
    static void useCode(String phone, String type, String code) {
        Object sent = state.get("sms/" + phone + "/" + type);
        String[] s = sent == null ? null : ((String) sent).split("/");
        if (s == null || !s[0].equals(code) || Long.parseLong(s[1]) < System.currentTimeMillis()) throw new Err(1, "验证码错误或已过期");
        state.remove("sms/" + phone + "/" + type);
    }

    static void checkPasswd(String p) {
        if (p == null || !p.matches("[0-9A-Za-z]{6,12}")) throw new Err(1, "密码为6-12位数字字母");
    }

    static void checkNick(String n) {
        if (n == null || !n.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}")) throw new Err(1, "昵称格式不正确");
    }

    static JsonObject byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JsonObject u : users.values()) if (phone.equals(str(u, "phone", ""))) return u;
        return null;
    }

    static JsonObject byOpenid(String openid) {
        for (JsonObject u : users.values()) if (openid.equals(str(u, "openid", ""))) return u;
        return null;
    }

    static void setPhone(JsonObject u, String phone) {
        u.addProperty("phone", phone);
        u.addProperty("loginname", phone);
    }

    static String str(JsonObject u, String k, String def) {
        JsonElement e = u.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    /** The user's referral code. */
    static String spreadnum(JsonObject u) {
        return String.valueOf(100000 + u.get("id").getAsInt());
    }

    static List<JsonObject> referred(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : users.values()) if (u.get("id").getAsString().equals(str(v, "parent", ""))) list.add(v);
        return list;
    }

    static JsonArray addresses(JsonObject u) {
        return list(u, "addresses");
    }

    static JsonObject address(JsonObject u, String id) {
        for (JsonElement a : addresses(u)) if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject();
        throw new Err(1, "地址不存在");
    }

    static void saveAddress(JsonObject u, JsonObject a, Req r) {
        for (String k : new String[]{"name", "phone", "address"}) {
            if (r.get(k) == null || r.get(k).trim().isEmpty()) throw new Err(1, "信息不完整");
        }
        for (String k : new String[]{"name", "phone", "address"}) a.addProperty(k, r.get(k));
        boolean def = "1".equals(r.get("isdefault"));
        if (def) for (JsonElement b : addresses(u)) b.getAsJsonObject().addProperty("isdefault", "0");
        a.addProperty("isdefault", def ? "1" : "0");
    }

    static JsonArray notices(JsonObject u) {
        return list(u, "notices");
    }

    /** A personal message to the user, newest first. */
    static void notice(JsonObject u, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("dateline", time(System.currentTimeMillis() / 1000));
        JsonArray list = notices(u), l = new JsonArray();
        l.add(n);
        l.addAll(list);
        u.add("notices", l);
    }

    /** Adds points to the user's score and to the points events the tickers show. */
    static void award(JsonObject u, int points) {
        u.addProperty("score", new BigDecimal(str(u, "score", "0")).add(BigDecimal.valueOf(points)).toPlainString());
        long now = System.currentTimeMillis() / 1000;
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(events().size() + 1));
        e.addProperty("user_id", u.get("id").getAsString());
        e.addProperty("parent_id", str(u, "parent", "0"));
        e.addProperty("sscore", String.valueOf(points));
        e.addProperty("dateline", now);
        e.addProperty("nickname", u.get("nickname").getAsString());
        e.addProperty("showtime", time(now));
        events().add(e);
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> events() {
        return (List<JsonObject>) state.computeIfAbsent("pointevents", k -> new ArrayList<JsonObject>());
    }

    static String time(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
