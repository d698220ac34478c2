/*
 * Operation that asks the EventDispatcher for the current window and, in the callback, removes the
 * manager's share page layer from it.
 */
package app.screenshot;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.EventDispatcher;
import message.MessageIds;

public final class ScreenshotAction implements ScreenshotOperation {
    final ScreenshotShareManager manager;

    ScreenshotAction(ScreenshotShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        ScreenshotShareManager manager = this.manager;
        EventDispatcher.getInstance().sendMessage(
                MessageIds.GET_CURRENT_WINDOW,
                0,
                0,
                (ValueCallback<AbsWindow>) (value) -> {
                    // removeShareLayer acts only on web, search-web and compass windows, and
                    // clears manager.sharePage after removing the layer.
                    ScreenshotShareManager.removeShareLayer(manager, value);
                    return;
                }
        );
    }
}
