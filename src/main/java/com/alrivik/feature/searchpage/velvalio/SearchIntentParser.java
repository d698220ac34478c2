/*
 * Builds a QuickSearchResult from a JSON response body. It copies status and msg, and when status
 * is 0 and intent is SEARCH or APPEND (any letter case) it also sets the intent enum and the data
 * strings. Empty input gives null, and any exception while reading gives status -1001 with the
 * exception message.
 */
package com.alrivik.feature.searchpage.velvalio;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import quicksearch.QuickSearchResult;

public class SearchIntentParser {

    /**
     * Returns null for null or empty input, and SearchVelvaLioCallback passes that null straight
     * on to notifyResult.
     */
    public static QuickSearchResult parse(String json) {
        QuickSearchResult quickSearchResult = null;
        if (!TextUtils.isEmpty(json)) {
            quickSearchResult = new QuickSearchResult();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing or non-numeric status becomes -1000, which is non-zero, so only status
                // and msg get filled.
                int status = jsonObject.optInt("status", -1000);
                String msg = jsonObject.optString("msg", "");
                quickSearchResult.setStatus(status);
                quickSearchResult.setMessage(msg);
                if (status == 0) {
                    // 成功
                    String intent = jsonObject.optString("intent", "");
                    // Any other intent value, such as "QUERY", leaves both intent and data unset
                    // even when status is 0.
                    boolean hasIntent = intent != null &&
                            (intent.equalsIgnoreCase("SEARCH") || intent.equalsIgnoreCase("APPEND"));
                    if (hasIntent) {
                        hasIntent = intent != null &&
                                (intent.equalsIgnoreCase("SEARCH") || intent.equalsIgnoreCase("APPEND"));
                        QuickSearchIntent quickSearchIntent = null;
                        if (hasIntent) {
                            if (intent.equalsIgnoreCase("SEARCH")) {
                                quickSearchIntent = QuickSearchIntent.SEARCH;
                            } else if (intent.equalsIgnoreCase("APPEND")) {
                                quickSearchIntent = QuickSearchIntent.APPEND;
                            }
                        }
                        quickSearchResult.setIntent(quickSearchIntent);
                        // getJSONArray throws when "data" is missing or not an array, and the
                        // outer catch then sets status to -1001 even though the intent is already
                        // set.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<String> datas = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element has its own try, so an entry that getString rejects is
                            // skipped and the others are kept.
                            try {
                                datas.add(jsonArray.getString(i));
                            } catch (Exception ignored) {
                            }
                        }
                        quickSearchResult.setData(datas);
                    }
                }
            } catch (Exception e) {
                quickSearchResult.setStatus(-1001);
                quickSearchResult.setMessage(e.getMessage());
            }
        }
        return quickSearchResult;
    }
}
