/*
 * Assembles the game screen from stacked full-size layers: a base layer for the game's web view,
 * an ad layer, a panel layer and a loading widget. The top menu capsule and the hidden more-menu
 * and about panels sit above them, and a splash ad view goes on top when one is supplied. The
 * MiniGameHost set through setPresenter drives it via the MiniGameView callbacks for progress,
 * load completion and game info. Menu callbacks close the more-menu panel, act through the
 * presenter, the about panel or the navigator, and report the action with the current game id and
 * entry. On API 28 and later, window insets trigger a one-time move of the top menu below an
 * overlapping cutout, which is re-armed on every orientation change.
 */
package com.uc.minigame.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.core2.MiniGameLauncher;
import app.page.BasePagePresenter;
import app.page.Page;
import app.page.PageView;
import service.GameNavigator;
import service.ServiceLocator;
import app.util9.DrawableUtil;
import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;

import com.uc.minigame.ad.splash.MiniGameSplashAdContentView;
import com.uc.minigame.game.gameloading.MiniGameLoadingWidget;
import com.uc.minigame.game.gameloading.ProgressManager;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.util.base.thread.ThreadManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 小游戏主界面
 */
public class MiniGameWindow extends FrameLayout implements PageView, MiniGameView, MoreMenuPanelView.OnMoreMenuClickListener {

    //容器视图
    private FrameLayout baseLayer, adLayer, panelLayer;

    MiniGameTopMenuView topMenuView;
    private MiniGameLoadingWidget loadingWidget;
    private MoreMenuPanelView moreMenuPanel;
    private AboutPanelView aboutPanel;
    private MiniGameSplashAdContentView splashAdView;
    /**
     * Null until setPresenter runs. getEntry and getGameId return "" while it is null.
     */
    MiniGameHost presenter;
    private Context context;
    /**
     * Set once a cutout with bounding rects has been handled, so later insets passes skip it. It
     * is cleared on orientation change on API 28 and later.
     */
    private boolean cutoutAdapted;

