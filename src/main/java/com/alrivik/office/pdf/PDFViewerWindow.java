/*
 * Hosts a PDF preview window in one of two modes. In embedded mode a web page loads into a compass
 * web view, and the native reader is created only when that page asks for an embedded view of type
 * "web_embed_pdf_view". In plain mode the reader wrapper is added directly as a layer. The page
 * reaches native code through the JS SDK listener ("pdf.postmessage"), which routes events to
 * handleEmbedWebViewEvent and then to the reader. Replies go back through evaluateCallbackFunction
 * or sendDataToEmbedWebView, whose scripts wait in pendingTasks until the page counts as loaded.
 * Orientation, fullscreen and theme live in fields that later events read and change, and
 * onDestroy sets the destroyed flag that posted tasks check before touching views.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.adapter.CompassWebViewFactory;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.LoadingView;
import com.alrivik.office.OfficeToastView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PausableWindow;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import presenter.BasePresenter;
import presenter.PresenterAware;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;
import app.jssdk.JsInvokeListener;
import jsapi.JsSdkManager;
import app.adrequest.DeeplinkRegistrar;
import bandwidth.BandwidthManager;
import app.util5.StringUtils2;
import app.util4.DeviceTypeDetector;
import app.sysinfo.DimenUtil;
import app.context2.Logger2;
import app.io2.IoUtils2;
import app.fileio2.FileUtils2;
import codec.UrlCodec;
import app.webview.nightmode.WebViewNightModeUtils;
import app.flutter.dev.FlutterDevPrefs;
import adblock.FoxyManager;
import settings.SettingsManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import statusbar.StatusBarController;

/**
 * Acts as the reader's container callback and preview-file-info provider, so a reader created by
 * createZendeLor talks back to this window. The lifecycle methods below forward to the reader when
 * one exists.
 */
public class PDFViewerWindow extends AbsWindow implements PausableWindow, PresenterAware, ExtraPageInfo, PreviewFileInfoProvider, AbsPDFViewerWrapper.ContainerAction {

    /**
     * Sentinel for cachedWidth in onWebViewLayoutChanged: a cached width equal to this means no
     * size has been recorded yet.
     */
    public static final int ZERO_CODE = 0;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. It carries the toast
     * timer, the pending-task flush, the reload after a render crash and the orientation check,
     * and onDestroy empties it.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Volatile because posted runnables and bridge callbacks read it from other turns of the loop
     * or other threads. onDestroy sets it last, after the views are released.
     */
    private volatile boolean destroyed;
    /**
     * Null until the PDF module creates a wrapper. createZendeLor releases any existing wrapper
     * before it replaces this field.
     */
    private AbsPDFViewerWrapper reader;
    private PDFViewerPresenter presenter;
    private LoadingView loadingView;
    private LottieEmptyView errorView;
    private OfficeToastView toastView;
    private WebViewWrapper webViewWrapper;
    private PreviewFileInfo previewFileInfo;
    /**
     * Decides whether page scripts run now or are queued. scheduleRunPendingTasks and
     * onPageFinished set it, and onReceivedError clears it.
     */
    private volatile boolean webPageLoadFinished;
    /**
     * Created lazily and guarded by the window's own monitor in both sendDataToEmbedWebView and
     * runPendingTasks.
     */
    private ArrayList<Runnable> pendingTasks;
    private Activity activity;
    private OrientationEventListener orientationListener;
    /**
     * Holds Configuration.ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE, or the extra value 3 that
     * this class uses for reverse landscape.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set when the sensor listener is enabled and never cleared by disableOrientationListener.
     * This lets onResume turn the listener back on after onPause turned it off.
     */
    private boolean orientationListening = false;
    /**
     * True while the page has asked for landscape mode. applyOrientation then refuses portrait but
     * still allows switching between the two landscape sides.
     */
    private boolean landscapeLocked = false;
    /**
     * Last orientation reported by the sensor or the display rotation. When the page leaves
     * landscape mode, portrait is restored only if this is portrait.
     */
    private int targetOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set once initPDFViewer takes the web path. onConfigurationChanged schedules the letterbox
     * orientation check only in this mode.
     */
    private boolean embedMode = false;
    /**
     * Set when the page sends "takeOverBackEvent". From then on dispatchKeyEvent hands the back
     * key to the page instead of the window.
     */
    private boolean takeOverBackEvent;
    private CompassContainer compassContainer;
    private ICompassWebView compassWebView;
    private String themeType;
    private boolean darkTheme;
    /**
     * The context is cast to Activity, so it must be one. The theme saved in settings (default
     * "day") is applied before any web view exists, so only the window, status bar and navigation
     * bar colours change here. currentOrientation is seeded from the current configuration, which
     * can only give portrait or landscape.
     */
    public PDFViewerWindow(Context context) {
        super(context);
        setWindowNickName("PDFViewerWindow");
        themeType = SettingsManager.getInstance().getString("setting_pdf_viewer_theme_type", "day");
        darkTheme = NightModeUtil.isNightMode(themeType);
        activity = (Activity) context;
        applyThemeStyle();
        currentOrientation = ScreenOrientationUtil.isLandscapeByConfig(activity) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Paints the window and, once it exists, the web view and its core view black for a dark theme
     * or white otherwise. It also sets the status bar colour and the navigation bar style, enables
     * the status bar parameter only for the dark theme, and pushes it to the base class. It is
     * called again whenever themeType or darkTheme changes, and by changeStatusBarTheme.
     */
    private void applyThemeStyle() {
        if (darkTheme) {
            mStatusBarParam.backgroundColor = 1;
            setBackgroundColor(0xFF000000);
            if (webViewWrapper != null) {
                webViewWrapper.setBackgroundColor(0xFF000000);
                webViewWrapper.setCoreViewBackgroundColor(0xFF000000);
            }
            mStatusBarParam.setBackgroundColor(0xFF000000);
            NavigationBarManager.getInstance().applyLightNavBar((Activity) getContext());
        } else {
            mStatusBarParam.backgroundColor = 0;
            setBackgroundColor(0xFFFFFFFF);
            if (webViewWrapper != null) {
                webViewWrapper.setBackgroundColor(0xFFFFFFFF);
                webViewWrapper.setCoreViewBackgroundColor(0xFFFFFFFF);
            }
            mStatusBarParam.setBackgroundColor(0xFFFFFFFF);
            NavigationBarManager.getInstance().applyDarkNavBar((Activity) getContext());
        }
        mStatusBarParam.setEnabled(darkTheme);
        super.changeStatusBarTheme(mStatusBarParam);
    }

    /**
     * Builds a body-less response carrying the given status code and reason. The wildcard CORS
     * header lets the page's scripts read the failure status instead of getting an opaque error.
     */
    private static WebResourceResponse buildErrorResponse(int code, String message) {
        Log.e("PDFViewerWindow", "buildError code:" + code + ", message=" + message);
        WebResourceResponse responseResource = new WebResourceResponse("image/jpeg", "UTF-8",  null);
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        responseResource.setResponseHeaders(headers);
        responseResource.setStatusCodeAndReasonPhrase(code, message);
        return responseResource;
    }

    /**
     * Entering fullscreen saves the decor view's current system UI flags in
     * savedSystemUiVisibility and then sets the stable, immersive and fullscreen flags. Leaving
     * restores the saved flags only if some were saved. Either way the status bar parameters are
     * rebuilt, and the status bar is shown or hidden only when the controller is in light mode.
     */
    private void setFullscreenMode(boolean fullscreen) {
        Context context = getContext();
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (fullscreen) {
            if (window == null) {
                savedSystemUiVisibility = -1;
            }
            // From Android P the display cutout mode is changed away from the default 0 while
            // fullscreen and put back to 0 when leaving.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = 1;
                window.setAttributes(lp);
            }
            if (window != null) {
                View decorView = window.getDecorView();
                try {
                    // If the flags can't be read, -1 is stored so that leaving fullscreen later
                    // restores nothing.
                    savedSystemUiVisibility = decorView.getSystemUiVisibility();
                } catch (Exception e) {
                    savedSystemUiVisibility = -1;
                }
                decorView.setSystemUiVisibility(0
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = 0;
                window.setAttributes(lp);
            }

            // The sentinel is reset after restoring, so a second call that leaves fullscreen
            // leaves the flags alone.
            if (window != null && savedSystemUiVisibility != -1) {
                window.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
                savedSystemUiVisibility = -1;
            }
        }

        // Dark status bar text is used only while fullscreen, and the bar is kept opaque and
        // immersive in both states.
        mStatusBarParam.setDarkText(fullscreen);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setImmersive(true);
        mStatusBarParam.setFullScreen(fullscreen);
        mStatusBarParam.setContext(getContext());
        initStatusBar();
        if (StatusBarController.isLightMode()) {
            setStatusBarShow(!fullscreen);
        }
    }

    /**
     * A null return tells createLocalResourceResponse to serve the original file. That happens for
     * JPEG or PNG sources, when no reader exists to supply a cache path, when decoding fails, or
     * when compression fails. Any other decodable format is re-encoded at quality 100 into the
     * reader's export cache and returned as a stream on the cached copy: PNG if the bitmap has
     * alpha, otherwise JPEG. For example, an image/webp file with transparency is written as PNG,
     * and one without transparency as JPEG.
     */
    private InputStream convertToSupportedImage(String imagePath) {

        InputStream resultInput = null;
        OutputStream os = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the MIME type without allocating pixels, so files that
            // need no conversion are never fully decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            String outMimeType = options.outMimeType;
            // 已是支持的图片类型，无需转换
            if ("image/jpeg".equalsIgnoreCase(outMimeType)
                    || "image/jpg".equalsIgnoreCase(outMimeType)
                    || "image/jpe".equalsIgnoreCase(outMimeType)
                    || "image/png".equalsIgnoreCase(outMimeType)) {
                return null;
            }
            if (reader == null) {
                return null;
            }
            // A full decode happens only once conversion is known to be needed.
            options.inJustDecodeBounds = false;
            Bitmap orgBitmap = BitmapFactory.decodeFile(imagePath, options);
            BitmapFactory.decodeFile(imagePath, options);
            if (orgBitmap == null) {
                return null;
            }
            // The reader derives the cache path from the source path. Its parent directory is
            // created before the output stream opens, because FileOutputStream fails on a missing
            // directory.
            String cacheFilePath = reader.generateExportCacheFilePath(getContext(), imagePath);
            FileUtils2.ensureParentDir(cacheFilePath);
            os = new BufferedOutputStream(new FileOutputStream(cacheFilePath));
            Bitmap.CompressFormat compressedFormat = Bitmap.CompressFormat.JPEG;
            if (orgBitmap.hasAlpha()) {
                compressedFormat = Bitmap.CompressFormat.PNG;
            }
            // If compress reports failure, resultInput stays null and the caller falls back to the
            // raw file. The bitmap is recycled after writing, and the output stream is closed in
            // finally on every path.
            if (orgBitmap.compress(compressedFormat, 100, os)) {
                os.flush();
                resultInput = new FileInputStream(cacheFilePath);
            }
            orgBitmap.recycle();
            return resultInput;
        } catch (Throwable e) {
            ULog.e("PDFViewerWindow", "convertPDFSupportImageFile error", e);
        } finally {
            IoUtils2.closeQuietly(os);
        }
        return resultInput;
    }

