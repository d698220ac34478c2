/*
 * Hosts one QkSolviRexContainer in an immersive black window, with a centred, looping Lottie
 * loading view added after it. The loading animation is set only if it is still wanted 200 ms
 * after construction. hideLoading stops it for good, and it is called once the window reaches
 * state 13. Visibility and window-state changes go to the container's showing flag and
 * onWindowStateChange. Page name, spm and stat extras depend on the presenter's page type, 0 or 2,
 * and release of the back key is passed to the presenter.
 */
package com.alrivik.feature.solvirex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import solvirex.SolviRexController;
import solvirex.VideoPlayStats;

public class QkSolviRexWindow extends AbsWindow implements ExtraPageInfo, WindowCallbacks {
    private final QkSolviRexContainer container;
    private final LottieAnimationViewEx loadingView;
    /**
     * Main-looper handler used only for the delayed loading start, so hideLoading can cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only hideLoading clears this; the delayed task checks it, so hiding within 200 ms stops the
     * animation from ever being set.
     */
    private boolean loadingVisible = true;

    public QkSolviRexWindow(@NonNull Context context) {
        super(context);
        setWindowNickName("QkSolviRexWindow");
        setEnableSwipeGesture(false);
        setWindowStatusBarMode(1);
        mStatusBarParam.setImmersive(true);
        getLayerContainer().setBackgroundColor(Color.BLACK);
        onThemeChanged();
        // The container is marked showing right away and added before the loading layer.
        container = new QkSolviRexContainer(context, this);
        container.setShowing(true);
        addLayer(container, -1, -1);
        loadingView = new LottieAnimationViewEx(context);
        loadingView.setClickable(false);
        loadingView.loop(true);
        // The loading view is a centred square 42 dp on each side.
        int size = DimenUtil.dpToPx(42.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addLayer(loadingView, layoutParams);
        handler.postDelayed(() -> {
            if (loadingVisible) {
                loadingView.setAnimation("lottie/loading/data.json");
                loadingView.playAnimation();
            }
        }, 200);
        // Registers this window for its own callbacks, which is how onWindowKeyEvent receives
        // keys.
        setWindowCallBacks(this);
    }

    @Override
    public View onGetViewBehind(View behindView) {
        // Offers no view to show behind this window.
        return null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The container's showing flag follows the window's visibility in both directions.
        boolean visible = visibility == VISIBLE;
        container.setShowing(visible);
        if (visible) {
            loadingView.playAnimation();
        } else {
            loadingView.pauseAnimation();
        }
    }

    public void hideLoading() {
        loadingVisible = false;
        // Removing all handler callbacks cancels the pending start if 200 ms have not yet passed.
        handler.removeCallbacksAndMessages(null);
        loadingView.cancelAnimation();
        loadingView.setVisibility(GONE);
    }

    public QkSolviRexContainer getContainer() {
        return container;
    }

    @Override
    public Map<String, String> getExtras() {
        // A null presenter gives null extras, and so does any page type other than 0 or 2.
        SolviRexController presenter = container.getPresenter();
        if (presenter == null) {
            return null;
        }
        int pageType = presenter.getPageType();
        if (pageType == 0) {
            // Type 0 builds on the data source's extra info and adds ev_ct; type 2 carries only
            // ev_ct.
            Map<String, String> map = VideoPlayStats.buildBaseParams(presenter.dataSource().getExtraInfo());
            map.put("ev_ct", "solvirex");
            return map;
        } else if (pageType == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("ev_ct", "shortdrama");
            return map;
        }
        return null;
    }

    @Override
    public String getPageName() {
        SolviRexController presenter = container.getPresenter();
        if (presenter == null) {
            return "";
        }
        // A null presenter and any unknown page type both give an empty name, as in getSpm.
        if (presenter.getPageType() == 0) {
            return "page_video_detail";
        } else if (presenter.getPageType() == 2) {
            return "Page_a2s0k_shortdrama_player";
        }
        return "";
    }

    @Override
    public String getSpm() {
        SolviRexController presenter = container.getPresenter();
        if (presenter == null) {
            return "";
        }
        if (presenter.getPageType() == 0) {
            return SpmUtils.withPrefixAndTwoParts("vp_detail", String.valueOf(0), String.valueOf(0));
        } else if (presenter.getPageType() == 2) {
            return SpmUtils.withPrefixAndTwoParts("shortdrama_player", String.valueOf(0), String.valueOf(0));
        }
        return "";
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte fromState) {

    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        QkSolviRexContainer container = this.container;
        // State 13 sends VIDEO_FLOW_WINDOW_ENTERED with the presenter, shows the status bar and
        // hides loading. State 12 hides the status bar, marks the container showing and hides the
        // soft keyboard.
        if (windowState == 13) {
            EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_WINDOW_ENTERED, 0, 0, container.getPresenter());
            setStatusBarShow(true);
            hideLoading();
        } else if (windowState == 12) {
            setStatusBarShow(false);
            container.setShowing(true);
            SystemUtil.hideSoftKeyboard(getContext(), this);
        }
        // Every state, including those two, is passed on to the container after the window's own
        // handling.
        container.onWindowStateChange(windowState);
    }

    @Override
    public void onWindowExitEvent(boolean force) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // A top layer that handles the event takes it before the back handling below.
        if (topLayerHandleKeyEvent(event)) {
            return true;
        }
        // Only the back key's ACTION_UP reaches the presenter; back's key-down returns false.
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.container.getPresenter() != null) {
                this.container.getPresenter().onBackPressed();
            }
            // The back release is consumed even when there is no presenter.
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }
}
