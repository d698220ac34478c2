package app.flutter;

import com.meltabex.homepage.view.flutter.FlutterPageParams;

/**
 * Page parameters for the web search Flutter page; only the type and router are passed up.
 */
public class WebSearchView extends FlutterPageParams {
    public WebSearchView(String pageType, String pageRouter) {
        super(pageType, pageRouter);
    }
}
