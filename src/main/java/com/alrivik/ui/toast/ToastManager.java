/*
 * Shows app toasts as views added directly to the window manager of the bound context, rather than
 * through the platform Toast. Each public show method builds a ToastRecord and hands it to show,
 * which posts a ShowRunnable to a handler on that context's main looper. The runnable removes any
 * toast still on screen, and doShow then configures the shared ToastView, adds it to the window
 * and schedules a timed dismiss message. One record at a time is tracked in mLastRecord, and every
 * dismissal path ends in doDismiss, which removes the view, clears that record and cancels pending
 * timers. The singleton reads its context from a static weak reference, so init must run before
 * the first getInstance for doInit to obtain its window manager and handler.
 */
package com.alrivik.ui.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;

import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;
import app.context2.Logger2;
import app.context2.ScreenInfo;

import app.sysinfo.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 基于 {@link ToastView} 的窗口Toast显示逻辑
 *
 */
public final class ToastManager {

    /**
     * Start delay handed to the lottie animation of the loading and plugin loading toasts below;
     * showLottieToast lets the caller pass its own.
     */
    public static final long DEFAULT_LOTTIE_START_DELAY = 400L;

    /**
     * Message codes handled by ToastManagerHandler; clearInstance removes all four from the
     * handler queue.
     */
    private static final byte MSG_DO_WINMGR_TRICK = 0;
    private static final byte MSG_SHOW_TOAST = 1;
    private static final byte MSG_DISMISS_TOAST = 2;
    private static final byte MSG_DELAY_DISMISS = 3;
    /**
     * Fixed at false, so the MSG_SHOW_TOAST branch always takes its poll path and show rejects a
     * finishing Activity.
     */
    private static final boolean QUEUE_UP = false;

    /**
     * Weak so a bound Activity can still be collected; once it is, getContext returns null and
     * most methods here return early.
     */
    private static WeakReference<Context> sContextRef;

    /**
     * Created lazily by getInstance and dropped by clearInstance; a later getInstance builds a
     * fresh manager against whatever context is bound at that moment.
     */
    private static ToastManager sInstance;

    /**
     * Container layouts passed to ToastRecord.setToastContainerType by the builder methods below.
     */
    public enum ToastContainerStyle {
        SMALL,COMMON,PLUGIN_LOADING
    }

    /**
     * Toast 样式类型
     */
    public static enum ClickButtonStyle {
        /** 灰背景 */
        GRAY,
        /** 紫色按钮，蓝色边框 */
        PURPLE_BLUE,
        /** 紫色按钮，无边框 */
        PURPLE_BLUE_NO_BORDER,
        GREY
    }

    /** 短时长模式，2s */
    public static final byte LENGTH_SHORT = 0;
    /** 长时长模式，3.5s */
    public static final byte LENGTH_LONG = 1;
    /** Toast显示底部居中位置 */
    public static final byte GRAVITY_BOTTOM = 5;
    /** Toast显示中间居中位置 */
    public static final byte GRAVITY_CENTER = 4;

    /**
     * True only between the first getInstance and the next clearInstance.
     */
    public static boolean hasInstance() {
        return sInstance != null;
    }

    /** 清理方法 */
    public static void clearInstance() {
        if (sInstance == null) {
            return;
        }
        if (sInstance.mToastQueue != null) {
            sInstance.mToastQueue.clear();
            sInstance.mToastQueue = null;
        }
        // Dismissal runs before sContextRef is cleared below, because dismiss and doDismiss need
        // getContext to reach the window manager; the removals then drop any timed dismiss or
        // queued message so none acts on the discarded manager.
        if (sInstance.mHandler != null) {
            sInstance.dismiss();
            sInstance.mHandler.removeMessages(MSG_DISMISS_TOAST);
            sInstance.mHandler.removeMessages(MSG_SHOW_TOAST);
            sInstance.mHandler.removeMessages(MSG_DO_WINMGR_TRICK);
            sInstance.mHandler.removeMessages(MSG_DELAY_DISMISS);
        }
        // Both references are cleared, so the next getInstance starts without a context unless
        // init is called again first.
        sInstance = null;
        sContextRef = null;
    }

