/*
 * Routes Flutter-related messages and notifications. It opens Flutter pages either as in-app
 * windows or as a separate activity, creates windows and embeddable views for other callers, warms
 * up the engine, and forwards lifecycle events. Presenters register into a weakly held list, and
 * pause, resume, stop, activity results and notifications are sent to each live presenter in it.
 * onCreate registers the controller as a window-switch listener, which then adjusts the soft-input
 * mode on each switch, and binds the shared window holder to the window manager.
 */
package com.alrivik.feature.flutter;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.widget.window.WindowContainer;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.airship2.AirShipWindowListener;
import app.crashreport.CrashInfoReporter;
import app.message.MessageDispatcher;
import com.alrivik.feature.flutter.activity.FlutterLauncher;
import flutterlog.FlutterLogHelper;
import flutterlog.WarmupTask;
import flutterengine.ForegroundDispatcher;
import message.MessageIds;
import event.NotificationIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FlutterAppController extends BaseController implements WindowSwitchListener {

    /**
     * Held weakly so a collected presenter is simply skipped. Cleared references stay in the list
     * until notifyDestroyed or unRegisterPresenter removes an entry.
     */
    private final CopyOnWriteArrayList<WeakReference<FlutterActivityCallback>> mPresenters = new CopyOnWriteArrayList<>();

    private final FlutterLinkInterceptor mBizInterceptor = new FlutterLinkInterceptor(this);

    /**
     * Only the first live presenter that can go back is handled; the loop stops after posting one.
     */
    private void exitCurrentFlutterWindowIfNeed() {
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null && callback.canGoBack()) {
                    postExitWindow(callback);
                    break;
                }
            }
        }
    }

    private void notifyPresenters(int msgId, Message msg) {
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onNotification(msgId, msg);
                }
            }
        }
    }

    /**
     * Skipped until the engine is attached; otherwise it forwards the global foreground flag to
     * the engine's lifecycle observer.
     */
    private void onBackgroundStateChanged() {
        if (!FlutterInitTask.InstanceHolder.instance.isEngineAttached()) {
            return;
        }
        if (RuntimeSettings.sIsForeground) {
            ForegroundDispatcher.getInstance().getLifecycleObserver().onForeground();
        } else {
            ForegroundDispatcher.getInstance().getLifecycleObserver().onBackground();
        }
    }

    // replace_window 为 true 时，移除回退栈中 tag 相同的 flutter 窗口
    private void popLastFlutterWindow(String url) {
        // Walks from the top window down the back stack and removes only the nearest Flutter
        // window whose tag matches. For example, "…?replace_window=true&window_tag=x" removes the
        // closest window tagged "x".
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        final boolean isSingle = uri.getBooleanQueryParameter("replace_window", false);
        final String windowTag = uri.getQueryParameter("window_tag");
        if (!isSingle || TextUtils.isEmpty(windowTag)) {
            return;
        }
        AbsWindow bottomWindow = getWindowManager().getCurrentWindow();
        while (bottomWindow != null) {
            if (bottomWindow instanceof FlutterAppWindow && windowTag.equals(bottomWindow.getTag())) {
                getWindowManager().removeWindow(bottomWindow, true);
                break;
            }
            bottomWindow = getWindowManager().getWindowBehind(bottomWindow);
        }
    }

    private void postExitWindow(FlutterActivityCallback callback) {
        // Posted to thread 2 instead of run inline, so the fullscreen change happens on that
        // thread after this call returns.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != callback){
                    callback.setFullscreen(true);
                }
            }
        });
    }

    private void setSoftInputMode(int mode) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * Times startWarmUp and hands the duration to a WarmupTask posted to thread 0.
     */
    private void warmupFlutter() {
        if (FlutterInitTask.InstanceHolder.instance.shouldWarmUp()) {
            long startTime = System.currentTimeMillis();
            FlutterInitTask.InstanceHolder.instance.startWarmUp();
            long warmupTime = System.currentTimeMillis() - startTime;
            ThreadManager.post(0, new WarmupTask(warmupTime));
        }
    }

    /**
     * Returns the page's container without showing it; the caller decides where to attach it.
     */
    public WindowContainer createFlutterWindow(String link) {
        FlutterLogHelper.logEngineAttached(FlutterInitTask.InstanceHolder.instance.isEngineAttached());
        return new FlutterAppPresenter(getContext(), this, getWindowManager()).openPage(link);
    }

    public AbsWindow getCurrentWindow() {
        return getWindowManager().getCurrentWindow();
    }

    public AbsWindow getWindowBehind(AbsWindow window) {
        return getWindowManager().getWindowBehind(window);
    }

    /**
     * Compares by identity and removes only the first matching entry.
     */
    public void notifyDestroyed(FlutterAppPresenter presenter) {
        for (int i = mPresenters.size() - 1; i >= 0; i--) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback == presenter) {
                    mPresenters.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        getWindowManager().addWindowSwitchListener(this);
        FlutterWindowHolder.WindowHolderInstance.getInstance().bindWindowManager(((WindowEnvironment) env).getWindowManager());
    }

    @Override
    public void onMessage(int msgType, Message msg) {
        // The interceptor may consume the link completely; otherwise the link it returns, possibly
        // rewritten, is opened.
        if (MessageIds.OPEN_FLUTTER_APP == msgType) {
            final String link = (String) msg.obj;
            String biz = FlutterLinkHelper.getBizFromLink(link);
            CrashInfoReporter.reportFlutterCrashInfo(FlutterLinkHelper.getPageKey(link), biz);
            if (!mBizInterceptor.interceptOpenFlutter(link)) {
                openFlutterApp(mBizInterceptor.interceptUrl(link));
            }
        } else if (MessageIds.CREATE_FLUTTER_WINDOW == msgType) {
            // Expects a map with "deep_link" and a "result" listener. An empty link still calls
            // the listener, with null instead of a window.
            Object target = msg.obj;
            if (target instanceof Map) {
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                String link = (String) map.get("deep_link");
                String biz = FlutterLinkHelper.getBizFromLink(link);
                CrashInfoReporter.reportFlutterCrashInfo(FlutterLinkHelper.getPageKey(link), biz);
                if (map.containsKey("result")) {
                    Object obj = map.get("result");
                    if (obj instanceof AirShipWindowListener) {
                        AirShipWindowListener listener = (AirShipWindowListener) obj;
                        if (TextUtils.isEmpty(link)) {
                            listener.onWindowAttached(null);
                        } else {
                            listener.onWindowAttached(createFlutterWindow(link));
                        }
                    }
                }
            }
        } else if (MessageIds.CREATE_FLUTTER_VIEW == msgType) {
            // This message uses the key "deeplink", not "deep_link". The map must hold a
            // "callback", and the context must be an AppCompatActivity, because both are cast and
            // used without checks.
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            String link = (String) map.get("deeplink");
            String biz = FlutterLinkHelper.getBizFromLink(link);
            CrashInfoReporter.reportFlutterCrashInfo(FlutterLinkHelper.getPageKey(link), biz);
            NewFlutterImp.ResultCallback resultCallback = null;
            if (map.containsKey("container_action")) {
                resultCallback = (NewFlutterImp.ResultCallback) map.get("container_action");
            }
            ValueCallback callback = (ValueCallback) map.get("callback");
            Object wrapper = FlutterViewRegistry.getInstance().createViewWrapper(((AppCompatActivity) getContext()), link, resultCallback, false);
            callback.onReceiveValue(wrapper);
        } else if (MessageIds.WARMUP_FLUTTER == msgType) {
            warmupFlutter();
        } else if (MessageIds.TRIGGER_FLUTTER_STUB == msgType) {

            // Acts only when the top window is a Flutter window whose presenter has a stub view.
            final AbsWindow window = getWindowManager().getCurrentWindow();
            if (window instanceof FlutterAppWindow) {
                FlutterAppPresenter presenter = ((FlutterAppWindow) window).getFlutterAppPresenter();
                if (presenter != null && presenter.getStubView() != null) {
                    presenter.getStubView().trigger();
                }
            }
        }
    }

    @Override
    public void onNotification(int msgType, Message msg) {
        // Every notification reaches the presenters first, then gets any type-specific handling,
        // and is always forwarded to MessageDispatcher at the end.
        notifyPresenters(msgType, msg);
        if (NotificationIds.THEME_CHANGED == msgType) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("theme_changed", String.valueOf(ResourceUtil.getThemeType()));
        } else if (NotificationIds.EXIT_FLUTTER_WINDOW == msgType) {
            exitCurrentFlutterWindowIfNeed();
        } else if (NotificationIds.FOREGROUND_STATE_CHANGED == msgType) {
            onBackgroundStateChanged();
        }
        MessageDispatcher.getInstance().sendMessage(msgType, msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onPause();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onResume();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null) {
                FlutterActivityCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onStop();
                }
            }
        }
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow fromWindow, AbsWindow toWindow, boolean needAnimated) {
        // Leaving a Flutter window restores resize mode. Leaving any other window sets pan mode,
        // but only when that window declares no soft-input mode of its own.
        if (fromWindow instanceof FlutterAppWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (fromWindow.getWindowSoftInputMode() == null) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public void openFlutterApp(String link) {
        FlutterLogHelper.logEngineAttached(FlutterInitTask.InstanceHolder.instance.isEngineAttached());
        boolean needActivityPage = false;
        Uri uri = Uri.parse(link);
        if (uri != null) {
            // Only the presence of "activity_mode" in the JSON inside "qk_params" matters, not its
            // value; for example, qk_params={"activity_mode":0} still opens an activity. Bad JSON
            // is ignored and the window path is used.
            String params = uri.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    needActivityPage = jsonObject.has("activity_mode");
                } catch (Throwable ignored) {
                }
            }
        }
        if (needActivityPage) {
            FlutterLauncher.start(getContext(), link);
        } else {
            // The matching window is removed before the new page is shown, so the replacement ends
            // up on top.
            popLastFlutterWindow(link);
            new FlutterAppPresenter(getContext(), this, getWindowManager()).showPage(link);
        }
    }

    /**
     * Skips a callback that is already registered, compared by identity, so it is not notified
     * twice.
     */
    public void registerPresenter(FlutterActivityCallback callback) {
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null && weakReference.get() == callback) {
                return;
            }
        }
        mPresenters.add(new WeakReference<>(callback));
    }

    public void removeWindow(AbsWindow window) {
        getWindowManager().removeWindow(window, true);
    }

    /**
     * Removes only the first entry whose referent is this callback.
     */
    public void unRegisterPresenter(FlutterActivityCallback callback) {
        int removePosition = -1;
        for (int i = 0; i < mPresenters.size(); i++) {
            WeakReference<FlutterActivityCallback> weakReference = mPresenters.get(i);
            if (weakReference != null && weakReference.get() == callback) {
                removePosition = i;
                break;
            }
        }
        if (removePosition >= 0) {
            mPresenters.remove(removePosition);
        }
    }
}
