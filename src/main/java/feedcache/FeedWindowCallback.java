/*
 * Callback passed along with the current-window query; it broadcasts
 * MSG_CURRENT_FEED_WINDOW_UPDATED when the window it receives is the feed window it was built
 * with.
 */
package feedcache;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.EventDispatcher;
import message.MessageIds;

public final class FeedWindowCallback implements ValueCallback {
    public final OblaBexWebWindow window;

    public FeedWindowCallback(OblaBexWebWindow oblaBexWebWindow) {

        this.window = oblaBexWebWindow;
    }


    @Override
    public final void onReceiveValue(Object obj) {
        // Reference comparison; a value that is not an AbsWindow makes the cast throw.
        if (((AbsWindow) obj) == window) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CURRENT_FEED_WINDOW_UPDATED);
        }
    }
}
