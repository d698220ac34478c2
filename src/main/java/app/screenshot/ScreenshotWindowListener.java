/*
 * Presenter listener called with the window, the captured bitmap, its uri and an error flag; the
 * window may be null.
 */
package app.screenshot;

import android.graphics.Bitmap;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ScreenshotWindowListener  extends presenter.BasePresenter {
    void onScreenshotReady(
            @Nullable AbsWindow window,
            @NotNull Bitmap bitmap,
            @NotNull String uri,
            boolean isError);
}
