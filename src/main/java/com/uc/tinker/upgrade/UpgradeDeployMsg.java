/*
 * Parses the deploy protocol JSON into an action, its receivers and either upgrade options or a
 * rollback target. A message is valid only when magic is 2, and parsing stops early on any other
 * magic. Magic is forced to -2 for empty receivers, an unknown action or any JSONException.
 * toString returns an empty string for invalid messages.
 */
package com.uc.tinker.upgrade;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDeployMsg implements Serializable {

    public static final String ACTION_UPDATE = "upgrade";
    public static final String ACTION_ROLLBACK = "rollback";
    public static final String ROLLBACK_BASE = "base";

    private int magic;
    private List<String> receivers = new ArrayList<>();
    private String action;
    private boolean wifiOnly = false;
    private HashMap<String, String> extendParams = new HashMap<>();
    private String rollback;

    /**
     * Left with magic 0, so an instance built this way is never valid.
     */
    public UpgradeDeployMsg() {}

    public UpgradeDeployMsg(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            magic = jsonObject.getInt("magic");
            // Any magic other than 2 keeps its parsed value, leaves action null and the other
            // fields at their defaults; valid() then returns false.
            if (2 != magic) {
                return;
            }
            action = jsonObject.getString("action");
            String receiversStr = jsonObject.getString("receivers");
            if (TextUtils.isEmpty(receiversStr)) {
                magic = -2;
                return;
            }
            // Receivers are split on commas, so "a,b" gives [a, b]. Arrays.asList returns a
            // fixed-size list, so it cannot grow or shrink later.
            receivers = Arrays.asList(receiversStr.split(","));
            if (TextUtils.equals("upgrade", action)) {
                // An upgrade message must carry an "upgrade" object with a boolean wifi_only;
                // extend_params is optional and each entry is copied as a string.
                JSONObject upgradeObject = jsonObject.getJSONObject("upgrade");
                wifiOnly = upgradeObject.getBoolean("wifi_only");
                if (upgradeObject.has("extend_params")) {
                    JSONObject extendObject = upgradeObject.getJSONObject("extend_params");
                    for (Iterator<String> it = extendObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        extendParams.put(key, extendObject.getString(key));
                    }
                }
            } else if (TextUtils.equals(ACTION_ROLLBACK, action)) {
                // A rollback message must carry a "rollback" string, for example "base" as in
                // ROLLBACK_BASE.
                rollback = jsonObject.getString("rollback");
            } else {
                magic = -2;
            }
        } catch (JSONException e) {
            // A missing or mistyped required key lands here even after some fields were filled, so
            // magic -2 is what marks the message as unusable.
            magic = -2;
            Log.e("deploy", "parse protocol json exception.", e);
        }
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public int getMagic() {
        return magic;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public String getRollback() {
        return rollback;
    }

    @Override
    public String toString() {
        String ret = "";
        if (valid()) {
            StringBuilder sb = new StringBuilder();
            sb.append("magic:");
            sb.append(magic);
            sb.append("\n");

            sb.append("receivers:");
            sb.append(receivers);
            sb.append("\n");

            sb.append("action:");
            sb.append(action);
            sb.append("\n");

            if (ACTION_UPDATE.equals(action)) {
                sb.append("wifi_only:");
                sb.append(wifiOnly);
                sb.append("\n");

                sb.append("extend_params:");
                sb.append(extendParams.toString());
            } else if (ACTION_ROLLBACK.equals(action)) {
                sb.append("rollback:");
                sb.append(rollback);
            }

            ret = sb.toString();
        }
        return ret;
    }

    public boolean valid() {
        return magic == 2;
    }

    public boolean wifiOnly() {
        return wifiOnly;
    }
}
