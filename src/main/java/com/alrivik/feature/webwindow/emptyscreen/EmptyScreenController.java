/*
 * Detects blank web windows and reports them. A report comes from one of two paths. The first is a
 * MSG_WEB_EMPTY_SCREEN message whose arg1 must match the current BrowserWebView. The second is
 * checkNativeEmptyScreen, which window push/pop, page or content change notifications and regained
 * focus schedule after a delay. mHasFocus gates that scheduling, and only one delayed check is
 * kept, so each new trigger replaces the last. notifyEmptyScreenEvent builds one payload and sends
 * it as a JS SDK event, a log line and a stat.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import reader.display.ReaderWebViewHelper;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cms.PelreTo;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageIds;
import event.NotificationIds;

import java.util.Map;

import org.json.JSONObject;

/**
 * 该Controller 用于浏览器原生空白屏监测。
 */
public class EmptyScreenController extends BaseController implements WindowSwitchListener {
    /**
     * 白屏上报类型
     */
    public enum EMPTY_SCREEN_STYLE {
        WEB_EMPTY_SCREEN("web_empty_screen"),
        WINDOW_PUSH_EMPTY_SCREEN("window_push_empty_screen"),
        WINDOW_DETACH_EMPTY_SCREEN("window_detach_empty_screen"),
        WINDOW_PAGE_CHANGE_EMPTY_SCREEN("window_page_change_empty_screen"),
        WINDOW_ON_FOCUS_EMPTY_SCREEN("window_on_focus_empty_screen");

        public String type;

        EMPTY_SCREEN_STYLE(String type) {
            this.type = type;
        }
    }

