/*
 * Shows the purchase page in a web view that fills a container, with a loading view drawn above
 * it. The constructor takes the web view either from a CompassContainer or from WebViewFactory. It
 * then sets callbacks and stat fields, starts loading the URL and registers a JS message listener.
 * JS messages close the window, hide the loading view or report a payment success. dismiss() and
 * the close message remove the window from the manager and call destroy(). destroy() frees the web
 * view or container and unregisters the listener.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.clouddrive.saveto.SaveToLoadingView;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.model.OptionalText;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;
import cms.CmsUtil;
import app.util7.JsonUtils;
import event.EventDispatcher2;
import event.NotificationIds;
import app.stat4.PageIdentity;
import camera.member.MemberStatReporter;
import stat.TechStat;
import app.util5.StringUtils2;
import app.image3.BrivanixCacheInterceptor;

/**
 * 会员付费页
 */
class CertificatePurchaseWindow extends AbsWindow implements PageIdentity {

    public static final int DEFAULT_ID = 0;

    private String mUrl;
    /**
     * Manager holding this window; used to pop or remove it when it closes.
     */
    private WindowManager2 mAbsWindowManager;
    private FrameLayout mContainer;
    private WebViewWrapper mWebView;
    private CompassContainer mCompassContainer;
    private ICompassWebView mCompassWebView;
    private DialogInterface.OnDismissListener mDismissListener;
    private WebViewLongClickHelper mWebViewLongClickHandler;

    /**
     * Registered with JsApiCertHandler at the end of the constructor and removed only in
     * destroy().
     */
    private StudyWindowController.JsResultCallback mWebEventCallback;

    private SaveToLoadingView mLoadingView;
    private boolean mAllowUCache = true;//允许UCache 的标志；


    /**
     * Extra fields for the page-load stat: compass and prerender as "1" or "0", plus pay_uuid when
     * given. PurchaseWebViewWrapper hands this map to its tracker.
     */
    private final HashMap<String, String> mStatExtraMap = new HashMap<>();//和预渲染统计相关的字段；
    /**
     * -1 until the web view is built, then this window's hashCode(). It is passed as jsCallbackID
     * on the compass path and as the id to WebViewFactory otherwise.
     */
    private int mWebViewId = -1;

    public CertificatePurchaseWindow(
            @NonNull Context context,
            String url,
            WindowManager2 absWindowManager,
            DialogInterface.OnDismissListener dismissListener,
            boolean hideLoading,
            AbsWindow parentWindow,
            boolean transparent,
            String payUUID,
            OptionalText optionalText
    ) {
        super(context);
        setWindowGroup("camera");
        // A transparent window turns off single-top, blur and the status bar and clears its
        // background. Otherwise it takes the default white background resource.
        if (transparent) {
            setTransparent(true);
            setSingleTop(false);
            setEnableBlurBackground(false);
            setBackgroundColor(Color.TRANSPARENT);
            setStatusBarShow(false);
        } else {
            setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }
        setEnableSwipeGesture(false);
        mAbsWindowManager = absWindowManager;
        mUrl = url;
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        getLayerContainer().addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        mLoadingView = new SaveToLoadingView(context);
        if (mWebView == null) {
            mWebViewId = hashCode();
            // The compass path is taken when CompassController enables it for this URL. A
            // container from the manager is preferred, and a new one is built when the manager
            // returns none.
            boolean compassEnable = CompassController.getInstance().isCompassEnabled(url);
            if (compassEnable) {
                mCompassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getAppContext(), url);
                if (mCompassContainer == null) {
                    mCompassContainer = new CompassContainer(AppContextHolder.getAppContext(), url);
                }
            }
            if (compassEnable) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sync", true);
                params.put("jsCallbackID", mWebViewId);
                params.put("canUsePrerender", true);
                // Requested synchronously with prerender allowed, so the returned view may already
                // hold a prerendered page, which the loading check below looks at.
                mCompassWebView = WebViewManager.getInstance().get(AppContextHolder.getAppContext(), mUrl, null, params);
                mCompassContainer.setWebView(mCompassWebView);
                // The wrapper is taken out of the compass web view so the rest of the setup works
                // on one WebViewWrapper for both paths.
                if (mCompassWebView instanceof CompassWebView) {
                    mWebView = ((CompassWebView) mCompassWebView).getWebViewWrapper();
                }
                mStatExtraMap.put("compass", "1");
            } else {
                mWebView = WebViewFactory.create(getContext(), true, mWebViewId);
                mStatExtraMap.put("compass", "0");
            }
            // The keyboard mode comes from optionalText: "adjustPan" sets mode 1 and
            // "adjustResize" sets mode 0. Any other text, or a null optionalText, leaves the
            // setting as it is.
            if (optionalText != null) {
                if ("adjustPan".equals(optionalText.getText())) {
                    mWebView.getBrowserWebView().getUCExtension().getUCSettings().setSoftInputAdjustPanMode(1);
                } else if ("adjustResize".equals(optionalText.getText())) {
                    mWebView.getBrowserWebView().getUCExtension().getUCSettings().setSoftInputAdjustPanMode(0);
                }
            }
            // Supplies this window's web view client and UC client. Long clicks are first just
            // consumed; WebViewLongClickHelper below may set its own listener instead.
            mWebView.setWebViewCallback(new PurchaseWebViewWrapper(this, mWebView));
            mWebView.setLongClickListener(new ConsumeLongClickListener(this));
            if (mWebView.getWebViewSetting() != null) {
                mWebView.getWebViewSetting().setFeatureEnabled(false);
            }
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setCoreViewBackgroundColor(Color.TRANSPARENT);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        mContainer.addView(mWebView, lp);
        // Added after the web view, so the loading view is drawn on top of it.
        mContainer.addView(mLoadingView);

