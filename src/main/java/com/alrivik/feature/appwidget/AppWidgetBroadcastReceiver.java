/*
 * Handles the widget command broadcast. On the add command it schedules a success toast, maps the
 * widget type id to a short stat name, records a stat event and posts a page event carrying the
 * type id. Any other command, or an empty one, is logged and ignored.
 */
package com.alrivik.feature.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理桌面小组件添加结果的广播
 */
public class AppWidgetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // The command is read from an extra, not from the intent action.
        String action = intent.getStringExtra("quark.desk.widget.cmd.key");
        ULog.i("QuarkDeskTopWidget", "AppWidgetBroadcastReceiver === onReceive" +
                "：action:" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("quark.desk.widget.cmd.add".equals(action)) {
            // The toast waits 1000 ms; the stat and page event below are not delayed.
            ThreadManager.postDelayed(2, new AddWidgetToastTask(), 1000L);
            // Stays empty only when the intent carries no type id.
            String widgetName = "";
            String widgetTypeId = intent.getStringExtra("quark.desk.widget.typeId.key");
            if (widgetTypeId != null) {
                // 65535 matches no case, so an unknown type id falls to the default branch and is
                // reported as it is. For example, widget_scan_4x2 gives index 4 and the name
                // scan_42, while widget_bookmark_1x1 is reported as widget_bookmark_1x1.
                char typeIndex = 65535;
                switch (widgetTypeId) {
                    case "widget_novel_4x2":
                        typeIndex = 3;
                        break;
                    case "widget_scan_4x2":
                        typeIndex = 4;
                        break;
                    case "widget_hot_list_4x1":
                        typeIndex = 0;
                        break;
                    case "widget_search_tool_4x1":
                        typeIndex = 1;
                        break;
                    case "widget_search_4x1":
                        typeIndex = 2;
                        break;
                }
                switch (typeIndex) {
                    case 0:
                        widgetName = "hotsearch_42";
                        break;
                    case 1:
                        widgetName = "function_41";
                        break;
                    case 2:
                        widgetName = "search_41";
                        break;
                    case 3:
                        widgetName = "novel_42";
                        break;
                    case 4:
                        widgetName = "scan_42";
                        break;
                    default:
                        widgetName = widgetTypeId;
                        break;
                }

            }
            Map<String, String> statMap = new HashMap<>();
            statMap.put("result", "system_api_success");
            statMap.put("widget_name", widgetName);
            StatAgent.statEvent(19999, WidgetStatHelper.permissionAddResult, statMap);
            // With a null type id, org.json put leaves widget_type out and the event carries an
            // empty object. A JSON error skips only the page event, because the stat has already
            // been sent.
            JSONObject data = new JSONObject();
            try {
                data.put("widget_type", widgetTypeId);
                ThreadManager.post(new WidgetReportEventTask(data));
            } catch (Exception ignored) {

            }
        }
    }
}
