/*
 * Builds a back button as a horizontal LinearLayout: a square tinted icon followed by a
 * single-line title that stays hidden until a caller shows it through getTextView. Both the text
 * color and the icon tint come from the one theme color named by colorName, so changing the name
 * or calling refreshColors re-reads it. Touches dim the icon and fade the text while pressed,
 * restoring both after release. Disabling applies a fainter alpha to both.
 */
package com.alrivik.ui.widget.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;

public class BackActionButton extends LinearLayout {

  private ImageView iconView;
  private TextView titleView;
  /**
   * Theme color key used both for the title text and as the icon's color filter.
   */
  private String colorName = "defaultwindow_title_text_color";
  /**
   * Drawable resource name for the icon; refreshIconStyle reloads it.
   */
  private String imageDrawableName = "title_back.svg";
  private int iconMargin;
  private int iconSize;

  public BackActionButton(Context context) {
    super(context);
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    iconView = new ImageView(getContext());
    // Dimensions are floats in pixels, and the int cast truncates, e.g. 23.7 becomes 23.
    iconSize = (int) ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.title_bar_icon_size);
    iconMargin = (int) ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.titlebar_action_item_padding);
    LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
    // The same margin is applied on both sides of the icon, with no vertical margin.
    layoutParams.setMargins(iconMargin, 0, iconMargin, 0);
    iconView.setLayoutParams(layoutParams);

    titleView = new TextView(getContext());
    titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , theme.getDimension(R.dimen.defaultwindow_title_text_size));
    titleView.setPadding(0,0, (int) theme.getDimension(R.dimen.titlebar_title_text_padding),0);
    titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    // The title starts GONE, so only the icon takes space until a caller makes the text view
    // visible.
    titleView.setVisibility(GONE);

    addView(iconView);
    addView(titleView);

    titleView.setTextColor(getTextColor());
    refreshIconStyle();
  }

  /**
   * Pressed sets the icon alpha to 128 of 255, about half opacity, and uses the half-alpha text
   * color. Released restores full alpha and the plain text color.
   */
  private void applyPressedState(boolean pressed) {
    if (iconView != null) {
      if (pressed) {
        iconView.setAlpha(128);
      } else {
        iconView.setAlpha(255);
      }
    }
    if (titleView != null) {
      if (pressed) {
        titleView.setTextColor(getTextPressedColor());
      } else {
        titleView.setTextColor(getTextColor());
      }
    }
  }

  private void refreshIconStyle() {
    iconView.setColorFilter(ResourceUtil.getColor(colorName));
    iconView.setImageDrawable(ResourceUtil.getDrawable(imageDrawableName));
  }

  private int getTextColor() {
    return ResourceUtil.getColor(colorName);
  }

  private int getTextDisableColor() {
    // Keeps the RGB of the theme color and replaces its alpha with 0x2f (47 of 255). Because &
    // binds tighter than |, 0xff336699 becomes 0x2f336699.
    return getTextColor() & 0x00ffffff | 0x2f000000;
  }

  private int getTextPressedColor() {
    // Same masking as the disabled color but with alpha 0x80 (128), e.g. 0xff336699 becomes
    // 0x80336699.
    return getTextColor() & 0x00ffffff | 0x80000000;
  }

  /**
   * Re-reads colorName from the current resources for both the text and the icon, e.g. after a
   * theme switch.
   */
  public void refreshColors() {
    titleView.setTextColor(getTextColor());
    refreshIconStyle();
  }

  public TextView getTextView() {
    return titleView;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The base handling runs first, so click and press detection proceed normally and its result
    // is returned unchanged.
    boolean ret = super.onTouchEvent(event);
    if (isEnabled()) {
      // The action is compared unmasked, so extra-pointer down or up events match no case and
      // leave the pressed look alone.
      int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          applyPressedState(true);
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // Restoring is posted to the message queue rather than applied immediately, so it runs
          // after the current touch event has finished dispatching. Cancel takes the same path as
          // release.
          post(new Runnable() {
            @Override
            public void run() {
              setPressedState(BackActionButton.this, false);
            }
          });
        }
      }
    }
    return ret;
  }

  private static void setPressedState(BackActionButton button, boolean pressed) {
    button.applyPressedState(pressed);
  }

  /**
   * Re-applies both the text color and the icon tint from the new key.
   */
  public void setColorName(String colorName) {
    this.colorName = colorName;
    titleView.setTextColor(getTextColor());
    refreshIconStyle();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabled drops the icon alpha to 90 of 255 and uses the 0x2f-alpha text color; re-enabling
    // restores full alpha and the theme color.
    super.setEnabled(enabled);
    if (iconView != null) {
      if (enabled) {
        iconView.setAlpha(255);
      } else {
        iconView.setAlpha(90);
      }
    }
    if (titleView != null) {
      if (enabled) {
        titleView.setTextColor(getTextColor());
      } else {
        titleView.setTextColor(getTextDisableColor());
      }
    }
  }

  /**
   * Mutates the existing LinearLayout.LayoutParams in place; the cast relies on the params set in
   * the constructor.
   */
  public void setIconHorizontalMargin(int iconMargin) {
    this.iconMargin = iconMargin;
    if (iconView != null) {
      LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
      layoutParams.leftMargin = iconMargin;
      layoutParams.rightMargin = iconMargin;
    }
  }

  /**
   * Resizes the icon by editing its current layout params in place, keeping it square.
   */
  public void setIconSize(int iconSize) {
    this.iconSize = iconSize;
    if (iconView != null) {
      LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
      layoutParams.width = iconSize;
      layoutParams.height = iconSize;
    }
  }

  public void setImageDrawableName(String imageDrawableName) {
    this.imageDrawableName = imageDrawableName;
    refreshIconStyle();
  }
}
