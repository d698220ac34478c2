/*
 * Runs a floating overlay made of three windows: a 1x1 placeholder view, a small mini view and one
 * container that callers attach. switchState moves a shared int state through -1 (released), 4
 * (build the overlays), 1 (mini view shown), 2 and 5 (mini view and container shown) and 3 (both
 * hidden). The state is also published through a LiveData and an on/off settings flag. release
 * tears down the service, the windows and the state together. The single instance is built in the
 * static initializer.
 */
package com.alrivik.feature.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.context2.AppContextHolder;
import com.uc.framework.resources.ResourcesInitializer;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.answer.view.TopToast;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.xfw.windowmanager.FloatWindowManager;

import app.sysinfo.DimenUtil;
import app.support.KeyValueStore;

public class AnswerAssistManager {

    /**
     * Three fifths of the screen height in pixels, using integer math: a 2400 px screen gives 7200
     * / 5 = 1440. switchState uses it as the base for the mini view's vertical position.
     */
    public static final int maxHeight;
    private static AnswerAssistManager instance;
    private View dummyView;
    public ViewGroup containerView;
    public AnswerMiniView miniView;
    // -1 表示已释放
    public int state = -1;

    /**
     * True only while state is neither -1 nor 4. The clean-mode setters use it to decide whether
     * to update a live mini view.
     */
    private boolean active = false;

    /**
     * Starts at -1. It receives -1 on release and 4 on setup. postValue delivers on the main
     * thread later, so two posts made before delivery reach observers only as the last value.
     */
    private MutableLiveData<Integer> stateLiveData = new MutableLiveData<>(-1);


    public static AnswerAssistManager getInstance() {
        return instance;
    }

    static {
        int baseSize = ResourceUtil.baseSize;
        DimenUtil.dpToPx(0.0F);
        DimenUtil.dpToPx(20.0F);
        ScreenMetrics.INSTANCE.getDeviceWidth();
        maxHeight = ScreenMetrics.INSTANCE.getScreenHeight() * 3 / 5;
        // Built once when the class loads, after maxHeight is set. Nothing here sets it back to
        // null, so getInstance callers do not check for null.
        instance = new AnswerAssistManager();
    }


    /**
     * Only a FlowResultWindow container is resumed. Any other container type, or no container, is
     * left as is.
     */
    public static void onActivityPause() {
        ULog.i("ScreenCaptureManager", "AnswerAssistManager.onActivityPause");
        // 防止 AnswerAssistManager.instance 为空
        if (instance == null) {
            return;
        }
        if (instance.containerView instanceof FlowResultWindow) {
            ((FlowResultWindow) instance.containerView).resume();
            ULog.i("ScreenCaptureManager", "resultWindow.resume()");
        }
    }

