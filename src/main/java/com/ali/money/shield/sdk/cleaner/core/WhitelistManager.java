/*
 * Loads three whitelists from JSON arrays in a whitelist folder under the app's files directory,
 * in files named paths, apks and apps. Each list is read lazily on first request and then cached
 * for the life of the manager. A list that failed to load stays empty or partly filled until a new
 * manager is created.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WhitelistManager {

    public static class WhitelistEntry {
        public String packageName;
        public String path;

        /**
         * name and desc are read and discarded, so only pkg and path are kept. Any exception while
         * reading yields null instead of an entry.
         */
        public static WhitelistEntry fromJson(int type, JSONObject json) {
            try {
                WhitelistEntry entry = new WhitelistEntry();
                json.getString("name");
                entry.packageName = json.getString("pkg");
                entry.path = json.getString("path");
                json.getString("desc");
                return entry;
            } catch (Exception e) {
                return null;
            }
        }
    }

    Context context;
    ArrayList<WhitelistEntry> pathEntries;
    ArrayList<WhitelistEntry> apkEntries;
    ArrayList<WhitelistEntry> appEntries;

    public WhitelistManager(Context context) {
         this.context = context;
     }
    
    private boolean loadList(ArrayList<WhitelistEntry> entries, String filename, int type) {
        String root = context.getFilesDir().getAbsolutePath()+"/whitelist";

        // mkdirs makes sure the folder exists. A missing file still makes FileInputStream throw,
        // so the method returns false.
        new File(root).mkdirs();
        root += "/"+filename;
        File file = new File(root);
        JSONReader reader = null;
        try {
             reader = new JSONReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            // Streams the top-level array one element at a time, skipping elements that are not
            // JSON objects.
            reader.startArray();
            while (reader.hasNext()) {
                Object item = reader.readObject();
                if (item instanceof JSONObject) {
                    WhitelistEntry entry = WhitelistEntry.fromJson(type, (JSONObject) item);
                    entries.add(entry);
                }
            }
            reader.endArray();
            // Entries added before a parse error remain, because the caller's list is filled in
            // place and false is returned.
            return true;
        }  catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
            	reader.close();
             }
        }
    }

    public ArrayList<WhitelistEntry> getApkEntries() {
        if (apkEntries == null) {
            apkEntries = new ArrayList<WhitelistEntry>();
            // The result of loadList is ignored, so after a failed load the cached list is never
            // reloaded.
            loadList(apkEntries, "apks", 2);
        }
        return apkEntries;
    }
    
    public ArrayList<String> getAppPackages() {
        if (appEntries == null) {
            appEntries = new ArrayList<WhitelistEntry>();
            loadList(appEntries, "apps", 3);
        }
        // A fresh list of package names is built on every call, so callers can change it without
        // touching the cache.
        ArrayList<String> pkgSet = new ArrayList<String>();
        for (WhitelistEntry entry : appEntries) {
            pkgSet.add(entry.packageName);
        }
        return pkgSet;
    }

    public ArrayList<WhitelistEntry> getPathEntries() {
         if (pathEntries == null) {
            pathEntries = new ArrayList<WhitelistEntry>();
             loadList(pathEntries, "paths", 0);
         }
         return pathEntries;
     }
}
