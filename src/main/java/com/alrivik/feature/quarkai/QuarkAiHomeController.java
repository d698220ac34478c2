/*
 * Manages one AI home window: a show message builds the window, its view model and callback
 * object, pushes the window, then adds a decor-view layout listener, a screen broadcast receiver,
 * a fold-state observer and, when config flags read at creation allow it, prerender requests sent
 * over a JS bridge. The close message undoes each of these. ConditionResult infers keyboard
 * visibility from the visible frame height, sharing the timeout and force-update flags with the
 * controller, and is driven by layout callbacks and delayed runnables on a main-looper handler.
 * The keyboard-up height is cached in preferences so a later keyboard-show message can apply it
 * early.
 */
package com.alrivik.feature.quarkai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import cms.PelreTo;
import compass.CompassJsBridge;
import display.DisplayFrameUtil;
import app.util4.ObserverCallback;
import app.util4.ObserverRegistry;
import app.context2.DelayedTaskHandler;
import app.jssdk.ResultCallback;
import message.MessageIds;
import event.NotificationIds;
import app.prefs2.SharedPrefs;
import app.keyboard.StatusBarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuarkAiHomeController extends BaseController {

    /**
     * Preference key where handleHeightChange stores the visible frame height seen with the
     * keyboard up; the keyboard-show branch reads it first and falls back to a second, general
     * key.
     */
    public static final String AI_WINDOW_HEIGHT_WITH_KEYBORD = "AIWindowHeightWithKeybord";

    /**
     * Held weakly, so every use checks both the reference and its referent for null before
     * touching the window.
     */
    private WeakReference<QuarkAiHomeWindow> mWindowRef;

    /**
     * Runs the 800 ms keyboard timeout and the 150 ms first-layout delay on the main thread, where
     * layout callbacks also arrive.
     */
    private final DelayedTaskHandler mHandler = new DelayedTaskHandler("QuarkAiHomeController", Looper.getMainLooper());

    /**
     * Both prerender flags gate the add calls on show and the destroy calls on close, so each
     * prerender added is later destroyed with the same key.
     */
    private boolean enableQuarkManPreRenderer;

    private boolean enableHealthPreRenderer;

    /**
     * The null check keeps repeated show messages from adding a second listener;
     * removeOnGlobalLayoutListener nulls the field so a later show can add a fresh one.
     */
    private void addOnGlobalLayoutListener() {
        if (mLayoutChangeObserver == null) {
            mLayoutChangeObserver = new ConditionResult();
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeObserver);
        }
    }

    /**
     * Pops the window when it is on top, otherwise removes it only if the manager still holds it;
     * nothing happens once the weak referent is gone.
     */
    private void closeQuarkAiWindow() {
        if (mWindowRef == null) return;
        AbsWindow window = mWindowRef.get();
        if (window == null) return;
        if (getWindowManager().getCurrentWindow() == mWindowRef.get()) {
                getWindowManager().popWindow(true);
            } else if (getWindowManager().hasWindow(window)) {
                getWindowManager().removeWindow(window, true);
            }
    }

    /**
     * Registers a prerender for a fixed URL with relay mode, prefix matching, compat, fullscreen
     * and delay 1; the callback ignores the result, and a JSONException leaves the params partly
     * filled but still sent.
     */
    private void preRendererHealthApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("method", "compass.prerender.add");
            JSONObject values = new JSONObject();
            values.put("url", "https://health.service.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&health_assistant_namespace=qurak_ui");
            values.put("mode", "relay");
            values.put("match", "prefix");
            values.put("compat", true);
            values.put("fullscreen", true);
            values.put("delay", 1);
            params.put("params", values);
        } catch (JSONException ignored) {}
        CompassJsBridge.invokeApi(params, new ResultCallback() {
            @Override
            public void onResult(JSApiResult jsApiResult) {
            }
        });
    }

    /**
     * Same request as preRendererHealthApi but keyed by getDeeplink(false), which
     * removePreRendererQuarkManApi must repeat exactly for the destroy to match.
     */
    private void preRendererQuarkManApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("method", "compass.prerender.add");
            JSONObject values = new JSONObject();
            values.put("url", QuarkAiHomeWindow2.getDeeplink(false));
            values.put("mode", "relay");
            values.put("match", "prefix");
            values.put("compat", true);
            values.put("fullscreen", true);
            values.put("delay", 1);
            params.put("params", values);
        } catch (JSONException ignored) {}
        CompassJsBridge.invokeApi(params, new ResultCallback() {
            @Override
            public void onResult(JSApiResult jsApiResult) {
            }
        });
    }

    /**
     * The flag keeps the callback from being added twice until unRegisterFoldStateChangeListener
     * clears it.
     */
    private void registerFoldStateChangeListener() {
        if (!mHasRegisterFoldChange) {
            mHasRegisterFoldChange = true;
            ObserverRegistry.getInstance().addObserver(foldStateChangeCallback);
        }
    }

    /**
     * The flag prevents a second registration and lets unregisterListener call unregisterReceiver
     * only when a registration exists.
     */
    private void registerListener() {
        if (mIsScreenReceiverExist) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        getContext().registerReceiver(mScreenReceiver, filter);
        mIsScreenReceiverExist = true;
    }

    /**
     * Nulling the field also makes the keyboard-show branch and any pending runnables skip height
     * handling after close.
     */
    private void removeOnGlobalLayoutListener() {
        if (mLayoutChangeObserver != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeObserver);
            mLayoutChangeObserver = null;
        }
    }

    /**
     * Destroy counterpart of preRendererHealthApi, keyed by the same URL and compat flag; mode and
     * match are not sent.
     */
    private void removePreRendererHealthApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("method", "compass.prerender.destroy");
            JSONObject values = new JSONObject();
            values.put("url", "https://health.service.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&health_assistant_namespace=qurak_ui");
            values.put("compat", true);
            params.put("params", values);
        } catch (JSONException ignored) {}
        CompassJsBridge.invokeApi(params, new ResultCallback() {
            @Override
            public void onResult(JSApiResult jsApiResult) {
            }
        });
    }

    /**
     * Destroy counterpart of preRendererQuarkManApi, keyed by the same deeplink.
     */
    private void removePreRendererQuarkManApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("method", "compass.prerender.destroy");
            JSONObject values = new JSONObject();
            values.put("url", QuarkAiHomeWindow2.getDeeplink(false));
            values.put("compat", true);
            params.put("params", values);
        } catch (JSONException ignored) {}
        CompassJsBridge.invokeApi(params, new ResultCallback() {
            @Override
            public void onResult(JSApiResult jsApiResult) {
            }
        });
    }

    /**
     * Walks from the window below the top one down to the bottom of the stack, collecting every
     * window whose URL contains target or whose alias equals it; the top window itself is never
     * checked. Matches are collected first and removed afterwards, so the getPreviousWindow walk
     * runs over an unchanged stack. Web windows are destroyed after removal.
     */
    private void removeQuarkAIWindow(String target) {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (currentWindow == null) {
            return;
        }
        AbsWindow toBeRemovedWindow = getWindowManager().getPreviousWindow(currentWindow);
        ArrayList<AbsWindow> list = new ArrayList<>();
        while (toBeRemovedWindow != null) {
            String url = toBeRemovedWindow.getUrl();
            if ((url != null && url.contains(target)) ||
                TextUtils.equals(target, toBeRemovedWindow.getWindowAlias())
            ) {
                list.add(toBeRemovedWindow);
            }
            toBeRemovedWindow = getWindowManager().getPreviousWindow(toBeRemovedWindow);
        }

        for (AbsWindow absWindow : list) {
            getWindowManager().removeWindow(absWindow, true);
            if (absWindow instanceof WebWindow) {
                ((WebWindow) absWindow).destroy();
            }
        }
    }

    /**
     * Clears the flag with the removal so a later show message registers the callback again.
     */
    private void unRegisterFoldStateChangeListener() {
        if (mHasRegisterFoldChange) {
            mHasRegisterFoldChange = false;
            ObserverRegistry.getInstance().removeObserver(foldStateChangeCallback);
        }
    }

    @Override
    protected void onCreate(Environment environment) {
        super.onCreate(environment);
        // Read only here, both defaulting to true, so a config change takes effect when the
        // controller is next created.
        enableHealthPreRenderer = PelreTo.getBoolean("cms_quark_ai_enable_health_prerender", true);
        enableQuarkManPreRenderer = PelreTo.getBoolean("cms_ai_enable_quarkman_prerender", true);
    }

    @Override
    public void onMessage(int msgid, Message msg) {
        // One view model is shared by the window and its callback object; the weak reference is
        // stored before the push so the listeners registered afterwards can reach the window.
        if(msgid == MessageIds.MSG_SHOW_QUARK_AI_HOME) {
            QuarkAiViewModel viewModel = new QuarkAiViewModel();
            QuarkAiPlaceholder placeholder = (QuarkAiPlaceholder) msg.obj;
            QuarkAiHomeWindow2 windowCallBack = new QuarkAiHomeWindow2(getWindowManager(), viewModel, placeholder);
            QuarkAiHomeWindow window = new QuarkAiHomeWindow(getActivity(), windowCallBack, viewModel);
            mWindowRef = new WeakReference<>(window);
            window.setWindowCallBacks(windowCallBack);
            windowCallBack.onCreate();
            getWindowManager().pushWindow(window, true);
            addOnGlobalLayoutListener();
            registerListener();
            if (enableQuarkManPreRenderer) {
                preRendererQuarkManApi();
            }
            if (enableHealthPreRenderer) {
                preRendererHealthApi();
            }
            registerFoldStateChangeListener();
        }
        else if (msgid == MessageIds.MSG_CLOSE_QUARK_AI_HOME) {
            closeQuarkAiWindow();
            unregisterListener();
            removeOnGlobalLayoutListener();
            unRegisterFoldStateChangeListener();
            if (enableQuarkManPreRenderer) {
                removePreRendererQuarkManApi();
            }
            if (enableHealthPreRenderer) {
                removePreRendererHealthApi();
            }
        } else if (msgid == MessageIds.MSG_QUARK_AI_KEYBOARD_SHOW) {
            // -1 means nothing cached under either key, in which case only the timeout below runs.
            int height = SharedPrefs.getInt(AI_WINDOW_HEIGHT_WITH_KEYBORD, -1);
            if (height == -1) {
                height = SharedPrefs.getInt("WindowHeightWithKeybord", -1);
            }
            // If no layout reports a keyboard within 800 ms, mTimeoutRunnable sets
            // mShowKeyboardTimeout and calls onGlobalLayout, which then takes the keyboard-shown
            // branch even if the frame never shrank; a detected keyboard cancels this.
            mHandler.postDelayed(mTimeoutRunnable, 800L);

            if (height != -1 && mWindowRef != null && mWindowRef.get() != null && mLayoutChangeObserver != null) {
                // The observer exists only after MSG_SHOW_QUARK_AI_HOME and before
                // MSG_CLOSE_QUARK_AI_HOME, so it is checked. The reset makes the cached height pass
                // the duplicate check.
                mLayoutChangeObserver.resetState();
                try {
                    QuarkAiHomeWindow view = mWindowRef.get();
                    final int finalHeight = height;
                    // Posting defers the update until after the current frame's work, and the
                    // observer is checked again because a close message may have nulled it
                    // meanwhile. Example: base frame 2200 and cached 1400 give heightDiff 800 to
                    // updateInputOffset.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLayoutChangeObserver == null) {
                                return;
                            }
                            mLayoutChangeObserver.handleHeightChange(finalHeight);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onNotification(int msgid, Message msg) {
        // Both authorization notifications store the status only when the top window's nickname is
        // "aihome".
        if (NotificationIds.NOTIFY_AUTHORIZE_GRANTED == msgid) {
            if (getWindowManager().getCurrentWindow() != null && "aihome".equals(getWindowManager().getCurrentWindow().getWindowNickName())) {
                SharedPrefs.putBoolean("quark_ai_authorize_status", true);
            }
        } else if (NotificationIds.NOTIFY_AUTHORIZE_CONFIRMED == msgid) {
            if (getWindowManager().getCurrentWindow() != null && "aihome".equals(getWindowManager().getCurrentWindow().getWindowNickName())) {
                SharedPrefs.putBoolean("quark_ai_authorize_status", true);
            }
        } else if (NotificationIds.NOTIFY_REMOVE_QUARK_AI_WINDOW == msgid) {
            if (msg.obj instanceof JSONObject) {
                JSONObject data = ((JSONObject) msg.obj);
                // A missing key falls back to "quark-ai-815"; an empty target skips the removal.
                String target = data.optString("target", "quark-ai-815");
                if (!TextUtils.isEmpty(target)) {
                    removeQuarkAIWindow(target);
                }
            }
        }
    }

    private boolean mIsScreenReceiverExist = false;

    /**
     * On screen off, a visible frame below 85% of screen height (the same keyboard test
     * ConditionResult uses) closes the window's input; screen-on and user-present do nothing.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                boolean isVisible = ((DisplayFrameUtil.getVisibleFrame(getContext()).height() < ScreenMetrics.instance.getScreenHeight() * 0.85f));
                if (isVisible) {
                    try {
                        if (mWindowRef != null && mWindowRef.get() != null) {
                            mWindowRef.get().closeInput();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    };
    /**
     * Treats mBaseWindowHeight, measured at creation or reset, as the frame height with no
     * keyboard; heightDiff against it is the offset given to the window.
     */
    class ConditionResult implements ViewTreeObserver.OnGlobalLayoutListener {
        private boolean mIsKeyboardShown = false;
        private boolean mHasShownKeyboard = false;
        /**
         * Starting at full screen height makes the first real measurement differ from it.
         */
        private int mLastKeyboardHeight = ScreenMetrics.instance.getScreenHeight();
        private boolean mFirstLayout = true;
        /**
         * Set when a keyboard-shown pass saw a height equal to full screen height; it pushes the
         * next pass past the duplicate check and into the keyboard branch.
         */
        private boolean mForceUpdate = false;
        protected int mBaseWindowHeight = DisplayFrameUtil.getVisibleFrame(getContext()).height();
        protected int mLastWindowHeight = mBaseWindowHeight;

        public void handleHeightChange(int height) {
            if (mWindowRef == null || mWindowRef.get() == null) {
                return;
            }
            QuarkAiHomeWindow subWindow = mWindowRef.get();
            if (height == mLastKeyboardHeight && !mShowKeyboardTimeout && !mForceUpdate) {
                return;
            }

            int screenHeight = ScreenMetrics.instance.getScreenHeight();

            int heightDiff = mBaseWindowHeight - height;
            // A visible frame below 85% of the screen height means the keyboard is up
            float minKeyboardHeight = ScreenMetrics.instance.getScreenHeight() * 0.85f;
            // Example: on a 2400 px screen the threshold is 2040, so 1500 counts as keyboard up
            // and 2200 does not unless the timeout or force flag is set.
            boolean isKeyboardShow = (height < minKeyboardHeight || mShowKeyboardTimeout || mForceUpdate);
            // Cleared here so one timeout forces at most one keyboard-shown pass.
            mShowKeyboardTimeout = false;
            if (isKeyboardShow) {
                mForceUpdate = ScreenMetrics.instance.getScreenHeight() == height;
                mHandler.removeCallbacks(mTimeoutRunnable);
                if (subWindow != null) {
                    // Passes the old mIsKeyboardShown before updating it, letting the window tell
                    // a first show from a resize.
                    subWindow.updateInputOffset(heightDiff, mIsKeyboardShown);
                }
                mIsKeyboardShown = true;
                mHasShownKeyboard = true;
                mLastKeyboardHeight = height;
                SharedPrefs.putInt(AI_WINDOW_HEIGHT_WITH_KEYBORD, height);
            }
            else if (heightDiff == 0) {
                boolean needChangeAnim = mLastKeyboardHeight != height;
                // A change equal to the status bar height is taken as the bar toggling, so no
                // animation: last 2100, now 2200, bar 100 gives false.
                if (Math.abs(mLastKeyboardHeight - height) == StatusBarHelper.getStatusBarHeight()) {
                    needChangeAnim = false;
                }
                mLastKeyboardHeight = height;
                // A hide is reported only after a show has been reported since the last reset.
                if (mHasShownKeyboard && subWindow != null) {
                    subWindow.updateInputState(mIsKeyboardShown, needChangeAnim);
                }
                mIsKeyboardShown = false;
            }
        }

        /**
         * Re-measures the base height but keeps mFirstLayout and mForceUpdate.
         */
        public void resetState() {
            mIsKeyboardShown = false;
            mHasShownKeyboard = false;
            mLastKeyboardHeight = ScreenMetrics.instance.getScreenHeight();
            mBaseWindowHeight = DisplayFrameUtil.getVisibleFrame(getContext()).height();
            mLastWindowHeight = mBaseWindowHeight;
        }

        @Override
        public void onGlobalLayout() {
            if (mWindowRef == null) {
                return;
            }
            QuarkAiHomeWindow subWindow = mWindowRef.get();
            if (subWindow == null || !subWindow.isShown()) {
                return;
            }
            int height = DisplayFrameUtil.getVisibleFrame(getContext()).height();
            boolean shouldLoop = mLastWindowHeight != height || mShowKeyboardTimeout || mForceUpdate;
            if (!shouldLoop) {
                return;
            }
            mLastWindowHeight = height;
            // Each new change cancels a deferred handling still pending, so only the latest height
            // is used.
            mHandler.removeCallbacks(mHeightChangeDelayedRunnable);
            if (mFirstLayout && !mShowKeyboardTimeout) {
                mFirstLayout = false;
                mHandler.postDelayed(mHeightChangeDelayedRunnable, 150);
            } else {
                handleHeightChange(height);
            }
        }
    }

    private ConditionResult mLayoutChangeObserver;

    private boolean mHasRegisterFoldChange;

    /**
     * Set by mTimeoutRunnable and cleared by the next handleHeightChange pass that gets past its
     * duplicate check.
     */
    private boolean mShowKeyboardTimeout;

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mShowKeyboardTimeout = true;
                if (mLayoutChangeObserver != null) {
                    mLayoutChangeObserver.onGlobalLayout();
                }
            } catch (Exception ignored) {
            }
        }
    };

    private int mLastState = -100;

    private ObserverCallback foldStateChangeCallback = new ObserverCallback() {
    };

    private Runnable mHeightChangeDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mLayoutChangeObserver != null) {
                    mLayoutChangeObserver.handleHeightChange(mLayoutChangeObserver.mLastWindowHeight);
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Closes the window's input whenever the controller stops, if the window still exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mWindowRef != null && mWindowRef.get() != null) {
            try {
                mWindowRef.get().closeInput();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Repeated calls after the first do nothing because of the registration flag.
     */
    public void unregisterListener() {
        if (mIsScreenReceiverExist) {
            getContext().unregisterReceiver(mScreenReceiver);
            mIsScreenReceiverExist = false;
        }
    }
}
