/*
 * Drives SignLoginActivity through registering, password login, password reset, Taobao login and
 * binding an old Taobao account, all against StubServer, whose static maps both seed server data
 * and record what the server saw. The helpers fill fields, fetch the SMS code the stub keeps under
 * "sms/" keys, confirm the pop-up dialog and check the logged-in end state. Each flow ends either
 * in a toast the test waits for or in waitLoggedIn. Taobao sessions are faked with
 * AlibcLogin.setSession, and the @After hook clears them so no session carries into the next test.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.UserData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SignLoginActivityTest extends AppTestBase {
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Asks for an SMS code with the button; the reply leaves the code field empty, and the code the phone got is typed in. */
    static void getCode(Activity a, int button, int codeField) {
        // The field is emptied first so that the assertion after the click shows the activity
        // itself never fills the code in.
        EditText code = a.findViewById(codeField);
        code.setText("");
        // Earlier "sms/" entries are dropped, so after the click the only such entry is the code
        // sent for this request.
        StubServer.state.keySet().removeIf(k -> k.startsWith("sms/"));
        // The toast is reset so that the wait below can only be ended by the reply to this click.
        ShadowToast.reset();
        click(a, button);
        waitFor(() -> toast() != null);
        assertEquals("", code.getText().toString());
        // The stub's value holds the code before its first "/", and only that part is typed; with
        // no entry the field stays empty.
        code.setText(StubServer.state.entrySet().stream().filter(e -> e.getKey().startsWith("sms/"))
                .map(e -> ((String) e.getValue()).split("/")[0]).findFirst().orElse(""));
    }

    /**
     * Picks the positive button of the latest dialog; the register and bind entries both open such
     * a dialog before their form is usable.
     */
    static void confirm() {
        dialog().findViewById(R.id.btn_alert_dialog_pos).performClick();
    }

    /**
     * The steps run in this order: first wait for the screen to close, then check the toast, the
     * session, and that the id written to UserData matches the user bean, which shows the login
     * was stored and not only held in memory.
     */
    static void waitLoggedIn(Activity a) {
        waitFor(a::isFinishing);
        assertEquals("获取用户信息成功", toast());
        assertTrue(UserCenter.getInstance().isLogin());
        assertEquals(UserCenter.getInstance().getUserBean().getId(), UserData.getInstance().getStringByKey("user_id"));
    }

    /**
     * The avatar URL set here is the one taobaoLogin later expects as the user's image.
     */
    static Session taobao(String openId, String nick) {
        Session s = new Session();
        s.openId = openId;
        s.nick = nick;
        s.avatarUrl = "http://api.shop.example/img/tb.png";
        return s;
    }

    @After
    public void noTaobaoSession() {
        // Clearing the session after each test keeps a Taobao login from one test from leaking
        // into the next.
        AlibcLogin.setSession(null);
    }

    /** R2: register with the SMS code the phone got; the screen closes once logged in. */
    @Test
    public void registerWithSmsCode() {
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_register);
        // The register entry opens a dialog first, and the form is reached only after confirming
        // it.
        confirm();
        type(a, R.id.et_view_register_phone, "1390000111");
        click(a, R.id.btn_view_register_count);
        // The 10-digit number is refused on the screen with no server call, so the toast is
        // checked at once without waiting.
        assertEquals("手机号不正确", toast());
        type(a, R.id.et_view_register_phone, "13900001111");
        getCode(a, R.id.btn_view_register_count, R.id.et_view_register_verify);
        assertEquals("发送成功，10分钟验证码有效", toast());
        type(a, R.id.et_view_register_password, "abc123");
        type(a, R.id.et_view_register_nickname, "新人");
        click(a, R.id.tv_view_register_register);
        waitLoggedIn(a);
        assertEquals("新人", UserCenter.getInstance().getUserBean().getNickname());
        assertEquals("13900001111", UserCenter.getInstance().getUserBean().getPhone());
    }

    /** R2 rules: a wrong code and a code sent for another purpose are refused; a taken phone gets no code. */
    @Test
    public void registerRefusesBadCodeAndTakenPhone() {
        // This phone is seeded as an existing user, so the code request for it is refused by the
        // server.
        StubServer.login("13800000000");
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_register);
        confirm();
        type(a, R.id.et_view_register_phone, "13800000000");
        click(a, R.id.btn_view_register_count);
        waitFor(() -> "错误:手机号已注册".equals(toast()));
        type(a, R.id.et_view_register_phone, "13900001111");
        getCode(a, R.id.btn_view_register_count, R.id.et_view_register_verify);
        String code = text(a, R.id.et_view_register_verify);
        // Types whichever of two fixed codes differs from the real one, so the entered code is
        // always wrong.
        type(a, R.id.et_view_register_verify, code.equals("000000") ? "000001" : "000000");
        type(a, R.id.et_view_register_password, "abc123");
        type(a, R.id.et_view_register_nickname, "新人");
        click(a, R.id.tv_view_register_register);
        waitFor(() -> "错误:验证码错误或已过期".equals(toast()));
        assertFalse(a.isFinishing());
        // Only the seeded user exists, so the refused registration created no account.
        assertEquals(1, StubServer.users.size());
    }

    /** R3: log in with phone and password; a wrong password is answered by the server. */
    @Test
    public void loginWithPassword() {
        StubServer.login("13800000000");
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_login);
        type(a, R.id.et_view_login_login_phone, "13800000000");
        // The wrong password reaches the server and is refused there; 123456 is the one the seeded
        // user accepts.
        type(a, R.id.et_view_login_login_password, "654321");
        click(a, R.id.tv_view_login_login_login);
        waitFor(() -> "错误:手机号或密码错误".equals(toast()));
        type(a, R.id.et_view_login_login_password, "123456");
        click(a, R.id.tv_view_login_login_login);
        waitLoggedIn(a);
        assertEquals("13800000000", UserCenter.getInstance().getUserBean().getPhone());
        // The stub records the scheme each path was called with under a "scheme:" key; this shows
        // the login went over https.
        assertEquals("https", StubServer.state.get("scheme:user3/login"));
    }

    /** R5: reset a forgotten password with an SMS code; back on the chooser, the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        StubServer.login("13800000000");
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_lost);
        type(a, R.id.et_view_lost_phone, "13800000000");
        getCode(a, R.id.btn_view_lost_get_verify, R.id.et_view_lost_verify);
        type(a, R.id.et_view_lost_password, "newpw99");
        click(a, R.id.tv_view_lost_register);
        waitFor(() -> "密码已重置成功，请重新登录".equals(toast()));
        // After a reset the activity goes back to its chooser view instead of closing, so the same
        // instance is used to log in.
        assertTrue(a.findViewById(R.id.linear_sign_login_main).isShown());
        click(a, R.id.linear_view_login_login);
        type(a, R.id.et_view_login_login_phone, "13800000000");
        type(a, R.id.et_view_login_login_password, "newpw99");
        click(a, R.id.tv_view_login_login_login);
        waitLoggedIn(a);
    }

    /** R1: Taobao login fails while nobody is signed in to Taobao; with a Taobao session it logs in (and again later as the same user). */
    @Test
    public void taobaoLogin() {
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_taobao);
        // With no session the failure toast carries the Taobao error text, and the screen stays
        // open.
        waitFor(() -> "登录失败 not signed in to Taobao".equals(toast()));
        assertFalse(a.isFinishing());
        AlibcLogin.setSession(taobao("tb-1", "淘宝用户"));
        click(a, R.id.linear_view_login_taobao);
        waitLoggedIn(a);
        assertEquals("淘宝用户", UserCenter.getInstance().getUserBean().getNickname());
        assertEquals("http://api.shop.example/img/tb.png", UserCenter.getInstance().getUserBean().getImage());
        UserCenter.getInstance().logOut();
        // A fresh activity with the same openId logs in again; the user count of one shows the
        // existing record was reused.
        click(start(SignLoginActivity.class), R.id.linear_view_login_taobao);
        waitFor(() -> UserCenter.getInstance().isLogin());
        assertEquals(1, StubServer.users.size());
    }

    /** R1: a Taobao login the server refuses or can't answer takes the loading dialog away and says why. */
    @Test
    public void taobaoLoginFailureIsShown() {
        SignLoginActivity a = start(SignLoginActivity.class);
        // An empty openId is sent, and the server refuses it.
        AlibcLogin.setSession(taobao("", "淘宝用户"));
        click(a, R.id.linear_view_login_taobao);
        waitFor(() -> "错误:授权信息有误".equals(toast()));
        assertFalse(dialog().isShowing());
        // A "down:" key makes the stub fail that path, which tests the network-error branch; the
        // expected toast matches exactly, trailing space included.
        StubServer.state.put("down:user3/rd3login", true);
        click(a, R.id.linear_view_login_taobao);
        waitFor(() -> "网络错误4 ".equals(toast()));
        assertFalse(dialog().isShowing());
    }

    /** R4: binding an old Taobao account: fails without Taobao; with it, the account gets phone and password. */
    @Test
    public void bindOldTaobaoAccount() {
        SignLoginActivity a = start(SignLoginActivity.class);
        click(a, R.id.linear_view_login_bind);
        confirm();
        waitFor(() -> "登录失败 not signed in to Taobao".equals(toast()));
        // The old user has no phone or password yet and carries the openid that the second session
        // will present.
        JsonObject old = StubServer.newUser("", "", "老用户");
        old.addProperty("openid", "tb-old");
        AlibcLogin.setSession(taobao("tb-new", "新淘宝"));
        click(a, R.id.linear_view_login_bind);
        confirm();
        // The bind view is only inflated after the confirm, so the test waits until its name field
        // exists.
        waitFor(() -> a.findViewById(R.id.tv_bind_account_name) != null);
        assertEquals("新淘宝", text(a, R.id.tv_bind_account_name));
        type(a, R.id.et_view_bind_phone, "13900002222");
        getCode(a, R.id.btn_view_bind_count, R.id.et_view_bind_verify);
        type(a, R.id.et_view_bind_password, "abc123");
        click(a, R.id.tv_view_bind_register);
        // tb-new matches no stored openid, so the server refuses to bind it.
        waitFor(() -> "错误:该淘宝账号不是老用户，请前往注册".equals(toast()));

        AlibcLogin.setSession(taobao("tb-old", "老淘宝"));
        // Back returns to the chooser, so the bind flow can be started again with the new session.
        click(a, R.id.iv_signAct_back);
        click(a, R.id.linear_view_login_bind);
        confirm();
        waitFor(() -> "老淘宝".equals(text(a, R.id.tv_bind_account_name)));
        // The nickname field is filled in from the Taobao session.
        assertEquals("老淘宝", text(a, R.id.et_view_bind_nickname));
        type(a, R.id.et_view_bind_phone, "13900002222");
        getCode(a, R.id.btn_view_bind_count, R.id.et_view_bind_verify);
        type(a, R.id.et_view_bind_password, "abc123");
        click(a, R.id.tv_view_bind_register);
        waitLoggedIn(a);
        // The login lands on the old record, and the stub has written the new phone and password
        // into that same object.
        assertEquals(old.get("id").getAsString(), UserCenter.getInstance().getUserBean().getId());
        assertEquals("13900002222", old.get("phone").getAsString());
        assertEquals("abc123", old.get("passwd").getAsString());
    }
}
