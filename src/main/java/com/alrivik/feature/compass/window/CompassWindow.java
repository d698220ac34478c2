/*
 * Window that runs a Compass app loaded from LoadUrlParams. The constructor builds the app with a
 * host adapter, which handles exit, event -3 statistics and link monitoring, immersive and
 * transparent setup, and the page-available callback, plus a page client. It then binds the
 * lifecycle helper and adds the app view, narrowed to 375dp on large screens for whitelisted URLs,
 * with an optional night-mask layer. Afterwards, onConfigurationChanged resizes the view when the
 * wide state flips, and window state changes feed the lifecycle helper. dispatchEvent and
 * setHandleBackEvent send commands into the app, and destroy forwards state 18 once and notifies
 * the presenter unless the window is being kept hidden.
 */
package com.alrivik.feature.compass.window;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.PelreTo;
import app.context2.DeviceUtils;
import app.sysinfo.DimenUtil;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import statusbar.StatusBarController;
import app.velreria.params.VelreRiaParams;
import app.webwindow.cms.AdapterWhitelistConfig;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.Destroyable;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPageClient;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.singlepage.UIMsg;
import com.alrivik.business.channel.LinkMonitorHelper;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import java.util.Map;

import org.json.JSONObject;

import webwindow.WebWindowConfig;

public class CompassWindow extends BaseWindow implements PresenterAware, Destroyable {

    public static final int DEFAULT_FLAG = 0;

    private final LoadUrlParams loadUrlParams;
    private Context hostContext;
    /**
     * Created with false. Once the constructor binds it to the app lifecycle, it receives every
     * state passed to onWindowStateChange.
     */
    private final WindowLifecycleHelper lifecycleHelper = new WindowLifecycleHelper(false);
    /**
     * 上次向页面分发返回事件的时间，用于过滤快速连续返回
     */
    private long lastBackTime;
    /**
     * 是否将返回事件分发给页面
     */
    private boolean handleBackEvent = false;
    /**
     * Set on the first destroy that is not skipped. isDestroyed reports it, and later destroy
     * calls return early because of it.
     */
    private boolean destroyed = false;
    private CompassWindowPresenter presenter;

    /**
     * True when the whitelist marks the URL as adapted for large screens. It is fixed for the
     * window's life and gates every width switch.
     */
    private boolean wideLayoutEnabled;
    /**
     * Whether the app view is currently laid out narrow and centred. Each new configuration is
     * compared with it to detect a flip.
     */
    private boolean wideLayout;

    /**
     * Plain black overlay. It stays null when the pref disables it, which makes updateNightMask do
     * nothing.
     */
    private View nightMaskView;

    public void updateNightMask(Map<String, String> bizParams) {
        if (nightMaskView != null) {
            // The mask is shown only when night mode is on and NIGHT_MODE_MASK is true, with true
            // as the default. Alpha is the web_mask_alpha setting read as a percent, so the
            // default 30 gives 0.3.
            boolean visible = VelreRiaParams.getBooleanParam(bizParams, "NIGHT_MODE_MASK", true);
            boolean isNightMode = ResourceUtil.isNightMode();
            if (visible && isNightMode) {
                int defaultNightMaskAlpha = SettingsManager.getInstance().getInt("web_mask_alpha", 30);
                nightMaskView.setAlpha(defaultNightMaskAlpha / 100f);
                nightMaskView.setVisibility(View.VISIBLE);
            } else {
                nightMaskView.setVisibility(View.GONE);
            }
        }
    }

    public CompassWindow(@NonNull Context context, @NonNull LoadUrlParams loadUrlParams, WebWindowParams webWindowParams) {
        // Delegating constructor. Its listener tags the available page's web view wrapper with the
        // window params' string params, and does nothing when the params or page are null, the web
        // view is not a CompassWebView, or it has no wrapper.
        this(context, loadUrlParams, webWindowParams, (manifest, page) -> {
            if (webWindowParams != null && page != null && page.getWebView() instanceof CompassWebView) {
                CompassWebView compassWebView = (CompassWebView) page.getWebView();
                WebViewWrapper uccore = compassWebView != null ? compassWebView.getWebViewWrapper() : null;
                if (uccore != null) {
                    uccore.setWebContainerIdentify(webWindowParams.getStringParams());
                }

            }
        });
    }

    /**
     * Called from the app host's onCompassPageAvailable with the manifest, which may be null, and
     * the page.
     */
    public interface PageAvailableListener {
        void onPageAvailable(@Nullable Manifest manifest, @NonNull ICompassPage page);
    }

    /**
     * Built once in the constructor. Methods that null-check it treat null as having no app.
     */
    private WebCompass.App compassApp;

