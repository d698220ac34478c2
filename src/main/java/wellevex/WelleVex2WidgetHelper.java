package wellevex;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * Fills the widget entry parameters of a load request into the url that the web controller goes
 * on to load. Requests without widget parameters keep their url as it is.
 */
public final class WelleVex2WidgetHelper {
    private WelleVex2WidgetHelper() {
    }

    public static String fillWidgetParams(WebWindowParams params, boolean forceEntry, boolean keepExisting) {
        if (params == null) {
            return null;
        }
        return params.channel;
    }
}
