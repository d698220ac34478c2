/*
 * Process-wide holder of a single pop layer and the views it hosts: the OCR pop menu, a 144 dp
 * square shadow layer that starts hidden, and a popup view that defaults to the loading spinner.
 * The show methods attach the layer either to the given anchor or, through an asynchronous
 * GET_CURRENT_WINDOW request, to the current window's layer container. They then add their child
 * view if it has no parent yet. Delayed dismissal uses a main-looper handler, where message 0
 * detaches the layer. Each attach removes a pending message 0, so a new show cancels an earlier
 * scheduled dismissal. reset detaches the layer and clears the initialized flag, so the next
 * getInstance call builds every view and the handler again.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.animation.AnimationListener;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.paint.widget.paint.GlassViewShadowLayout;
import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import app.study.ocreditor.OcrEditorActionHandler;
import gesture4.TouchHelper;
import s41.PopMenuItem;
import message.EventDispatcher;
import message.MessageIds;

public class OCRPopLayerManager
{

  private OCRPopLayer popLayer;
  private PopMenuView menu;
  private GlassViewShadowLayout shadowLayer;
  private PopupView popupView;
  private Handler handler;
  /**
   * Both the width and the height of the shadow layer, and the size that positionShadowLayer uses
   * to place it.
   */
  private final int menuSize = DimenUtil.dp(144);
  /**
   * When false, the views and handler are not built yet, and getInstance builds them from the
   * application context. The instance object itself lives on across reset.
   */
  private boolean initialized = false;

  private static class InstanceHolder
  {
    static OCRPopLayerManager INSTANCE = new OCRPopLayerManager();
  }

  private OCRPopLayerManager() {}

  public static OCRPopLayerManager getInstance()
  {
    if (!InstanceHolder.INSTANCE.initialized) {
      InstanceHolder.INSTANCE.initialized = true;
      InstanceHolder.INSTANCE.popLayer = new OCRPopLayer(AppContextHolder.getContext());
      InstanceHolder.INSTANCE.menu = new OCRPopMenu(AppContextHolder.getContext());
      InstanceHolder.INSTANCE.shadowLayer = new GlassViewShadowLayout(AppContextHolder.getContext());
      InstanceHolder.INSTANCE.shadowLayer.setVisibility(View.GONE);
      InstanceHolder.INSTANCE.popLayer.addView(InstanceHolder.INSTANCE.shadowLayer, InstanceHolder.INSTANCE.menuSize, InstanceHolder.INSTANCE.menuSize);
      InstanceHolder.INSTANCE.popupView = new OCRClickLoadingView(AppContextHolder.getContext());
      // The handler runs on the main looper, so the delayed detach always runs on the UI thread,
      // whatever thread called dismissWithDelay.
      InstanceHolder.INSTANCE.handler = new Handler(Looper.getMainLooper(), new HideMessageCallback(InstanceHolder.INSTANCE));
    }
    return InstanceHolder.INSTANCE;
  }

  public void reset()
  {
    if (initialized) {
      // Any pending delayed detach is dropped before detaching now, so none fires later against
      // this layer.
      handler.removeMessages(0);
      detachPopLayer(this);
    }
    initialized = false;
  }

  /**
   * Fades the menu over 300 ms and the popup over 200 ms, with empty menu callbacks. The layer
   * detach is scheduled for 300 ms later, in line with the menu's fade.
   */
  public void dismissWithDelay()
  {
    ((OCRPopMenu) menu).hideMenu(new AnimationListener() {

      @Override
      public void onAnimationEnd(Animator animation)
      {
      }

      @Override
      public void onAnimationStart(Animator animation)
      {
      }
    });
    hidePopup();
    handler.sendEmptyMessageDelayed(0, 300);
  }

  public void hidePopup()
  {
    popupView.hide(null);
  }

  public void hideShadowLayer()
  {
    if (shadowLayer.getVisibility() != View.GONE) {
      shadowLayer.setVisibility(View.GONE);
    }
  }

  public void hideMenu()
  {
    ((OCRPopMenu) menu).hideMenu(null);
  }

  /**
   * One handler gets both outside-tap notices from the layer and item selections from the menu, so
   * it must implement both listener types.
   */
  public void setCallback(OcrEditorActionHandler callback)
  {
    popLayer.setCallback(callback);
    menu.setCallback(callback);
  }

  /**
   * The same rect serves the layer's outside-tap test and the menu's lower limit for below-anchor
   * placement. It is handed over by reference.
   */
  public void setContentBox(@NonNull Rect rect)
  {
    popLayer.setContentBox(rect);
    menu.setOCRContentBox(rect);
  }

  public void setShadowDrawListeners(List<ViewDrawListener> listeners)
  {
    shadowLayer.setViewDrawListenerList(listeners);
  }

  public void addShadowItem(TouchHelper touchHelper)
  {
    shadowLayer.setTouchSource(touchHelper);
  }

  /**
   * The old popup fades out and removes itself before the swap. The new one is added to the layer
   * on the next showPopup.
   */
  public void setPopupView(@NonNull PopupView popupView)
  {
    if (this.popupView != null) {
      this.popupView.hide(null);
    }
    this.popupView = popupView;
  }

  /**
   * With an anchor, the layer is moved synchronously. Without one, attaching waits for the window
   * callback, and the popup is still added to the layer and shown right away below.
   */
  public void showPopup(@Nullable FrameLayout anchor, int x, int y)
  {
    if (anchor != null) {
      if (popLayer.getParent() != null) {
        ((ViewGroup) popLayer.getParent()).removeView(popLayer);
      }
      handler.removeMessages(0);
      anchor.addView(popLayer);
    } else {
      EventDispatcher.getInstance().send(MessageIds.GET_CURRENT_WINDOW, 0, 0,
          new ValueCallback<AbsWindow>()
          {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
              if (absWindow != null) {
                attachPopLayer(absWindow.getLayerContainer());
              }
            }
          });
    }

    // Layout params of -2, -2 mean WRAP_CONTENT for both sides.
    if (popupView.asView().getParent() == null) {
      final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
      popLayer.addView(popupView.asView(), lp);
    }
    popupView.show(x, y);
  }

  /**
   * Removes the layer from any old parent first, because Android throws when adding a view that
   * already has a parent. Pending detach messages are also cleared so the new attach is not
   * undone.
   */
  private void attachPopLayer(ViewGroup anchor)
  {
    if (popLayer.getParent() != null) {
      ((ViewGroup) popLayer.getParent()).removeView(popLayer);
    }
    handler.removeMessages(0);
    anchor.addView(this.popLayer);
  }

  /**
   * Package-level and static so HideMessageCallback can call it. It does nothing when the layer is
   * already detached.
   */
  static void detachPopLayer(OCRPopLayerManager manager)
  {
    if (manager.popLayer.getParent() != null) {
      ((ViewGroup) manager.popLayer.getParent()).removeView(manager.popLayer);
    }
  }

  /**
   * Places the shadow square near (x, y). With 1 dp = 3 px, the size is 432, the offset 240 and
   * the margin 45, so dy = y - 237. A touch at (600, 1000) on a 1080-wide screen gives (384, 763).
   */
  public void positionShadowLayer(float x, float y)
  {
    if (shadowLayer.getVisibility() != View.VISIBLE) {
      shadowLayer.setVisibility(View.VISIBLE);
    }
    final int OFFSET = DimenUtil.dp(80);
    final int MARGIN_TO_TARGET = DimenUtil.dp(15);
    int dx = (int) (x - menuSize / 2);
    int dy = (int) (y - menuSize + OFFSET - MARGIN_TO_TARGET);
    // Too close to the top: the square is pinned to y 0 and moved beside the touch instead. At
    // (600, 100) it goes left to dx 123. At (300, 100) the left side has no room, so it goes right
    // to dx 345.
    if (dy < 0) {
      dy = 0;
      if (x - menuSize - MARGIN_TO_TARGET > 0) {
        dx = (int) (x - menuSize - MARGIN_TO_TARGET);
      } else {
        dx = (int) x + MARGIN_TO_TARGET;
      }
    } else {
      // Only in the normal case is dx clamped to stay between 0 and the screen width minus the
      // square's size.
      if (dx < 0) {
        dx = 0;
      } else if (dx + menuSize > ScreenMetrics.INSTANCE.getScreenWidth()) {
        dx = ScreenMetrics.INSTANCE.getScreenWidth() - menuSize;
      }
    }
    shadowLayer.setTranslationX(dx);
    shadowLayer.setTranslationY(dy);
    shadowLayer.invalidate();
  }

  /**
   * Attaches the layer the same way as showPopup, makes sure the menu is a child of it, rebuilds
   * the rows and then starts the fade-in.
   */
  public void showMenuWithData(@Nullable FrameLayout anchor, @NonNull List<PopMenuItem> items, RectF rectF, boolean aboveFirst)
  {
    if (anchor != null) {
      if (popLayer.getParent() != null) {
        ((ViewGroup) popLayer.getParent()).removeView(popLayer);
      }
      handler.removeMessages(0);
      anchor.addView(popLayer);
    } else {
      EventDispatcher.getInstance().send(MessageIds.GET_CURRENT_WINDOW, 0, 0,
          new ValueCallback<AbsWindow>()
          {
            @Override
            public void onReceiveValue(AbsWindow absWindow)
            {
              if (absWindow != null) {
                attachPopLayer(absWindow.getLayerContainer());
              }
            }
          });
    }

    // menu is only ever assigned an OCRPopMenu in getInstance, so the casts to View and OCRPopMenu
    // hold.
    if (((View) menu).getParent() == null) {
      popLayer.addView((View) menu);
    }
    menu.setData(items);
    ((OCRPopMenu) menu).showMenu(rectF, aboveFirst, null);
  }

}
