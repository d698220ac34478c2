package app.keyboard2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 检测输⼊法弹起和回收事件
 */
public class SoftKeyboardHelper {
  /**
   * Static, so it reflects the most recently created helper and is reset by each constructor.
   */
  private static boolean keyboardShown = false;
  private final KeyboardCallback callback;
  /**
   * 内容区域
   */
  private View contentView;
  /**
   * 初始可见高度
   */
  private int fullHeight = -1;
  /**
   * 可见高度
   */
  private int visibleHeight;
  /**
   * 键盘的最大高度
   */
  private int maxKeyboardHeight;
  /**
   * 需要随键盘平移的view
   */
  private View targetView;
  /**
   * 保存上次弹起的preTranslate
   */
  private float savedTranslation = -1;

  public SoftKeyboardHelper(Activity activity, View targetView,
      @NonNull KeyboardCallback callback) {
    contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    this.callback = callback;
    this.targetView = targetView;
    keyboardShown = false;
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        handleLayoutChange(SoftKeyboardHelper.this);
      }
    });
  }

  static void handleLayoutChange(SoftKeyboardHelper helper) {
    // The first layout pass records the starting visible height as the keyboard-free baseline;
    // fullHeight stays fixed after that.
    if (helper.fullHeight < 0) {
      Rect rect = new Rect();
      helper.contentView.getWindowVisibleDisplayFrame(rect);
      helper.fullHeight = helper.visibleHeight = rect.bottom - rect.top;
    }
    final Rect rect = new Rect();
    helper.contentView.getWindowVisibleDisplayFrame(rect);
    // 现在的可见⾼度
    int newVisibleHeight = rect.bottom - rect.top;
    // 没变说明键盘未弹起或收起
    if (newVisibleHeight == helper.visibleHeight) {
      return;
    }
    float t = 0;
    // Distance the visible frame has shrunk from the baseline; zero means the keyboard is hidden.
    final int hidePadding = helper.fullHeight - newVisibleHeight;
    final KeyboardCallback callback = helper.callback;
    if (hidePadding == 0) {
      // ⾼度没变说明键盘收起
      t = helper.targetView.getTranslationY() + helper.savedTranslation;
      keyboardShown = false;
    } else {
      // 记录键盘弹起的最大⾼度
      helper.maxKeyboardHeight = Math.max(helper.maxKeyboardHeight, hidePadding);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) helper.targetView.getLayoutParams();
      float botY = helper.fullHeight - callback.getHeight();
      float realNegative = 0;
      // Only moves the target when the keyboard reaches past the area below the callback height;
      // the shift is clamped so translation never goes below zero.
      if (botY < hidePadding) {
        float realTop = helper.targetView.getTranslationY() + params.topMargin;
        float origNav = helper.fullHeight - (callback.getHeight() - realTop + hidePadding);
        realNegative = Math.max(realTop - origNav, 0);
        t = Math.max(helper.targetView.getTranslationY() - realNegative, 0);
      } else {
        t = helper.targetView.getTranslationY();
      }
      float keepPreTranslation = helper.targetView.getTranslationY() - realNegative;
      // Remembers the shift so hiding can add it back to the current translation.
      helper.savedTranslation = keepPreTranslation < 0 ? (int) helper.targetView
          .getTranslationY() : realNegative;
      keyboardShown = true;
    }
    callback.setTranslationY(t);
    // Updated after the translation so the next pass compares against this frame.
    helper.visibleHeight = newVisibleHeight;
    if (hidePadding == 0) {
      // ⾼度没变说明键盘收起
      callback.onKeyboardHidden();
    } else {
      callback.onKeyboardShown();
    }
  }

  public static boolean isKeyboardShown() {
    return keyboardShown;
  }

  public int getMaxKeyboardHeight() {
    return maxKeyboardHeight;
  }

  public interface KeyboardCallback {
    void onKeyboardHidden();

    void setTranslationY(float y);

    void onKeyboardShown();

    float getHeight();
  }
}
