/*
 * Handles WebView reports that a JavaScript thread has stopped responding. Each report is moved to
 * the main thread, and only reports whose state is "anr" are acted on. For those, the code counts
 * the report, builds a statistics map from the report and the current window, and shows a
 * confirmation dialog. Below MAX_ANR_COUNT the dialog offers to close the page with the reported
 * URL. At the threshold it offers to clear the current window stack and resets mCount. Confirming
 * runs the destroy path, and every button click records the choice. init must supply the window
 * manager first, or the dialogs and destroys return early.
 */
package com.alrivik.feature.webwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import window.stack.WindowStackApi;

import java.util.HashMap;
import java.util.Map;

public class JsAnrThreadNotRespondingCallback implements ValueCallback<Map<String, Object>> {


    private static final String TAG = "JsAnrThreadNotRespondingCallback";

    private static final String SEARCH_STR = "web_js_anr";
    private static final String PAGE_NAME = "";
    private static final String SPM = SpmUtils.withPrefixAndTwoParts(SEARCH_STR, "0", "0");

    /**
     * The single event sent for every dialog click, carrying that report's parameter map.
     */
    private static final StatEvent WEB_JS_ANR_DETECT = StatEvent
            .create(PAGE_NAME, "web_js_anr_detect", SPM, SEARCH_STR);

    private static final String KEY_CURRENT_WIN_URL = "current_win_url";
    private static final String KEY_THREAD_NAME = "thread_name";
    private static final String KEY_URL = "url";
    private static final String KEY_COUNT = "count";
    private static final String KEY_COUNT_SUM = "count_sum";
    private static final String KEY_STATE_TYPE = "state_type";
    private static final String KEY_STACK = "stack";
    private static final String KEY_USER_CHOICE = "user_choice";
    private static final String KEY_WEB_VIEW_COUNT = "web_view_count";

    private static final String STATE_ANR = "anr";
    private static final int TYPE_USER_CHOICE_CLOSE = 0;
    private static final int TYPE_USER_CHOICE_CONFIRM = 1;

    /**
     * With mCount starting at 0, the first and second reports reach 1 and 2 and get the per-page
     * dialog. The third reaches 3, gets the whole-stack dialog and resets to 0, so the cycle
     * repeats every three reports.
     */
    private static final int MAX_ANR_COUNT = 3;
    /**
     * mCountSum is never reset, so it counts every "anr" report since the singleton was created.
     * mCount counts only the reports since the last whole-stack dialog.
     */
    private int mCountSum;
    private int mCount;

    private WindowManager2 mWindowManager;
    private WindowStackApi mWindowStackManager;

    /**
     * volatile lets the unlocked read in getInstance see a fully built instance.
     */
    private static volatile JsAnrThreadNotRespondingCallback sJsAnrThreadNotRespondingCallback;

    private JsAnrThreadNotRespondingCallback() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static JsAnrThreadNotRespondingCallback getInstance() {
        if (sJsAnrThreadNotRespondingCallback != null) {
            return sJsAnrThreadNotRespondingCallback;
        } else {
            synchronized (JsAnrThreadNotRespondingCallback.class) {
                if (sJsAnrThreadNotRespondingCallback != null) {
                    return sJsAnrThreadNotRespondingCallback;
                } else {
                    sJsAnrThreadNotRespondingCallback = new JsAnrThreadNotRespondingCallback();
                    return sJsAnrThreadNotRespondingCallback;
                }
            }
        }
    }

    /**
     * The first parameter shadows the field of the same name, so the this. prefix is what stores
     * it.
     */
    public void init(WindowManager2 mWindowManager, final WindowStackApi windowStackManager) {
        this.mWindowManager = mWindowManager;
        this.mWindowStackManager = windowStackManager;
    }

