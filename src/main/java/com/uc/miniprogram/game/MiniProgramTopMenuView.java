/*
 * Builds the capsule-shaped menu button shown over a mini program: a more item on the left, a thin
 * divider in the middle and a close icon on the right, over a rounded, stroked background.
 * setTheme recolors the background and both icons and records the icon tint, and updateAddedState
 * swaps the more item's icon between its added and not-added drawables and then reapplies that
 * stored tint. Taps are handed to SharePanelClickListener, ExitClickListener and
 * VersionInfoLongClickListener, each given this view.
 */
package com.uc.miniprogram.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import app.miniprogram.DrawableUtils;

public class MiniProgramTopMenuView extends FrameLayout {
  private MoreItemView moreItem;
  private View divider;
  private ImageView closeIcon;
  OnMenuClickListener menuClickListener;
  /**
   * Last icon tint applied; updateAddedState reuses it because setItemIcon clears the icon's color
   * filter whenever it sets a local drawable.
   */
  private String tintColor = "#222222";

  public interface OnMenuClickListener {
  }

  public MiniProgramTopMenuView(Context context) {
    super(context);

    setWillNotDraw(false);

    moreItem = new MoreItemView(getContext());
    // An empty url is not a network URL, so setItemIcon takes the local drawable path.
    moreItem.setItemIcon("", R.drawable.icon_nav_add);
    moreItem.setOnClickListener(new SharePanelClickListener(this));

    FrameLayout.LayoutParams moreItemParam =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    // The more item hugs the left edge, the divider sits in the center and the close icon hugs the
    // right edge; the overall size comes from the parent's layout params.
    moreItemParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    moreItemParam.leftMargin = DrawableUtils.dpToPxInt(3.0f);
    addView(moreItem, moreItemParam);

    divider = new View(getContext());
    divider.setBackgroundColor(Color.parseColor("#E4E4E4"));
    // The divider is a 0.5dp by 14dp vertical line.
    FrameLayout.LayoutParams dividerParam = new FrameLayout.LayoutParams(DrawableUtils.dpToPxInt(0.5f),
      DrawableUtils.dpToPxInt(14f));
    dividerParam.gravity = Gravity.CENTER;
    addView(divider, dividerParam);

    closeIcon = new ImageView(getContext());
    closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_app_close));
    closeIcon.setColorFilter(Color.parseColor(tintColor));
    closeIcon.setOnClickListener(new ExitClickListener(this));
    // A long press on the close icon is handled separately from a normal tap.
    closeIcon.setOnLongClickListener(new VersionInfoLongClickListener(this));
    FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(DrawableUtils.dpToPxInt(24), DrawableUtils.dpToPxInt(24));
    closeParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    closeParam.rightMargin = DrawableUtils.dpToPxInt(6);
    addView(closeIcon, closeParam);

    // Starts in the translucent white style, matching what setTheme produces for a "#99FFFFFF"
    // background: a "#0A000000" fill with a "#99FFFFFF" stroke.
    applyBackground("#0A000000", "#99FFFFFF");
  }

  /**
   * A null stroke falls back to translucent white, and a null fill then reuses the stroke color,
   * so one color can drive both.
   */
  private void applyBackground(String fillColor, String strokeColor) {
    strokeColor = strokeColor == null ? "#99FFFFFF" : strokeColor;
    fillColor = fillColor == null ? strokeColor : fillColor;
    Drawable background = DrawableUtils.createRoundRect(Color.parseColor(fillColor),
      DrawableUtils.dpToPxInt(1.0f), Color.parseColor(strokeColor), DrawableUtils.dpToPx(8.0f));
    setBackground(background);
  }

  /**
   * Null arguments fall back to "#99FFFFFF" for the background and "#222222" for icons. Example:
   * setTheme("#333333", "#FFFFFF") gives a null fill, so applyBackground uses "#333333" for both
   * fill and stroke, and both icons are tinted white.
   */
  public void setTheme(String backgroundColor, String iconTintColor) {
    backgroundColor = backgroundColor == null ? "#99FFFFFF" : backgroundColor;
    try {
      iconTintColor = iconTintColor == null ? "#222222" : iconTintColor;
      // 当 backgroundColor是白透，则需要设置 半透背景色。
      String fillColor = "#99FFFFFF".equals(backgroundColor) ? "#0A000000" : null;
      // If any color string cannot be parsed, Color.parseColor throws and the catch below ends the
      // remaining steps silently, leaving earlier steps applied.
      applyBackground(fillColor, backgroundColor);

      if (closeIcon != null) {
        closeIcon.setColorFilter(Color.parseColor(iconTintColor));
      }
      // Stored only after the close icon was tinted, so if that parse fails the previous tint is
      // kept.
      tintColor = iconTintColor;
      if (moreItem != null && moreItem.iconView != null) {
        moreItem.iconView.setColorFilter(Color.parseColor(iconTintColor));
      }
    } catch (Exception e) {
    }
  }

  /**
   * isAdded chooses between the added and not-added drawables for the more item.
   */
  public void updateAddedState(boolean isAdded) {
    // Setting a local icon clears its color filter, so the stored tint is applied again right
    // after.
    moreItem.setItemIcon("", isAdded ? R.drawable.icon_nav_added : R.drawable.icon_nav_add);
    if (moreItem != null && moreItem.iconView != null) {
      moreItem.iconView.setColorFilter(Color.parseColor(tintColor));
    }
  }

  public void setOnMenuClickListener(OnMenuClickListener listener) {
    menuClickListener = listener;
  }

  /** Hides the more item's red dot once the item was tapped (GUESS: the capsule has no other menu to hide). */
  static void hideMenu(MiniProgramTopMenuView view) {
    if (view.moreItem != null && view.moreItem.badgeView != null) {
      view.moreItem.badgeView.setVisibility(View.GONE);
    }
  }

  /**
   * A 24dp icon with an 8dp red badge dot over its top-left corner; the badge starts hidden and
   * hideMenu hides it again.
   */
  class MoreItemView extends FrameLayout {
    private ImageView iconView;
    private View badgeView;

    public MoreItemView(Context context) {
      super(context);
      iconView = new ImageView(getContext());
      iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(DrawableUtils.dpToPxInt(24),
        DrawableUtils.dpToPxInt(24));
      imgParam.gravity = Gravity.CENTER_VERTICAL;
      imgParam.leftMargin = DrawableUtils.dpToPxInt(4);
      addView(iconView, imgParam);

      badgeView = new View(getContext());
      badgeView.setVisibility(View.GONE);
      // Eight values give x and y radii for each corner in turn; 180 px is far more than half the
      // 8dp badge, so the shape is drawn as a full circle.
      float[] radiiLeftTop = new float[8];
      // border redius left top
      radiiLeftTop[0] = 180;
      radiiLeftTop[1] = 180;
      // border redius right top
      radiiLeftTop[2] = 180;
      radiiLeftTop[3] = 180;
      // border redius right bottom
      radiiLeftTop[4] = 180;
      radiiLeftTop[5] = 180;
      // border redius left bottom
      radiiLeftTop[6] = 180;
      radiiLeftTop[7] = 180;
      RoundRectShape rrss = new RoundRectShape(radiiLeftTop, null, null);
      ShapeDrawable workBgDrawable = new ShapeDrawable();
      workBgDrawable.setShape(rrss);
      workBgDrawable.getPaint().setColor(Color.parseColor("#FF4545"));
      badgeView.setBackgroundDrawable(workBgDrawable);
      FrameLayout.LayoutParams badge = new FrameLayout.LayoutParams(DrawableUtils.dpToPxInt(8), DrawableUtils.dpToPxInt(8));
      addView(badgeView, badge);

    }

    /**
     * http and https URLs load remotely and keep the current color filter; anything else,
     * including an empty string, shows the local drawable after clearing the filter.
     */
    public void setItemIcon(String url, int localIconId) {
      if (URLUtil.isNetworkUrl(url)) {
        ImageLoaderUtil.loadImage(url, iconView);
      } else {
        iconView.setColorFilter(null);
        iconView.setImageDrawable(getResources().getDrawable(localIconId));
      }
    }
  }
}
