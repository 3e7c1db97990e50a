/*
 * Checks PersonCenterActivity's panels: the profile with nickname and phone changes, logout, the
 * address book with add, edit, reload and delete, and the picker mode that returns a position. One
 * activity swaps panels, shown by its top title changing; dialogs are confirmed through their
 * positive button. Changes are checked on screen and, where the server holds them, on the stub's
 * user record. address and confirm are also used by other tests.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class PersonCenterActivityTest extends AppTestBase {
    /** An address in the user's book on the server. */
    static void address(JsonObject user, String id, String name, String isdefault) {
        // The array is made on first use, so repeated calls append in order; phone is fixed and
        // the address is the name plus 的家.
        if (!user.has("addresses")) user.add("addresses", new JsonArray());
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("phone", "13811112222");
        a.addProperty("address", name + "的家");
        a.addProperty("isdefault", isdefault);
        user.getAsJsonArray("addresses").add(a);
    }

    static void confirm() {
        // Presses the positive button of the open alert dialog.
        dialog().findViewById(R.id.btn_alert_dialog_pos).performClick();
    }

    /** S1, S3: the profile shows phone and nickname; a bad nickname is refused, a good one saved and shown. */
    @Test
    public void profileAndNickname() {
        JsonObject me = login();
        PersonCenterActivity a = start(PersonCenterActivity.class);
        assertEquals("个人中心", text(a, R.id.tv_person_center_top_title));
        assertEquals("13800000000", text(a, R.id.tv_personCenter_phone));
        assertEquals("用户13800000000", text(a, R.id.tv_personCenter_nickname));
        click(a, R.id.relative_person_nickname);
        // Spaces and punctuation fail the nickname check, refused at once with no wait for the
        // server.
        SignLoginActivityTest.type(a, R.id.et_personCenter_name, "坏 名字!");
        click(a, R.id.btn_personCernter_name_submit);
        assertEquals("昵称格式不正确", toast());
        SignLoginActivityTest.type(a, R.id.et_personCenter_name, "新名字");
        click(a, R.id.btn_personCernter_name_submit);
        // The toast that ends the flow is the user-info one, shown once the profile is read again.
        waitFor(() -> "获取用户信息成功".equals(toast()));
        assertEquals("新名字", text(a, R.id.tv_personCenter_nickname));
        assertEquals("新名字", UserCenter.getInstance().getUserBean().getNickname());
        assertEquals("新名字", me.get("nickname").getAsString());
        assertFalse(a.findViewById(R.id.linear_person_change_name).isShown());
    }

    /** S2: binding a new phone with an SMS code; a phone of another account gets no code, a wrong code is refused. */
    @Test
    public void bindPhoneWithSms() {
        JsonObject me = login();
        // A second account already holds 13900000001, so binding it is refused.
        StubServer.newUser("13900000001", "123456", "别人");
        PersonCenterActivity a = start(PersonCenterActivity.class);
        click(a, R.id.relative_person_phone);
        // Three digits is too short and is refused locally.
        SignLoginActivityTest.type(a, R.id.et_personCenter_phone, "139");
        click(a, R.id.btn_personCenter_get_verify);
        assertEquals("手机号有误，请重新输入", toast());
        SignLoginActivityTest.type(a, R.id.et_personCenter_phone, "13900000001");
        click(a, R.id.btn_personCenter_get_verify);
        waitFor(() -> "手机号已被其他账号绑定".equals(toast()));
        SignLoginActivityTest.type(a, R.id.et_personCenter_phone, "13700000000");
        // getCode asks for a code and leaves it in the verify field, which is read next.
        SignLoginActivityTest.getCode(a, R.id.btn_personCenter_get_verify, R.id.et_personCenter_verify);
        String code = text(a, R.id.et_personCenter_verify);
        // Chooses a six-digit code sure to differ from the real one.
        SignLoginActivityTest.type(a, R.id.et_personCenter_verify, code.equals("000000") ? "000001" : "000000");
        click(a, R.id.btn_personCernter_submit);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        SignLoginActivityTest.type(a, R.id.et_personCenter_verify, code);
        click(a, R.id.btn_personCernter_submit);
        waitFor(() -> "获取用户信息成功".equals(toast()));
        assertEquals("13700000000", text(a, R.id.tv_personCenter_phone));
        assertEquals("13700000000", me.get("phone").getAsString());
        assertEquals("https", StubServer.state.get("scheme:user3/bindphone"));
        // The bind panel closes after a successful bind.
        assertFalse(a.findViewById(R.id.linear_person_bind_phone).isShown());
    }

    /** S4: log out after confirming; logged out, the row asks for a login. */
    @Test
    public void logOut() {
        login();
        PersonCenterActivity a = start(PersonCenterActivity.class);
        click(a, R.id.relative_person_frag_logout);
        // Logout only proceeds after the confirm dialog.
        confirm();
        waitFor(a::isFinishing);
        assertEquals("退出成功", toast());
        assertFalse(UserCenter.getInstance().isLogin());
        assertEquals("no", UserData.getInstance().getStringByKey("is_login"));
        // Session, login flag and in-memory login are all cleared.
        assertNull(UserCenter.getInstance().getSession());
        // A fresh screen while logged out: the same row now opens SignLoginActivity.
        PersonCenterActivity b = start(PersonCenterActivity.class);
        click(b, R.id.relative_person_frag_logout);
        assertEquals(SignLoginActivity.class.getName(), next(b).getComponent().getClassName());
    }

    /** S5: the address book lists, opens add and edit, reloads on return, deletes on long press. */
    @Test
    public void addressBook() {
        JsonObject me = login();
        address(me, "a1", "张三", "1");
        PersonCenterActivity a = start(PersonCenterActivity.class);
        // The address book opens as a panel inside the same activity, named by the top title.
        click(a, R.id.relative_person_address);
        ListView list = a.findViewById(R.id.lv_person_center_address);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("地址管理", text(a, R.id.tv_person_center_top_title));
        assertEquals("张三", text(list.getAdapter().getView(0, null, list), R.id.tv_item_address_name));
        click(a, R.id.tv_person_center_new_address);
        Intent add = next(a);
        assertEquals(NewAddressActivity.class.getName(), add.getComponent().getClassName());
        // addType 1 means add and 2 edit; the edit extras carry the row's saved fields.
        assertEquals(1, add.getIntExtra("addType", 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_item_address_edit).performClick();
        settle();
        Intent edit = next(a);
        assertEquals(2, edit.getIntExtra("addType", 0));
        assertEquals("a1", edit.getStringExtra("id"));
        assertEquals("张三", edit.getStringExtra("name"));
        assertEquals("张三的家", edit.getStringExtra("address"));
        assertEquals("1", edit.getStringExtra("default"));
        // back from NewAddressActivity, the list is read again
        address(me, "a2", "李四", "0");
        // A cancelled result still triggers the reload.
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is a2; after the delete only a1 is left, both in the list and on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("删除地址", text(dialog().getWindow().getDecorView(), R.id.tv_alert_dialog_title));
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals(1, me.getAsJsonArray("addresses").size());
        assertEquals("a1", me.getAsJsonArray("addresses").get(0).getAsJsonObject().get("id").getAsString());
        // Back from the address panel shows the profile panel again.
        a.onBackPressed();
        assertEquals("个人中心", text(a, R.id.tv_person_center_top_title));
    }

    /** S5: when the address book can't be had, the loading dialog goes and the user is told. */
    @Test
    public void failedAddressBookIsShown() {
        login();
        // Makes the stub fail the address fetch.
        StubServer.state.put("down:user3/getaddress", true);
        PersonCenterActivity a = start(PersonCenterActivity.class);
        click(a, R.id.relative_person_address);
        waitFor(() -> "网络连接错误".equals(toast()));
        assertFalse(dialog().isShowing());
    }

    /** S6: opened as the address picker, a tap answers its position. */
    @Test
    public void addressPicker() {
        JsonObject me = login();
        address(me, "a1", "张三", "0");
        address(me, "a2", "李四", "1");
        // address 1 with getAddress 2 opens the book straight away in picker mode, titled 选择地址.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("address", 1).putExtra("getAddress", 2);
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.lv_person_center_address);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("选择地址", text(a, R.id.tv_person_center_top_title));
        shadowOf(list).performItemClick(1);
        assertTrue(a.isFinishing());
        // 2969 is the result code the picker sets; the position extra defaults to -1, so a missing
        // one would fail.
        assertEquals(2969, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("position", -1));
    }
}
