/*
 * Holds one view and only ever sets it clickable when run; it never disables it.
 */
package app.camera.dispatch;

import android.view.View;

/**
 * 恢复 View 的可点击状态。
 */
public final class ClickableRunnable implements Runnable {
    public final View view;

    public ClickableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setClickable(true);
    }
}