    /**
     * 移除指定Context关联的Toast实例
     */
    public static void clearInstanceByContext(Context context) {
        // Compares by identity, so only the exact bound object clears the manager; if the referent
        // has already been collected, get returns null and passing null also clears it.
        if (sContextRef != null) {
            Context current = sContextRef.get();
            if (current == context) {
                clearInstance();
            }
        }
    }

    /**
     * @return Toast单例
     */
    public static ToastManager getInstance() {
        // Lazy creation without locking; the constructor reads whatever context init has bound at
        // this moment.
        if (sInstance == null) {
            sInstance = new ToastManager();
        }
        return sInstance;
    }

    /**
     * Single view reused for every toast; created on the first doShow and kept until the manager
     * is dropped.
     */
    private ToastView mToastView;
    /**
     * Bound to the main looper in doInit; stays null when no context was bound at construction,
     * which makes show, doShow and doDismiss return early.
     */
    private Handler mHandler;
    /**
     * Gate for MSG_SHOW_TOAST: the queue is polled only while this is false, and it is set true
     * when a queued record is shown.
     */
    private boolean mShowNextToastLocked = false;
    private WindowManager mSystemWindowManager;
    /**
     * Layout params shared by doShow and doWindowManagerTrick; each sets type and flags before
     * adding its view.
     */
    private WindowManager.LayoutParams mWindowManagerLp;
    /**
     * Starts at Process.INVALID_UID so the first doShow always goes through createToastView;
     * afterwards holds the thread id of the last doShow.
     */
    private int mLastCallThreadId = Process.INVALID_UID;
    /**
     * Polled by the MSG_SHOW_TOAST branch of the handler; cleared and nulled by clearInstance.
     */
    private Queue<ToastRecord> mToastQueue;
    /**
     * Record on screen now; null means nothing is shown, which makes doDismiss return false and
     * dismissResidentToast do nothing.
     */
    private ToastRecord mLastRecord;
    /**
     * Bottom offset read once in doInit as the initial y; doShow reads the same dimension again
     * for each bottom toast.
     */
    private int mToastOffsetY;

    /** Runnable that displays toast in UI thread */
    private Runnable mShowRunnable;

    @SuppressWarnings("deprecation")
    private ToastManager() {
        // All window state comes from doInit, which needs init to have bound a context before this
        // runs.
        doInit();
    }

    /**
     * Removes the current toast and returns true, or false when there is no context, handler or
     * shown record. Removing mShowRunnable first cancels a show that was posted but has not run
     * yet, even when nothing is on screen. After the onDismissAfter callback it clears mLastRecord
     * and drops the pending MSG_DISMISS_TOAST, so the timer of a replaced toast cannot remove the
     * next one early.
     */
    private boolean doDismiss() {
        if (getContext() == null || mHandler == null) {
            return false;
        }
        mHandler.removeCallbacks(mShowRunnable);
        if (mLastRecord == null) {
            return false;
        }
        if (mToastView != null) {
            try {
                // removeView throws when the view is not attached, for example after a failed
                // addView in doShow; ignoring that lets the record still be cleared below.
                mSystemWindowManager.removeView(mToastView);
            } catch (Exception e) {
                // do nothing
            }
        }

        if (mLastRecord != null && mLastRecord.getLifeCycleCallback() != null) {
            mLastRecord.getLifeCycleCallback().onDismissAfter();
        }

        mLastRecord = null;
        mHandler.removeMessages(MSG_DISMISS_TOAST);

        return true;
    }

