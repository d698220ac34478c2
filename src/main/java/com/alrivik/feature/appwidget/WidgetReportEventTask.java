/*
 * Runnable that hands its JSON payload to the JS SDK as a global widget-success event. The add
 * receiver builds that payload with the widget type.
 */
package com.alrivik.feature.appwidget;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

/**
 * 向页面派发小组件添加成功事件
 */
public final class WidgetReportEventTask implements Runnable {
    
    public final JSONObject eventData;
    
    public WidgetReportEventTask(JSONObject eventData) {
        this.eventData = eventData;
    }
    
    @Override
    public final void run() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_GLOBAL_AppWidgetSuccess", eventData);
    }
}
