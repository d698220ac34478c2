/*
 * Builds the editor's top bar: undo and redo buttons, a press-and-hold compare icon, and a brush
 * size preview layered over them. Presses go to the ActionHandler, which must be an ActionRouter
 * because every call casts to it. The router reports count changes back through
 * onActionCountChanged, which dims an icon whose count is not positive. The size preview appears
 * through showPreviewSize and is hidden either by a timer with a half-second fade or directly
 * through hidePreview.
 */
package com.bririlin.qieditorui.business.asset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.main.PaintSizePreviewView;

import app.editor3.LayerSelection;

import layer.action.ActionCountListener;

import app.util.display.DisplayUtil2;

public class QIMenuTopBar extends FrameLayout implements ActionCountListener , LayerSelection {
  private final ImageView undoIcon;
  private final ImageView redoIcon;
  private final View undoRedoLayout;
  private ValueAnimator alphaAnimator;
  private final PaintSizePreviewView previewView;
  private ActionHandler handler;
  private boolean undoRedoEnabled = true;
  public QIMenuTopBar(@NonNull Context context) {
    super(context);

    // Inflated without a parent, so the layout's own root params are dropped and replaced by the
    // params set below.
    View root = LayoutInflater.from(context).inflate(R.layout.layout_menu_top_bar, null);

    undoRedoLayout = root.findViewById(R.id.menu_top_redo_undo_lt);
    undoIcon = root.findViewById(R.id.menu_top_undo_iv);
    View undoBtn = root.findViewById(R.id.menu_top_undo_fl);
    undoBtn.setOnClickListener(v -> {
      if (handler != null) {
        ((ActionRouter) handler).undo();
      }
    });

    redoIcon = root.findViewById(R.id.menu_top_redo_iv);
    View redoBtn = root.findViewById(R.id.menu_top_redo_fl);
    redoBtn.setOnClickListener(v -> {
      if (handler != null) {
        ((ActionRouter) handler).redo();
      }
    });

    // Holding the compare icon shows the comparison until the finger is lifted
    View compareIcon = root.findViewById(R.id.menu_top_compare_iv);
    compareIcon.setOnTouchListener((v1, event) -> {
      if (handler == null) {
        // With no handler the touch is not consumed; once a handler is set, every event returns
        // true, so UP and CANCEL keep arriving here after DOWN.
        return false;
      }
      switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          ((ActionRouter) handler).endCompare();
          break;
        case MotionEvent.ACTION_DOWN:
          ((ActionRouter) handler).beginCompare();
          break;
        default:
          break;
      }
      return true;
    });

    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The row sits 4dp above the bottom edge, and the preview sits 10dp up; the preview is added
    // later, so it draws over the row.
    params.bottomMargin = DisplayUtil2.dpToPxRounded(4);
    params.gravity = Gravity.BOTTOM;
    addView(root, params);

    previewView = new PaintSizePreviewView(context);
    LayoutParams previewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    previewParams.bottomMargin = DisplayUtil2.dpToPxRounded(10);
    previewParams.gravity = Gravity.BOTTOM;
    previewView.setVisibility(View.INVISIBLE);
    addView(previewView, previewParams);
  }

  private void updateRedoTint(boolean enabled) {
    if (enabled) {
      redoIcon.setColorFilter(null);
    } else {
      ColorMatrix matrix = new ColorMatrix();
      // Halves red, green and blue and keeps 20% of alpha, giving the greyed, faint look of an
      // unavailable action.
      matrix.setScale(.5f, .5f, .5f, .2f);
      redoIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
  }

  private void updateUndoTint(boolean enabled) {
    if (enabled) {
      undoIcon.setColorFilter(null);
    } else {
      ColorMatrix matrix = new ColorMatrix();
      matrix.setScale(.5f, .5f, .5f, .2f);
      undoIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
  }


  @Override
  public void onActionCountChanged(int redoCount, int undoCount) {
    updateRedoTint(redoCount > 0);
    updateUndoTint(undoCount > 0);
  }
  public void showPreviewSize(float radius, long delay) {
    // Dropping any pending auto-hide first makes repeated calls restart the timer; a delay of zero
    // or less leaves the preview up until hidePreview is called.
    removeCallbacks(hidePreviewRunnable);
    if (delay > 0) {
      postDelayed(hidePreviewRunnable, delay);
    }
    // Cancelling a running fade also fires its end listener, which hides the preview, so alpha,
    // visibility and radius are set again afterwards.
    if (alphaAnimator != null && alphaAnimator.isRunning()) {
      alphaAnimator.cancel();
    }
    previewView.setAlpha(1.0f);
    previewView.setVisibility(VISIBLE);
    previewView.setRadius(radius);
  }
  private final Runnable hidePreviewRunnable = () -> {
    hidePreview(true);
  };

  public void hidePreview(boolean animate) {
    removeCallbacks(hidePreviewRunnable);
    // The fade animator is built on the first hide and reused; its end listener resets the preview
    // to radius 0, full alpha and INVISIBLE.
    if (alphaAnimator == null) {
      alphaAnimator = ValueAnimator.ofFloat(1, 0);
      alphaAnimator.setDuration(500);
      alphaAnimator.addUpdateListener(animation -> {
        float value = (float) animation.getAnimatedValue();
        previewView.setAlpha(value);
      });
      alphaAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
          super.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          previewView.setRadius(0);
          previewView.setAlpha(1);
          previewView.setVisibility(INVISIBLE);
        }
      });
    }
    // A fade in progress is left to finish, even when an immediate hide is requested.
    if (alphaAnimator.isRunning()) {
      return;
    }
    PaintSizePreviewView view = previewView;
    if (animate) {
      view.setAlpha(1f);
      alphaAnimator.start();
    } else {
      view.setRadius(0);
      view.setAlpha(1);
      view.setVisibility(INVISIBLE);

    }
  }

  public View getUndoRedoLayout() {
    return undoRedoLayout;
  }

  public void setUndoRedoEnabled(boolean enable) {
    // Calls with the unchanged value do nothing; INVISIBLE rather than GONE keeps the row's space,
    // so the bar's layout does not shift.
    if (undoRedoEnabled == enable) {
      return;
    }
    undoRedoEnabled = enable;
    int visibility = enable ? View.VISIBLE : View.INVISIBLE;
    undoRedoLayout.setVisibility(visibility);
  }

  public boolean isUndoRedoEnable() {
    return undoRedoEnabled;
  }

  public void setHandler(ActionHandler handler) {
    this.handler = handler;
    // Reads the current counts at once so the icons are right before the first change callback; a
    // null handler throws here.
    updateRedoTint(((ActionRouter) handler).getRedoCount() > 0);
    updateUndoTint(((ActionRouter) this.handler).getUndoCount() > 0);
  }

  /**
   * An empty type; this bar casts it to ActionRouter to reach undo, redo and compare.
   */
  public interface ActionHandler {

  }

}