    public MiniGameWindow(@NonNull Context context) {
        super(context);
        this.context = context;

        //容器视图
        baseLayer = new FrameLayout(getContext());
        // Children added later draw above earlier ones, so the stacking order from bottom to top
        // is base, ad, panel, loading widget, top menu, more-menu panel and about panel.
        addView(baseLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adLayer = new FrameLayout(getContext());
        addView(adLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        panelLayer = new FrameLayout(getContext());
        addView(panelLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingWidget = new MiniGameLoadingWidget(getContext());
        addView(loadingWidget, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //顶部菜单视图
        topMenuView = new MiniGameTopMenuView(getContext());
        // An 86×30 dp capsule at the top-right corner, 11 dp from both edges. The cutout runnable
        // may later enlarge topMargin.
        LayoutParams menuParams = new LayoutParams(DrawableUtil.dpToPxInt(86), DrawableUtil.dpToPxInt(30));
        menuParams.gravity = Gravity.TOP | Gravity.RIGHT;
        menuParams.topMargin = menuParams.rightMargin = DrawableUtil.dpToPxInt(11);
        addView(topMenuView, menuParams);
        topMenuView.setOnMenuClickListener(new MiniGameWindowMenuAdapter(this));

        //更多设置面板
        LayoutParams moreMenuLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        moreMenuPanel = new MoreMenuPanelView(getContext());
        moreMenuPanel.setVisibility(GONE);
        moreMenuPanel.setOnMoreMenuClickListener(this);
        addView(moreMenuPanel, moreMenuLayoutParams);

        //关于视图
        aboutPanel = new AboutPanelView(getContext());
        aboutPanel.setVisibility(GONE);
        aboutPanel.setOnConfirmLickListener(new MiniGameWindowClickListener(this));
        // The more-menu panel and this panel share one params object, so changing it for one
        // changes it for the other.
        addView(aboutPanel, moreMenuLayoutParams);

    }

    /**
     * Static helpers that take a window reference and act on its more-menu or about panel,
     * skipping a null panel.
     */
    static void showMoreMenuPanel(MiniGameWindow window) {
        MoreMenuPanelView moreMenuPanel = window.moreMenuPanel;
        if (moreMenuPanel != null) {
            moreMenuPanel.show();
        }
    }

    static void hideAboutPanel(MiniGameWindow window) {
        AboutPanelView aboutPanel = window.aboutPanel;
        if (aboutPanel != null) {
            aboutPanel.hide();
        }
    }

    /**
     * Returns "" when there is no presenter or no game info, so the report calls do not get null
     * from those cases. The entry field itself is passed through unchanged.
     */
    final String getEntry() {
        if (null == presenter) {
            return "";
        }
        if (presenter.getGameInfo() == null) {
            return "";
        }
        return presenter.getGameInfo().entry;
    }

    final String getGameId() {
        if (null == presenter) {
            return "";
        }
        if (presenter.getGameInfo() == null) {
            return "";
        }
        return presenter.getGameInfo().gameId;
    }

    @Override
    public void showLoading() {
        if (moreMenuPanel != null)
            moreMenuPanel.hide();
        MiniGameLog.info("reloadGame");
        if (presenter != null)
            presenter.reload();
        MiniGameLauncher.getInstance().reportReload(getGameId(), getEntry());
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void resetProgress() {
        loadingWidget.setProgress(0);
    }

    @Override
    public void updateGameInfo(final JSONObject config) {
        // The config is applied inside a Runnable handed to ThreadManager.l, not on the calling
        // thread.
        ThreadManager.l(2, new Runnable() {
            @Override
            public void run() {
                topMenuView.applyConfig(config);
            }
        });

    }

    @Override
    public void showMoreMenuView() {
        if (moreMenuPanel != null)
            moreMenuPanel.hide();
        MiniGameLauncher.getInstance().reportOpen(getGameId(), getEntry());
        GameNavigator navigator = ServiceLocator.get(GameNavigator.class);
        navigator.open((Activity) context, presenter.getGameInfo());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each ACTION_DOWN whose raw screen point lies outside the top menu's measured bounds
        // (edges count as inside), presenter.stopGame is called before normal dispatch. For
        // example, with the menu spanning x 900–1158, a tap at x 500 calls it. Other actions never
        // do, and the presenter must be set by then.
        boolean touchOutSide = false;
        if (ev != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                //判断topMenuView是否touch
                boolean topMenuTouch;
                if (null != topMenuView) {
                    int[] location = new int[2];
                    topMenuView.getLocationOnScreen(location);
                    int tleft = location[0];
                    int ttop = location[1];
                    int tright = tleft + topMenuView.getMeasuredWidth();
                    int tbottom = ttop + topMenuView.getMeasuredHeight();

                    topMenuTouch = y >= ttop && y <= tbottom && x >= tleft && x <= tright;
                } else {
                    topMenuTouch = false;
                }

                if (!topMenuTouch) {
                    touchOutSide = true;
                }

            }
        }
        if (touchOutSide) {
            presenter.stopGame();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void hideMoreMenuView() {
        //显示关于面板
        if (moreMenuPanel != null)
            moreMenuPanel.hide();
        if (aboutPanel != null) {
            aboutPanel.setGameInfo(presenter.getGameInfo());
            aboutPanel.show();
        }
        MiniGameLauncher.getInstance().reportAbout(getGameId(), getEntry());
    }

    @Override
    public void onLoadFinished() {
        // The delay defaults to 1000 ms and is used only when a splash ad view exists and is GONE.
        // Otherwise, for example with a configured delay of 0 or with no splash view, the splash
        // view is told the game finished and the loading widget hides at once.
        int delayTime = MiniGameConfig.getConfigInt("game_load_finish_notify_delay_time", 1000);
        if (delayTime > 0 && null != splashAdView
                && splashAdView.getVisibility() == GONE) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (splashAdView != null) {
                        splashAdView.setGameLoadFinished(true);
                    }
                    loadingWidget.hide();
                }
            }, delayTime);
        } else {
            if (splashAdView != null) {
                splashAdView.setGameLoadFinished(true);
            }
            loadingWidget.hide();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        MiniGameLog.debug("onOrientationChanged orientation=" + orientation);
        loadingWidget.onOrientationChanged(orientation);
        // Re-arms the cutout adjustment so the next insets pass re-checks the top menu in the new
        // orientation.
        if (Build.VERSION.SDK_INT >= 28) {
            MiniGameLog.info("onOrientationChanged reset adaptCutoutPhone");
            cutoutAdapted = false;
        }
    }

    @Override
    public FrameLayout getAdLayer() {
        return adLayer;
    }

    @Override
    public FrameLayout getBaseLayer() {
        return baseLayer;
    }

    @Override
    public FrameLayout getPanelLayer() {
        return panelLayer;
    }

    @Override
    public boolean goBack() {
        if (moreMenuPanel != null && moreMenuPanel.getVisibility() == VISIBLE) {
            moreMenuPanel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    @Override
    public void showErrorView() {
        // Closes the more-menu panel and reports a menu-close event.
        if (moreMenuPanel != null)
            moreMenuPanel.hide();
        MiniGameLauncher.getInstance().reportMenuClose(getGameId(), getEntry());
    }

    @Override
    public void setLoadProgress(int progress) {
        // Progress arrives on a 0–100 scale and the widget takes a fraction, so 45 becomes 0.45.
        // Every call makes the widget visible again.
        loadingWidget.setVisibility(VISIBLE);
        loadingWidget.setProgress(progress / 100.0F);
    }

    @Override
    public void bindGameInfo(MiniGameInfo info) {
        loadingWidget.setGameInfo(info);
        aboutPanel.setGameInfo(info);
        if (splashAdView != null) {
            splashAdView.setGameInfo(info);
        }
    }

    /**
     * 设置插屏广告播放视图
     */
    public void setSplashAdView(View splashAdView) {
        // Views of any other type are ignored. An accepted view starts GONE and is added last, so
        // it sits above every other child.
        if (splashAdView != null && splashAdView instanceof MiniGameSplashAdContentView) {
            this.splashAdView = (MiniGameSplashAdContentView) splashAdView;
            this.splashAdView.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(this.splashAdView, lp);
        }
    }

    /**
     * 异形屏幕处理
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        MiniGameLog.debug("onApplyWindowInsets");
        MiniGameLog.debug("adaptCutoutPhone");
        // Runs only on API 28 or later with non-null insets. The adjustment is posted to the top
        // menu's message queue, so the menu's position is read when the runnable runs.
        if (Build.VERSION.SDK_INT >= 28 && insets != null) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                try {
                    //处理刘海，并且未处理过
                    if (!cutoutAdapted) {
                        List<Rect> rectList = displayCutout.getBoundingRects();
                        if (rectList != null && rectList.size() > 0) {
                            // The flag is set only when the cutout has at least one bounding rect,
                            // so a cutout without rects is checked again on every insets pass.
                            cutoutAdapted = true;
                            //根据刘海位置调整顶部菜单的边距
                            topMenuView.post(new MiniGameWindow$3(this, rectList, displayCutout));
                        }
                    }
                } catch (Exception e) {
                    MiniGameLog.error("adaptCutoutPhone", e);
                }
            }
        } else {
            MiniGameLog.debug("adaptCutoutPhone skip.");
        }
        // The insets are returned unchanged; this override does not consume them.
        return insets;
    }

    @Override
    public void reset() {
        loadingWidget.reset();
    }

    @Override
    public void setPresenter(BasePagePresenter presenter) {
        // Any presenter that is not a MiniGameHost makes this cast throw ClassCastException.
        this.presenter = (MiniGameHost) presenter;
    }

    @Override
    public void setupView(Page... pages) {
        // Only pages tagged "webview" are used. Their view is inserted at index 0 of the base
        // layer, beneath anything already there, and a page that is a ProgressListener is
        // registered with the loading widget's ProgressManager. Pages with empty or other tags are
        // skipped.
        if (pages != null && pages.length > 0) {
            for (Page pair : pages) {
                String tag = pair.getTag();
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                switch (tag) {
                    case "webview":
                        View webView = pair.getView();
                        if (webView != null) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            baseLayer.addView(webView, 0, lp);
                        }
                        if (pair instanceof ProgressManager.ProgressListener) {
                            loadingWidget.getProgressManager().addListener((ProgressManager.ProgressListener) pair);
                        }
                        break;
                    default:
                        break;

                }

            }
        }
    }
}
