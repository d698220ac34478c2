/*
 * Captures a full-page snapshot of the current web window as a long JPEG and opens it in the
 * long-image preview. The constructor reads the URL and title. startCapture shows a loading
 * overlay and, on a background task, asks UCExtension for a snapshot bounded by CMS width and
 * height. bitmapCallback compresses the snapshot to the path from buildSavePath on another
 * background task, records stats and posts showLongImagePreview. Failures go through reportError,
 * which posts showSaveFailToast. fileName is generated on the first buildSavePath call and reused,
 * so every path lookup in one session agrees.
 */
package com.alrivik.feature.study.main.weblongpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSession;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.fileio2.FileUtils2;
import app.io2.IoUtils2;
import message.EventDispatcher;
import message.MessageIds;
import reader.display.ReaderWebViewHelper;
import savestats.SaveStats;

public class WebLongPicSaveSession {

    public enum Stage {
        DEFAULT,
        WEBCORE,
        UPLOAD,
    }

    public enum State {
        RUNNING,
        FAIL,
        SUCCESS,
    }

    public String url;
    public String title;
    public String fileName;
    public long fileLength;
    /**
     * Collects the URL, title, error text, timings, file size and saved flag for this session.
     */
    public SaveStats stats = new SaveStats();
    private String sourceTag;
    private final Context context;
    private final WindowManager2 windowManager;
    /**
     * Fixed at construction. The loading overlay is added to this window, while startCapture looks
     * up the current window again to find the web view.
     */
    private final AbsWindow window;
    private CameraLoadingView loadingView;

    public WebLongPicSaveSession(Context context,WindowManager2 windowManager,String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.windowManager = windowManager;
        this.window = windowManager.getCurrentWindow();
        WebViewWrapper webView = null;
        if (window instanceof WebWindow) {
            webView = ((WebWindow) window).getWebView();
        } else if (window instanceof SearchWebWindow) {
            webView = ((SearchWebWindow) window).getWebViewWrapper();
        }
        // Without a usable web view the constructor returns early and leaves url and title null.
        // startCapture repeats the lookup and reports an error if there is still no web view.
        if (webView == null || webView.isDestroyed()) {
            return;
        }
        url = webView.getUrl();
        title = webView.getTitle();
        // In reader mode the original URL and ReaderWebViewHelper.getLastUrl() replace the page's
        // own URL and title.
        if (ReaderWebViewHelper.isReadModelWindow(window)){
            url = webView.getOriginalUrl();
            title = ReaderWebViewHelper.getLastUrl();
        }
        stats.url = url;
        stats.title = title;
    }

    /**
     * Stores "0:" plus the error text in stats. The toast is posted with zero delay to thread type
     * 2, whatever thread the error came from.
     */
    public void reportError(EvmeZaSession.Stage stage, String error, EvmeZaSession.ErrorReason reason) {
        String line = 0+":"+error;
        stats.errorMessage = line;
        ThreadManager.postDelayed(2,()->WebLongPicSaveSession.showSaveFailToast(this,stage),0);
    }

    public static void showLongImagePreview(WebLongPicSaveSession session) {
        if (session.loadingView != null && session.loadingView.getVisibility() == View.VISIBLE) {
            session.loadingView.hide();
        }
        String filePath = session.buildSavePath();
        String fileName = "";
        if (!TextUtils.isEmpty(session.title)) {
            // Example: a 60-character title is cut to 49 by substring(0,49) here, then to 30
            // below. The displayed name is therefore at most 30 characters. An empty title falls
            // back to the URL host.
            fileName = session.title.length()>50 ? session.title.substring(0,49) : session.title;
        } else {
            fileName = URLUtil.getHost(session.url);
        }
        fileName = fileName.length()>30 ? fileName.substring(0,30) : fileName;

        if (filePath == null || filePath.isEmpty()) {
            return;
        }

        LongImagePreviewContext context = new LongImagePreviewContext();
        context.setPageId(filePath);
        context.setFileName(fileName);
        context.setEntry("web_longphoto");
        context.setPageEntry(session.sourceTag);
        context.setShowCut(true);
        EventDispatcher.getInstance().postMessage(MessageIds.SHOW_LONG_IMAGE_PREVIEW, 0, 0, context);

    }