    /**
     * Runs on the main thread from onReceiveValue. A missing or non-String state becomes "" and is
     * ignored like any state other than "anr".
     */
    private void handleJsAnr(Map<String, Object> data) {
        if (data == null) {
            return;
        }

        Object state = data.get("state");
        String stateType = "";
        if (state instanceof String) {
            stateType = (String) state;
        }

        if (!STATE_ANR.equals(stateType)) {
            return;
        }

        // pid stays -1 when the key is missing or holds a non-Integer value. killRenderProcess
        // then falls back to scanning running processes by name.
        Object pid = data.get("pid");
        int pidInt = -1;

        if (pid instanceof Integer) {
            pidInt = (Integer) pid;
        }

        ULog.i(TAG, "handleJsAnr pid:" + pidInt);

        // Both counters are incremented before the parameters are built, so the recorded counts
        // include this report.
        mCountSum++;
        mCount++;

        Object urlObj = data.get("url");
        String url = "";
        if (urlObj instanceof String) {
            url = (String) urlObj;
        }

        Map<String, String> params = new HashMap<>();
        // threadName, stack and webviewCount go through String.valueOf, so a missing value is
        // recorded as "null" rather than failing.
        Object threadNameObj = data.get("threadName");

        // Adds current_win_url only when a window manager and a current window exist. Otherwise
        // the key is absent.
        getCurrentWindowUrl(params);

        params.put(KEY_THREAD_NAME, String.valueOf(threadNameObj));
        params.put(KEY_URL, url);
        params.put(KEY_COUNT, String.valueOf(mCount));
        params.put(KEY_COUNT_SUM, String.valueOf(mCountSum));
        params.put(KEY_STATE_TYPE, stateType);
        params.put(KEY_STACK, String.valueOf(data.get("stack")));
        params.put(KEY_WEB_VIEW_COUNT, String.valueOf(data.get("webviewCount")));

        if (mCount < MAX_ANR_COUNT) {
            showDestroyCurrentWindowDialog(url, pidInt, params);
        } else {
            showDestroyAllWindowDialog(pidInt, params);
        }
    }

    /**
     * mCount is reset when the dialog is shown, not when it is confirmed. Dismissing it with
     * "later" still restarts the three-report cycle.
     */
    private void showDestroyAllWindowDialog(final int pid, Map<String, String> statParams) {
        ULog.i(TAG, "webCore anr pid:" + pid);

        showDestroyWindow(new Runnable() {
            @Override
            public void run() {
                destroyAllWindow(pid);
            }
        }, "是否关闭当前页面并直接返回星舟首页", statParams);

        // 清0
        mCount = 0;
    }

