/*
 * Static, stateless helpers for game overlay views: expandTouchArea widens a view's touch target
 * by setting a TouchDelegate on its parent, and createLayoutParams turns a JSON option string into
 * FrameLayout parameters.
 */
package com.uc.minigame.util;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayUtil {

  /**
   * 扩大某个View的热区
   * @param view 要扩大热区的View
   * @param left 向左扩展多少像素
   * @param up 向上扩展多少像素
   * @param right 向右扩展多少像素
   * @param down 向下扩展多少像素
   */
  public static void expandTouchArea(final View view, final int left, final int up, final int
      right,
                                     final int down) {
    View viewParent;
    // A view with no parent has nowhere to host the delegate, so the call does nothing.
    if (view.getParent() == null) {
      return;
    } else {
      viewParent = (View) view.getParent();
    }
    // Deferred through the parent's message queue so the hit rect is read later on the UI thread,
    // after pending layout, not at call time.
    viewParent.post(new Runnable() {

      @Override
      public void run() {
        Rect bounds = new Rect();
        view.setEnabled(true);
        // getHitRect gives bounds in the parent's coordinates, which a delegate set on that parent
        // expects; a hit rect of (10,10,50,50) with 20 on every side becomes (-10,-10,70,70).
        view.getHitRect(bounds);
        bounds.top -= up;
        bounds.bottom += down;
        bounds.left -= left;
        bounds.right += right;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

        // A parent holds a single TouchDelegate, so expanding a second child of the same parent
        // replaces the first.
        if (View.class.isInstance(view.getParent())) {
          ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
      }
    });
  }

  /**
   * Gravity codes 0-8 run row by row over a 3x3 grid, so {"gravity":8,"right":16} gives
   * bottom-right with a 16px right margin; missing keys read as 0, and codes outside 1-8 fall to
   * top-left.
   */
  public static FrameLayout.LayoutParams createLayoutParams(String user_option) {
    FrameLayout.LayoutParams buttonLayout =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    int marginLeft = 0;
    int marginRight = 0;
    int marginTop = 0;
    int marginBottom = 0;
    // Malformed JSON skips every assignment, returning wrap-content parameters with zero margins
    // and gravity unset.
    try {
      JSONObject style = new JSONObject(user_option);
      marginLeft = style.optInt("left");
      marginTop = style.optInt("top");
      marginRight = style.optInt("right");

      marginBottom = style.optInt("bottom");

      switch (style.optInt("gravity")) {
        default:
          buttonLayout.gravity = Gravity.LEFT | Gravity.TOP;
          break;
        case 1:
          buttonLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
          break;
        case 2:
          buttonLayout.gravity = Gravity.TOP | Gravity.RIGHT;
          break;
        case 3:
          buttonLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
          break;
        case 4:
          buttonLayout.gravity = Gravity.CENTER;
          break;
        case 5:
          buttonLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
          break;
        case 6:
          buttonLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
          break;
        case 7:
          buttonLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
          break;
        case 8:
          buttonLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
          break;
      }
      buttonLayout.leftMargin = marginLeft;
      buttonLayout.topMargin = marginTop;
      buttonLayout.rightMargin = marginRight;
      buttonLayout.bottomMargin = marginBottom;

    } catch (JSONException e) {
    }
    return buttonLayout;
  }
}
