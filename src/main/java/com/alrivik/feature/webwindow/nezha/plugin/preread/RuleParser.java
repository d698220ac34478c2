package com.alrivik.feature.webwindow.nezha.plugin.preread;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a "#regex#…#key#…#len#…" sequence into a JSON rule list for the injected script.
 */
class RuleParser {
    private String rulesJson = "";
    private int maxLength;
    private int sourceHash;

    public String getRulesJson() {
        return rulesJson;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void parseRules(String text) {
        final int hash = text == null ? 0 : text.hashCode();
        // Equal text is parsed only once. A hash collision would skip a real change. Null and
        // empty text both hash to 0.
        if (sourceHash == hash) {
            return;
        }
        maxLength = 0;
        sourceHash = hash;
        rulesJson = "";

        if (TextUtils.isEmpty(text)) {
            return;
        }

        final String regexKey = "#regex#";
        final String patternKey = "#key#";
        final String lengthKey = "#len#";
        final List<Pair<String, Integer>> rules = new ArrayList<>();
        int startIndex = 0;
        int index = 0;
        String regex = null;
        String key = null;
        String len = null;

        while ((index = text.indexOf(regexKey, startIndex)) != -1) {
            startIndex = index + regexKey.length();
            index = text.indexOf(patternKey, startIndex);
            // A missing or empty regex skips to the next "#regex#" after this one.
            if (index == -1 || index == startIndex) {
                continue;
            }
            regex = text.substring(startIndex, index);

            startIndex = index + patternKey.length();
            index = text.indexOf(lengthKey, startIndex);
            if (index == -1) {
                continue;
            }
            // The key is parsed only to advance the cursor. The rules keep only the regex and the
            // length.
            key = text.substring(startIndex, index).toLowerCase(Locale.ENGLISH);

            startIndex = index + lengthKey.length();
            index = text.indexOf(regexKey, startIndex);
            if (index != -1) {
                len = text.substring(startIndex, index);
                startIndex = index;
            } else {
                len = text.substring(startIndex);
                startIndex = text.length();
            }
            // A length that is not a number becomes 0. For example, "#regex#a+#key#x#len#12"
            // produces {"regex":"a+","len":12} and maxLength 12.
            int dataLength= 0;
            try {
                dataLength = Integer.parseInt(len);
            } catch (Exception ignore) {
            }
            rules.add(new Pair<>(regex, dataLength));
            maxLength = Math.max(maxLength, dataLength);
        }

        if (!rules.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Pair<String, Integer> rule : rules) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("regex", rule.first);
                    jsonObject.put("len", rule.second);
                    jsonArray.put(jsonObject);
                } catch (JSONException ignore) {
                }
            }

            rulesJson = jsonArray.toString();
        }
    }
}
