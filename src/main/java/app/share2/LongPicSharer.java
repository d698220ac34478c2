/*
 * Builds and shares a long screenshot of the current web page, and forwards share dialog calls to
 * a weakly held host. showLongPicShare checks the current window, shows a progress toast and fills
 * a header layout with a title, a logo and a QR code. It then starts captureWebPage, either
 * directly or after a Glide logo load through LongPicLoadTarget. The snapshot returns through
 * BitmapCallbackWrapper and LongPicBitmapCallback to showLongPicDialog, which joins header and
 * page into longPicBitmap and opens a PictureEditDialog. qrCodeLink must be set before any QR step
 * reads it.
 */
package app.share2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.feature.share.ShareView;
import com.alrivik.feature.share.cms.LongPicShareCmsData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.Sharer;

import app.context2.AppContextHolder;
import app.glide.GlideApp;
import imaging.BitmapConverter;
import app.share3.LongPicShareConfig;
import app.share5.DownloadInfo;
import app.share5.ShareParams;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import fileshare.FileShareAction;
import pictureedit.PictureEditDialog;
import qrcode.QrCodeGenerator;

import java.lang.ref.WeakReference;

public class LongPicSharer implements ShareDelegate {
    /**
     * Held weakly so this sharer does not keep the host alive. It stays null with the one-argument
     * constructor, and then every host-forwarding method does nothing.
     */
    private WeakReference<ShareHost> host;
    private final WindowManager2 windowManager;
    /**
     * Joined header-plus-page picture from showLongPicDialog; the edit dialog is given this field.
     */
    private Bitmap longPicBitmap;
    /**
     * Set by startShare; updateShareInfo acts only when this is a FileShareAction.
     */
    private Sharer shareHandler;
    /**
     * Written by showLongPicShare from the config or a default link, and read by LongPicLoadTarget
     * through getQrCodeLink.
     */
    private String qrCodeLink;