    public CompassWindow(@NonNull Context context, @NonNull LoadUrlParams loadUrlParams, WebWindowParams webWindowParams, PageAvailableListener listener) {
        super(context);
        // Records this window's ID under containerId in the caller's params before the app is
        // built.
        if (webWindowParams != null) {
            webWindowParams.putStringParam("containerId", String.valueOf(getID()));
        }
        this.hostContext = context;
        this.loadUrlParams = loadUrlParams;
        setUrl(loadUrlParams.url);
        setWindowNickName("CompassWindow");
        compassApp = CompassBuilder.obtainApp(hostContext, loadUrlParams.url)
                .setLoadUrlParams(loadUrlParams)
                .setAppHost(new WebCompass.AppHostAdapter() {
                    @Override
                    public void finishApp() {
                        exitWindow(CompassWindow.this);
                    }

                    @Override
                    public void handleEvent(int i, UIMsg.Params params, UIMsg.Params params1) {
                        // Event -3 carries a stat payload. Its type must be an Integer, and the
                        // type and data go to SearchContentStat. Link monitoring runs only when
                        // the payload also holds an ICompassWebView whose web view has a UC
                        // extension. Event 0 requests exit. All other events are dropped and not
                        // passed to the adapter's default handling.
                        if (i == -3) {
                            if (params != null && params.get("type") instanceof Integer) {
                                int type = (int) params.get("type");
                                Object data = params.get("data");
                                Object webView = params.get("webView");
                                SearchContentStat.statEvent(type, data);
                                if (webView instanceof ICompassWebView) {
                                    ICompassWebView compassWebView = (ICompassWebView) webView;
                                    if (compassWebView.getWebView() != null && compassWebView.getWebView().getUCExtension() != null) {
                                        LinkMonitorHelper.onWebEvent(type, data, compassWebView.getWebView().getUCExtension());
                                    }
                                }
                            }
                        } else if (i == 0) {
                            exitWindow(CompassWindow.this);
                        }
                    }

                    @Override
                    public void onCompassPageAvailable(@NonNull WebCompass.App app, @Nullable Manifest manifest, @NonNull ICompassPage page) {
                        PageAvailableListener finalListener = listener;
                        if (finalListener != null) {
                            finalListener.onPageAvailable(manifest, page);
                        }
                    }

                    @Override
                    public void setupImmersive(WebCompass.App app, boolean immersive) {
                        if (StatusBarController.isLightMode()) {
                            setStatusBarShow(!immersive);
                        }
                    }

                    @Override
                    public void setupTransparent(WebCompass.App app, boolean transparent) {
                        // This only ever switches to transparent: false leaves the current window
                        // settings unchanged.
                        if (transparent) {
                            CompassWindow.this.setSingleTop(false);
                            CompassWindow.this.setTransparent(true);
                            CompassWindow.this.setEnableBackground(false);
                        }
                    }
                })
                .setPageClient(new CompassPageClient() {
                    @Override
                    public void onWebViewCreated(ICompassWebView view) {
                      // Installs a long-click listener on each created web view that is a
                      // CompassWebView with a wrapper. Other views are left alone.
                      WebViewWrapper uccore = view instanceof CompassWebView ? ((CompassWebView) view).getWebViewWrapper() : null;
                      if (uccore != null) uccore.setLongClickListener(new player.touch.ConsumeLongClickListener());
                    }
                })
                .build();

        // The helper is keyed by this window's hashCode and bound before any layer is added.
        lifecycleHelper.setWindowId(hashCode());
        lifecycleHelper.setLifecycle(compassApp.getLifecycle());
        wideLayoutEnabled = AdapterWhitelistConfig.getInstance().isLargeScreenAdapted(loadUrlParams.url);
        // The app view is added only when it has no parent yet, because adding a view that already
        // has a parent throws in Android.
        if (compassApp.getView().getParent() == null) {
            wideLayout = DeviceUtils.isLargeScreen();
            // Wide layout gives a white background and an app view 375dp wide, full height and
            // centred horizontally. Otherwise the view fills the window.
            if (wideLayoutEnabled && wideLayout) {
                setBackgroundColor(ResourceUtil.getColor("default_background_white"));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(375f), FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                addLayer(compassApp.getView(), params);
            } else {
                addLayer(compassApp.getView());
            }
        }

        // The mask is added after the app view and then set up from the load params' biz params.
        boolean needAddNightMaskView = PrefsUtil.getBoolean("cms_enable_compass_window_night_mask", true);
        if (needAddNightMaskView) {
            nightMaskView = new View(getContext());
            nightMaskView.setBackgroundColor(Color.BLACK);
            if (nightMaskView.getParent() == null) {
                addLayer(nightMaskView);
            }
            updateNightMask(loadUrlParams.getBizParams());
        }

        // This runs after the wide-layout branch, so when the flag is on (its default), this color
        // replaces the one set there.
        if (isEnableCompassBackground()) {
            setBackgroundColor(ResourceUtil.getColor("default_white"));
        }
    }

    private boolean isEnableCompassBackground() {
        return PelreTo.getBoolean("cms_enable_compass_window_bg_color", true);
    }

