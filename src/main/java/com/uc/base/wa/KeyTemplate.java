package com.uc.base.wa;

import java.util.ArrayList;
import java.util.Map;

/**
 * A stat key that names other values in braces, e.g. "{ev_ct}_cost": fill takes the values from
 * a record's raw map and build gives the finished key ("video_cost"). A name with no value
 * becomes empty, so a built key is never a template again.
 */
public class KeyTemplate {
    private final ArrayList<String> parts = new ArrayList<String>();
    private final ArrayList<Boolean> names = new ArrayList<Boolean>();

    private KeyTemplate() {
    }

    public static boolean isTemplate(String key) {
        if (key == null) {
            return false;
        }
        int open = key.indexOf('{');
        return open >= 0 && key.indexOf('}', open + 1) > open + 1;
    }

    public static KeyTemplate parse(String key) {
        KeyTemplate template = new KeyTemplate();
        if (key == null) {
            return template;
        }
        int start = 0;
        while (start < key.length()) {
            int open = key.indexOf('{', start);
            int close = open < 0 ? -1 : key.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                template.add(key.substring(start), false);
                break;
            }
            if (open > start) {
                template.add(key.substring(start, open), false);
            }
            template.add(key.substring(open + 1, close), true);
            start = close + 1;
        }
        return template;
    }

    private void add(String part, boolean isName) {
        parts.add(part);
        names.add(Boolean.valueOf(isName));
    }

    public void fill(Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            if (names.get(i).booleanValue()) {
                String value = values.get(parts.get(i));
                if (value != null) {
                    parts.set(i, value);
                    names.set(i, Boolean.FALSE);
                }
            }
        }
    }

    public String build() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (!names.get(i).booleanValue()) {
                builder.append(parts.get(i));
            }
        }
        return builder.toString();
    }
}