    /**
     * An empty reported URL goes straight to closing the current window. Otherwise the matching
     * page is looked up by URL.
     */
    private void showDestroyCurrentWindowDialog(final String url, final int pid, Map<String, String> statParams) {
        ULog.i(TAG, "webCore anr pid:" + pid + " url:" + url);

        showDestroyWindow(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    destroyCurrentWindow(pid);
                } else {
                    destroyWindowByUrl(url, pid);
                }
            }
        }, "是否关闭当前页面并重新加载已经打开的其他网页", statParams);
    }

    /**
     * Does nothing if init has not supplied a window manager or it has no context. The statistics
     * map belongs to one report and gains the user_choice key on click.
     */
    private void showDestroyWindow(final Runnable onConfirm, final String tips, final Map<String, String> statParams) {
        if (mWindowManager == null) {
            return;
        }

        final Context context = mWindowManager.getContext();

        if (context == null) {
            return;
        }

        DialogClickListener destroyWindowListener = new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int clickResId, Object booleanCheckBoxState) {
                // Only the second slot counts as confirm. Any other click id is recorded as close
                // and shows a toast suggesting a restart.
                if (clickResId == ProDialog4.secondSlotId) {
                    if (onConfirm == null) {
                        return false;
                    }
                    // The destroy action runs before the choice is put into the map, so an
                    // exception from it leaves the event unsent.
                    onConfirm.run();
                    statParams.put(KEY_USER_CHOICE, String.valueOf(TYPE_USER_CHOICE_CONFIRM));
                } else {
                    statParams.put(KEY_USER_CHOICE, String.valueOf(TYPE_USER_CHOICE_CLOSE));
                    ToastManager.getInstance().showToast("若仍无法访问，请重启星舟", Toast.LENGTH_SHORT);
                }

                StatAgent.trackEventWithPriorityAndMap(19999, WEB_JS_ANR_DETECT, statParams);
                return false;
            }
        };

        ProDialog3 dialog = new ProDialog3(context, false, false);
        dialog.setDialogType(1);
        dialog.setYesButtonBackground(-15903745, -15903745);
        dialog.setYesButtonTextColor(Color.parseColor("#FFFFFF"));
        final String positiveText = "确认";
        final String negativeText = "稍后再说";
        dialog.setButtonTexts(positiveText, negativeText);
        final String title = "页面长时间无响应";
        dialog.setTitleText(title);
        dialog.showTips(tips);
        dialog.setOnClickListener(destroyWindowListener);
        dialog.show();
    }

    /**
     * Validates the current stack index and stack before destroying, then kills the render process
     * by pid or by name scan.
     */
    private void destroyCurrentWindow(int pid) {
        if (mWindowManager == null) {
            return;
        }

        AbsWindow window = mWindowManager.getCurrentWindow();
        if (window == null) {
            return;
        }

        int stackIndex = mWindowManager.getCurrentStackIndex();
        if (stackIndex < 0 || stackIndex >= mWindowManager.getStackCount()) {
            return;
        }

        WindowStack win_stack = mWindowManager.getStackAt(stackIndex);
        if (win_stack == null) {
            return;
        }

        handleDestroyWindow(window);
        killRenderProcess(pid, "destroyCurrentWindow");
    }

    /**
     * Acts only on windows that implement Contract.View. Callers have already validated the
     * current stack. Whichever branch runs, the back/forward cache for the current stack is
     * cleared afterwards.
     */
    private void handleDestroyWindow(AbsWindow windowBase) {
        Contract.View destroyWin = null;
        if (windowBase instanceof Contract.View) {
            destroyWin = (Contract.View) windowBase;
        }

        if (destroyWin == null) {
            return;
        }

        if (mWindowManager == null) {
            return;
        }

        int stackIndex = mWindowManager.getCurrentStackIndex();
        if (stackIndex < 0 || stackIndex >= mWindowManager.getStackCount()) {
            return;
        }

        WindowStack win_stack = mWindowManager.getStackAt(stackIndex);
        // 当前栈只有一个窗口且可以回退，则回退
        if (destroyWin.canGoBack() && win_stack.getWindowCount() == 1) {
            destroyWin.goBack();
        } else {
            // 否则，destroy本窗口
            mWindowManager.popWindow(false);
            destroyWin.destroy();
        }

        WindowBackForwardCache.getInstance().clearCurrentStack();
    }

    /**
     * Empties the current stack, rewinds the window that becomes current through its history,
     * kills the render process, and clears the cache.
     */
    private void destroyAllWindow(int pid) {
        if (mWindowStackManager == null) {
            return;
        }

        if (mWindowManager == null) {
            return;
        }

        int stackIndex = mWindowManager.getCurrentStackIndex();
        if (stackIndex < 0 || stackIndex >= mWindowManager.getStackCount()) {
            return;
        }

        WindowStack win_stack = mWindowManager.getStackAt(stackIndex);
        if (win_stack == null) {
            return;
        }

        // The count is read once before the loop because each pop shrinks the stack. With three
        // windows, popWindow(true) runs exactly three times.
        int windowCount = win_stack.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            mWindowManager.popWindow(true);
        }

        AbsWindow current = mWindowManager.getCurrentWindow();
        Contract.View wvc = null;
        if (current instanceof Contract.View) {
            wvc = (Contract.View) current;
        }

        // Keeps going back only while the stack holds exactly one window and history remains. For
        // example, a single window with three history entries steps back until canGoBack is false.
        while (wvc != null && wvc.canGoBack()) {
            if (win_stack.getWindowCount() != 1) {
                break;
            }

            wvc.goBack();
        }

        killRenderProcess(pid, "destroyAllWindow");

        WindowBackForwardCache.getInstance().clearCurrentStack();
    }

    /**
     * Closes the page whose URL matches the report. An empty reported or current URL, or no match
     * in the current stack, falls back to closing the current window.
     */
    private void destroyWindowByUrl(final String url, final int pid) {
        if (mWindowManager == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            destroyCurrentWindow(pid);
            return;
        }

        // 获取当前的WindowBase
        AbsWindow window = mWindowManager.getCurrentWindow();
        if (window == null) {
            return;
        }

        String currentUrl = window.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            destroyCurrentWindow(pid);
            return;
        }

        int stackIndex = mWindowManager.getCurrentStackIndex();
        if (stackIndex < 0 || stackIndex >= mWindowManager.getStackCount()) {
            return;
        }

        WindowStack win_stack = mWindowManager.getStackAt(stackIndex);
        if (win_stack == null) {
            return;
        }

        // When the current window is the reported page, it is handled like destroyCurrentWindow,
        // logged under its own entry name.
        if (currentUrl.equals(url)) {
            handleDestroyWindow(window);
            killRenderProcess(pid, "destroyWindowByUrl");
            return;
        }

        // After a successful search, a match below the top is only removed and destroyed, with no
        // render process kill.
        boolean result = false;
        // 只在当前的WindowStack中找
        try {
            // 从窗口栈顶开始找
            for (int i = win_stack.getWindowCount() - 1; i >= 0; i--) {
                window = win_stack.getWindowAt(i);
                if (window == null) {
                    continue;
                }
                String windowUrl = window.getUrl();

                if (TextUtils.isEmpty(windowUrl)) {
                    continue;
                }
                if (windowUrl.equals(url)) {
                    // The second argument to removeWindow is passed as false.
                    win_stack.removeWindow(window, false);

                    result = true;
                    break;
                }
            }
            // window still refers to the matched entry because the loop breaks right after finding
            // it.
            if (result) {
                if (window instanceof Contract.View) {
                    ((Contract.View) window).destroy();
                }
            }
        } catch (Throwable e) {
        }

        // Any Throwable is swallowed, so a failure after the match was recorded still counts as
        // success and skips the fallback.
        if (!result) {
            destroyCurrentWindow(pid);
        }
    }

    /**
     * A known pid is killed directly. With -1, every running process whose name contains
     * "sandboxed_privilege_process0" is killed. Process.killProcess only affects processes the app
     * is allowed to signal.
     */
    private void killRenderProcess(int pid, String entry) {
        if (pid != -1) {
            ULog.i(TAG, "killRenderProcess0 pid:" + pid + " entry:" + entry);
            Process.killProcess(pid);
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process == null) {
                continue;
            }

            String processName = process.processName;

            if (TextUtils.isEmpty(processName)) {
                continue;
            }

            if (processName.contains("sandboxed_privilege_process0")) {
                ULog.i(TAG, "killRenderProcess1 pid:" + process.pid + " entry:" + entry);
                // 强杀webcore
                Process.killProcess(process.pid);
            }
        }
    }

    /**
     * Stores the current window's URL, which may be null, under current_win_url.
     */
    private void getCurrentWindowUrl(Map<String, String> statParams) {
        if (mWindowManager == null) {
            return;
        }

        // 获取当前的WindowBase
        AbsWindow window = mWindowManager.getCurrentWindow();
        if (window == null) {
            return;
        }
        String currentUrl = window.getUrl();
        statParams.put(KEY_CURRENT_WIN_URL, currentUrl);
    }

    @Override
    public void onReceiveValue(Map<String, Object> value) {
        ThreadManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 处理ANR检测
                handleJsAnr(value);
            }
        });
    }
}
