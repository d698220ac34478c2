package searchwindow;

import com.alrivik.feature.searchweb.webview.SearchWebFeatures;

import message.EventDispatcher;
import message.MessageIds;
import screenshot.ScreenShotParams;

/** The screenshot picked in a search page's long-press menu, run once the menu has closed. */
public class SearchWebDelayTask implements Runnable {
    private final SearchWebFeatures features;

    public SearchWebDelayTask(SearchWebFeatures features) {
        this.features = features;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_SCREEN_SHOT, 0, 0, new ScreenShotParams("web_menu"));
    }
}
