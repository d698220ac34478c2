/*
 * Builds a title-bar action as a FrameLayout whose icon and label are created lazily. The icon is
 * created by the drawable setters and the label by setText, so styling methods check for null
 * before touching either. One theme color key sets the icon tint and the label's pressed, enabled
 * and disabled colors; the pressed and disabled variants keep its RGB and replace the alpha.
 * Touches dim the icon while pressed when touch feedback is on. The icon can show a red dot, which
 * clears itself when the icon is clicked.
 */
package com.alrivik.ui.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;

public class TitleBarActionItem extends FrameLayout {
  /**
   * Stays null until setDrawableName, setHighDesityDrawableName or setCustomImageDrawable runs.
   */
  private RedTipImageView iconView;
  /**
   * Stays null until setText runs.
   */
  private TextView titleView;
  private String drawableName;
  /**
   * Consulted only when drawableName is empty, and loaded at density 320.
   */
  private String highDensityDrawableName;
  private int iconSize;
  private String colorName = "v12_theme_main_color";
  private String backgroundDrawableName;
  private int itemId;
  /**
   * When false, touches no longer dim the icon and the label color list drops its pressed state.
   */
  private boolean touchFeedbackEnabled = true;
  /**
   * When set, it overrides both drawable names.
   */
  private Drawable customDrawable;
  /**
   * Changes only when setRedTipVisibility finds an icon view; a click that clears the dot inside
   * RedTipImageView does not update it.
   */
  private boolean redTipVisible = false;

  public TitleBarActionItem(Context context) {
    super(context);
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    int paddingLR = (int) theme.getDimension(R.dimen.titlebar_action_item_padding);
    setPadding(paddingLR, 0, paddingLR, 0);
    iconSize = (int) theme.getDimension(R.dimen.title_bar_icon_size);
    // Both child views are still null here, so in practice only the background is applied; with no
    // background name it is cleared.
    refreshStyle();
  }

  /**
   * Creates the icon once, centered and sized to the current iconSize; later calls reuse it.
   */
  private void ensureIconView() {
    if (iconView == null) {
      iconView = new RedTipImageView(getContext());
      iconView.setLayoutParams(new LayoutParams(iconSize, iconSize, Gravity.CENTER));
      addView(iconView);
    }
  }

  /**
   * An ImageView that can overlay a filled red circle in its top-right corner.
   */
  private static class RedTipImageView extends ImageView {
    private boolean redTipShown = false;
    private Paint paint = new Paint();

    public RedTipImageView(Context context) {
      super(context);
    }

    public void hideRedTip() {
      redTipShown = false;
      invalidate();
    }

    public void showRedTip() {
      redTipShown = true;
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (redTipShown) {
        // The resource value is halved and used as the radius, with the center at (width - r, r),
        // so the circle touches the top and right edges. For example, a value of 12 and a width of
        // 48 give r = 6 and a center at (42, 6).
        int width = getWidth();
        paint.setColor(ThemeManager.getInstance().getCurrentTheme().getColor("titlebar_item_red_tip_color"));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float redTipSize = ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.titel_action_red_tip_radius);
        redTipSize = redTipSize / 2;
        canvas.drawCircle(width - redTipSize, redTipSize, redTipSize, paint);
      }
    }

