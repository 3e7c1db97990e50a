// Stand-in for UMeng push's message entity, read from the message JSON:
// {"body":{"custom":"..."},"extra":{"key":"value",...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        // Reads custom and extra only; Umeng's also fills title, text and others.
        JSONObject body = json.optJSONObject("body");
        custom = body == null ? null : body.optString("custom", null);
        JSONObject ex = json.optJSONObject("extra");
        for (Iterator<String> it = ex == null ? null : ex.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            extra.put(k, ex.getString(k));
        }
    }
}
