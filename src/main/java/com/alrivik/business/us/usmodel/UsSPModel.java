package com.alrivik.business.us.usmodel;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

import app.context2.AppContextHolder;

/**
 * What the user service last told this installation, as kept in its preferences file: the serial
 * number (sn), the device number (dn), the user id and the location and network values (prov, city,
 * isp, na ...).
 */
public final class UsSPModel {
    private static final String PREFS_NAME = "us_model";
    private static final UsSPModel INSTANCE = new UsSPModel();

    private UsSPModel() {
    }

    public static UsSPModel getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value under the key, or "" when there is none. */
    public String getValue(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public String getSn() {
        return getValue("sn");
    }

    public String getDn() {
        return getValue("dn");
    }

    public String getUid() {
        return getValue("uid");
    }

    /** Every stored value as a JSON object's text. */
    public String getModelInfo() {
        JSONObject info = new JSONObject();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            try {
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    info.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } catch (Exception ignored) {
            }
        }
        return info.toString();
    }
}
