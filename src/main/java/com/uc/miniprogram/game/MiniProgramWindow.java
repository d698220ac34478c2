/*
 * Hosts one mini program on screen as a stack of full-size layers, added bottom to top: a base
 * layer for page views, an ad layer, a panel layer, a loading widget and the top menu capsule. A
 * MiniProgramHost presenter, set through setPresenter, supplies the MiniProgramInfo that the id,
 * entry, name, icon and URL getters read, each returning an empty string while presenter or info
 * is missing. Page load events drive the loading widget unless bindMiniProgramInfo found a ready
 * local bundle, and menu callbacks pause, resume or reload the game through MiniProgramManager.
 * Display cutout insets move the menu down once, until onLifecycleEvent clears the flag.
 */
package com.uc.miniprogram.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.uc.miniprogram.game.gameloading.MiniProgramLoadingWidget;
import com.uc.miniprogram.game.gameloading.ProgressManager;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.util.base.thread.ThreadManager;

import org.json.JSONObject;

import miniprogram.core.MiniProgramCore;
import app.miniprogram.DrawableUtils;
import app.miniprogram.MiniProgramLinks;
import app.miniprogram.MiniProgramLog;
import app.miniprogram.page.BaseMiniPagePresenter;
import app.miniprogram.page.MiniPage;
import app.miniprogram.page.MiniPageView;
import services.MiniProgramNavigator;
import service.ServiceLocator;
import manager.MiniProgramManager;

/**
 * 小游戏窗口级别 View
 */