    /**
     * Returns true only when a bounds-only decode yields a MIME type and a positive width and
     * height. A missing file or a non-image leaves outMimeType null, so the result is false.
     */
    private static boolean isDecodableImage(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            return options.outMimeType != null && options.outWidth > 0 && options.outHeight > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Serves a local image path to the page. Files that don't decode as images get a 404, and
     * exceptions such as the file disappearing between the checks also become a 404. The cache
     * header allows one year of reuse: 31536000 seconds is 365 × 86400.
     */
    private WebResourceResponse createLocalResourceResponse(final String filePath) {
        try {
            if (!isDecodableImage(filePath)) {
                return buildErrorResponse(404, "file not exit");
            }
            // Prefer the converted JPEG/PNG copy and fall back to streaming the file itself.
            InputStream is = convertToSupportedImage(filePath);
            if (is == null) {
                is = new FileInputStream(filePath);
            }

            WebResourceResponse responseResource = new WebResourceResponse("image/*", "UTF-8", is);
            Map<String, String> headers = new HashMap<>(4);
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Cache-Control", "public, max-age=31536000");
            responseResource.setResponseHeaders(headers);
            return responseResource;
        } catch (Exception e) {
            ULog.e("PDFViewerWindow", "createLocalResourceResponse error", e);
            // 404 error
            return buildErrorResponse(404, "file not exit");
        }
    }

    /**
     * Parses cacheId as underscore-separated positional parts and needs at least five of them: [0]
     * file id, [2] page index, [3] width, [4] height, with [1] ignored. For example
     * "f1_x_3_200_300" asks for page 3 of f1 at 200×300. A null return here falls through to
     * BandwidthManager in shouldInterceptRequest.
     */
    private WebResourceResponse createThumbnailResourceResponse(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        String[] salts = cacheId.split("_");
        if (salts.length < 5) {
            return null;
        }
        String fileId;
        int pageIndex;
        int width;
        int height;
        // A non-numeric page, width or height aborts with null instead of a 404.
        try {
            fileId = salts[0];
            width = Integer.parseInt(salts[3]);
            height = Integer.parseInt(salts[4]);
            pageIndex = Integer.parseInt(salts[2]);
        } catch (Exception e) {
            // just ignore.
            return null;
        }
        byte[] thumbData = null;
        ByteArrayInputStream inputStream = null;
        try {
            SystemClock.elapsedRealtime();
            // The reader renders the thumbnail bytes. Any Throwable, including one from a reader
            // that is still null, is logged and ends in a null response.
            thumbData = reader.getDocumentThumbnailData(fileId, pageIndex, width, height);
            if (thumbData != null) {
                SystemClock.elapsedRealtime();
                inputStream = new ByteArrayInputStream(thumbData);
                SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            Log.e("PDFViewerWindow", "getPageThumbnailData", e);
        }

        if (inputStream != null) {
            // Same one-year cache header and wildcard CORS header as local images, so repeated
            // thumbnail requests can be served from cache.
            WebResourceResponse responseResource = new WebResourceResponse("image/*","UTF-8", inputStream);
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Cache-Control", "public, max-age=31536000");
            responseResource.setResponseHeaders(headers);
            return responseResource;
        } else {
            Log.e("PDFViewerWindow", "createThumbnailResourceResponse null");
            return null;
        }
    }

    static WebResourceResponse shouldInterceptPDFRequest(PDFViewerWindow pdfViewerWindow, WebView webView, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        // 判断是否为pdf图片请求
        Uri uri = request.getUrl();
        boolean isPDFSupport;
        if ("pdfimage".equalsIgnoreCase(uri.getScheme())) {
            isPDFSupport = true;
        } else {
            String host = uri.getHost();
            String path = uri.getPath();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                isPDFSupport = false;
            } else {
                host = host.toLowerCase();
                path = path.toLowerCase();
                isPDFSupport = host.contains("pdfimage") && path.contains("pdfimage");
            }
        }
        if (isPDFSupport) {
            try {
                if (uri.toString().startsWith("pdfimage://path")) {
                    final String filePath = uri.getQueryParameter("url");
                    if (TextUtils.isEmpty(filePath)) {
                        return buildErrorResponse(404, "path is null");
                    } else {
                        return pdfViewerWindow.createLocalResourceResponse(filePath);
                    }
                } else {
                    String cacheId = uri.getQueryParameter("cacheId");
                    if (TextUtils.isEmpty(cacheId)) {
                        return buildErrorResponse(404, "cacheId is null");
                    } else if (uri.toString().startsWith("pdfimage://thumbnail")) {
                        return pdfViewerWindow.createThumbnailResourceResponse(cacheId);
                    } else {
                        return buildErrorResponse(404, "is not support");
                    }
                }
            } catch (Throwable e) {
                Log.e("PDFViewerWindow", "shouldInterceptPDFRequest", e);
                // Any failure while routing becomes a 404 whose reason is the exception message.
                return buildErrorResponse(404, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Creates the sensor listener only once and reuses it after disableOrientationListener. If the
     * device can't detect orientation, the listener is dropped and nothing is enabled. Once
     * enabled, the current display rotation seeds targetOrientation, and the reader is asked to
     * relayout on the UI thread if that differs from currentOrientation.
     */
    private void startOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                    // lies flat.
                    if (orientation == -1) {
                        return;
                    }
                    if (reader == null || reader.mHasDestroy) {
                        return;
                    }
                    if (destroyed) {
                        return;
                    }
                    int ori = Configuration.ORIENTATION_PORTRAIT;
                    // Maps degrees to three buckets. For example, 20 or 330 give portrait, 270
                    // gives landscape and 90 gives reverse landscape (3). Readings in (135, 225],
                    // with the device upside down, keep the default portrait.
                    if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
                        ori = Configuration.ORIENTATION_PORTRAIT;
                    } else if (orientation > 225 && orientation <= 315) {
                        ori = Configuration.ORIENTATION_LANDSCAPE;
                    } else if (orientation > 45 && orientation <= 135) {
                        ori = 3;//反向横屏
                    }
                    targetOrientation = ori;
                    applyOrientation(ori);
                }
            };
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            orientationListening = true;
            int activityRotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            int targetOrientation;
            // ROTATION_90 is treated as landscape and ROTATION_270 as reverse landscape. Both 0
            // and 180 count as portrait.
            switch (activityRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                default:
                    targetOrientation = Configuration.ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    targetOrientation = 3;
                    break;
            }
            this.targetOrientation = targetOrientation;
            // Captured before applyOrientation, which overwrites currentOrientation. The relayout
            // is requested even if applyOrientation declines because auto-rotate is off.
            boolean changed = currentOrientation != targetOrientation;
            applyOrientation(targetOrientation);
            if (changed && reader != null) {
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reader.relayoutReader();
                    }
                });
            }
        } else {
            orientationListener = null;
        }
    }

    /**
     * Only stops sensor callbacks. The listener object and orientationListening are kept so
     * startOrientationListener can re-enable them.
     */
    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Requests a new activity orientation only when it differs from the current one. While
     * landscapeLocked is set, portrait is refused. The system auto-rotate setting must also be on:
     * a missing setting or a read failure counts as off. currentOrientation is updated only after
     * all three checks pass, so refused requests leave it unchanged.
     */
    private void applyOrientation(int orientation) {
        if (currentOrientation == orientation) {
            return;
        }
        if (landscapeLocked) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
        }
        boolean allowAutoRotate = false;
        try {
            allowAutoRotate = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
        } catch (Throwable ignored) {
        }
        if (!allowAutoRotate) {
            return;
        }
        currentOrientation = orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Landscape uses the sensor-landscape mode so either landscape side is allowed, while
            // 3 pins reverse landscape explicitly.
            ActivityStateHelper.setOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityStateHelper.setOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (currentOrientation == 3) {
            ActivityStateHelper.setOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Posted by showUploadCompletedToast. It skips work after destroy because the toast view may
     * already be gone.
     */
    private final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            dismissToast();
        }
    };

    /**
     * Removing the pending hide first stops an older timer from hiding a toast that was just shown
     * again.
     */
    private void dismissToast() {
        mainHandler.removeCallbacks(hideToastRunnable);
        if (toastView != null) {
            toastView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while an error view already exists. The full-screen animation uses the same
     * JSON for day and night, with separate image folders. A tap reloads the page and removes the
     * view only when a network connection exists, so offline taps do nothing.
     */
    public void attachErrorView() {
        if (errorView != null) {
            return;
        }
        errorView = new LottieEmptyView(getContext());
        int errorViewW = (int) ResourceUtil.getDimensionPixel(R.dimen.lottie_empty_view_default_width);
        int errorViewH = (int) ResourceUtil.getDimensionPixel(R.dimen.lottie_empty_view_default_height);
        errorView.setAnimation(
                "lottie/404/data.json", "lottie/404/day/images",
                "lottie/404/data.json", "lottie/404/night/images",
                errorViewW, errorViewH);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addLayer(errorView, lp);
        errorView.setText("");
        errorView.setOnClickListener(v -> {
            if (!NetworkUtil.isConnected()) {
                return;
            }
            webViewWrapper.reload();
            detachErrorView();
        });
    }

    /**
     * Always clears the field, even when the view was never attached, so the next attachErrorView
     * builds a fresh view.
     */
    public void detachErrorView() {
        if (errorView != null && errorView.getParent() != null) {
            removeView(errorView);
        }
        errorView = null;
    }

    /**
     * Chooses the mode from the intent. The web path needs the "pdf_enable_web_embed_view" extra
     * (default true) and the office config switch. It builds the page URL with all launch
     * parameters packed into one "pdf_params" query value, creates and configures the web view,
     * and returns before any reader exists. The native path forces the light theme and creates the
     * reader directly, showing a loading view if the module returns none. In the web path,
     * setPresenter must already have been called, because presenter is dereferenced for the
     * download listener.
     */
    public void initPDFViewer(AppCompatActivity activity, Intent intent) {
        ULog.i("PDFViewer", "initPDFViewer");

        final boolean enableWebZendeLor = intent.getBooleanExtra("pdf_enable_web_embed_view", true);
        final boolean disableReaderPreferences = intent.getBooleanExtra("pdf_disable_reader_preferences", false);
        final boolean directUseUrl = intent.getBooleanExtra("pdf_direct_use_url", false);
        final String readerThemeType = intent.getStringExtra("pdf_reader_theme_type");
        final String embedWebUrl = intent.getStringExtra("pdf_embed_web_url");
        boolean isVip = !AccountManager.getInstance().isLogin() || !MemberModel.getInstance().isVip();
        isVip = intent.getBooleanExtra("pdf_is_vip", isVip);
        String assetFid = intent.getStringExtra("pdf_asset_fid");
        // An explicit theme in the intent wins. Failing that, when reader preferences are
        // disabled, the saved theme is cleared and re-evaluated. Otherwise the theme read in the
        // constructor stays.
        if (StringUtils2.isNotBlank(readerThemeType)) {
            themeType = readerThemeType;
            darkTheme = NightModeUtil.isNightMode(themeType);
            applyThemeStyle();
        } else if (disableReaderPreferences) {
            themeType = "";
            darkTheme = NightModeUtil.isNightMode(themeType);
            applyThemeStyle();
        }
        if (enableWebZendeLor && OfficeConfigFactory.isZendeLorEnabled()) {
            embedMode = true;
            // The rotation sensor is used only on tablets.
            if (DeviceTypeDetector.isTablet(getContext())) {
                startOrientationListener();
            }
            FoxyManager.getInstance().enableZendeLorHybridRender();
            FoxyManager.getInstance().disableZendeLorEmbedSurface();
            String defaultUrl;
            if (FlutterDevPrefs.isPreRelease) {
                defaultUrl = CloudDriveHelper.getEnv().pdfEmbedPreviewUrl;
            } else {
                defaultUrl = "https://vt.app.example/blm/pdf-viewer-396/index";
            }
            // URL precedence, lowest to highest: built-in or pre-release default, then the
            // intent's "pdf_embed_web_url", then the "pdf_embed_web_page_url" setting flag when it
            // is set.
            if (StringUtils2.isNotBlank(embedWebUrl)) {
                defaultUrl = embedWebUrl;
            }
            defaultUrl = SettingFlags.getString("pdf_embed_web_page_url", defaultUrl);
            String officeOnlineUrl = intent.getStringExtra("office_online_url");
            final Context context = getContext();
            if (StringUtils2.isNotBlank(defaultUrl)) {
                String entry = intent.getStringExtra("pdf_entry");
                String eventId = intent.getStringExtra("");
                String customBottomStyleArgs = intent.getStringExtra("pdf_custom_bottom_bar_style");
                int style = intent.getIntExtra("pdf_style", 0);
                final JSONObject localParams = new JSONObject();
                try {
                    localParams.put("entry", entry);
                    localParams.put("is_vip", isVip ? 0 : 1);
                    localParams.put("user_type", DocumentStatParams.userType());
                    localParams.put("style", style);
                    localParams.put("qk_theme_type", themeType);
                    localParams.put("", assetFid);
                    if (StringUtils2.isNotBlank(eventId)) {
                        localParams.put("", eventId);
                    }
                    if (StringUtils2.isNotBlank(customBottomStyleArgs)) {
                        localParams.put("customBottomBarStyle", customBottomStyleArgs);
                    }
                    localParams.put("log_type", AccountManager.getInstance().isLogin() ? "1" : "0");
                    // An online document copies its file key into the intent for the reader. It
                    // either replaces the page URL entirely ("pdf_direct_use_url") or has the key
                    // appended to it. Every other query parameter of the online URL is copied into
                    // the params except the keys handled here, and "is_online" is 1. A local
                    // document sends "is_online" 0 plus the intent's file path.
                    if (StringUtils2.isNotBlank(officeOnlineUrl)) {
                        String fileKey = URLUtil.getParam(officeOnlineUrl, "");
                        intent.putExtra("pdf_network_file_key", fileKey);
                        if (directUseUrl) {
                            defaultUrl = officeOnlineUrl;
                        } else {
                            defaultUrl = URLUtil.addParam(defaultUrl, "", fileKey, true);
                            defaultUrl = URLUtil.addParam(defaultUrl, "uc_param_str", "", true);
                        }
                        Map<String,String> params = URLUtil.getParams(officeOnlineUrl);
                        if (params != null) {
                            for (Map.Entry<String, String> entry0 : params.entrySet()) {
                                final String key = entry0.getKey();
                                if (StringUtils2.equalsNullSafe(key, "") || StringUtils2.equalsNullSafe(key, "uc_param_str")) {
                                    continue;
                                }
                                localParams.put(key, entry0.getValue());
                            }
                        }
                        localParams.put("is_online", 1);
                    } else {
                        String path = intent.getStringExtra("pdf_file_path");
                        localParams.put("is_online", 0);
                        localParams.put("file_path", path);
                    }
                } catch (JSONException ignored) {
                }
                // The whole JSON object is serialized and URL-encoded into a single query
                // parameter. For example, {"entry":"x"} is sent percent-encoded as
                // pdf_params=%7B%22entry%22...
                String webUrl = URLUtil.addParam(defaultUrl, "pdf_params", UrlCodec.encode(localParams.toString()), true);
                // Registered before the page loads so its first postmessage calls are received.
                // onDestroy removes it.
                JsSdkManager.addListener(embedWebViewBridge);
                // 预加载引擎
                ((IPDFViewerModule) PDFViewerLoader.InstanceHolder.get().getModule()).preInitCore();
                final PDFViewerWebViewListener listener = new PDFViewerWebViewListener(this);
                final PluginList pluginList = AppPluginRegistry.getPluginList();
                List plugins = pluginList.getPlugins();
                // The theme and fast-scroll plugins are removed from the plugin list handed to the
                // web view.
                List blockList = Arrays.asList(QKThemePlugin.class, FastScrollPlugin.class);
                plugins.removeAll(blockList);
                final HashMap<String, Object> customParam = new HashMap<>(8);
                customParam.put("sync", true); // 初始化时是否需要同步创建
                // The window's ID goes to the web view as its JS callback ID. onSdkInvoke compares
                // incoming view IDs against it to ignore other windows' messages.
                customParam.put("jsCallbackID", getID());
                customParam.put("config", pluginList);
                customParam.put("backgroundColor", darkTheme ? 0xFF000000 : 0xFFFFFFFF);
                customParam.put("onWebViewCreatedListener", listener);
                // A failure or null result from the shared manager is covered in finally by
                // building a CompassWebView directly, so compassWebView is non-null afterwards.
                try {
                    compassWebView = WebViewManager
                            .getInstance()
                            .get(getContext(),
                                    webUrl,
                                    null,
                                    customParam
                            );
                } catch (Exception ignored) {
                } finally {
                    if (compassWebView == null) {
                        CompassWebViewFactory.getInstance();
                        compassWebView = new CompassWebView(getContext(), customParam);
                    }
                }
                if (compassContainer == null) {
                    compassContainer = new CompassContainer(context, webUrl);
                }
                compassContainer.setWebView(compassWebView);
                // The view must be a WebViewWrapper for the settings and listeners below.
                webViewWrapper = (WebViewWrapper) compassWebView.getView();
                webViewWrapper.setHorizontalScrollBarEnabled(false);
                webViewWrapper.setVerticalScrollBarEnabled(false);
                webViewWrapper.setWebViewCallback(new WebViewClientProvider(webViewWrapper) {

                    @Override
                    public UCClient createUCClient() {
                        return new UCClient() {

                            private boolean embedActive = false;

                            @Override
                            public IZendeLor getZendeLor(ZendeLorConfig config, IZendeLorContainer container) {
                                String typeParam = (String) config.mObjectParam.get("type");
                                ULog.i("PDFViewer", "getZendeLor typeParam=" + typeParam);
                                boolean pdfZendeLor = "web_embed_pdf_view".equals(typeParam);
                                if (pdfZendeLor) {
                                    return createZendeLor(PDFViewerWindow.this, activity, intent, PDFViewerWindow.this, config, container);
                                }
                                return null;
                            }

                            @Override
                            public void onWebViewEvent(WebView view, int event, Object data) {
                                if (event <= 8 && event >= 6) {
                                    if (!embedActive) {
                                        embedActive = true;
                                    }
                                } else if (event == 5) {
                                } else if (event == 4) {
                                    embedActive = false;
                                }
                            }

                        };
                    }

                    @Override
                    public WebChromeClient createWebChromeClient() {
                        return new WebChromeClient(){
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                if (newProgress == 0) {
                                    detachErrorView();
                                } else {
                                    if (newProgress == 100) {
                                        scheduleRunPendingTasks(PDFViewerWindow.this);
                                    }
                                }
                            }
                        };
                    }

                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener listener) {
                        return new WebViewClient() {

                            private boolean receivedError = false;

                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                                WebResourceResponse responseResource = shouldInterceptPDFRequest(PDFViewerWindow.this, webView, request);
                                if (responseResource != null) {
                                    return responseResource;
                                }
                                return BandwidthManager.interceptRequest(request);
                            }

                            @Override
                            public void onPageFinished(WebView webView, String url) {
                                PDFViewerWindow.this.webPageLoadFinished = !receivedError;
                                scheduleRunPendingTasks(PDFViewerWindow.this);
                            }

                            @Override
                            public void onReceivedError(WebView webView, int i, String s, String s1) {
                                receivedError = true;
                                webPageLoadFinished = false;
                                attachErrorView();
                            }

                            @Override
                            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                if (sslErrorHandler != null) {
                                    sslErrorHandler.cancel();
                                }
                            }

                            @Override
                            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                                ULog.e("PDFViewerWindow", "onRenderProcessGone");
                                if (webView != null) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (destroyed || webView.isDestroied()) {
                                                return;
                                            }
                                            ULog.i("PDFViewerWindow", "reload");
                                            webView.reload();
                                        }
                                    }, 250L);
                                    return true;
                                }
                                return false;
                            }
                        };
                    }

                    @Override
                    public void onLoadUrl(String url) {
                        new WebJsInjector().injectJs(null, PDFViewerWindow.this.webViewWrapper, url);
                        WebViewNightModeUtils.applyNightMode(PDFViewerWindow.this.webViewWrapper, url);
                        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                            detachErrorView();
                        }
                    }

                });
                webViewWrapper.setDownloadListener(presenter.createDownloadListener());
                webViewWrapper.setLongClickListener(new PDFViewerLongClickListener(this));
                if (webViewWrapper.getWebViewSetting() != null) {
                    webViewWrapper.getWebViewSetting().setScrollbarEnabled(false);
                }
                webViewWrapper.setScrollbarVerticalThumbDrawable(null);
                // The colours are applied again here because webViewWrapper was still null during
                // earlier applyThemeStyle calls.
                if (darkTheme) {
                    webViewWrapper.setBackgroundColor(0xFF000000);
                    webViewWrapper.setCoreViewBackgroundColor(0xFF000000);
                } else {
                    webViewWrapper.setBackgroundColor(0xFFFFFFFF);
                    webViewWrapper.setCoreViewBackgroundColor(0xFFFFFFFF);
                }
                // Added as a full-size layer before loading, and loaded with an empty extra-header
                // map.
                addLayer(webViewWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                HashMap<String, String> extra = new HashMap<>(1);
                compassWebView.loadUrl(webUrl, extra);
                detachErrorView();
                return;
            }
        }
        // The native reader path always uses the light theme, whatever the intent or settings
        // said.
        if (darkTheme) {
            darkTheme = false;
            applyThemeStyle();
        }
        disableOrientationListener();
        // The reader is created only once, and onCreate forwards the lifecycle start to it.
        if (reader == null) {
            reader = ((IPDFViewerModule) PDFViewerLoader.InstanceHolder.get().getModule()).createPDFViewerWrapper(activity, intent, this);
            if (reader != null) {
                addLayer(reader);
                onCreate();
            } else {
                ULog.i("PDFViewer", "createPDFViewerWrapper return null");
                // With no wrapper from the PDF module, a full-size loading view is created once
                // and shown.
                if (loadingView == null) {
                    if (loadingView == null) {
                        loadingView = new LoadingView(getContext(), "");
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                        addLayer(loadingView, params);
                    }
                    loadingView.setVisibility(VISIBLE);
                }
                loadingView.show();
            }
        }
    }

    /**
     * Only the first caller after a load flips the flag and posts a flush to the main handler, and
     * later calls return at once. Because the flag flips synchronously, sendDataToEmbedWebView
     * calls made after this run directly, while those queued earlier run from the posted flush.
     * The flush is skipped if the window is destroyed first.
     */
    static void scheduleRunPendingTasks(PDFViewerWindow pdfViewerWindow) {
        if (pdfViewerWindow.webPageLoadFinished) {
            return;
        }
        pdfViewerWindow.webPageLoadFinished = true;
        pdfViewerWindow.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pdfViewerWindow.destroyed) {
                    return;
                }
                runPendingTasks(pdfViewerWindow);
            }
        });
    }

    /**
     * Holds the window's monitor, the same lock sendDataToEmbedWebView uses, so no task is added
     * while the list is iterated or cleared. Tasks go to the UI thread in insertion order and the
     * list is emptied afterwards.
     */
    static void runPendingTasks(PDFViewerWindow pdfViewerWindow) {
        synchronized (pdfViewerWindow) {
            if (pdfViewerWindow.pendingTasks != null) {
                pdfViewerWindow.pendingTasks.size();
            }
            if (pdfViewerWindow.pendingTasks == null || pdfViewerWindow.pendingTasks.isEmpty()) {
                return;
            }
            for (Runnable task : pdfViewerWindow.pendingTasks) {
                ThreadManager.runOnUiThread(task);
            }
            pdfViewerWindow.pendingTasks.clear();
        }
    }

    /**
     * The presenter is told the result in every case. The page gets a "docLoadFinished" event only
     * when the web view exists and its page counts as loaded, because this call sends directly
     * instead of relying on the queue. Reader-derived fields are null or 0 when no reader exists.
     */
    public void sendDocLoadFinished(boolean success, long loadTime, String docInfoJson) {
        presenter.notifyLoadFinished(success);
        if (webViewWrapper != null && isWebPageLoadFinish()) {
            final JSONObject localParams = new JSONObject();
            try {
                localParams.put("success", success ? 1 : 0);
                localParams.put("load_time", loadTime);
                localParams.put("use_preload", reader != null && reader.isUsePreload() ? 1 : 0);
                localParams.put("msg", docInfoJson);
                localParams.put("doc_parsed", reader != null && reader.isDocParsed() ? 1 : 0);
                localParams.put("doc_info", reader != null ? reader.getDocumentInfo() : null);
                localParams.put("reader_state", reader != null ? reader.getReaderState() : null);
            } catch (JSONException ignored) {
            }
            sendDataToEmbedWebView("docLoadFinished", localParams);
        }
    }

    /**
     * Activity results matter only to the reader and are dropped when none exists.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (reader != null) {
            reader.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * "setWebViewFocusable" is handled natively and never reaches the page: its "focusable"
     * boolean is applied to the core view, and a missing value is ignored. Any other event becomes
     * a script that dispatches a DOM CustomEvent, also dispatched on an extra window-level
     * dispatcher when the page exposes one. The event name is pasted into a single-quoted JS
     * string, and the result's JSON text becomes a literal. For example, "docLoadFinished" with
     * {"success":1} yields
     * CustomEvent('docLoadFinished',{detail:{timestamp:<ms>,data:{"success":1}}}).
     */
    public void sendDataToEmbedWebView(@NonNull final String event, @NonNull final JSONObject result) {
        ULog.i("PDFViewerWindow", "sendDataToEmbedWebView event=" + event + ", result=" + result);
        if ("setWebViewFocusable".equals(event)) {
            try {
                boolean focusable = result.getBoolean("focusable");
                if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && webViewWrapper.getBrowserWebView().getCoreView() != null) {
                    webViewWrapper.getBrowserWebView().getCoreView().setFocusable(focusable);
                    webViewWrapper.getBrowserWebView().getCoreView().setFocusableInTouchMode(focusable);
                }
            } catch (JSONException ignored) {
            }
            return;
        }
        // The task checks again when it runs, because it may sit in the queue until after the web
        // view is destroyed.
        final Runnable webEventTask = new Runnable() {
            @Override
            public void run() {
                // webView 已经销毁
                if (webViewWrapper == null || destroyed) {
                    ULog.i("PDFViewerWindow", "skip execute webEventTask.");
                    return;
                }
                String script = String.format("!function(){const e=new CustomEvent('%1$s',{detail:{timestamp:%2$s,data:%3$s}});document.dispatchEvent(e),window.ucweb&&window.ucweb.window.dispatchEvent(e)}();", event, System.currentTimeMillis(), result);
                webViewWrapper.evaluateJs(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        };
        // Sends at once when the page is loaded; otherwise queues until runPendingTasks.
        synchronized (PDFViewerWindow.this) {
            if (webViewWrapper == null || !isWebPageLoadFinish()) {
                if (pendingTasks == null) {
                    pendingTasks = new ArrayList<>();
                }
                pendingTasks.add(webEventTask);
            } else {
                ThreadManager.runOnUiThread(webEventTask);
            }
        }
    }

    /**
     * Called from the reader's window-insets listener. The first measurement is only cached, and
     * after that the reader hears about real size changes only. For example, 1080×2000 is cached
     * first, a repeat of 1080×2000 does nothing, and 2000×1080 updates the cache and calls
     * onReaderLayoutChanged. If the first width measured is 0, the cache stays unset and the next
     * call caches again.
     */
    static void onWebViewLayoutChanged(PDFViewerWindow pdfViewerWindow) {
        if (pdfViewerWindow.destroyed) {
            return;
        }
        if (pdfViewerWindow.reader == null) {
            return;
        }
        WebViewWrapper webViewWrapper = pdfViewerWindow.webViewWrapper;
        if (webViewWrapper == null) {
            return;
        }
        if (webViewWrapper.isDestroyed()) {
            return;
        }
        int width = webViewWrapper.getWidth();
        int height = webViewWrapper.getHeight();
        if (pdfViewerWindow.cachedWidth == ZERO_CODE) {
            pdfViewerWindow.cachedWidth = width;
            pdfViewerWindow.cachedHeight = height;
        }
        if (width == pdfViewerWindow.cachedWidth && height == pdfViewerWindow.cachedHeight) {
            return;
        }
        pdfViewerWindow.cachedWidth = width;
        pdfViewerWindow.cachedHeight = height;
        pdfViewerWindow.reader.onReaderLayoutChanged();
    }

    /**
     * Creates the toast once, centred 96 dp above the bottom with 20 dp side margins, and reuses
     * it afterwards. Each call cancels any pending hide, rebinds the texts and listeners, and
     * reports an exposure event. The action button reports a "goto" event and opens path as a deep
     * link, and the close button only reports a "close" event.
     */
    public void showUploadCompletedToast(final String fileName, final String actionText, final String path, final String outputFrom, int showTime) {
        dismissToast();
        if (toastView == null) {
            // 创建ToastView
            toastView = new OfficeToastView(getContext());
            toastView.setVisibility(GONE);

            // 添加ToastView
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = DimenUtil.dpToPx(96.0F);
            layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
            addLayer(toastView, layoutParams);
        }

        toastView.setTitle(fileName);
        toastView.setActionText(actionText);
        toastView.setActionListener(v -> {
            dismissToast();
            String spm = SpmUtils.withPrefixAndTwoParts("local_preview_pdf", "view", "upload_completed");
            StatParamsBuilder statParamsBuilder = new StatParamsBuilder();
            statParamsBuilder.withEventCategory("documents");
            StatEvent event = StatEvent.create("page_local_preview_pdf", "upload_completed_goto", spm, statParamsBuilder.getParams());
            HashMap<String, String> pageParams = new HashMap<>(getExtras());
            pageParams.put("output_from", outputFrom);
            StatAgent.trackEvent(event, pageParams);
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(path);
        });
        toastView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissToast();
                String spm = SpmUtils.withPrefixAndTwoParts("local_preview_pdf", "view", "upload_completed");
                StatParamsBuilder statParamsBuilder = new StatParamsBuilder();
                statParamsBuilder.withEventCategory("documents");
                StatEvent event = StatEvent.create("page_local_preview_pdf", "upload_completed_close", spm, statParamsBuilder.getParams());
                HashMap<String, String> pageParams = new HashMap<>(getExtras());
                pageParams.put("output_from", outputFrom);
                StatAgent.trackEvent(event, pageParams);
            }
        });
        // Enforces a 1500 ms minimum: showTime 800 gives 1500, and 3000 stays 3000.
        int showDuration = showTime < 1500 ? 1500 : showTime;

        // Brought to the front because later layers, such as the web view or reader, may have been
        // added above it.
        toastView.bringToFront();
        toastView.setVisibility(VISIBLE);
        mainHandler.postDelayed(hideToastRunnable, showDuration);

        String spm = SpmUtils.withPrefixAndTwoParts("local_preview_pdf", "view", "upload_completed");
        StatParamsBuilder statParamsBuilder = new StatParamsBuilder();
        statParamsBuilder.withEventCategory("documents");
        StatEvent event = StatEvent.create("page_local_preview_pdf", "upload_completed_show", spm, statParamsBuilder.getParams());
        HashMap<String, String> pageParams = new HashMap<>(getExtras());
        pageParams.put("output_from", outputFrom);
        StatAgent.trackExposure(event, pageParams);
    }

    /**
     * Builds "javascript:function(success,result)", with result pasted in raw, so it must be a JS
     * expression such as JSON text. For example, "cb1", true, "{}" gives javascript:cb1(true,{}).
     * Nothing is queued: the call is dropped if the page isn't loaded yet.
     */
    private void evaluateCallbackFunction(String function, boolean success, String result) {
        if (destroyed) {
            return;
        }
        if (webViewWrapper != null && isWebPageLoadFinish()) {
            StringBuilder scriptBuilder = new StringBuilder("javascript:")
                    .append(function)
                    .append("(")
                    .append(success)
                    .append(",")
                    .append(result)
                    .append(")");
            try {
                webViewWrapper.evaluateJs(scriptBuilder.toString(), null);
            } catch (Throwable e) {
                Log.e("PDFViewerWindow", "evaluateCallbackFunction", e);
            }
        }
    }

    @Override
    public void onCreate() {
        if (reader != null) {
            reader.onCreate();
        }
    }

    @Override
    public void onStart() {
        if (reader != null) {
            reader.onStart();
        }
    }

    /**
     * Restarts the rotation sensor only when it had been running before the pause, the device is a
     * tablet and both window and reader are still alive.
     */
    @Override
    public void onResume() {
        if (reader != null) {
            reader.onResume();
            if (!reader.mHasDestroy && !destroyed) {
                if (orientationListening && DeviceTypeDetector.isTablet(getContext())) {
                    startOrientationListener();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (reader != null) {
            reader.onPause();
        }
        // The sensor is turned off on pause even when no reader exists.
        disableOrientationListener();
    }

    @Override
    public void onStop() {
        if (reader != null) {
            reader.onStop();
        }

        // A pending letterbox orientation check would otherwise run while the activity is stopped.
        mainHandler.removeCallbacks(orientationCheckRunnable);
    }

    /**
     * Runs once, guarded by destroyed. The steps go: stop the sensor, unregister the bridge
     * (registered only in the web path), cancel toasts and every queued handler message, clear the
     * container, destroy the web view and null it so queued tasks skip, then destroy the reader.
     * The destroyed flag is set only after this teardown.
     */
    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        disableOrientationListener();
        if (webViewWrapper != null) {
            // The bridge is unregistered only when a web view exists, since it is registered only
            // on that path.
            JsSdkManager.removeListener(embedWebViewBridge);
        }
        dismissToast();
        mainHandler.removeCallbacksAndMessages(null);
        if (compassContainer != null) {
            compassContainer.clearData();
        }
        if (webViewWrapper != null) {
            webViewWrapper.destroy();
            webViewWrapper = null;
        }
        if (reader != null) {
            reader.onDestroy();
        }
        destroyed = true;
        SystemUtil.postCleanup(1000L);
    }

    public void exitReader() {
        presenter.exitWindow(true);
    }

    /**
     * The reader can consume the back key, for example to close its own UI, and the window exits
     * only otherwise.
     */
    public void handleBackKey2() {
        if (reader != null && reader.handleBackKey()) {
            return;
        }
        presenter.exitWindow(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Once the page has taken over the back event and has loaded,
        // both down and up are consumed so the window never handles back itself. Only the up event
        // is sent to the page.
        if (takeOverBackEvent && isWebPageLoadFinish() && event.getKeyCode() == 4) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                sendDataToEmbedWebView("PDFEmbedWindowBackActionTrigger", new JSONObject());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A null controller sends the window's own parameters to the base class unchanged. Otherwise
     * the window's theme is re-applied and the passed controller's values are not used.
     */
    @Override
    public void changeStatusBarTheme(StatusBarController statusBarController) {
        if (statusBarController == null) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        applyThemeStyle();
    }

    /**
     * Attached to each embedded container in createZendeLor, and it only logs container lifecycle
     * changes.
     */
    IZendeLorContainer.OnStateChangedListener stateListener = new IZendeLorContainer.OnStateChangedListener() {
        @Override
        public void onAttachedToWebView() {
            ULog.i("PDFViewerWindow", "IZendeLorContainer onAttachedToWebView");
        }

        @Override
        public void onDetachedFromWebView() {
            ULog.i("PDFViewerWindow", "IZendeLorContainer onDetachedFromWebView");
        }

        @Override
        public void onDestroy() {
            ULog.i("PDFViewerWindow", "IZendeLorContainer onDestroy");
        }
    };

    IZendeLorContainer.OnParamChangedListener paramListener = new IZendeLorContainer.OnParamChangedListener() {
        @Override
        public void onParamChanged(String[] keys, String[] values) {
        }
    };

    /**
     * Only logs surface sizes. Returning true from onSurfaceDestroyed tells the container the
     * surface may be released.
     */
    IZendeLorContainer.SurfaceListener surfaceListener = new IZendeLorContainer.SurfaceListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> valueCallback) {
            ULog.d("PDFViewerWindow", "IZendeLorContainer onSurfaceAvailable width=" + width + ", height=" + height);
        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            return true;
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {
            ULog.d("PDFViewerWindow", "IZendeLorContainer onSurfaceAvailable width=" + width + ", height=" + height);
        }
    };

    public boolean isWebPageLoadFinish() {
        return webPageLoadFinished;
    }

    /**
     * The window itself serves preview file info to the reader.
     */
    @Override
    public PreviewFileInfoProvider getPDFWebEmbedBridge() {
        return this;
    }

    /** The viewer wrapper, null until the PDF module created it. */
    AbsPDFViewerWrapper getReader() {
        return reader;
    }

    /**
     * Called when the page creates an embedded PDF view. The container listeners are registered,
     * then the view's object parameters are copied into intent extras the reader reads at
     * creation: paths, URL, hash, name, entry, bar heights, feature flags and the window's theme.
     * The optional "prefetch_file_info" JSON is parsed into a new PreviewFileInfo. Any previous
     * reader is released before a new one is created, and a PDFViewerZendeLor is returned only if
     * that creation succeeds.
     */
    static IZendeLor createZendeLor(PDFViewerWindow pdfViewerWindow, AppCompatActivity activity, Intent intent, AbsPDFViewerWrapper.ContainerAction callback, ZendeLorConfig config, IZendeLorContainer container) {
        if (container != null) {
            container.setOnStateChangedListener(pdfViewerWindow.stateListener);
            container.setOnParamChangedListener(pdfViewerWindow.paramListener);
            container.setSurfaceListener(pdfViewerWindow.surfaceListener);
        }
        String filePath = (String) config.mObjectParam.get("local_file_path");
        if (StringUtils2.isNotBlank(filePath)) {
            intent.putExtra("pdf_file_path", filePath);
        }
        String onlineFileUrl = (String) config.mObjectParam.get("online_file_url");
        if (StringUtils2.isNotBlank(onlineFileUrl)) {
            intent.putExtra("pdf_online_file_url", onlineFileUrl);
        }
        String fileInfo = (String) config.mObjectParam.get("prefetch_file_info");
        // A fresh object is stored on every call, even when prefetch info is missing or invalid,
        // so getPreviewFileInfo never returns data from an earlier document.
        PreviewFileInfo previewFileInfo = new PreviewFileInfo();
        if (StringUtils2.isNotBlank(fileInfo)) {
            try {
                JSONObject fileInfoProp = new JSONObject(fileInfo);
                String downloadUrl = fileInfoProp.optString("download_url");
                // Prefetch fields are used only when a download URL is present.
                if (StringUtils2.isNotBlank(downloadUrl)) {
                    long fileLength = fileInfoProp.optLong("size");
                    String sha1 = fileInfoProp.optString("sha1");
                    int encryptType = fileInfoProp.optInt("encrypt_type");
                    boolean openEncrypted = fileInfoProp.optBoolean("open_encrypted");
                    int pageCount = fileInfoProp.optInt("page_number");
                    JSONObject extractInfo = fileInfoProp.optJSONObject("extract_info");
                    if (extractInfo != null) {
                        JSONObject pdfExtractInfo = extractInfo.optJSONObject("pdf");
                        if (pdfExtractInfo != null) {
                            int isLinearized = pdfExtractInfo.optInt("'is_linearized'");
                            previewFileInfo.setLinearized(isLinearized == 1);
                        }
                    }
                    previewFileInfo.setFileUrl(downloadUrl);
                    previewFileInfo.setFileHash(sha1);
                    previewFileInfo.setPageCount(pageCount);
                    // The prefetched size is kept only when positive, and a positive "file_length"
                    // parameter below overrides it.
                    if (fileLength > 0) {
                        previewFileInfo.setFileLength(fileLength);
                    }
                    previewFileInfo.setEncryptType(encryptType);
                    previewFileInfo.setOpenEncrypted(openEncrypted);
                    JSONArray pageImages = fileInfoProp.optJSONArray("page_imgs");
                    if (pageImages != null && pageImages.length() > 0) {
                        // The array is sized to page_imgs, so entries that aren't JSON objects
                        // leave null slots. "page" is 1-based and stored 0-based: page 1 becomes
                        // index 0. Per-page sizes fall back to the top-level page_width and
                        // page_height. An img_urls array is preferred over a single img_url.
                        PreviewPage[] previewPages = new PreviewPage[pageImages.length()];
                        int defaultWidth = fileInfoProp.optInt("page_width");
                        int defaultHeight = fileInfoProp.optInt("page_height");
                        for (int i = 0; i < pageImages.length(); i++) {
                            JSONObject pageInfo = pageImages.optJSONObject(i);
                            if (pageInfo != null) {
                                PreviewPage previewPage = new PreviewPage();
                                previewPage.setIndex(pageInfo.optInt("page") - 1);
                                previewPage.setWidth(pageInfo.optInt("page_width", defaultWidth));
                                previewPage.setHeight(pageInfo.optInt("page_height",defaultHeight));
                                JSONArray imgUrlArray = pageInfo.optJSONArray("img_urls");
                                if (imgUrlArray != null && imgUrlArray.length() > 0) {
                                    String[] imgUrls = new String[imgUrlArray.length()];
                                    for (int j = 0; j < imgUrlArray.length(); j++) {
                                        imgUrls[j] = imgUrlArray.optString(j);
                                    }
                                    previewPage.setImgUrls(imgUrls);
                                } else {
                                    String imgUrl = pageInfo.optString("img_url");
                                    if (StringUtils2.isNotBlank(imgUrl)) {
                                        previewPage.setImgUrls(new String[]{imgUrl});
                                    }
                                }
                                previewPages[i] = previewPage;
                            }
                        }
                        previewFileInfo.setPreviewPages(previewPages);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        pdfViewerWindow.previewFileInfo = previewFileInfo;
        String fileLength = (String) config.mObjectParam.get("file_length");
        // Unparseable or missing lengths become -1 and are ignored. For example, "2048" sets 2048
        // bytes, while "abc" changes nothing.
        long length = StringUtils2.parseLongOrDefault(fileLength, -1L);
        if (length > 0) {
            pdfViewerWindow.previewFileInfo.setFileLength(length);
        }
        String fileHash = pdfViewerWindow.previewFileInfo.getFileHash();
        if (StringUtils2.isNotBlank(fileHash)) {
            intent.putExtra("pdf_file_hash", fileHash);
        }
        String fileName = (String) config.mObjectParam.get("file_name");
        if (StringUtils2.isNotBlank(fileName)) {
            previewFileInfo.setTitle(fileName);
            intent.putExtra("pdf_file_name", fileName);
        }

        String webPageEntry = (String) config.mObjectParam.get("entry");
        if (StringUtils2.isNotBlank(webPageEntry)) {
            intent.putExtra("pdf_entry", webPageEntry);
        }
        String topBarHeight = (String) config.mObjectParam.get("top_bar_height");
        String bottomBarHeight = (String) config.mObjectParam.get("bottom_bar_height");
        // Bar heights default to 60 and 66 when the parameter is missing or not an integer.
        int topBarHeightInt = StringUtils2.parseIntOrDefault(topBarHeight, 60);
        int bottomBarHeightInt = StringUtils2.parseIntOrDefault(bottomBarHeight, 66);
        intent.putExtra("pdf_embed_view_top_height", topBarHeightInt);
        intent.putExtra("pdf_embed_view_bottom_height", bottomBarHeightInt);
        intent.putExtra("pdf_use_web_embed_mode", true);
        // Flags are true only for the exact string "1". The optional flags below write an extra
        // only when their key is present, so the reader's own default applies otherwise.
        intent.putExtra(
                "pdf_enable_edit_document_inner_annot",
                StringUtils2.equalsNullSafe("1", (String) config.mObjectParam.get("enable_edit_document_inner_annot"))
        );
        Object deleteEditEnable = config.mObjectParam.get("pdf_viewer_page_manage_enable");
        if (deleteEditEnable != null) {
            intent.putExtra(
                    "pdf_viewer_page_manage_enable",
                    StringUtils2.equalsNullSafe("1", (String) deleteEditEnable)
            );
        }
        Object extractTextEnable = config.mObjectParam.get("pdf_viewer_extract_text_enable");
        if (extractTextEnable != null) {
            intent.putExtra(
                    "pdf_viewer_extract_text_enable",
                    StringUtils2.equalsNullSafe("1", (String) extractTextEnable)
            );
        }
        Object annotEditEnable = config.mObjectParam.get("pdf_viewer_annot_edit_enable");
        if (annotEditEnable != null) {
            intent.putExtra(
                    "pdf_viewer_annot_edit_enable",
                    StringUtils2.equalsNullSafe("1", (String) annotEditEnable)
            );
        }
        Object enablePageToolPopWindow = config.mObjectParam.get("pdf_enable_page_tool_pop_window");
        if (enablePageToolPopWindow != null) {
            intent.putExtra(
                    "pdf_enable_page_tool_pop_window",
                    StringUtils2.equalsNullSafe("1", (String) enablePageToolPopWindow)
            );
        }
        intent.putExtra("pdf_reader_theme_type", pdfViewerWindow.themeType);
        // The old reader is released first so two readers never hold the document at once.
        if (pdfViewerWindow.reader != null) {
            pdfViewerWindow.reader.releaseReader();
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Objects.toString(bundle.get(key));
            }
        }
        pdfViewerWindow.reader = ((IPDFViewerModule) PDFViewerLoader.InstanceHolder.get().getModule()).createPDFViewerWrapper(activity, intent, callback);

        final PDFViewerZendeLor zendeLor;
        if (pdfViewerWindow.reader != null) {
            // Forwards onCreate to the newly created reader.
            pdfViewerWindow.onCreate();

            // On tablets a letterbox check runs 300 ms later, replacing any check still pending.
            if(DeviceTypeDetector.isTablet(pdfViewerWindow.activity)) {
                final Handler handler = pdfViewerWindow.mainHandler;
                handler.removeCallbacks(pdfViewerWindow.orientationCheckRunnable);
                handler.postDelayed(pdfViewerWindow.orientationCheckRunnable, 300L);
            }
            zendeLor = new PDFViewerZendeLor(pdfViewerWindow);
        } else {
            zendeLor = null;
        }
        return zendeLor;
    }

    /**
     * Runs only while the activity, window and reader are all alive. It acts only when the
     * configuration text mentions a magic-window marker and reports letterBoxed=true. If the
     * display metrics look landscape but the configuration says portrait, it requests sensor
     * landscape and, on devices that need it, resets to unspecified right away. Both orientation
     * fields are then recorded as landscape so the sensor logic doesn't undo it.
     */
    private final Runnable orientationCheckRunnable = new Runnable() {
        @Override
        public void run() {
            final Activity ac = activity;
            if (ac == null || ac.isFinishing()) return;
            if (destroyed) {
                return;
            }
            if (reader == null || reader.mHasDestroy) {
                return;
            }
            // 配置中含 magic-window 且处于 letterbox 显示时，切换为横屏
            boolean magicWindow;
            try {
                String configuration = ac.getResources().getConfiguration().toString();
                magicWindow = configuration.contains("magic-window") || configuration.contains("window-magic");
            } catch (Throwable e) {
                magicWindow = false;
            }
            if (!magicWindow) {
                return;
            }
            boolean letterBoxed = false;
            try {
                letterBoxed = ac.getResources().getConfiguration().toString().contains("letterBoxed=true");
            } catch (Throwable ignored) {
            }
            if (letterBoxed && ScreenOrientationUtil.isLandscapeByMetrics(ac) && !ScreenOrientationUtil.isLandscapeByConfig(ac)) {
                ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (SystemUtil.needsOrientationReset()) {
                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
    };

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means only a PDFViewerPresenter may be passed.
        this.presenter = (PDFViewerPresenter) presenter;
    }

    /**
     * The first two callbacks never claim a call. onSdkInvoke claims only "pdf.postmessage" calls
     * from this window's view ID with non-empty params, shaped like
     * {"data":{"event":"setThemeType","args":{"themeType":"night"},"callback":"cb1"}}. Once those
     * checks pass it returns true, even if the JSON fails to parse.
     */
    private final JsInvokeListener embedWebViewBridge = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int viewId, String module, String function, String params, String source, String[] args, String extra) {
            return false;
        }

        @Override
        public boolean onJsCommand(int viewId, final String nativeModule, final String command, String[] args) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int viewId, String module, String function, String params, String source, String extra) {
            if (webViewWrapper == null) {
                return false;
            }
            if (destroyed) {
                return false;
            }
            if (viewId != PDFViewerWindow.this.getID()) {
                return false;
            }
            if (!StringUtils2.equalsNullSafe("pdf.postmessage", function)) {
                return false;
            }
            if (TextUtils.isEmpty(params)) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(params);
                JSONObject postJsonObj = jsonObject.optJSONObject("data");
                if (postJsonObj != null) {
                    String event = postJsonObj.optString("event");
                    JSONObject innerData = postJsonObj.optJSONObject("args");
                    JSONObject args = innerData != null ? innerData : new JSONObject();
                    String embedPortId = postJsonObj.optString("callback");
                    // Handled at once on the calling thread, and acknowledged with an empty object
                    // when a callback name was given.
                    if ("takeOverBackEvent".equals(event)) {
                        takeOverBackEvent = true;
                        if (StringUtils2.isNotBlank(embedPortId)) {
                            PDFViewerWindow.dispatchCallbackFunction(PDFViewerWindow.this,embedPortId, true, new JSONObject().toString());
                        }
                    } else {
                        ULog.i("PDFViewerWindow", "handleEmbedWebViewEvent event=" + event);
                        // Every other event runs on the UI thread, with missing args replaced by
                        // an empty object.
                        ThreadManager.runOnUiThread(() -> PDFViewerWindow.this.handleEmbedWebViewEvent(event, embedPortId, args));
                    }
                }
            } catch (Exception e) {
                Logger2.error("", e);
            }
            return true;
        }
    };

    @Override
    public PreviewFileInfo getPreviewFileInfo() {
        return previewFileInfo;
    }

    /**
     * Before a reader exists, only "exitReader" works; any other event with a callback gets false
     * plus a "not init" message. With a reader, theme and landscape events are applied to the
     * window first. Every event, those two included, is then forwarded to the reader, whose result
     * is reported back to the page's callback unless the callback is blank or the window has been
     * destroyed.
     */
    private void handleEmbedWebViewEvent(String event, String callback, JSONObject params) {
        if (destroyed) {
            return;
        }
        if (reader == null) {
            if ("exitReader".equals(event)) {
                exitReader();
                return;
            }
            if (StringUtils2.isBlank(callback)) {
                return;
            }
            final JSONObject result = new JSONObject();
            try {
                result.put("msg", "PDFViewer has not init.");
            } catch (JSONException ignored) {
            }
            String resultData = result.toString();
            if (!destroyed) {
                ThreadManager.runOnUiThread(() -> PDFViewerWindow.this.evaluateCallbackFunction(callback, false, resultData));
            }
            return;
        }

        if ("setThemeType".equals(event)) {
            // A missing themeType means "day". The choice is saved to settings, so later windows
            // start with it in the constructor.
            String themeType = params.optString("themeType", "day");
            darkTheme = NightModeUtil.isNightMode(themeType);
            this.themeType = themeType;
            applyThemeStyle();
            SettingsManager.getInstance().putString("setting_pdf_viewer_theme_type", themeType);
        } else if ("setLandscapeMode".equals(event)) {
            // Only isLandscape 1 means landscape, so a missing value takes the portrait branch.
            boolean landscape = params.optInt("isLandscape") == 1;
            // The insets listener feeds onWebViewLayoutChanged, so the reader relayouts once the
            // rotation actually changes its size.
            reader.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    PDFViewerWindow.onWebViewLayoutChanged(PDFViewerWindow.this);
                    return insets;
                }
            });
            reader.attachMaskView();
            if (landscape) {
                // Rotates only from portrait, so a reverse-landscape device stays as it is.
                // Fullscreen and the lock apply in both cases.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityStateHelper.setOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
                setFullscreenMode(true);
                landscapeLocked = true;
            } else {
                // Portrait is restored only if the sensor last reported portrait. Otherwise the
                // device stays landscape but leaves fullscreen and drops the lock, so the sensor
                // can rotate it later.
                if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (targetOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        ActivityStateHelper.setOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                    }
                }
                setFullscreenMode(false);
                changeStatusBarTheme(mStatusBarParam);
                landscapeLocked = false;
            }
        }

        reader.handleEmbedWebViewEvent(event, params, new PreviewFileInfoProvider.PreviewFileInfoCallback() {
            @Override
            public void onResult(boolean ret, JSONObject params) {
                if (!destroyed) {
                    if (StringUtils2.isBlank(callback)) {
                        return;
                    }
                    PDFViewerWindow.dispatchCallbackFunction(PDFViewerWindow.this,callback, ret, params.toString());
                }
            }
        });
    }

    /**
     * Checks destroyed before posting. evaluateCallbackFunction checks it again when the task
     * runs.
     */
    static void dispatchCallbackFunction(PDFViewerWindow pdfViewerWindow, String callback, boolean ret, String params) {
        if (pdfViewerWindow.destroyed) {
            return;
        }
        ThreadManager.runOnUiThread(() -> pdfViewerWindow.evaluateCallbackFunction(callback, ret, params));
    }

    @Override
    public String getPageName() {
        // Decided on each call from the global switch, not from embedMode.
        return OfficeConfigFactory.isZendeLorEnabled() ? "page_embed_preview_pdf" : "page_local_preview_pdf";
    }

    @Override
    public String getSpm() {
        return OfficeConfigFactory.isZendeLorEnabled() ? SpmUtils.withPrefix("embed_preview_pdf") : SpmUtils.withPrefix("local_preview_pdf");
    }

    /**
     * The reader's business arguments overwrite document-stat entries that share a key.
     */
    @Override
    public Map<String, String> getExtras() {
        final HashMap<String, String> arg = DocumentStatParams.documentStats();
        if (reader != null) {
            arg.putAll(reader.getBizStatArgs());
        }
        return arg;
    }

    /**
     * -1 means no system UI flags were saved by setFullscreenMode.
     */
    private int savedSystemUiVisibility = -1;
    /**
     * Package-private so the static onWebViewLayoutChanged can read and update them. A width of 0
     * means not yet measured.
     */
    int cachedWidth;
    int cachedHeight;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(activity == null || activity.isFinishing()) return;
        if (destroyed) return;
        // Only portrait or landscape comes out of this, never the reverse-landscape value 3.
        currentOrientation = ScreenOrientationUtil.isLandscapeByConfig(activity) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if(reader == null || reader.mHasDestroy) return;
        // In embed mode on tablets, each configuration change re-runs the letterbox check after
        // 300 ms, with earlier pending checks cancelled.
        if(embedMode && DeviceTypeDetector.isTablet(activity)){
            final Handler handler = mainHandler;
            handler.removeCallbacks(orientationCheckRunnable);
            handler.postDelayed(orientationCheckRunnable, 300L);
        }
    }
}