    @SuppressWarnings("deprecation")
    private void doInit() {
        // Without a bound context every field stays null, and a later init does not re-run this
        // for the existing instance.
        if (getContext() == null) {
            return;
        }
        mSystemWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManagerLp = new WindowManager.LayoutParams();
        mWindowManagerLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLp.format = PixelFormat.TRANSLUCENT;
        // Gravity stays bottom-centred for all toasts; doShow only changes y, which with this
        // gravity is the distance from the bottom edge.
        mWindowManagerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mToastOffsetY = (int) getContext().getResources().getDimension(R.dimen.toast_y_offset_new);
        mWindowManagerLp.y = mToastOffsetY;
        mWindowManagerLp.windowAnimations = R.style.baby_toast_anim;

        mToastQueue = new LinkedList<>();
        // Main looper, so handler messages and posted show runnables run on the UI thread even
        // when show is called from another thread.
        mHandler = new ToastManagerHandler(getContext().getMainLooper(), this);
    }

    /**
     * Handler holding only a weak reference to the manager, so queued messages do not keep a
     * dropped manager alive; a message arriving after collection is ignored.
     */
    static class ToastManagerHandler extends DelayedTaskHandler {
        WeakReference<ToastManager> mHandlerHost;

        ToastManagerHandler(Looper looper, ToastManager host) {
            super(ToastManagerHandler.class.getName(), looper);
            mHandlerHost = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            ToastManager host = mHandlerHost.get();
            if (host == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    if (!QUEUE_UP) {
                        // The lock and queue are read through sInstance, while the polled record
                        // is shown on host.
                        if (!sInstance.mShowNextToastLocked) {
                            ToastRecord record = sInstance.mToastQueue.poll();
                            if (record != null) {
                                sInstance.mShowNextToastLocked = true;
                                host.doShow(record);
                            }
                        }
                    }
                    break;
                case MSG_DISMISS_TOAST:
                    host.dismiss();
                    break;
                // Sent by delayDismiss; handled exactly like the timed dismiss.
                case MSG_DELAY_DISMISS:
                    host.dismiss();
                    break;
                case MSG_DO_WINMGR_TRICK:
                    host.doWindowManagerTrick();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void doShow(final ToastRecord record) {
        if (getContext() == null || mHandler == null) {
            return;
        }
        // Set before addView so a later dismiss finds the record even if adding the view fails.
        mLastRecord = record;
        int tid = Process.myTid();
        // Compares the calling thread with that of the previous doShow: on the same thread the
        // shared view is reset, otherwise createToastView returns it, creating it the first time,
        // without a reset.
        boolean newRequest = tid != mLastCallThreadId;
        if (newRequest) {
            createToastView();
        } else {
            mToastView.reset();
        }
        mToastView.setToastStyleConfig(record);
        // Each click path runs the record's listener first and then dismisses the toast.
        if (record.mClickListener != null) {
            mToastView.setActionListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (record != null && record.mClickListener != null) {
                        record.mClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
        if (record.mNegativeClickListener != null) {
            mToastView.setNegativeActionListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (record != null && record.mNegativeClickListener != null) {
                        record.mNegativeClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
        // 设置左侧icon点击事件
        if (record.mLeftIconClickListener != null || record.mResident) {
            // A resident toast gets the icon listener even without a left icon listener, so
            // tapping the icon is what closes it.
            mToastView.setIconViewListener(v -> {
                if (record != null && record.mLeftIconClickListener != null) {
                    record.mLeftIconClickListener.onClick(v);
                }
                dismiss();
            });
        }
        // FLAG_NOT_FOCUSABLE keeps key input with the Activity and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the toast reach the window behind it; FLAG_KEEP_SCREEN_ON keeps the
        // screen on while the toast is attached.
        mWindowManagerLp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowManagerLp.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int y;
        // Only GRAVITY_CENTER changes the position; GRAVITY_BOTTOM and any other value use the
        // bottom offset. For centre, y is half the screen height measured up from the bottom edge,
        // so on a 2400 px screen y is 1200 and the toast's bottom sits at the vertical middle.
        if (record.mGravity == GRAVITY_BOTTOM) {
            y = (int) getContext().getResources().getDimension(R.dimen.toast_y_offset_new);
        } else if (record.mGravity == GRAVITY_CENTER) {
            y = ScreenInfo.getScreenHeight(AppContextHolder.getContext()) / 2;
        } else {
            y = (int) getContext().getResources().getDimension(R.dimen.toast_y_offset_new);
        }
        mWindowManagerLp.y = y;
        mWindowManagerLp.token = null;

        // 添加失败时忽略
        try {
            // A failure here still leaves mLastRecord set and the dismiss timer scheduled below.
            mSystemWindowManager.addView(mToastView, mWindowManagerLp);
        } catch (Exception e) {
            // DO NOTHING
        }

        // 播报一次Toast内容
        if (!TextUtils.isEmpty(record.mTitle)) {
            View toastView = mToastView;
            String toastContent = record.mTitle;
            if (toastView != null) {
                // 如果Toast不播报，有异常，忽略不影响主流程
                try {
                    toastView.announceForAccessibility(toastContent);
                } catch (Throwable throwable) {
                }
            }
        }

        /** use default durations for LENGTH_LONG and LENGTH_SHORT */
        int duration = record.mDuration;
        // Only the two length constants are mapped: 1 becomes 3500 ms and 0 becomes 2000 ms, while
        // any other value is used as milliseconds, so 800 stays 800. A value of zero or less after
        // mapping, such as -1, schedules no dismiss, and the toast stays until dismiss runs, a
        // click closes it or another toast replaces it.
        if (duration == LENGTH_LONG) {
            duration = 3500;
        } else if (duration == LENGTH_SHORT) {
            duration = 2000;
        }

        if (duration > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISMISS_TOAST), duration);
        }

        // Stored last, after the show steps, for the next doShow comparison.
        mLastCallThreadId = tid;
    }

    /**
     * Adds and at once removes an empty, untouchable sub-panel view using the shared layout
     * params, reached only through MSG_DO_WINMGR_TRICK. It overwrites the type and flags of
     * mWindowManagerLp; doShow sets both again before its own addView, so a following toast is not
     * affected.
     */
    private void doWindowManagerTrick() {
        if (getContext() == null) {
            return;
        }
        View tempTrickView = new View(getContext());
        mWindowManagerLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowManagerLp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        mSystemWindowManager.addView(tempTrickView, mWindowManagerLp);
        mSystemWindowManager.removeView(tempTrickView);
    }

    /**
     * 获取当前Toast绑定的Context
     */
    private Context getContext() {
        // Returns null when init was never called, the manager was cleared, or the referent has
        // been collected.
        Context contextResult = null;
        if (sContextRef != null) {
            contextResult = sContextRef.get();
        }
        Logger2.assertNotNull(contextResult);
        return contextResult;
    }

    private View createToastView() {
        // Creates the view against the bound context only once, so the view keeps the context it
        // was first created with.
        if (mToastView == null) {
            mToastView = new ToastView(getContext());
        }
        return mToastView;
    }

    /**
     * Binds the toast manager to the given context.
     */
    public static void init(Context context) {
        Logger2.assertNotNull(context);
        // Only replaces the weak reference; an existing instance keeps the window manager and
        // handler it got in doInit, and one built before any init has neither.
        sContextRef = new WeakReference<>(context);
    }

    /**
     * Toggle toast now.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void show(final ToastRecord toast) {
        // The bound context must be an Activity and the handler must exist; otherwise the record
        // is dropped without any lifecycle callback.
        if (!(getContext() instanceof Activity) || mHandler == null) {
            return;
        }
        // A finishing or destroyed Activity gets no toast; isDestroyed is the API 17 call behind
        // the RequiresApi annotation.
        if (!QUEUE_UP && ((Activity)getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()) {
            return;
        }
        // The show runs later on the main looper; only the latest runnable is kept in
        // mShowRunnable, so doDismiss can cancel just that one.
        mShowRunnable = new ShowRunnable(toast);
        mHandler.post(mShowRunnable);

        // onShow fires when the show is posted, before the view is added; a dismiss before the
        // runnable runs cancels the show, yet onShow has already been delivered.
        if (toast != null && toast.getLifeCycleCallback() != null) {
            toast.getLifeCycleCallback().onShow();
        }
    }


    /**
     * On run it first removes any toast on screen through doDismiss, which fires onDismissAfter
     * for the old record but not onDismiss, then shows its own record, so a new toast replaces the
     * old one instead of waiting.
     */
    private class ShowRunnable implements Runnable {
        private byte mType;
        private ToastRecord mRecord;

        public ShowRunnable(ToastRecord record) {
            mRecord = record;
        }

        @Override
        public void run() {
            if (mLastRecord != null) {
                doDismiss();
            }
            if (mRecord != null) {
                doShow(mRecord);
            }
        }
    }



    /**
     * 延迟消失
     */
    public void delayDismiss() {

        // No delay is given; the dismiss runs on the main looper after messages and runnables
        // already queued, such as a pending show, rather than at once on the calling thread.
        if (mHandler != null) {

            Message message = mHandler.obtainMessage(MSG_DELAY_DISMISS);
            mHandler.sendMessage(message);

        }
    }


    /**
     * @param clickableText toast 文字
     * @param clickText     点击区域文字
     * @param listener      点击监听
     */
    public void showClickableToast(String clickableText, String clickText, View.OnClickListener listener) {

        // Duration -1 means doShow schedules no timer, and the resident flag gives the close icon
        // a listener that dismisses it; the action click also dismisses after the caller's
        // listener runs.
        ToastRecord record = ToastRecord.create().setType(
                (byte) 3).setToastContainerType(ToastContainerStyle.SMALL)
                .setClickTextStyle(ClickButtonStyle.PURPLE_BLUE).setTitle(clickableText).setClickText(
                        clickText).setDuration(-1).setResident(true)
                .setIconName("toast_close_icon.png").setClickListener(listener);

        showToast(record);
    }

    /**
     * 消失，统一入口
     */
    public void dismiss() {

        // Callback order for one toast: onShow when posted, onDismiss here before removal,
        // onDismissAfter inside doDismiss after removal. onDismiss fires even without a context,
        // in which case doDismiss is skipped.
        if (mLastRecord != null && mLastRecord.getLifeCycleCallback() != null) {
            mLastRecord.getLifeCycleCallback().onDismiss();
        }

        if (getContext() != null) {
            doDismiss();
        }
    }

    /**
     * 仅当前显示常驻Toast时消失
     */
    public void dismissResidentToast() {
        // A timed toast is left alone; only a record built with setResident(true) is removed.
        if (mLastRecord != null && mLastRecord.mResident) {
            dismiss();
        }
    }

    public void onThemeChange() {
        // Forwards the theme change only if the shared view has already been created.
        if (mToastView != null) {
            mToastView.onThemeChanged();
        }
    }

    /**
     * 基本信息toast
     *
     * @param msg
     * @param duration 播放时长
     */
    public void showToast(String msg, int duration) {
        showToast(msg, duration, GRAVITY_BOTTOM);
    }

    /**
     * 显示资源文案Toast
     *
     * @param strResId 字符串资源ID
     * @param duration {@link #LENGTH_LONG} or {@link #LENGTH_SHORT}
     */
    public void showToast(int strResId, int duration) {
        // The string is resolved through the bound context, so nothing is shown when none is
        // bound.
        if (getContext() == null) {
            return;
        }
        showToast(getContext().getResources().getString(strResId), duration, GRAVITY_BOTTOM);
    }

    /**
     * 基本信息toast
     *
     * @param msg
     * @param duration 播放时长
     * @param gravity  {@link #GRAVITY_BOTTOM} or {@link #GRAVITY_CENTER}
     */
    public void showToast(String msg, int duration, int gravity) {
        ToastRecord record = ToastRecord.create().setType(
                (byte) 1).setToastContainerType(ToastContainerStyle.SMALL).setTitle(msg)
                .setGravity(gravity)
                .setDuration(duration);

        showToast(record);
    }

    public void showToast(String msg, boolean resident, int duration) {
        showToast(msg, resident, duration, GRAVITY_BOTTOM);
    }

    /**
     * 基本信息toast
     *
     * @param msg
     * @param resident true 使用小型样式，false 使用普通样式
     * @param duration 播放时长
     * @param gravity  {@link #GRAVITY_BOTTOM} or {@link #GRAVITY_CENTER}
     */
    public void showToast(String msg, boolean resident, int duration, int gravity) {
        // The resident flag here selects only the SMALL or COMMON container and the type value; it
        // does not call setResident, so the toast still follows the given duration.
        ToastRecord record = ToastRecord.create().setType(
                resident ? (byte) 1 : (byte) 5).setToastContainerType(resident ?
                ToastContainerStyle.SMALL : ToastContainerStyle.COMMON).setTitle(msg)
                .setGravity(gravity)
                .setDuration(duration);

        showToast(record);
    }

    /**
     * 显示图标Toast
     *
     * @param resId    图标
     * @param width    icon宽度
     * @param height   icon高度
     * @param duration duration {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
     */
    public void showIconToast(Drawable resId, String title, int width, int height, int duration) {
        // No gravity is set, so placement follows the record's default value; doShow treats every
        // value except GRAVITY_CENTER as bottom.
        ToastRecord record = ToastRecord.create().setType(
                (byte) 1).setTitle(title)
                .setIconDrawble(resId)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setIconHeight(height)
                .setIconWidth(width);
        showToast(record);
    }

    /**
     * loading toast
     * @param msg
     * @param duration
     */
    public void showLoadingToast(String msg, int duration) {
        showLoadingToast(msg, true, duration);
    }

    public void showPluginLoadingToast(String title, int duration, View.OnClickListener listener, ToastLifeCycleCallback callback) {
        // The negative button runs the caller's listener and then, like every click path in
        // doShow, dismisses the toast; the callback receives the show and dismiss events described
        // above.
        ToastRecord record = ToastRecord.create().setType((byte) 7)
                .setTitle(title).setNegativeClickText("取消启用")
                .setToastContainerType(ToastContainerStyle.PLUGIN_LOADING)
                .setLottieIconDirPath(ToastLottie.PLUGIN_LOADING.getLottiePath())
                .setLotteRepeatCount(-1)
                .setLottieAnimationStartDelay(DEFAULT_LOTTIE_START_DELAY)
                .setLotteSize(DimenUtil.dpToPx(16.0F))
                .setDuration(duration).setLifeCycleCallback(callback)
                .setNegativeClickListener(listener);
        showToast(record);
    }

    public void showLoadingToast(String msg, boolean isSmall, int duration) {
        // isSmall picks the container and the type value together, as in showLottieToast.
        ToastRecord record = ToastRecord.create().setType(
                        isSmall ? (byte) 1 : (byte) 5)
                .setTitle(msg).setToastContainerType(isSmall ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setLottieIconDirPath(ToastLottie.LOADING.getLottiePath())
                .setLotteRepeatCount(-1)
                .setLottieAnimationStartDelay(DEFAULT_LOTTIE_START_DELAY)
                .setLotteSize(DimenUtil.dpToPx(16.0F))
                .setDuration(duration);

        showToast(record);
    }

    public void showNoDismissToast(String title) {

        showNoDismissToast(title, true);
    }

    /**
     * 小型无消失Toast，点击关闭
     *
     * @param title
     */
    public void showNoDismissToast(String title, boolean isDefaultStyle) {
        // Duration -1 and setResident(true) keep this toast until its close icon is tapped,
        // dismissResidentToast or dismiss is called, or another toast replaces it.
        ToastRecord record = ToastRecord.create().setType(
                        isDefaultStyle ? (byte) 1 : (byte) 5)
                .setTitle(title)
                .setToastContainerType(isDefaultStyle ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setIconName("toast_close_icon.png").setResident(true)
                .setDuration(-1);

        showToast(record);
    }


    /**
     * 有描述可点击式toast
     *
     * @param type                 toast类型
     * @param iconName             图标名
     * @param title                标题
     * @param desc                 描述
     * @param clickText            点击按钮文字
     * @param duration             时长
     * @param clickListener        点击按钮点击监听器
     * @param enableIconAnimation  是否开启icon旋转动画
     */
    private void showToast(byte type, String iconName, String title, String desc, String clickText, int duration, View.OnClickListener clickListener, boolean enableIconAnimation) {

        // No container type is set here, unlike the public builders; both private overloads serve
        // the showClickableToast variants that take a description.
        ToastRecord record = ToastRecord.create().setType(type)
                .setTitle(title)
                .setSubTitle(desc)
                .setIconName(iconName)
                .setEnableIconRotateAnimation(enableIconAnimation)
                .setDuration(duration)
                .setClickText(clickText)
                .setClickListener(clickListener);

        showToast(record);

    }

    private void showToast(byte type, Drawable iconDrawable, String title, String desc, String clickText, int duration,
                           View.OnClickListener clickListener, boolean enableIconAnimation, int width, int height) {

        // Same record as the overload above, with a drawable and an explicit icon size instead of
        // an icon name.
        ToastRecord record = ToastRecord.create().setType(type)
                .setTitle(title)
                .setSubTitle(desc)
                .setIconDrawble(iconDrawable)
                .setEnableIconRotateAnimation(enableIconAnimation)
                .setDuration(duration)
                .setClickText(clickText)
                .setIconHeight(height)
                .setIconWidth(width)
                .setClickListener(clickListener);

        showToast(record);
    }

    public void showCommonToast(String msg, int duration) {
        showToast(msg, duration, GRAVITY_BOTTOM);
    }

    public void showCommonToast(int msgId, int duration) {
        showToast(msgId, duration);
    }

    public void showSmallStyleToast(String title, int duration) {

        ToastRecord record = ToastRecord.create().setType((byte) 1)
                .setTitle(title).setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration);
        showToast(record);
    }

    public void showSmallStyleClickToast(String title, String clickText, ClickButtonStyle style, View.OnClickListener clickListener, int duration) {

        ToastRecord record = ToastRecord.create().setType((byte) 3)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setClickTextStyle(style)
                .setTitle(title)
                .setDuration(duration)
                .setClickText(clickText)
                .setClickListener(clickListener);
        showToast(record);
    }

    public void showSmallStyleClickToast(String title, String clickText, View.OnClickListener clickListener, int duration) {
        // Defaults the button style to PURPLE_BLUE.
        showSmallStyleClickToast(title, clickText, ClickButtonStyle.PURPLE_BLUE, clickListener, duration);
    }

    public void showSmallStyleClickToast(String title, String negativeClickText, View.OnClickListener negativeClickListener, String ClickText, View.OnClickListener clickListener, int duration) {
        // Two buttons: the negative and the positive listener each run before the toast is
        // dismissed.
        ToastRecord record = ToastRecord.create().setType((byte) 6)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setTitle(title).setDuration(duration).setClickText(ClickText)
                .setClickListener(clickListener).setNegativeClickText(negativeClickText)
                .setNegativeClickListener(negativeClickListener);
        showToast(record);
    }

    public void showClickableToast(@NonNull String iconName, String clickableText, String clickText, int duration, View.OnClickListener clickListener) {

        // No resident flag or left icon listener is set, so doShow attaches no icon listener for
        // this record.
        ToastRecord record = ToastRecord.create().setType(
                (byte) 3).setToastContainerType(ToastContainerStyle.SMALL).setTitle(
                clickableText).setIconName(
                iconName).setDuration(duration).setClickText(
                clickText).setClickListener(clickListener);

        showToast(record);
    }

    /**
     * @param clickableText toast 文字
     * @param clickText     点击区域文字
     * @param style
     * @param duration      toast显示时长， -1 常驻，直至关闭
     * @param clickListener 点击监听
     */
    public void showClickableToast(String clickableText, String clickText, ClickButtonStyle style, int duration, View.OnClickListener clickListener) {

        // Delegates with bottom gravity and no lifecycle callback.
        showClickableToast(clickableText, clickText, style, duration, GRAVITY_BOTTOM, clickListener, null);
    }

    public void showClickableToast(String clickableText, String clickText, int duration, View.OnClickListener clickListener, View.OnClickListener leftIconClickLisener, ToastLifeCycleCallback callback) {
        // The left icon listener, when given, runs before the toast closes; without it, and with
        // no resident flag, doShow sets no icon listener.
        ToastRecord record = ToastRecord.create().setType(
                (byte) 3).setToastContainerType(ToastContainerStyle.SMALL).setClickTextStyle(ClickButtonStyle.PURPLE_BLUE).setTitle(clickableText).setClickText(
                clickText).setDuration(duration).setIconName(
                "toast_close_icon.png").setClickListener(clickListener).setLeftIconClickListener(leftIconClickLisener)
                .setLifeCycleCallback(callback);

        showToast(record);
    }

    public void showClickableToast(@NonNull String iconName, @NonNull String clickableText,
                                   @NonNull String desc,
                                   String clickText, int duration,
                                   View.OnClickListener listener) {
        showToast((byte) 4, iconName, clickableText, desc, clickText, duration, listener, false);
    }

    public void showClickableToast(@NonNull Drawable iconDrawable, @NonNull String clickableText,
                                   @NonNull String desc,
                                   String clickText, int duration, View.OnClickListener listener, final int width, final int height) {
        showToast((byte) 4, iconDrawable, clickableText, desc, clickText, duration, listener, false, width, height);
    }

    public void showClickableToast(String clickableText, String clickText,
                                   int duration,
                                   View.OnClickListener listener) {
        showClickableToast(clickableText, clickText, ClickButtonStyle.PURPLE_BLUE, duration, listener);
    }

    public void showClickableToast(String clickableText, String clickText, int duration, int gravity, View.OnClickListener clickListener) {

        ToastRecord record = ToastRecord.create().setType(
                (byte) 3).setTitle(clickableText).setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setClickText(clickText).setClickTextStyle(ClickButtonStyle.PURPLE_BLUE)
                .setGravity(gravity).setLifeCycleCallback(null).setClickListener(clickListener);

        showToast(record);
    }

    public void showClickableToast(String clickableText, String clickText, ClickButtonStyle style, int duration, int gravity, View.OnClickListener clickListener, ToastLifeCycleCallback callback) {

        ToastRecord record = ToastRecord.create().setType(
                (byte) 3).setTitle(clickableText).setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setClickText(clickText).setClickTextStyle(style)
                .setGravity(gravity).setLifeCycleCallback(callback).setClickListener(clickListener);

        showToast(record);
    }

    public void showLottieToast(final ToastLottie type, final String title,
                                final int duration,
                                final long lottieStartDelay) {
        // Defaults to the small container.
        showLottieToast(type, title, true, duration, lottieStartDelay);
    }

    public void showLottieToast(final ToastLottie type,
                                String title,
                                boolean isSmall,
                                int duration,
                                long lottieStartDelay) {

        // The lottie path and max progress of the given type and the start delay are put into the
        // record together with the title, size style and duration.
        ToastRecord record = ToastRecord.create().setType(
                        isSmall ? (byte) 1 : (byte) 5)
                .setToastContainerType(isSmall ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setTitle(title)
                .setLottieIconDirPath(type.getLottiePath())
                .setLottieMaxProgress(type.getMaxProgress())
                .setLottieAnimationStartDelay(lottieStartDelay)
                .setDuration(duration);
        showToast(record);
    }

    /**
     * @param record
     */
    private void showToast(ToastRecord record) {
        // Every builder funnels through here into show, which applies the Activity and handler
        // checks.
        show(record);
    }


}
