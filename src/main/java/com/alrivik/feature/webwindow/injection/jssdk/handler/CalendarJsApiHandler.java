/*
 * Serves two JS bridge calls. base.setCalendarReminders reads reminder fields and
 * permission-dialog text from the JSON params and builds a PermissionDialogConfig. It then
 * subscribes a WriteResultObserver to the stream returned by
 * CalendarReminderUtils.addCalendarReminder, so the page gets its result asynchronously.
 * base.queryCalendarPermission answers at once with whether WRITE_CALENDAR is granted for the
 * current activity. Other api names get no callback, and execute returns an empty string in every
 * case.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.calendar.CalendarReminderUtils;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionRequest2;

import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarJsApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public boolean checkAuth(String api, String str, String str2) {
        // Accepts every api and caller without further checks.
        return true;
    }

    @Override
    public String execute(String api, JSONObject params, int i, String str, ResultCallback callback) {
        if ("base.setCalendarReminders".equals(api)) {
            if (params == null) {
                // A null params object is rejected with INVALID_PARAM before any field is read.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                // The opt getters fall back to false, "" or 0 for missing keys, so absent fields
                // reach addCalendarReminder as empty text or zero times instead of raising an
                // error.
                boolean showDescDialog = params.optBoolean("showPermissionDescDialog");
                String entry = params.optString("entry");
                String descTitle = params.optString("permissionDescTitle");
                String descContent = params.optString("permissionDescContent");
                String title = params.optString("title");
                String description = params.optString("description");
                long startTime = params.optLong("startTime");
                long endTime = params.optLong("endTime");
                int duration = params.optInt("duration");
                int count = params.optInt("count");
                int reminderMin = params.optInt("reminderMin");
                String calendarType = params.optString("calendarType");
                // An empty entry is replaced with a fixed label, so the dialog config always
                // carries one.
                if (TextUtils.isEmpty(entry)) {
                    entry = "Calendar_JsApi";
                }
                PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
                builder.setShowDescDialog(showDescDialog);
                builder.setDescTitle(descTitle);
                builder.setDescContent(descContent);
                builder.setEntry(entry);
                // The current activity is cast to Activity. The argument order here (count,
                // reminderMin, duration) differs from the order the fields are read, so keep it
                // matched to addCalendarReminder's parameters when editing.
                CalendarReminderUtils.addCalendarReminder((Activity) AppContextHolder.getCurrentActivity(), calendarType, title, description, startTime, endTime, count, reminderMin, duration, new PermissionDialogConfig(builder))
                        .subscribe(new WriteResultObserver(callback));
            }
        } else if ("base.queryCalendarPermission".equals(api)) {
            JSONObject jSONObject = new JSONObject();
            try {
                boolean isGranted = PermissionRequest2.isGranted(AppContextHolder.getCurrentActivity(), "android.permission.WRITE_CALENDAR");
                // Permission state goes out as the string "1" or "0", not a JSON boolean.
                jSONObject.put("hasWritePermission", isGranted ? "1" : "0");
            } catch (JSONException unused) {
            }
            // If put failed, the page still receives OK with an empty object.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        }
        return "";
    }
}