    @Override
    public boolean performClick() {
      // Any shown dot is hidden before the click is dispatched, so a click always clears it.
      if (redTipShown){
        hideRedTip();
      }
      return super.performClick();
    }
  }

  /**
   * Order: label size, icon, label colors, then background; the icon and label steps do nothing
   * while their views are null.
   */
  private void refreshStyle() {
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    if (titleView != null) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getDimension(R.dimen.defaultwindow_title_right_size));
    }

    refreshIcon();
    refreshTextColor();

    if (TextUtils.isEmpty(backgroundDrawableName)) {
      setBackgroundDrawable(null);
    } else {
      setBackgroundDrawable(ResourceUtil.getDrawable(backgroundDrawableName));
    }
  }

  /**
   * Priority: customDrawable, then drawableName, then highDensityDrawableName at density 320. If
   * none yields a drawable, the previous image stays, and the tint is always reapplied.
   */
  private void refreshIcon() {
    if (iconView != null) {
      Theme theme = ThemeManager.getInstance().getCurrentTheme();
      if (this.customDrawable != null) {
        theme.transformDrawable(this.customDrawable);
        iconView.setImageDrawable(customDrawable);
      } else {
        Drawable imageDrawable = null;
        if (!TextUtils.isEmpty(drawableName)) {
          imageDrawable = theme.getDrawable(drawableName);
        } else if (!TextUtils.isEmpty(highDensityDrawableName)) {
          imageDrawable = theme.getDrawableByDensity(highDensityDrawableName, 320);
        }
        if (imageDrawable != null) {
          iconView.setImageDrawable(imageDrawable);
        }
      }

      iconView.setColorFilter(getEnabledColor());
    }
  }

  /**
   * ColorStateList picks the first state set that matches, and the empty set matches everything.
   * Pressed must come before enabled, since a pressed view is also enabled and would otherwise
   * never get the pressed color.
   */
  private void refreshTextColor() {
    if (touchFeedbackEnabled) {
      if (titleView != null) {
        titleView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        getPressedColor(),
                        getEnabledColor(),
                        getDisableColor()
                }
        ));
      }
    } else {
      if (titleView != null) {
        titleView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        getEnabledColor(),
                        getDisableColor()
                }
        ));
      }
    }
  }

  /**
   * Alpha 0x2f (47 of 255) on the theme color's RGB, e.g. 0xff336699 becomes 0x2f336699.
   */
  private int getDisableColor() {
    return getEnabledColor() & 0x00ffffff | 0x2f000000;
  }

  private int getEnabledColor() {
    return ResourceUtil.getColor(colorName);
  }

  /**
   * Alpha 0x80 (128), e.g. 0xff336699 becomes 0x80336699.
   */
  private int getPressedColor() {
    return getEnabledColor() & 0x00ffffff | 0x80000000;
  }

  public int getItemId() {
    return itemId;
  }

  public boolean getRedTipVisibility() {
    return redTipVisible;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The base handling runs first so click handling is unchanged, and its result is returned.
    boolean ret = super.onTouchEvent(event);
    if (isEnabled()) {
      int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          // Only the icon is dimmed here; the label's pressed color comes from its ColorStateList.
          if (touchFeedbackEnabled && iconView != null) {
            iconView.setAlpha(128);
          }
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // Restoring is posted so it runs after the current event finishes dispatching; cancel
          // takes the same path as release.
          post(new Runnable() {
            @Override
            public void run() {
              setPressedState(TitleBarActionItem.this, false);
            }
          });
        }
      }
    }
    return ret;
  }

  /**
   * Only acts when touch feedback is on and an icon exists; true sets alpha to 128 and false to
   * 255.
   */
  private static void setPressedState(TitleBarActionItem item, boolean pressed) {
    if (item.touchFeedbackEnabled && item.iconView != null) {
      if (pressed) {
        item.iconView.setAlpha(128);
      } else {
        item.iconView.setAlpha(255);
      }
    }
  }

  /**
   * An empty or null name removes the background; otherwise the drawable is looked up by name.
   */
  public void setBackgroundDrawableName(String backgroundDrawableName) {
    this.backgroundDrawableName = backgroundDrawableName;
    if (TextUtils.isEmpty(this.backgroundDrawableName)) {
      setBackgroundDrawable(null);
    } else {
      setBackgroundDrawable(ResourceUtil.getDrawable(this.backgroundDrawableName));
    }
  }

  /**
   * Only the label colors are rebuilt here; the icon tint picks up the new key the next time
   * refreshIcon runs.
   */
  public void setColorName(String colorName) {
    this.colorName = colorName;
    refreshTextColor();
  }


  /**
   * Creates the icon if needed, then applies this drawable ahead of both names.
   */
  public void setCustomImageDrawable(Drawable drawable) {
    this.customDrawable = drawable;
    ensureIconView();
    refreshIcon();
  }

  public void setDrawableName(String drawableName) {
    this.drawableName = drawableName;
    ensureIconView();
    refreshIcon();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabled sets the icon alpha to 90 of 255. The label just gets the enabled flag, and its
    // color list switches to the disabled color.
    if (iconView != null) {
      if (enabled) {
        iconView.setAlpha(255);
      } else {
        iconView.setAlpha(90);
      }
    }
    if (titleView != null) {
      titleView.setEnabled(enabled);
    }
  }

  /**
   * Used only while drawableName is empty, because refreshIcon checks drawableName first.
   */
  public void setHighDesityDrawableName(String drawableName) {
    this.highDensityDrawableName = drawableName;
    ensureIconView();
    refreshIcon();
  }

  public void setHorizontalPadding(int padding) {
    setPadding(padding, 0, padding, 0);
  }

  /**
   * Writes the size back through setLayoutParams so the new size takes effect; before the icon
   * exists, only the stored size changes, and it is used when the icon is created.
   */
  public void setIconSize(int size) {
    this.iconSize = size;
    if (iconView != null) {
      ViewGroup.LayoutParams lp = iconView.getLayoutParams();
      lp.width = this.iconSize;
      lp.height = this.iconSize;
      iconView.setLayoutParams(lp);
    }
  }

  public void setItemId(int id) {
    this.itemId = id;
  }

  /**
   * Does nothing, and leaves redTipVisible unchanged, when no icon has been created yet.
   */
  public void setRedTipVisibility(boolean visibility) {
    if (iconView != null) {
      if (visibility) {
        iconView.showRedTip();
        redTipVisible = true;
      } else {
        iconView.hideRedTip();
        redTipVisible = false;
      }
    }
  }

  /**
   * Creates the centered label on first use, then refreshStyle sets its size and colors, which it
   * could not do while the label was null.
   */
  public void setText(String text) {
    if (titleView == null) {
      titleView = new TextView(getContext());
      titleView.setLayoutParams(new LayoutParams(
              LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT,
              Gravity.CENTER
      ));
      addView(titleView);
    }

    refreshStyle();
    titleView.setText(text);
  }

  /**
   * refreshDrawableState re-evaluates states, but the label's color list is rebuilt only when
   * refreshTextColor next runs, through setText or setColorName.
   */
  public void setTouchFeedbackEnabled(boolean enabled) {
    this.touchFeedbackEnabled = enabled;
    refreshDrawableState();
  }
}