    /**
     * Uses the in-app toast only when the top context is an Activity that is not destroyed and has
     * window focus. In every other case, such as a non-Activity context or an app in the
     * background, it falls back to TopToast.
     */
    public static void showMessage(String message) {
        boolean shown = false;
        Context ctx = AppContextHolder.getTopContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (!activity.isDestroyed() && activity.hasWindowFocus()) {
                ToastManager.getInstance().showCommonToast(message, 1);
                shown = true;
            }
        }
        if (!shown) {
            TopToast.getInstance().show(message);
        }

    }

    /**
     * Stops the service before removing windows. The -1 post and the "off" flag are skipped when
     * state is already -1, which avoids a second post when switchState(-1) calls this after
     * setting state.
     */
    public void release() {
        AppContextHolder.getAppContext().stopService(new Intent(AppContextHolder.getAppContext(), AnswerAssistService.class));
        if (state != -1) {
            stateLiveData.postValue(-1);
            SettingFlags.setString("camera_study_flow_window_on", "off");
        }

        removeFloatViews();
        removeContainer();
        state = -1;
        active = false;
    }

    /**
     * Each reference is nulled after removal, so calling this twice removes nothing the second
     * time.
     */
    private void removeFloatViews() {
        if (miniView != null) {
            FloatWindowManager.removeView(miniView);
            miniView = null;
        }
        if (dummyView != null) {
            FloatWindowManager.removeView(dummyView);
            dummyView = null;
        }
    }

    /**
     * The flag is saved even when no mini view exists. A mini view built later in state 4 reads it
     * at creation.
     */
    public void disableCleanMode() {
        KeyValueStore.getInstance().putBoolean("answer_flow_window_clean_mode", false);
        if (!active || null == miniView) return;
        miniView.setCleanMode(false);
    }
    @NonNull
    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public boolean isActive() {
        return active;
    }

    public void enableCleanMode() {
        KeyValueStore.getInstance().putBoolean("answer_flow_window_clean_mode", true);
        if (!active || null == miniView) return;
        miniView.setCleanMode(true);
    }


    /**
     * A null container returns early and keeps any container already attached. Otherwise the old
     * one is removed first, so at most one container is in the window manager. params must not be
     * null, because its fields are overwritten here.
     */
    public void attachContainer(ViewGroup container, WindowManager.LayoutParams params, boolean needTouchEvent) {
        if (container == null) {
            return;
        }
        removeContainer();
        containerView = container;
        // gravity设置左下
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (!needTouchEvent) {
            // 不获取焦点
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY. Older releases take
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSLUCENT;
        container.setTag(params);

        FloatWindowManager.addView(container, params);
    }

    /**
     * A repeated state returns at once, so switching to the current state has no side effects.
     */
    public void switchState(int newState) {
        if (state == newState) {
            return;
        }

        state = newState;
        ULog.i("ScreenCaptureManager", "switch to main state = " + state);
        active = state != -1 && state != 4;
        if (state == -1) {
            stateLiveData.postValue(-1);
            SettingFlags.setString("camera_study_flow_window_on", "off");
            // state is already -1 here, so release skips its own post and flag write.
            release();
        } else if (state == 4) {
            stateLiveData.postValue(state);
            SettingFlags.setString("camera_study_flow_window_on", "on");
            // active was just set false for state 4, so the views are rebuilt on every entry to 4;
            // old ones are removed first.
            if (!active) {
                removeFloatViews();
                ResourcesInitializer.init(AppContextHolder.getAppContext());
                WindowManager.LayoutParams lp;
                // A 1x1 window pinned top-left that can take neither touches nor focus.
                dummyView = new View(AppContextHolder.getWindowContext()) {
                };
                lp = new WindowManager.LayoutParams();
                // 从左上角计算位置
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                lp.x = 0;
                lp.height = 1;
                lp.width = 1;
                lp.format = PixelFormat.TRANSLUCENT;
                FloatWindowManager.addView(dummyView, lp);

                // 设置浮窗
                lp = new WindowManager.LayoutParams();
                // With RIGHT gravity, x offsets count from the right screen edge.
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                lp.x = 0;
                lp.height = AnswerMiniView.MINI_HEIGHT;
                lp.width = AnswerMiniView.MINI_WIDTH;
                lp.format = PixelFormat.TRANSLUCENT;
                // Clean mode is read once here. Later changes reach this view only through
                // enable/disableCleanMode while active.
                miniView = new AnswerMiniView(AppContextHolder.getAppContext(), lp, KeyValueStore.getInstance().getBoolean("answer_flow_window_clean_mode", false));
                FloatWindowManager.addView(miniView, lp);
            }
            // The recursive call sets state to 1, sets active to true and shows the mini view. The
            // LiveData keeps 4, because branch 1 posts nothing.
            switchState(1);

            // Example: with maxHeight 1440 and a MINI_HEIGHT of 200, y is 1440 + 100 = 1540, and x
            // is 12 dp.
            int height = maxHeight + AnswerMiniView.MINI_HEIGHT / 2;
            int baseSize = ResourceUtil.baseSize;
            int padding = DimenUtil.dpToPx(12.0F);
            int x = padding;
            miniView.setPositionY(height);
            miniView.setPositionX(x);

            AnswerStatistics.reportBtnShow();

        } else if (state == 1) {
            if (miniView != null) {
                miniView.setVisibility(View.VISIBLE);
            }
        } else if (state == 2) {
            if (miniView != null) {
                miniView.setVisibility(View.VISIBLE);
            }
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        } else if (state == 5) {
            // 重新添加浮窗，使其位于最上层
            if (miniView != null) {
                miniView.setVisibility(View.VISIBLE);
                // The params are read before removal so the view is re-added with the same size
                // and offsets.
                final WindowManager.LayoutParams params = miniView.getParams();
                FloatWindowManager.removeView(miniView);
                FloatWindowManager.addView(miniView, params);
            }
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }

        } else if (state == 3) {
            // GONE hides the views without removing them, so states 1, 2 and 5 can show them
            // again.
            if (miniView != null) {
                miniView.setVisibility(View.GONE);

            }
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Safe to call with no container. It nulls the field so attachContainer starts fresh.
     */
    public void removeContainer() {
        if (containerView != null) {
            FloatWindowManager.removeView(containerView);
            containerView = null;
        }
    }
}