    /**
     * Starts true so checks can run before any focus callback arrives; while false, notifications
     * and window switches schedule nothing.
     */
    private boolean mHasFocus = true;
    /**
     * Loading URL from the EmptyScreenPlugin of the latest WebWindow switched to; it keeps its old
     * value when that window has no web view or plugin.
     */
    private String mLastOutWindowUrl;
    /**
     * The single scheduled check, kept so it can be removed when focus is lost or a newer check
     * replaces it.
     */
    private Runnable mCheckNativeEmptyScreenRunnable;

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        // Registering here is what makes onWindowSwitch fire for this controller.
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_WEB_EMPTY_SCREEN == msgId && null != msg) {
            int frameInfo = msg.arg1; //BrowserWebView 与其 url 的 hashCode 之和
            WebWindow currentWebWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
            if (null != currentWebWindow) {
                if (null != currentWebWindow.getWebView() && null != currentWebWindow.getWebView().getBrowserWebView()) {
                    if (!TextUtils.isEmpty(currentWebWindow.getWebView().getBrowserWebView().getUrl())) {
                        // The sum must match the current view and URL, so a message raised for
                        // another web view or an earlier URL is dropped. Example: view hash 100
                        // and URL hash 25 give 125, and only arg1 == 125 reports.
                        if (frameInfo == (currentWebWindow.getWebView().getBrowserWebView().hashCode() + (currentWebWindow.getWebView().getBrowserWebView().getUrl().hashCode()))) {
                            notifyEmptyScreenEvent(currentWebWindow, EMPTY_SCREEN_STYLE.WEB_EMPTY_SCREEN);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationIds.NOTIFY_WINDOW_PAGE_CHANGED == notificationId
                || NotificationIds.NOTIFY_WINDOW_CONTENT_CHANGED == notificationId) {
            if (mHasFocus) {
                checkNativeEmptyScreen(EMPTY_SCREEN_STYLE.WINDOW_PAGE_CHANGE_EMPTY_SCREEN);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
        if (mHasFocus) {
            // Regaining focus schedules a fresh check; losing it only cancels, so no check stays
            // queued while unfocused.
            checkNativeEmptyScreen(EMPTY_SCREEN_STYLE.WINDOW_ON_FOCUS_EMPTY_SCREEN);
        } else if (null != mCheckNativeEmptyScreenRunnable) {
            ThreadManager.removeRunnable(mCheckNativeEmptyScreenRunnable);
        }
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow oldWindow, AbsWindow newWindow, boolean keepState) {
        // The URL is recorded for any WebWindow switched to, whatever the switch type, before any
        // check is scheduled.
        if (newWindow instanceof WebWindow) {
            if (((WebWindow) newWindow).getWebView() != null) {
                //通过插件获取加载url
                EmptyScreenPlugin plugin = ((WebWindow) newWindow).getWebView().getPlugin(EmptyScreenPlugin.class);
                if (plugin != null) {
                    mLastOutWindowUrl = plugin.getLoadingUrl();
                }
            }
        }

        // Only Push and Pop schedule a check; other switch types just update mLastOutWindowUrl.
        if (switchType == SwitchType.Push) {
            if (mHasFocus)
                checkNativeEmptyScreen(EMPTY_SCREEN_STYLE.WINDOW_PUSH_EMPTY_SCREEN);
        } else if (switchType == SwitchType.Pop) {
            if (mHasFocus)
                checkNativeEmptyScreen(EMPTY_SCREEN_STYLE.WINDOW_DETACH_EMPTY_SCREEN);
        }
    }

    private void checkNativeEmptyScreen(final EMPTY_SCREEN_STYLE style) {
        // The config switch defaults to true, so checks run unless it is explicitly false.
        if (!PelreTo.getBoolean("cms_quark_native_empty_check_enable", true))
            return;

        EmptyScreenLog.logNativeInfo("checkNativeEmptyScreen：" + style.type);
        // Removing the queued runnable debounces: several triggers within the delay collapse into
        // one check that runs with the last trigger's style.
        if (mCheckNativeEmptyScreenRunnable != null) {
            ThreadManager.removeRunnable(mCheckNativeEmptyScreenRunnable);
        }
        mCheckNativeEmptyScreenRunnable = () -> {
            EmptyScreenLog.logNativeInfo("checkNativeEmptyScreen run" + style.type);
            // The window is read when the runnable runs, so the check concerns whatever window is
            // current after the delay, not the one at scheduling time.
            AbsWindow currentWindow = getWindowManager().getCurrentWindow();
            if (currentWindow instanceof WebWindow) {
                WebWindow webWindow = (WebWindow) currentWindow;
                EmptyScreenLog.logNativeInfo("checkNativeEmptyScreen check:" + webWindow.getUrl());
                // A blank screen is inferred when the URL is still ext:lp:home but the window is
                // not showing its home page; read-mode windows are excluded.
                if (!ReaderWebViewHelper.isReadModelWindow(webWindow)
                        && TextUtils.equals("ext:lp:home", webWindow.getUrl())
                        && !((WebWindow) currentWindow).isInHomePage()) {
                    notifyEmptyScreenEvent(webWindow, style);
                }
            }
        };
        // A push waits 5000 ms; every other style waits 3000 ms.
        if (style == EMPTY_SCREEN_STYLE.WINDOW_PUSH_EMPTY_SCREEN) {
            ThreadManager.postDelayed(2, mCheckNativeEmptyScreenRunnable, 5000L);
        } else {
            ThreadManager.postDelayed(2, mCheckNativeEmptyScreenRunnable, 3000L);
        }

    }

    private void notifyEmptyScreenEvent(@NonNull WebWindow webWindow, @NonNull EMPTY_SCREEN_STYLE style) {
        // Any exception ends the report silently, so a failure while building the JSON or
        // dispatching skips the log and stat steps.
        try {
            JSONObject jsonObject = new JSONObject();
            // Stays empty when the window has no web view or plugin.
            String lastLoadingUrl = "";
            if ((webWindow.getWebView() != null)) {
                EmptyScreenPlugin plugin = webWindow.getWebView().getPlugin(EmptyScreenPlugin.class);
                if ((plugin != null)) {
                    //Webview 加载过程中的 URL 或 上次加载的 URL
                    lastLoadingUrl = plugin.getLoadingUrl();
                }
            }

            String currentUrl = webWindow.getUrl();
            String orgUrl = webWindow.getOriginalUrl();
            jsonObject.put("originUrl", orgUrl);//开始 URL
            jsonObject.put("currentUrl", currentUrl);//当前 URL
            jsonObject.put("emptyPos", style.type);//白屏上报类型
            jsonObject.put("lastNetworkUrl", lastLoadingUrl); // 最后网络加载
            // Null until a WebWindow with a plugin has been switched to; org.json's put with a
            // null value removes the key, so the field is then absent.
            jsonObject.put("lastOutWindowUrl", mLastOutWindowUrl); // 外部跳转前
            // 从配置map中获取自定义参数
            Map<String, String> configs = null;
            // Custom params are copied after the fixed fields, so a custom key such as currentUrl
            // overwrites the fixed one; configs stays null when there are none.
            if (webWindow.getPresenter() != null && webWindow.getPresenter().getCustomStatParams() != null && webWindow.getPresenter().getCustomStatParams().size() > 0) {
                configs = webWindow.getPresenter().getCustomStatParams();
                for (Map.Entry<String, String> entry : configs.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

            JsSdkManager.getInstance().dispatchEvent("EVT_Global_Empty_Screen_Notify", jsonObject);

            //测试包提示
            if (ReleaseConfig.isUnofficialRelease() && style != EMPTY_SCREEN_STYLE.WEB_EMPTY_SCREEN) {
                // Shown only in unofficial builds and only for native-check styles;
                // WEB_EMPTY_SCREEN never toasts.
                ToastManager.getInstance().showToast("监测到白屏,日志已上传", Toast.LENGTH_SHORT);
            }

            // 0 when there is no BrowserWebView; otherwise its hashCode, which ties the log line
            // and the stat to one web view.
            int webViewId = 0;
            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                webViewId = webWindow.getWebView().getBrowserWebView().hashCode();
            }

            //日志收集调试
            String log = "notifyEmptyScreenEvent,  WebViewId:" + webViewId + ",info:" + jsonObject.toString();
            // Logging errors are swallowed here so they cannot stop the stat report below.
            try {
                if (ReleaseConfig.isUnofficialRelease()) {
                    Log.e("EmptyScreenNativeULog" + "|" + Thread.currentThread().getName() + ":", log);
                }
                ULog.e("EmptyScreenNativeULog" ,log);
            } catch (Exception ignore) {
            }


            //统计上报
            EmptyScreenStats.statNativeEmptyScreen(
                    lastLoadingUrl,
                    mLastOutWindowUrl,
                    orgUrl,
                    currentUrl,
                    style.type,
                    configs,
                    webViewId
            );



        } catch (Exception ignore) {
        }
    }
}