    public LongPicSharer(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public LongPicSharer(ShareHost host, WindowManager2 windowManager) {
        this.host = new WeakReference<>(host);
        this.windowManager = windowManager;
    }

    @Override
    public void startShare(Activity activity, SharePlatform sharePlatform, ShareParams shareParams) {
        // Each call replaces the previous handler, so later updateShareInfo calls reach only the
        // newest share.
        shareHandler = new FileShareAction(sharePlatform, activity, windowManager);
        shareHandler.share(shareParams);
    }

    /**
     * The host is cast to ShareView before dismiss, so a live host must also be a ShareView.
     */
    public void dismissShare() {
        if (host != null && host.get() != null) {
            ((ShareView) host.get()).dismiss();
        }
    }

    public void showShare(ShareParams shareParams, Activity activity, boolean isMainShare) {
        if (host != null && host.get() != null) {
            host.get().showShareDialog(shareParams, activity, isMainShare);
        }
    }

    public void updateShare(ShareParams shareParams, boolean resourceReady) {
        if (host != null && host.get() != null) {
            host.get().updateShareDialog(shareParams, resourceReady);
        }
    }

    public void updateShareInfo(DownloadInfo shareInfo) {
        // A share that has not started yet leaves a null handler, which fails instanceof, so the
        // update is ignored.
        if (!(this.shareHandler instanceof FileShareAction)) {
            return;
        }
        ((FileShareAction) this.shareHandler).updateDialog(shareInfo);
    }

    static String getQrCodeLink(LongPicSharer sharer) {
        return sharer.qrCodeLink;
    }

    /**
     * Sets a 54 dp QR code for the link, then starts the page capture. If encoding throws, the
     * exception is swallowed and no capture starts, so no picture dialog appears.
     */
    static void generateQrCode(LongPicSharer sharer, View container, ImageView qrCodeView, String qrCodeLink, String source) {
        try {
            int color = ResourceUtil.themeColor;
            qrCodeView.setImageBitmap(QrCodeGenerator.encodeWithLogo(qrCodeLink, DimenUtil.dpToPx(54.0F), 0, false));
            ThreadManager.execute(() -> {
                captureWebPage(sharer, container, source);
            });
        } catch (Exception e) {
        }
    }

    /**
     * Snapshots the current window's web view in RGB_565 and routes the bitmap to
     * showLongPicDialog. Windows other than WebWindow or BaseSearchWebWindow, or a null web view,
     * end the flow with no result.
     */
    public static void captureWebPage(LongPicSharer sharer, View container, String source) {
        LongPicBitmapCallback callback = new LongPicBitmapCallback(sharer, container, source);
        WindowManager2 windowManager = sharer.windowManager;
        AbsWindow window = windowManager.getCurrentWindow();
        AbsWindow currentWindow = windowManager.getCurrentWindow();
        boolean isWebOrSearchWeb = currentWindow != null && (currentWindow instanceof WebWindow || currentWindow instanceof BaseSearchWebWindow);
        if (isWebOrSearchWeb) {
            WebViewWrapper webView;
            if (window instanceof WebWindow) {
                webView = ((WebWindow) window).getWebView();
            } else {
                webView = ((BaseSearchWebWindow) window).getWebViewWrapper();
            }
            if (webView != null) {
                webView.captureSnapshot(Bitmap.Config.RGB_565, new BitmapCallbackWrapper(callback));
            }
        }
    }

    /**
     * Renders the header view to a bitmap that is screen width by 86 dp and joins it with the page
     * snapshot. A null header render or a null snapshot returns here, with no dialog and without
     * dismissing the progress toast.
     */
    public static void showLongPicDialog(LongPicSharer sharer, View container, Bitmap webBitmap, String source) {
        int screenWidth = ScreenMetrics.INSTANCE.getScreenWidth();
        int color = ResourceUtil.themeColor;
        int headerHeight = DimenUtil.dpToPx(86.0F);
        Bitmap viewBitmap = BitmapConverter.fromView(container, screenWidth, headerHeight);
        if (viewBitmap == null || webBitmap == null) {
            return;
        }
        // Join the header view and the captured page into one picture
        sharer.longPicBitmap = BitmapConverter.combine(viewBitmap, webBitmap);
        // Only the header bitmap is recycled; the joined bitmap stays in longPicBitmap for the
        // dialog.
        viewBitmap.recycle();
        if (sharer.longPicBitmap != null) {
            // The toast dismissal and the dialog run as one task posted through
            // ThreadManager.post; the dialog gets the long screenshot title, longPicBitmap and the
            // source.
            ThreadManager.post(2, () -> {
                ToastManager.getInstance().dismiss();
                PictureEditDialog pictureEditDialog = new PictureEditDialog(AppContextHolder.getContext(), null, ResourceUtil.getString(R.string.text_long_screenshot_share), true, sharer.longPicBitmap, "", source);
                pictureEditDialog.show();
            });
        }
    }

    /**
     * Only web and search-web windows go on; any other window gets no toast and no picture.
     */
    @Override
    public void showLongPicShare(String source) {
        WindowManager2 windowManager = this.windowManager;
        AbsWindow window = windowManager.getCurrentWindow();
        boolean isWebOrSearchWeb = window != null && (window instanceof WebWindow || window instanceof BaseSearchWebWindow);
        if (isWebOrSearchWeb) {
            // An SGIWebWindow whose presenter accepts tryShareLongPic handles the share itself,
            // and the generic flow stops here.
            boolean tryShareSgiLongPic = false;
            if (windowManager != null) {
                AbsWindow currentWindow2 = windowManager.getCurrentWindow();
                if (currentWindow2 instanceof SGIWebWindow) {
                    SearchWebPresenter presenter = ((SGIWebWindow) currentWindow2).getPresenter();
                    if (presenter instanceof SgiWindowCallback) {
                        tryShareSgiLongPic = ((SgiWindowCallback) presenter).tryShareLongPic();
                    }
                }
            }
            if (tryShareSgiLongPic) {
                return;
            }
            // The toast lasts 5000 ms while the picture is built; showLongPicDialog dismisses it
            // once the picture is ready.
            ToastManager.getInstance().showLottieToast(ToastLottie.BLINK, ResourceUtil.getString(R.string.text_picture_creating), 5000, 400L);
            LongPicShareCmsData longPicData = LongPicShareConfig.getInstance().getShareData();
            View longPicLayout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.long_pic_share_top_layout, null);
            ImageView imageView1 = longPicLayout.findViewById(R.id.logo_imageView);
            TextView textView1 = longPicLayout.findViewById(R.id.title_textView);
            textView1.setTextColor(ResourceUtil.getColor(R.color.color_222222));
            String title;
            // The config title is used only when the config exists and the title is not blank;
            // otherwise a string resource fills in.
            if (longPicData == null || !StringUtils2.isNotBlank(longPicData.title)) {
                title = ResourceUtil.getString(R.string.text_scan_view_more_content);
            } else {
                title = longPicData.title;
            }
            textView1.setText(title);
            // The QR link follows the same rule, and it is stored before either branch below
            // reaches a QR step.
            if (longPicData == null || !StringUtils2.isNotBlank(longPicData.qrCodeLink)) {
                qrCodeLink = "https://www.browser.example/?ch=kk@product_picshot_share";
            } else {
                qrCodeLink = longPicData.qrCodeLink;
            }
            ImageView imageView2 = longPicLayout.findViewById(R.id.qrcode_imageView);
            String imagePath = null;
            if (longPicData != null) {
                imagePath = longPicData.getImagePath();
            }
            // With no configured image path, the launcher icon is used and the QR code and capture
            // start at once. With a path, Glide loads the logo first and LongPicLoadTarget carries
            // on after either outcome.
            if (imagePath == null) {
                imageView1.setImageDrawable(ResourceUtil.getDrawable(R.mipmap.ic_launcher));
                String link = qrCodeLink;
                // Same steps as generateQrCode: an encoding failure skips the capture.
                try {
                    imageView2.setImageBitmap(QrCodeGenerator.encodeWithLogo(link, DimenUtil.dpToPx(54.0F), 0, false));
                    ThreadManager.execute(() -> {
                        captureWebPage(this, longPicLayout, source);
                    });
                } catch (Exception e) {
                }
            } else {
                GlideApp.with(AppContextHolder.getContext()).load(longPicData.getImagePath()).into(new LongPicLoadTarget(this, imageView1, longPicLayout, imageView2, source));
            }
        }
    }
}
