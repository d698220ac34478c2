/*
 * Holds CMS-delivered script items and selects the ones that apply to a page URL. parseJson
 * appends one item per JSON object, with type defaulting to 'white'. generateJsFromCMS then
 * matches the URL's host against each item's host list, keeping white items when the host is
 * listed and black items when it is not. Items of other types, or with an empty host list, never
 * produce a script.
 */
package com.alrivik.feature.webwindow.injection.cms;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import urlutil.UrlUtils;
import app.util5.StringUtils2;

public class FentaDorJSCMSData extends AbsCms2ConvertData {

    private static class CmsItem {
        public String type = "white";
        public String hostList;
        public String jsContent;
    }

    /**
     * Stays null until parseJson sees an object; until then generateJsFromCMS returns null instead
     * of an empty list.
     */
    private List<CmsItem> mItemList;

    public List<String> generateJsFromCMS(String url) {
        if (StringUtils2.isEmpty(url) || mItemList == null) return null;
        String host = UrlUtils.getHost(url);
        List<String> matchedScriptList = new ArrayList<>();
        for (CmsItem item : mItemList) {
            if (item == null || StringUtils2.isEmpty(item.hostList)) continue;
            if (StringUtils2.isEqual(item.type, "white")) {
                if (hostListContains(item.hostList, host)) {
                    matchedScriptList.add(item.jsContent);
                }
            } else if (StringUtils2.isEqual(item.type, "black")) {
                // A black item applies to every host missing from its list, including an empty
                // host, since hostListContains then returns false.
                if (!hostListContains(item.hostList, host)) {
                    matchedScriptList.add(item.jsContent);
                }
            }
        }
        return matchedScriptList;
    }

    private static boolean hostListContains(String hostList, String host) {
        if (StringUtils2.isEmpty(host)) return false;
        // Splits on any run of characters other than letters, digits, dot, underscore and hyphen,
        // so 'a.com, b.com;c.com' yields three entries. Case is ignored, but the whole host must
        // match, so 'x.a.com' does not match 'a.com'.
        for (String entry : hostList.split("[^A-Za-z0-9._\\-]+")) {
            if (entry.equalsIgnoreCase(host)) return true;
        }
        return false;
    }

    public void parseJson(JSONArray paramJSONArray) throws JSONException {
        if (paramJSONArray == null) {
            return;
        }
        int n = paramJSONArray.length();
        for (int i = 0; i < n; i += 1) {
            JSONObject object = paramJSONArray.getJSONObject(i);
            if (object != null) {
                CmsItem item = new CmsItem();
                item.type = object.optString("type", item.type);
                object.optString("resId");
                // optString yields an empty string for a missing hostList or jsContent, and an
                // empty host list is skipped in generateJsFromCMS.
                item.hostList = object.optString("hostList");
                item.jsContent = object.optString("jsContent");
                // Created lazily and never reset here, so a second parse adds to the items of the
                // first.
                if (mItemList == null) {
                    mItemList = new ArrayList<>();
                }
                mItemList.add(item);
            }
        }
    }
}