        boolean mIsPrerender = mCompassWebView != null && mCompassWebView.isPrerender();
        // 有预渲染的话，默认不显示loading
        mLoadingView.setVisibility(mIsPrerender ? View.GONE : View.VISIBLE);
        // hideLoading wins over the prerender check and hides the loading view even when nothing
        // is prerendered.
        if (hideLoading) {
            mLoadingView.setVisibility(View.GONE);
        }
        mWebView.setVisibility(VISIBLE);
        mStatExtraMap.put("prerender", mIsPrerender ? "1" : "0");
        if (!StringUtils2.isBlank(payUUID)) {
            mStatExtraMap.put("pay_uuid", payUUID);
        }
        mWebView.loadUrl(url);
        mDismissListener = dismissListener;
        // The long-press menu is on unless the CMS switch turns it off. Setup errors are swallowed
        // so the window still opens.
        try {
            if (CmsUtil.getBoolean("cms_certificate_enable_long_paste", true)) {
                mWebViewLongClickHandler = new WebViewLongClickHelper(getContext());
                mWebViewLongClickHandler.bindWebView(mWebView);
            }
        } catch (Exception e) {

        }
        // Handles JS messages from JsApiCertHandler. Closing and loading-view changes are posted
        // so they run on the UI thread.
        mWebEventCallback = new StudyWindowController.JsResultCallback() {
            @Override
            public void onResult(JsApiCertHandler.CertMessage certMessage) {
                String type = certMessage.type;
                // Same steps as dismiss(): pop if this window is on top, else remove it from the
                // stack, then notify the listener and destroy.
                if ("close-NativePager".equals(type)) {
                    post(() -> {
                        if (mAbsWindowManager.getCurrentWindow() == CertificatePurchaseWindow.this) {
                            mAbsWindowManager.popWindow(false);
                        } else {
                            mAbsWindowManager.removeWindow(CertificatePurchaseWindow.this);
                        }
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss(null);
                        }
                        destroy();
                    });

                } else if ("close_webdialog".equals(type)) {
                    post(() -> {
                        mLoadingView.setVisibility(GONE);
                    });

                } else if (StringUtils2.equalsIgnoreCaseLength(type, "CAMERA_VIP_PAY_SUCCESS_CLIENT")) {
                    String uuid = "";
                    try {
                        uuid = JsonUtils.parseJsonOrNull(certMessage.data).get("uuid").toString();
                    } catch (Throwable throwable) {
                    }
                    MemberStatReporter.reportPaySuccess(uuid);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_CAMERA_VIP_PAY_SUCCESS, 0, 0, uuid);
                }
            }
        };
        JsApiCertHandler.addListener(mWebEventCallback);
    }

    /**
     * 关闭窗口：在主线程移除本窗口、通知 dismiss 回调并释放资源
     */
    void dismiss() {
        // Pops when this window is on top and otherwise removes it, so it also leaves the stack
        // while covered. The work is posted, so it runs later on the UI thread.
        post(() -> {
            if (mAbsWindowManager.getCurrentWindow() == this) {
                mAbsWindowManager.popWindow(false);
            } else {
                mAbsWindowManager.removeWindow(this);
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss(null);
            }
            destroy();
        });
    }

    /**
     * Returns the live map, not a copy; the tracker reads it when the web view event arrives.
     */
    HashMap<String, String> getStatExtraMap() {
        return mStatExtraMap;
    }

    WebViewWrapper getWebViewWrapper() {
        return mWebView;
    }

    /**
     * With a CompassContainer, the container is destroyed instead of the wrapper, and the field is
     * cleared afterwards. Without one, the wrapper itself is destroyed. The dismiss listener is
     * dropped and the JS listener unregistered.
     */
    public void destroy() {
        if (mCompassContainer == null && mWebView != null) {
            mWebView.destroy();
        }
        if (mCompassContainer != null) {
            mCompassContainer.destroy();
            mCompassContainer = null;
        }
        if (mDismissListener != null) {
            mDismissListener = null;
        }
        JsApiCertHandler.removeListener(mWebEventCallback);
    }

    @Override
    public String getPageName() {
        return "page_cert_purchase";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Web view client for the purchase page, created by PurchaseWebViewWrapper through this
     * window.
     */
    class PurchaseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(
                com.uc.webview.export.WebView view,
                int errorCode,
                String description,
                String failingUrl
        ) {
            // Any load error shows a toast for 3000 ms and reports the error description.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CertificatePurchaseWindow_f6c48370), 3000);
            TechStat.reportUrl("brivanix_content_page_load_error", description);
        }

        @Override
        public boolean onRenderProcessGone(
                com.uc.webview.export.WebView view,
                RenderProcessGoneDetail detail
        ) {
            return view != null;
        }

        @Override
        public void onReceivedSslError(
                com.uc.webview.export.WebView webView,
                com.uc.webview.export.SslErrorHandler sslErrorHandler,
                SslError sslError
        ) {
            // SSL errors cancel the request instead of letting it proceed.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(
                com.uc.webview.export.WebView view,
                com.uc.webview.export.WebResourceRequest webResourceRequest
        ) {
            // BandwidthManager answers a request first; the cache interceptor is tried only when
            // it returns null. Null from both lets the web view load the request normally.
            WebResourceResponse response = BandwidthManager.interceptRequest(webResourceRequest);
            if (response == null) {
                response = BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
            }
            return response;
        }

    }


    /**
     * Sets the action for a tap on the loading view; the controller uses it to dismiss the window.
     */
    public void setLoadingClickListener(SaveToLoadingView.LoadingClickListener clickListener) {
        mLoadingView.setILoadingClickListener(clickListener);
    }


}