    /**
     * Same as the panel's exit, but passes true to onWindowExitEvent.
     */
    static void exitWindow(CompassWindow compassWindow) {
        if (compassWindow.mCallBacks != null) compassWindow.mCallBacks.onWindowExitEvent(true);
    }

    public void handleBackPressed() {
        // The app gets the back press first. If it declines, the window asks to exit and stops.
        boolean handleBack = compassApp.onBackPressed();
        if (!handleBack) {
            if (mCallBacks != null) {
                mCallBacks.onWindowExitEvent(true);
            }
            return;
        }
        if (handleBackEvent) {
            // Consumed presses reach the page only when back handling is on, at most once per 200
            // ms. For example, presses at 1000, 1150 and 1250 ms send events at 1000 and 1250,
            // since lastBackTime moves only on a send. Math.abs also lets a clock moving backwards
            // stay within the window.
            if (Math.abs(System.currentTimeMillis() - lastBackTime) < 200) return;
            lastBackTime = System.currentTimeMillis();
            // 分发返回事件
            JsSdkManager.getInstance()
                    .sendEvent("QKEVT_OnTriggerGoBack", new JSONObject());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only whitelisted URLs switch width. When the large-screen state differs from the last
        // one, the existing layout params are edited in place: 375dp and centred when wide,
        // match-parent with no gravity otherwise.
        if (wideLayoutEnabled) {
            boolean wideScreen = DeviceUtils.isLargeScreenConfig(newConfig);
            if (wideScreen != wideLayout) {
                wideLayout = wideScreen;
                if (compassApp != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) compassApp.getView().getLayoutParams();
                    if (wideScreen) {
                        params.width = DimenUtil.dpToPx(375f);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                    } else {
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.NO_GRAVITY;
                    }
                    compassApp.getView().setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // When hiding is enabled and the presenter has a non-empty hideId, the window is kept
        // alive. The call returns without setting destroyed, and every later call checks this
        // again.
        boolean hidden = WebWindowConfig.isHideEnabled() && getPresenter() != null && !TextUtils.isEmpty(getPresenter().getParam("hideId"));
        if (hidden) {
            return;
        }
        if (destroyed) return;
        // The lifecycle helper sees state 18 before the flag is set and the presenter is torn
        // down.
        onWindowStateChange((byte) 18);
        destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter given here must be a CompassWindowPresenter; a different type throws
        // ClassCastException.
        this.presenter = (CompassWindowPresenter) presenter;
    }

    public CompassWindowPresenter getPresenter() {
        return presenter;
    }

    /**
     * 暴露给前端JS的字段名称
     */
    private static final String KEY_EVENT = "event";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_TARGET = "target";

    /**
     * Packs the event name, detail and target type under the event, detail and target keys and
     * hands them to the app as command 1. The event is dropped when there is no app.
     */
    @Override
    public void dispatchEvent(String eventName, Object detail, int type) {
        if (compassApp != null) {
            UIMsg.Params params = UIMsg.Params.obtain();
            params.put(KEY_EVENT, eventName);
            params.put(KEY_DETAIL, detail);
            params.put(KEY_TARGET, type);
            compassApp.handleCommand(1, params, null);
        }
    }

    public void setHandleBackEvent(boolean handleBackEvent) {
        // Stores the flag that handleBackPressed reads, then also tells the app through command -3
        // with an enable param.
        this.handleBackEvent = handleBackEvent;
        if (compassApp != null) {
            UIMsg.Params params = UIMsg.Params.obtain("enable", handleBackEvent);
            compassApp.handleCommand(-3, params, null);
        }
    }

    public String getCompassUrl() {
        return compassApp.getUrl();
    }

    public LoadUrlParams getLoadUrlParams() {
        return loadUrlParams;
    }

    public CompassWebView getWebView() {
        // Returns null only when there is no app. Otherwise it returns the current page's web
        // view, cast to CompassWebView.
        return compassApp != null ? (CompassWebView) compassApp.currentPage().getWebView() : null;
    }

    public int getWebViewId() {
        // Returns -1 when there is no app. Otherwise it returns the ID of the current page's web
        // view wrapper.
        return compassApp != null ? ((CompassWebView) compassApp.currentPage().getWebView()).getWebViewWrapper().getWebViewId() : -1;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always false, so touches that reach the window itself are never consumed here.
        return false;
    }

    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        lifecycleHelper.onWindowStateChange(state);

        // State 12 additionally hides the soft keyboard for this window, after the helper has been
        // told.
        if (state == 12) {
            SystemUtil.hideInputMethod(getContext(), this);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The presenter is notified first, then the background color is looked up again from
        // resources and command -6 is sent to the app.
        presenter.onThemeChanged();
        if (isEnableCompassBackground()) {
            setBackgroundColor(ResourceUtil.getColor("default_white"));
        }
        if (compassApp != null) {
            compassApp.handleCommand(-6, null, null);
        }
    }

}
