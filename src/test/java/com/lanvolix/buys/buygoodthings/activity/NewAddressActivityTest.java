/*
 * Checks NewAddressActivity in add mode and edit mode against the user's address list on the stub,
 * plus a save that fails. Fields are filled through SignLoginActivityTest.type, and results are
 * read back from the addresses array of the object login returned.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static com.lanvolix.buys.buygoodthings.activity.SignLoginActivityTest.type;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class NewAddressActivityTest extends AppTestBase {
    /**
     * Entry i of the user's addresses array; fails if the user has none yet.
     */
    static JsonObject address(JsonObject user, int i) {
        return user.getAsJsonArray("addresses").get(i).getAsJsonObject();
    }

    /** T1 add: an empty field is refused; a full one is saved as the default address. */
    @Test
    public void addAddress() {
        JsonObject me = login();
        NewAddressActivity a = start(NewAddressActivity.class);
        type(a, R.id.et_new_address_name, "张三");
        type(a, R.id.et_new_address_phone, "13811112222");
        // The address field is still empty here, so the form is refused before any request.
        click(a, R.id.btn_new_address_confirm);
        assertEquals("信息不完整", toast());
        type(a, R.id.et_new_address_address, "北京市朝阳区1号");
        // One tap turns the default mark on, saved as isdefault 1.
        click(a, R.id.iv_new_address_default);
        click(a, R.id.btn_new_address_confirm);
        waitFor(a::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("https", StubServer.state.get("scheme:user3/addaddress"));
        JsonObject saved = address(me, 0);
        assertEquals("张三", saved.get("name").getAsString());
        assertEquals("北京市朝阳区1号", saved.get("address").getAsString());
        assertEquals("1", saved.get("isdefault").getAsString());
    }

    /** T1 edit: the fields come filled in; made the default, the address takes over from the old default. */
    @Test
    public void editAddress() {
        JsonObject me = login();
        PersonCenterActivityTest.address(me, "a1", "张三", "1");
        PersonCenterActivityTest.address(me, "a2", "李四", "0");
        // Edit mode: an int addType of 2 with the row's id and current fields, the same extras the
        // address book sends for an edit.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class).putExtra("addType", 2)
                .putExtra("id", "a2").putExtra("name", "李四").putExtra("phone", "13811112222").putExtra("address", "李四的家").putExtra("default", "0");
        NewAddressActivity a = Robolectric.buildActivity(NewAddressActivity.class, i).setup().get();
        assertEquals("李四的家", text(a, R.id.et_new_address_address));
        type(a, R.id.et_new_address_address, "李四的新家");
        click(a, R.id.iv_new_address_default);
        click(a, R.id.btn_new_address_confirm);
        waitFor(a::isFinishing);
        // a2 stays at index 1 and is changed in place; a1 at index 0 loses its default mark and no
        // entry is added.
        assertEquals("李四的新家", address(me, 1).get("address").getAsString());
        assertEquals("1", address(me, 1).get("isdefault").getAsString());
        assertEquals("0", address(me, 0).get("isdefault").getAsString());
        assertEquals(2, me.getAsJsonArray("addresses").size());
        assertEquals("https", StubServer.state.get("scheme:user3/editaddress"));
    }

    /** T1: a save that fails takes the loading dialog away, tells the user and keeps the form. */
    @Test
    public void failedSaveIsShown() {
        login();
        // Makes the stub fail this path, which the app reports as a network error.
        StubServer.state.put("down:user3/addaddress", true);
        NewAddressActivity a = start(NewAddressActivity.class);
        type(a, R.id.et_new_address_name, "张三");
        type(a, R.id.et_new_address_phone, "13811112222");
        type(a, R.id.et_new_address_address, "北京市朝阳区1号");
        click(a, R.id.btn_new_address_confirm);
        waitFor(() -> "网络连接错误".equals(toast()));
        // The loading dialog shown for the request must be gone and the form still open.
        assertFalse(dialog().isShowing());
        assertFalse(a.isFinishing());
    }
}