public class MiniProgramWindow extends FrameLayout
    implements MiniPageView, MiniGamePageView, MoreMenuPanelView.OnMoreMenuClickListener {
  private Context context;
  private FrameLayout baseLayer;
  private FrameLayout adLayer;
  private FrameLayout panelLayer;

  private MiniProgramLoadingWidget loadingWidget;
  MiniProgramTopMenuView topMenuView;
  /**
   * Set by bindMiniProgramInfo when a ready local bundle exists; while it is true,
   * onPageLoadStarted and onProgressChanged leave the loading widget alone, and only reset clears
   * it.
   */
  private boolean skipLoading = false;

  /**
   * Must be set before the first touch reaches this view or a share tap arrives, since
   * dispatchTouchEvent and onShareClicked call it directly.
   */
  MiniProgramHost presenter;
  boolean fullScreen;
  /**
   * Makes adaptCutoutPhone post the margin change only once; onLifecycleEvent clears it on API 28
   * and later.
   */
  private boolean cutoutAdapted;

  public MiniProgramWindow(Context context, boolean fullScreen) {
    super(context);
    this.context = context;
    this.fullScreen = fullScreen;
    setBackgroundColor(Color.WHITE);
    // Top padding is whatever value the web view bridge reports for the given full-screen mode.
    setPadding(0, MiniProgramCore.getInstance().getWebViewBridge().getDisplayMode(this.fullScreen), 0, 0);

    // Window insets are handed to WindowInsetsHandler, which is given this window.
    ViewCompat.setOnApplyWindowInsetsListener(MiniProgramWindow.this, new WindowInsetsHandler(this));

    // Children added later draw above earlier ones, so this order keeps pages at the bottom and
    // the top menu above everything.
    baseLayer = new FrameLayout(getContext());
    this.addView(baseLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    adLayer = new FrameLayout(getContext());
    this.addView(adLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    panelLayer = new FrameLayout(getContext());
    this.addView(panelLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    loadingWidget = new MiniProgramLoadingWidget(getContext());
    loadingWidget.setVisibility(View.GONE);
    this.addView(loadingWidget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    topMenuView = new MiniProgramTopMenuView(getContext());
    // The capsule is 72dp by 32dp, pinned 6dp from the top and 20dp from the right;
    // MiniProgramWindow$3 later sets the top margin to 6dp plus the cutout inset.
    FrameLayout.LayoutParams menuParam = new FrameLayout.LayoutParams(DrawableUtils.dpToPxInt(72),
        DrawableUtils.dpToPxInt(32));
    menuParam.gravity = Gravity.TOP | Gravity.RIGHT;
    menuParam.topMargin = DrawableUtils.dpToPxInt(6);
    menuParam.rightMargin = DrawableUtils.dpToPxInt(20);
    addView(topMenuView, menuParam);
    topMenuView.setOnMenuClickListener(new TopMenuCallback(this));
  }

  // 刘海屏：按安全区顶部下移菜单，只适配一次
  void adaptCutoutPhone(WindowInsetsCompat insets) {
    MiniProgramLog.logDebug("adaptCutoutPhone");
    // Display cutouts need API 28; insets that carry no cutout do nothing and leave the flag
    // unchanged.
    if (Build.VERSION.SDK_INT >= 28 && insets != null) {
      DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
      if (displayCutout != null) {
        try {
          // The flag is set before posting, so further inset dispatches while the runnable is
          // pending post nothing more.
          if (!cutoutAdapted) {
            cutoutAdapted = true;
            // The margin change runs later on the menu's message queue.
            topMenuView.post(new MiniProgramWindow$3(this, displayCutout));
          }
        } catch (Exception e) {
          MiniProgramLog.logErrorTagged("adaptCutoutPhone", String.valueOf(e));
        }
      }
    } else {
      MiniProgramLog.logDebug("adaptCutoutPhone skip.");
    }
  }

  /**
   * Each of these getters returns an empty string when there is no presenter or no info, and
   * otherwise reads the matching MiniProgramInfo value.
   */
  final String getEntry() {
    if (presenter == null) {
      return "";
    }
    if (presenter.getMiniProgramInfo() == null) {
      return "";
    }
    return presenter.getMiniProgramInfo().entry;
  }

  final String getGameId() {
    if (presenter == null) {
      return "";
    }
    if (presenter.getMiniProgramInfo() == null) {
      return "";
    }
    return presenter.getMiniProgramInfo().id;
  }

  final String getIcon() {
    if (presenter == null) {
      return "";
    }
    if (presenter.getMiniProgramInfo() == null) {
      return "";
    }
    return presenter.getMiniProgramInfo().appIcon;
  }

  final String getName() {
    if (presenter == null) {
      return "";
    }
    if (presenter.getMiniProgramInfo() == null) {
      return "";
    }
    return presenter.getMiniProgramInfo().appName;
  }

  final String getUrl() {
    if (presenter == null) {
      return "";
    }
    if (presenter.getMiniProgramInfo() == null) {
      return "";
    }
    // The launch URL is built from the whole info object rather than from a single field.
    return MiniProgramLinks.buildLaunchUrl(presenter.getMiniProgramInfo(), false);
  }

  @Override
  public void onRefreshClicked() {
    MiniProgramLog.logInfo("reloadGame");
    if (presenter != null) {
      presenter.reload();
    }
    MiniProgramManager.getInstance().reloadGame(getGameId(), getEntry());
  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public void onPageLoadStarted() {
    // Each new page load sets progress back to zero; the widget stays hidden until
    // onProgressChanged reveals it.
    if (!skipLoading && loadingWidget != null) {
      loadingWidget.setProgress(0);
    }
  }

  @Override
  public void dispatchJsEvent(JSONObject data) {
    ThreadManager.post(2, new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  public void onShareClicked() {
    MiniProgramManager.getInstance().pause(getGameId(), getEntry());
    ServiceLocator.get(MiniProgramNavigator.class).onMiniProgramOpened((Activity) context, presenter.getMiniProgramInfo());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only ACTION_DOWN is checked: a press whose raw screen point lies outside the menu's
    // on-screen bounds, edges included, calls presenter.refreshGame(), and later move or up events
    // never do. With no menu view every press counts as outside. For a menu at (900,100) sized
    // 216x96, a press at (1000,150) is inside, while (500,150) triggers a refresh. The event is
    // always dispatched normally afterwards.
    boolean outMenuRegion = false;
    if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
      int rawX = (int) ev.getRawX();
      int rawY = (int) ev.getRawY();
      boolean getRawXendRawY = false;
      if (topMenuView != null) {
        int outerPos[] = new int[2];
        topMenuView.getLocationOnScreen(outerPos);
        int left = outerPos[0];
        int top = outerPos[1];
        // Uses the measured size, so before the first measure the bounds shrink to the menu's
        // top-left point.
        int right = left + topMenuView.getMeasuredWidth();
        int bottom = top + topMenuView.getMeasuredHeight();
        if (rawY >= top && rawY <= bottom && rawX >= left && rawX <= right) {
          getRawXendRawY = true;
        } else {
          getRawXendRawY = false;
        }
      }
      outMenuRegion = !getRawXendRawY;
    }
    if (outMenuRegion) {
      presenter.refreshGame();
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void dismissMoreMenu() {
    // Resumes the game that was paused in onShareClicked.
    MiniProgramManager.getInstance().resume(getGameId(), getEntry());
  }

  @Override
  public void onPageLoadFinished() {
    if (loadingWidget != null) {
      loadingWidget.hide();
    }
  }

  @Override
  public void onLifecycleEvent(int orientation) {
    MiniProgramLog.logDebug("onOrientationChanged orientation=" + orientation);
    if (loadingWidget != null) {
      loadingWidget.onLifecycleEvent(orientation);
    }
    // On API 28 and later the next inset dispatch recomputes the menu margin for the new
    // orientation.
    if (Build.VERSION.SDK_INT >= 28) {
      MiniProgramLog.logInfo("onOrientationChanged reset adaptCutoutPhone");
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

  public FrameLayout getPanelLayer() {
    return panelLayer;
  }

  @Override
  public boolean goBack() {
    // Always reports a back press as not handled by this window.
    return false;
  }

  @Override
  public void onAboutClicked() {
    MiniProgramManager.getInstance().showError(getGameId(), getEntry());
  }

  @Override
  public void onProgressChanged(int progress) {
    if (!skipLoading && loadingWidget != null) {
      // The widget starts GONE, so the first progress event reveals it; progress runs from 0 to
      // 100 and is scaled to a fraction, so 45 becomes 0.45f.
      if (loadingWidget.getVisibility() != View.VISIBLE) {
        loadingWidget.setVisibility(View.VISIBLE);
      }
      loadingWidget.setProgress(progress / 100f);
    }
  }

  @Override
  public void bindMiniProgramInfo(MiniProgramInfo miniProgramInfo) {
    // Looks up the cached bundle under the bundle id mapped from the mini program id;
    // miniProgramInfo must not be null.
    UCacheBundleInfo localBundleInfo = UCacheBundleManager.getInstance().getBundle(
        MiniProgramBundleManager.getInstance().getBundleId(miniProgramInfo.id));
    // Loading is skipped only when MiniProgramManager does not report the program as installed but
    // the cached bundle is already unzipped; in every other case the loading widget is given this
    // info.
    if (!MiniProgramManager.getInstance().isInstalled(miniProgramInfo.id)
        && localBundleInfo != null && localBundleInfo.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED) {
      // 本地有包，跳过 loading 直接进入小程序
      skipLoading = true;
    } else if (loadingWidget != null) {
      loadingWidget.setGameInfo(miniProgramInfo);
    }
  }

  @Override
  public void setMenuVisible(boolean visible) {
    // A visible menu gets a dark "#333333" capsule with white icons; otherwise it gets the
    // translucent white default with dark icons, which setTheme pairs with a faint dark fill.
    topMenuView.setTheme(
        visible ? "#333333" : "#99FFFFFF", visible ? "#FFFFFF" : "#222222");

  }

  @Override
  public void setMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig menuViewConfig) {
    // A missing config leaves the current theme unchanged.
    if (menuViewConfig == null) {
      return;
    }
    topMenuView.setTheme(menuViewConfig.backgroundColor, menuViewConfig.iconTintColor);
  }

  @Override
  public void refreshMenu() {
    // Queries the bridge with this program's URL, name and icon, and the callback switches the
    // more icon between added and not-added.
    MiniProgramCore.getInstance().getWebViewBridge().handleScheme(getUrl(), getName(), getIcon(),
      new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(final Boolean isAdded) {
          if (topMenuView != null) {
            topMenuView.updateAddedState(isAdded);
          }
        }
      });
  }

  @Override
  public void reset() {
    if (loadingWidget != null) {
      loadingWidget.reset();
    }
    // Clearing skipLoading lets the next program show the loading widget again.
    skipLoading = false;
  }

  @Override
  public void setPresenter(BaseMiniPagePresenter presenter) {
    this.presenter = (MiniProgramHost) presenter;
  }

  @Override
  public void setupView(MiniPage... pages) {
    // A null or empty page list does nothing.
    if (pages == null || pages.length <= 0) {
      return;
    }
    for (MiniPage page : pages) {
      String tag = page.getTag();
      if (TextUtils.isEmpty(tag)) {
        continue;
      }
      // Only pages tagged "webview" are placed; any other tag is ignored.
      switch (tag) {
        case "webview":
          View view = page.getView();
          if (view != null) {
            // Inserted at index 0, so it sits beneath anything already in the base layer.
            baseLayer.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
          }
          // Pages that also implement ProgressListener are registered with the loading widget's
          // progress manager.
          if (page instanceof ProgressManager.ProgressListener && loadingWidget != null) {
            loadingWidget.getProgressManager().addListener((ProgressManager.ProgressListener) page);
          }
          break;
      }
    }
  }
}
