package navistat;

import com.alrivik.feature.navigation.NavigationStatHelper;

import navigation.NaviConfig;

import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * Stat of a navigation widget added from another page: the add source is given last, as a name
 * from getStatSource.
 */
public final class NaviAddStatHelper {

    private NaviAddStatHelper() {
    }

    public static void statAddWidget(WidgetInfo widget, String bizId, String dataId, String source) {
        NavigationStatHelper.statAddWidget(widget, source, bizId, dataId);
    }

    /** The report name of a NaviConfig source code ("-1" for an unknown one). */
    public static String getStatSource(int source) {
        return NaviConfig.getSourceName(source);
    }
}
