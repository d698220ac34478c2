/*
 * Wraps one SharedPreferences file in a process-wide singleton and stores each value according to
 * its runtime type. Boolean, Long, Float, String and Integer use the native typed getters and
 * setters, and any other type is stored as fastjson text. String lists are kept as a JSON array of
 * objects with a "log" field, which WidgetLogRecorder reads and rewrites whole. If no context was
 * given on first use, prefs stays null: reads return their default or an empty list, and writes do
 * nothing.
 */
package appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPrefsStore {
    /**
     * Null when the instance was built without a context; every method checks it before use.
     */
    public  SharedPreferences prefs;
    private static volatile WidgetPrefsStore instance;

    private WidgetPrefsStore(Context context, String prefsName) {
        if (context == null) {
            return;
        }
        prefs = SharedPreferencesUtils.getSharedPreferences(context, prefsName);
    }

    /**
     * Double-checked lazy creation on the volatile field. Only the first caller's context is used,
     * and later contexts are ignored.
     */
    public static WidgetPrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetPrefsStore.class) {
                if (instance == null) {
                    return instance = new WidgetPrefsStore(context, "quark_widget_sp_data");
                } else {
                    return instance;
                }
            }
        } else {
            return instance;
        }
    }
    public Object getValue(String key, Object defaultObject) {
        // The default's class decides how the value is read, so the default must be non-null; an
        // Integer default, for example, is read with getInt.
        String type = defaultObject.getClass().getSimpleName();
        if (prefs == null) {
            return defaultObject;
        }
        try {
            int typeId = -1;

            switch (type) {
                case "Boolean":
                    typeId = 0;
                    break;
                case "Long":
                    typeId = 1;
                    break;
                case "Float":
                    typeId = 2;
                    break;
                case "String":
                    typeId = 3;
                    break;
                case "Integer":
                    typeId = 4;
                    break;
            }
            switch(typeId) {
                case 0:
                    defaultObject = prefs.getBoolean(key, (Boolean) defaultObject);
                    break;
                case 1:
                    defaultObject = prefs.getLong(key, (Long) defaultObject);
                    break;
                case 2:
                    defaultObject = prefs.getFloat(key, (Float) defaultObject);
                    break;
                case 3:
                    defaultObject = prefs.getString(key, (String) defaultObject);
                    break;
                case 4:
                    defaultObject = prefs.getInt(key, (Integer) defaultObject);
                    break;
                default:
                    // Any other type is parsed from stored JSON into the default's class; missing
                    // or empty text keeps the default.
                    String json = prefs.getString(key, "");
                    if (!json.equals("") && json.length() > 0){
                        defaultObject = JSON.parseObject(json, defaultObject.getClass());
                    }
                    break;
            }
            // Any failure, such as a value stored under a different type, ends in returning the
            // original default.
            return defaultObject;
        } catch (Throwable ignored) {
        }
        return defaultObject;
    }
    public List<String> getStringList(String key) {
        List<String> strings = new ArrayList<>();
        if (prefs == null){
            return strings;
        }
        String  jsonString = prefs.getString(key, "");
            // Missing or empty text, which putStringList writes for an empty list, yields an empty
            // list.
            if (TextUtils.isEmpty(jsonString))
                return strings;
        try {
                // Each array element must be an object with a "log" string. If parsing fails
                // partway, the entries read before the failure are returned.
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    strings.add(jsonObject.getString("log"));
                }
         } catch (Exception e) {
            e.getMessage();
        }
        return strings;
    }
    public boolean putValue(String key, Object object) {
        Objects.toString(object);
        if (prefs == null){
            return false;
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            int typeId = -1;
            // This uses the same type dispatch as getValue; a null object throws here, the
            // exception is caught, and the method returns false.
            switch (object.getClass().getSimpleName()) {
                case "Boolean":
                    typeId = 0;
                    break;
                case "Long":
                    typeId = 1;
                    break;
                case "Float":
                    typeId = 2;
                    break;
                case "String":
                    typeId = 3;
                    break;
                case "Integer":
                    typeId = 4;
                    break;
            }
            switch(typeId) {
                case 0:
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case 1:
                    editor.putLong(key, (Long) object);
                    break;
                case 2:
                    editor.putFloat(key, (Float) object);
                    break;
                case 3:
                    editor.putString(key, (String) object);
                    break;
                case 4:
                    editor.putInt(key, (Integer) object);
                    break;
                default:
                    editor.putString(key, JSON.toJSONString(object));
            }
            // commit writes synchronously before the method returns.
            editor.commit();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void putStringList(String key, List<String> beans) {
        if (prefs == null)
            return;
        String json;
        // A null or empty list is saved as an empty string rather than "[]".
        if (beans != null && !beans.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String bean : beans) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("log", bean);
                    jsonArray.put(jsonObject);
                } catch (JSONException e){
                    e.getMessage();
                }
            }
            json = jsonArray.toString();
        } else {
            json = "";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, json);
        editor.commit();
    }
}
