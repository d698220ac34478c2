/*
 * Process-wide entry point that checks show requests and forwards show, hide and lifecycle calls
 * to one BubbleController2. attach must run before showBubble can display anything.
 */
package app.bubble;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 气泡管理中心
 */
public class BubbleManager {
    private BubbleController2 controller = new BubbleController2();

    BubbleManager(BubbleItem.BubbleListener defaultListener) {
    }

    /**
     * The holder class creates the instance lazily on first call, without locking.
     */
    public static BubbleManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void release() {
        controller.release();
    }

    public void dismissBubble(boolean animate, int action) {
        controller.hide(animate, action);
    }

    public void attach(Context context) {
        controller.init(context);
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    /**
     * Unlike dismissBubble, this skips the host notification and leaves isShowing unchanged.
     */
    public void hideBubble() {
        controller.dismissDialog();
    }

    public void showBubble(@Nullable BubbleHost host, @Nullable AbsWindow container, BubbleItem item) {
        // Any missing argument, or a host without a view, aborts the show, and the item's
        // listener, if set, gets onClick instead.
        if (container == null || host == null || item == null || host.getView() == null) {
            if (item != null && item.getListener() != null) item.getListener().onClick();
            return;
        }
        // A zero or negative delay becomes 3500 ms, which changes the caller's item.
        if (item.getTimestamp() <= 0) item.setTimestamp(3500);
        controller.show(host, container, item);
    }

    static class InstanceHolder {
        private static final BubbleManager INSTANCE = new BubbleManager(null);

        static BubbleManager getInstance() {
            return INSTANCE;
        }
    }
}
