package widgettask;

import com.alrivik.feature.navigation.view.WidgetInfo;

import app.navigation.sync.NaviSyncHelper;

/**
 * Runs off the main thread after a widget was added to the local navigation: the new widget is
 * handed to navigation sync like any edited widget.
 */
public final class WidgetAddedTask implements Runnable {
    private final WidgetInfo info;

    public WidgetAddedTask(WidgetInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        if (info == null) {
            return;
        }
        NaviSyncHelper.getInstance().uploadItem(info);
    }
}
