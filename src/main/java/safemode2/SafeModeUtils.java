/*
 * Supports safe-mode storage: it builds suffixed preference names, turns a map keyed by numeric
 * strings into ByteSize records sorted by key, and recursively deletes files while sparing names
 * the caller keeps and the safe-mode files.
 */
package safemode2;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import model2.ByteSize;

public class SafeModeUtils {
    /**
     * Name prefixes that deleteSafeModeFile never deletes; each starts with sf_, which the first
     * check there relies on.
     */
    private static ArrayList<String> safeModeKeys = new ArrayList();

    static {
        safeModeKeys.add("sf_safemode");
        safeModeKeys.add("sf_safemode_lasttime");
        safeModeKeys.add("sf_safemode_notify_main");
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, String suffix) {
        // Example: name cfg with suffix main opens the preferences named cfg_main.
        return SharedPreferencesUtils.getSharedPreferences(context, name + "_" + suffix);
    }

    public static ArrayList<ByteSize> buildRecords(HashMap<String, ?> hashMap) {
        ArrayList entries = new ArrayList(hashMap.entrySet());
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                Map.Entry entry = (Map.Entry) first;
                Map.Entry entry2 = (Map.Entry) second;
                // Keys are parsed as longs and compared in reverse, giving descending order, so
                // keys 100 and 250 put 250 first. A non-numeric key throws NumberFormatException.
                return Long.valueOf((String) entry2.getKey()).compareTo(Long.valueOf((String) entry.getKey()));
            }
        });
        ArrayList records = new ArrayList();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Object value = ((Map.Entry) it.next()).getValue();
            // Only Long values become records and other values are skipped, so the result can be
            // shorter than the map.
            if (value instanceof Long) {
                records.add(new ByteSize(((Long) value).longValue()));
            }
        }
        return records;
    }

    /**
     * Returns true for anything kept by name, otherwise the result of deleting this file; any
     * Throwable gives false.
     */
    public static boolean deleteSafeModeFile(File file, ArrayList<String> keepNames) {
        boolean deleted = false;
        try {
            String name = file.getName();
            if (keepNames != null && !keepNames.isEmpty()) {
                Iterator<String> it = keepNames.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (next != null && next.equals(name)) {
                        return true;
                    }
                }
            }
            // Children are deleted first because File.delete fails on a non-empty directory, so a
            // kept child leaves its parent in place; the children's results are ignored.
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    for (String child : children) {
                        deleteSafeModeFile(new File(file, child), keepNames);
                    }
                }
            }
            // Files whose names start with sf_safemode, sf_safemode_lasttime or
            // sf_safemode_notify_main, including longer names, are kept and reported as true.
            if (name.startsWith("sf_")) {
                Iterator<String> it2 = safeModeKeys.iterator();
                while (it2.hasNext()) {
                    String key = it2.next();
                    if (key != null && name.startsWith(key)) {
                        return true;
                    }
                }
            }
            deleted = file.delete();
        } catch (Throwable unused) {
        }
        return deleted;
    }
}
