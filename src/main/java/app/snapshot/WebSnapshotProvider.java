package app.snapshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.service.ServiceLocator;

/**
 * Captures what a web view shows as a bitmap. Drawing happens on the main thread; the callback is
 * answered once with a {@link SnapshotData} whose bitmap is null when nothing could be drawn.
 */
public class WebSnapshotProvider {

    /** One captured image. */
    public static class SnapshotData {
        public Bitmap bitmap;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Captures the web view for a share of the page at {@code url}.
     *
     * @param highQuality ARGB_8888 when true, RGB_565 (half the memory) when false
     */
    public void getWebSnapshot(String url, WebViewWrapper webView, boolean highQuality,
                               ServiceLocator.ResultCallback callback) {
        capture(url, webView, highQuality, callback);
    }

    /** Same as getWebSnapshot. */
    public void takeSnapshot(String url, WebViewWrapper webView, boolean highQuality,
                             ServiceLocator.ResultCallback callback) {
        getWebSnapshot(url, webView, highQuality, callback);
    }

    /**
     * Captures the web view that shows the element {@code domId}; the visible area of the view is
     * drawn.
     */
    public void capture(String domId, final WebViewWrapper webView, final boolean highQuality,
                        final ServiceLocator.ResultCallback callback) {
        Runnable draw = new Runnable() {
            @Override
            public void run() {
                SnapshotData data = new SnapshotData();
                data.bitmap = drawView(webView, highQuality);
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            draw.run();
        } else {
            mainHandler.post(draw);
        }
    }

    private static Bitmap drawView(WebViewWrapper view, boolean highQuality) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
