/*
 * A Runnable that reports a widget-opened-the-app custom event. It copies the widget id and
 * function id parameters from the UCLink action into the stat map.
 */
package com.alrivik.feature.appwidget;

import com.uc.channelsdk.activation.export.UCLink;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class WidgetOpenStatTask implements Runnable {
    public final UCLink uclink;

    public WidgetOpenStatTask(final UCLink uclink) {
        this.uclink = uclink;
    }

    @Override
    public final void run() {
        final HashMap<String, String> map = new HashMap<>();
        // Both uclink and its action are dereferenced, so both must be non-null when run()
        // executes.
        map.put("widget_id", uclink.getAction().getParameterValue("qk_stat_widget_id"));
        map.put("fun_id", uclink.getAction().getParameterValue("qk_stat_widget_func_id"));
        StatAgent.onCustomEvent(19999, WidgetStatHelper.widgetOpenApp, map);
    }
}
