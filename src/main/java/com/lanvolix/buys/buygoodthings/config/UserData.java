/*
 * Wraps one private SharedPreferences file named buys behind a lazily created singleton: the first
 * getInstance call builds the instance, whose constructor runs Init to open the file through the
 * application context. The string reads return a default, and writeString does nothing, while
 * sp_type is null; the set, dump and delete methods use sp_type directly. Each write commits
 * synchronously.
 */
package com.lanvolix.buys.buygoodthings.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.tools.Utils;

import java.util.HashSet;
import java.util.Map;

public class UserData {
    private static UserData g_instance = null;
    private SharedPreferences sp_type = null;

    public static UserData getInstance() {
        if (null == g_instance) {
            g_instance = new UserData();
        }
        return g_instance;
    }

    /**
     * Opens the file only once; the null check makes repeat calls harmless, and the result is
     * always true.
     */
    private boolean Init() {
        if (null == sp_type) {
            sp_type = HomeApplication.getAppcontext().getSharedPreferences(
                    "buys",
                    Context.MODE_PRIVATE);
        }
        return true;
    }

    private UserData() {
        Init();
    }

    public String getStringByKey(String key) {
        return null == sp_type ? "" : sp_type.getString(key, "");
    }

    public String getStringByKey(String key, String defaultValue) {
        return null == sp_type ? defaultValue : sp_type.getString(key, defaultValue);

    }

    public boolean isExsitKey(String key) {
        // A key stored with an empty string reads as absent, since only non-empty values count.
        return null != sp_type && !"".equals(sp_type.getString(key, ""));
    }

    public void writeString(String key, String value) {
        if (null == sp_type) {
            return;
        }
        SharedPreferences.Editor edit = sp_type.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void getAlldata() {
        Map<String, ?> allContent = sp_type.getAll();
        for (Map.Entry<String, ?> entry : allContent.entrySet()) {
            Utils.o("key:" + entry.getKey() + "value:" + entry.getValue());
        }


    }

    /**
     * A null set is ignored; an empty set is still stored.
     */
    public void writeSetString(String key, HashSet<String> setList) {
        if (null == setList) {
            return;
        }
        SharedPreferences.Editor edit = sp_type.edit();
        edit.putStringSet(key, setList);
        edit.commit();
    }

    public HashSet<String> getSetString(String key) {
        // Copies the stored set so callers may change the result without altering the set
        // SharedPreferences keeps.
        return new HashSet<>(sp_type.getStringSet(key, new HashSet<String>()));
    }

    public void deleteSetString(String key) {
        SharedPreferences.Editor edit = sp_type.edit();
        edit.remove(key);
        edit.commit();
    }
}
