// Stand-in for the maker's server-resource bookkeeping (not served by any registry): the resource groups,
// kept in memory and saved as JSON (Gson, served) in the app's private preferences; the default group is the
// one of type 0.
package com.uc.business.us;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.usres.ResGroup;

public class UsServerResDataHandler {
    private static final String PREFS = "us_server_res";
    private static final String KEY = "groups";
    private static volatile UsServerResDataHandler sInstance;
    private final ArrayList<ResGroup> mGroups;

    private UsServerResDataHandler(ArrayList<ResGroup> groups) {
        mGroups = groups;
    }

    private static SharedPreferences prefs() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? ((Context) app).getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The handler, with the groups saved last time (none at first). */
    public static UsServerResDataHandler getInstance() {
        if (sInstance == null) {
            synchronized (UsServerResDataHandler.class) {
                if (sInstance == null) {
                    ArrayList<ResGroup> groups = null;
                    SharedPreferences sp = prefs();
                    String json = sp == null ? null : sp.getString(KEY, null);
                    if (json != null) {
                        try {
                            groups = new Gson().fromJson(json, new TypeToken<ArrayList<ResGroup>>() { }.getType());
                        } catch (RuntimeException ignored) {
                            // unreadable: start empty
                        }
                    }
                    sInstance = new UsServerResDataHandler(groups == null ? new ArrayList<ResGroup>() : groups);
                }
            }
        }
        return sInstance;
    }

    public ArrayList<ResGroup> getGroups() {
        return mGroups;
    }

    /** The group of type 0, or null. */
    public static ResGroup getDefaultGroup(UsServerResDataHandler handler) {
        if (handler == null) {
            return null;
        }
        synchronized (handler.mGroups) {
            for (ResGroup g : handler.mGroups) {
                if (g != null && g.getType() == 0) {
                    return g;
                }
            }
        }
        return null;
    }

    /** Saves the groups. */
    public static void saveData() {
        UsServerResDataHandler h = getInstance();
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        String json;
        synchronized (h.mGroups) {
            json = new Gson().toJson(h.mGroups);
        }
        sp.edit().putString(KEY, json).apply();
    }
}