    public static void startCapture(WebLongPicSaveSession session) {
        long timestamp = System.currentTimeMillis();
        // The window is read again at capture time, because the current window may have changed
        // since the session was built.
        AbsWindow is = session.windowManager.getCurrentWindow();
        WebViewWrapper webView = null;
        if (is instanceof WebWindow) {
            webView = ((WebWindow) is).getWebView();
        } else if (is instanceof SearchWebWindow) {
            webView = ((SearchWebWindow) is).getWebViewWrapper();
        }
        if (webView == null || webView.isDestroyed()
                ) {
            session.reportError(EvmeZaSession.Stage.DEFAULT,"webview destoried", EvmeZaSession.ErrorReason.EXPORT_ERR);
            return;
        }
        // Capture needs a UCExtension and either a network URL or reader mode; anything else
        // reports an error. If the overlay is already visible, nothing happens, so a second
        // request during a capture is dropped.
        if (webView.getUCExtentsion()!= null && (URLUtil.isNetworkUrl(webView.getUrl()) || ReaderWebViewHelper.isReadModelWindow(is))){
            // show loading dialog
            if (session.loadingView == null || session.loadingView.getVisibility() != View.VISIBLE) {
                session.loadingView = new CameraLoadingView(session.context);
                // The overlay takes no clicks and covers the whole window with a translucent white
                // mask until it is hidden on success or failure.
                session.loadingView.setClickableState(false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                session.window.addLayer(session.loadingView, lp);
                session.loadingView.setLoadingText(ResourceUtil.getString(R.string.WebLongPicSaveSession_3e60f81e));
                session.loadingView.setMaskColor(Color.parseColor("#B3FFFFFF"));
                session.loadingView.show();
                final UCExtension ucExtension = webView.getUCExtentsion();
                // The snapshot request runs on a background task. The CMS values are parsed with
                // Integer.valueOf and default to 1080 and 16000. A non-numeric value throws there,
                // and the snapshot is never requested.
                ThreadManager.execute(() -> {
                    if (ucExtension != null) {
                        session.stats.startTime = System.currentTimeMillis();
                        int maxWidth = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pic_width", "1080"));
                        int maxHeight = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pic_max_height", "16000"));
                        // RGB_565 uses 2 bytes per pixel with no alpha. At the default limits,
                        // 1080 × 16000 × 2 gives up to 34,560,000 bytes for the bitmap.
                        ucExtension.getCurrentPageFullSnapshot(Bitmap.Config.RGB_565, maxWidth, maxHeight,session.bitmapCallback);
                    } else {
                        session.reportError(EvmeZaSession.Stage.DEFAULT,"webview invalid", EvmeZaSession.ErrorReason.EXPORT_ERR);
                    }
                });
            }
        } else {
            session.reportError(EvmeZaSession.Stage.DEFAULT,"webview destoried", EvmeZaSession.ErrorReason.EXPORT_ERR);
        }
    }

    /**
     * Hides the overlay if it is showing, then shows a short failure toast.
     */
    public static void showSaveFailToast(WebLongPicSaveSession session,EvmeZaSession.Stage stage) {
        // hide loading dialog
        if (session.loadingView != null && session.loadingView.getVisibility() == View.VISIBLE) {
            session.loadingView.hide();
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.WebLongPicSaveSession_f318052e),
                Toast.LENGTH_SHORT);
    }

    /**
     * The result is handed to ThreadManager.execute, so compression and file writing do not run on
     * the thread that delivers the snapshot.
     */
    private final ValueCallback<Bitmap> bitmapCallback = new ValueCallback<Bitmap>() {
        @Override
        public void onReceiveValue(Bitmap longBitmap) {
            ThreadManager.execute(() -> saveBitmap(longBitmap));
        }

        private void saveBitmap(Bitmap longBitmap) {
            BufferedOutputStream bos = null;
            try {
                // The first buildSavePath call fixes fileName, and the existence and length checks
                // below resolve the same path.
                File file  = FileUtils2.createFile(buildSavePath());
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // JPEG quality 100; if compress returns false, the save is reported as failed.
                if (longBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                    bos.flush();
                } else {
                    reportError(EvmeZaSession.Stage.WEBCORE, "saveImage compress failed", EvmeZaSession.ErrorReason.EXPORT_ERR);
                    return;
                }
            } catch (Exception e) {
                // e.getCause() may be null; string concatenation then appends the text "null".
                reportError(EvmeZaSession.Stage.WEBCORE, "saveImage error " + e.getCause() , EvmeZaSession.ErrorReason.EXPORT_ERR);
                return;
            } finally {
                // Runs on every exit path, including the early returns, so the stream is closed
                // before any error is shown.
                IoUtils2.closeQuietly(bos);
            }
            stats.saveTime = System.currentTimeMillis();
            // Size, finish time and the saved flag are recorded only when the file exists. The
            // preview is then posted to thread type 2.
            if (FileUtils2.exists(buildSavePath())) {
                fileLength = FileUtils2.getFileLength(buildSavePath());
                stats.size = fileLength;
                stats.finishTime = System.currentTimeMillis();
                stats.saved = true;
                ThreadManager.post(2,()->WebLongPicSaveSession.showLongImagePreview(WebLongPicSaveSession.this));
            }
        }
    };

    /**
     * The path is the temporary save path plus "/_evmeza/" and fileName plus ".jpg". A title
     * longer than 50 characters is cut to 49. Example: title "A/B" gives "A_B_<millis>.jpg". An
     * empty title uses the URL host; a null host gives "null_<millis>.jpg" through concatenation.
     */
    private String buildSavePath() {
        StringBuilder path = new StringBuilder()
                .append(PrivatePathConfig.getTmpFileSavePath() + "/_evmeza").append(File.separator);
        if (TextUtils.isEmpty(fileName)){
            if (!TextUtils.isEmpty(title)) {
                String title2 = title.length()>50 ? title.substring(0,49) : title;
                fileName =  toFileNameComponent(title2)+"_" + System.currentTimeMillis();
            } else {
                fileName = toFileNameComponent(URLUtil.getHost(url)) + "_" + System.currentTimeMillis();
            }
        }
        path.append(fileName).append(".jpg");
        return path.toString();
    }

    /**
     * Replaces "/", "\", the platform separator and NUL with "_"; null input returns null.
     */
    private static String toFileNameComponent(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_').replace('\0', '_');
    }
}
