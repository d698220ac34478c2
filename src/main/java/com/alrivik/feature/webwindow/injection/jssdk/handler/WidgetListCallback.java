/*
 * Builds the JSON the page receives for a list of home-screen widgets. Folders and type 5 only set
 * the "hasfolder" and "has_ai_widget" flags, and types 1, 4 and 6 are left out. Every other widget
 * becomes an item, and those outside a folder count toward the home page total. That total and the
 * flags decide "full_in_homepage". Any exception is reported as UNKNOWN_ERROR with errCode "-1",
 * and nothing is sent when the callback is null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetListCallback implements ValueCallback<Object> {
    public final JsCallback callback;

    public WidgetListCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        boolean hasAiWidget;
        boolean hasFolder;
        int homepageCount;
        boolean inFolder;
        // The value must be an ArrayList of WidgetInfo, because both casts fail otherwise.
        ArrayList list = (ArrayList) value;
        JsCallback callback = this.callback;
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                JSONArray items = new JSONArray();
                // A null list yields empty items, both flags "0" and a count of 0, so
                // "full_in_homepage" is "0".
                if (list != null) {
                    Iterator it = list.iterator();
                    boolean aiWidgetFound = false;
                    boolean folderFound = false;
                    int count = 0;
                    while (it.hasNext()) {
                        WidgetInfo widgetInfo = (WidgetInfo) it.next();
                        // The folder test comes first, so a folder of type 5 sets only the folder
                        // flag.
                        if (widgetInfo.isFolder()) {
                            folderFound = true;
                        } else if (widgetInfo.getType() == 5) {
                            aiWidgetFound = true;
                        } else if (widgetInfo.getType() != 1 && widgetInfo.getType() != 4 && widgetInfo.getType() != 6) {
                            // A widget with a non-zero parent id is listed with infolder "1" but
                            // not counted toward the home page.
                            if (widgetInfo.getParentWidgetId() != 0) {
                                inFolder = true;
                            } else {
                                count++;
                                inFolder = false;
                            }
                            JSONObject item = new JSONObject();
                            item.put("title", widgetInfo.getTitle());
                            String url = widgetInfo.getUrl();
                            if (url == null) {
                                url = "";
                            }
                            // A null url is encoded as an empty string rather than failing.
                            item.put("url", URLEncoder.encode(url));
                            item.put("custom_title", widgetInfo.getDisplayTitle());
                            item.put("infolder", inFolder ? "1" : "0");
                            item.put("", widgetInfo.getBizId());
                            // add_type is "0" only for source 11, and "1" for any other source.
                            item.put("add_type", widgetInfo.getSource() == 11 ? "0" : "1");
                            item.put("edit_flag", widgetInfo.getHasEdited() ? "1" : "0");
                            item.put("click_flag", widgetInfo.getHasClicked() ? "1" : "0");
                            item.put("show_days", "" + widgetInfo.getShowDays());
                            // If the widget was never clicked (last click time 0), its add time is
                            // sent; otherwise its last show time is sent.
                            item.put("click_timestamp", widgetInfo.getLastClickedTime() == 0 ? widgetInfo.getAddTime() : widgetInfo.getLastShowTime());
                            items.put(item);
                        }
                    }
                    hasAiWidget = aiWidgetFound;
                    hasFolder = folderFound;
                    homepageCount = count;
                } else {
                    hasAiWidget = false;
                    hasFolder = false;
                    homepageCount = 0;
                }
                result.put("items", items);
                // the home page limit is 8 with an AI widget, otherwise 9
                int limit = hasAiWidget ? 8 : 9;
                // For example, with an AI widget the limit is 8: 8 widgets plus a folder, or 9
                // widgets, are full, while 8 without a folder are not. Without one, 10 widgets are
                // full.
                if (homepageCount > limit || (homepageCount == limit && hasFolder)) {
                    result.put("full_in_homepage", "1");
                } else {
                    result.put("full_in_homepage", "0");
                }
                result.put("hasfolder", hasFolder ? "1" : "0");
                result.put("has_ai_widget", hasAiWidget ? "1" : "0");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception e) {
                // If building the error object fails too, it is sent with whatever fields were
                // set.
                JSONObject error = new JSONObject();
                try {
                    error.put("errCode", "-1");
                    error.put("errMsg", e.getMessage());
                } catch (JSONException ignored) {
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, error));
            }
        }
    }
}
