/*
 * Runnable that sends a NAVI_WIDGET_CLICK stat with category 19999, carrying the clicked widget's
 * title and url.
 */
package app.navigation3;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.HashMap;

public final class WidgetClickStat implements Runnable {
    public final WidgetInfo widgetInfo;

    public WidgetClickStat(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null widget still sends the event, but with an empty parameter map.
        if (this.widgetInfo != null) {
            params.put("title", this.widgetInfo.getTitle());
            params.put("url", this.widgetInfo.getUrl());
        }
        StatAgent.onEvent(19999, HomePageStatKeys.NAVI_WIDGET_CLICK, params);
    }
}
