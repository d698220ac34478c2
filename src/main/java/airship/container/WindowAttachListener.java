/*
 * Completes a window-type content view after DefaultViewFactory sends it, under the "result" key,
 * with the open-page message. The factory fills airshipId with the config subtitle and channel
 * with the entry value. When the receiver attaches a window, that window is placed into the
 * AirShipContentWindow given at construction.
 */
package airship.container;

import android.content.Context;

import app.airship.AirshipLinks;
import app.airship2.AirShipWindowListener;

import com.alrivik.feature.airship.AirShipStatistics;
import com.alrivik.feature.airship.widget.window.AirShipContentWindow;
import com.alrivik.feature.airship.widget.window.WindowContainer;
import com.alrivik.feature.airship.widget.window.DefaultContentWindow;

public final class WindowAttachListener implements AirShipWindowListener {
    public final String airshipId;
    public final AirshipLinks linkResolver;
    public final String channel;
    public final Context context;
    public final AirShipContentWindow window;

    public WindowAttachListener(String airshipId, AirshipLinks linkResolver, String channel, Context context,
            AirShipContentWindow window) {
        this.airshipId = airshipId;
        this.linkResolver = linkResolver;
        this.channel = channel;
        this.context = context;
        this.window = window;
    }

    @Override
    public final void onWindowAttached(WindowContainer contentWindow) {
        // A null attachment is reported with a true flag and the known link keys, then replaced by
        // a DefaultContentWindow, so setWindow never receives null from this method.
        if (contentWindow == null) {
            String keys = this.linkResolver.listKeys();
            AirShipStatistics.sendMatchPageStat(this.airshipId, true, keys, this.channel);
            contentWindow = new DefaultContentWindow(this.context);
        }

        this.window.setWindow(contentWindow);
    }
}
