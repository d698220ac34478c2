/*
 * Dark rounded menu of icon-and-title buttons arranged in rows and placed above or below an anchor
 * rectangle. The nesting runs from this frame to contentLayout, which adds the padding, to
 * rowContainer, which draws the rounded background and holds rows with thin dividers between them.
 * setData rebuilds the rows. showMenu fades the content in and installs an update listener that
 * holds the anchor. hideMenu fades out and passes removal to MenuHideListener. The static
 * accessors let the package-level listeners read the callback and content layout and read and
 * write the click time.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.animation.AnimationListener;
import imageloader.ImageLoader;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import java.util.List;

import s41.PopMenuItem;

public class OCRPopMenu extends FrameLayout implements PopMenuView, ThemeChangeListener
{

  public static final int DEFAULT_FLAG = 0;

  private LinearLayout rowContainer;
  
  private MenuItemListener callback;

  private LinearLayout contentLayout;

  /**
   * The last accepted click time, shared by all buttons. It is seeded at construction, so clicks
   * in the first 500 ms after creation are ignored.
   */
  private long lastClickTime;
  /**
   * When set, its bottom edge caps below-anchor placement. When null, the menu's own height is
   * used instead.
   */
  private Rect ocrContentBox;

  /**
   * Creates a new instance of {@code OCRPopMenu}.
   *
   * @param context The Context the view is running in, through which it can
   * access the current theme, resources, etc.
   */
  public OCRPopMenu(@NonNull Context context)
  {
    super(context);

    lastClickTime = System.currentTimeMillis();

    contentLayout = new LinearLayout(getContext());
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // 12 dp of padding on the left, right and bottom sides is actually 12 dp sideways and 8 dp at
    // the bottom, with none at the top.
    contentLayout.setPadding(DimenUtil.dp(12), 0, DimenUtil.dp(12), DimenUtil.dp(8));
    addView(contentLayout, lp);
    rowContainer = new LinearLayout(getContext());
    rowContainer.setOrientation(LinearLayout.VERTICAL);
    contentLayout.addView(rowContainer, new LinearLayout.LayoutParams(-2, -2));
    onThemeChanged();
  }

  static MenuItemListener getCallback(OCRPopMenu menu)
  {
    return menu.callback;
  }

  static LinearLayout getContentLayout(OCRPopMenu menu)
  {
    return menu.contentLayout;
  }

  static long getLastClickTime(OCRPopMenu menu)
  {
    return menu.lastClickTime;
  }

  static void setLastClickTime(OCRPopMenu menu, long time)
  {
    menu.lastClickTime = time;
  }

  @Override
  public void setData(@NonNull List<PopMenuItem> items)
  {
    rowContainer.removeAllViews();
    // Uses 5 buttons per row, or 4 when the remainder modulo 5 is 1 or 2, so the last row is not
    // left with one or two buttons. For example, 6 items give rows of 4 and 2, 7 give 4 and 3, 8
    // give 5 and 3, and 11 give 4, 4 and 3. An empty list gives no rows and only clears the
    // container.
    int maxRowItemCount = 5;
    if (items.size() % maxRowItemCount == 1 || items.size() % maxRowItemCount == 2) {
      maxRowItemCount = 4;
    }
    int rowCount = (int) Math.ceil(items.size() / (float) maxRowItemCount);
    for (int i = 0; i < rowCount; ++i) {
      // The row runs from i times the row size up to that start plus whichever is smaller, the
      // items left or the row size. For example, 7 items with a row size of 4 give subList(4, 7)
      // for i = 1. Null items are skipped without shifting the rest, so a row can end up with
      // fewer buttons.
      List<PopMenuItem> curRowItems = items.subList(i * maxRowItemCount, i * maxRowItemCount + Math.min(items.size() - i * maxRowItemCount, maxRowItemCount));
      LinearLayout curRow = new LinearLayout(getContext());
      curRow.setOrientation(LinearLayout.HORIZONTAL);
      curRow.setGravity(Gravity.CENTER_VERTICAL);
      for (int j = 0; j < curRowItems.size(); ++j) {
        PopMenuItem item = curRowItems.get(j);
        if (item == null) {
          continue;
        }

        {
          LinearLayout buttonLayout = new LinearLayout(getContext());
          buttonLayout.setOrientation(LinearLayout.VERTICAL);
          buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

          //icon
          {
            ImageView icon = new ImageView(getContext());
            // A resource id other than -1 takes precedence over the URL. With neither, the 20 dp
            // icon slot stays empty but still takes up space.
            if (item.getIconResId() != -1) {
              ImageLoader.with(getContext())
                      .load(item.getIconResId())
                      .into(icon);
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
              ImageLoader.with(getContext())
                      .load(item.getIconUrl())
                      .into(icon);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
            lp.bottomMargin = DimenUtil.dp(4);
            buttonLayout.addView(icon, lp);
          }

          //text
          {
            final TextView text = new TextView(getContext());
            text.setText(item.getTitle());
            text.setGravity(Gravity.CENTER);
            // The size is given in pixels converted from dp, so the system font scale does not
            // change it.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13));
            text.setTextColor(Color.WHITE);
            text.getPaint().setFakeBoldText(true);
            buttonLayout.addView(text, new LinearLayout.LayoutParams(-2, -2));
          }
          // Each button carries its own item, while the 500 ms throttle is shared across the whole
          // menu.
          buttonLayout.setOnClickListener(new MenuItemClickListener(this, item));
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          buttonLayout.setMinimumWidth(DimenUtil.dp(55));
          curRow.addView(buttonLayout, lp);
        }
      }
      // Every row has a fixed height of 70 dp and 5 dp margins on the left and right.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(70));
      lp.leftMargin = DimenUtil.dp(5);
      lp.rightMargin = DimenUtil.dp(5);
      rowContainer.addView(curRow, lp);

      // A divider goes only between rows, as a 1 dp line inset 20 dp on each side.
      if (i != rowCount - 1) {
        //加一个分割线
        View view = new View(getContext());
        view.setBackgroundColor(0x19EEEEEE);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(1));
        lp2.leftMargin = DimenUtil.dp(20);
        lp2.rightMargin = DimenUtil.dp(20);
        rowContainer.addView(view, lp2);
      }
    }
  }

  @Override
  public void onThemeChanged()
  {
    // The background is on rowContainer, so contentLayout's padding sits outside the rounded
    // rectangle.
    rowContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8), 0xE6000000));
  }

  @Override
  public void setCallback(MenuItemListener callback)
  {
    this.callback = callback;
  }

  @Override
  public void setOCRContentBox(Rect rect)
  {
    this.ocrContentBox = rect;
  }


  /**
   * The anchor is copied before it goes to the update listener, so the caller can change its rect
   * without moving this show. Setting a new listener replaces any MenuHideListener from an earlier
   * hide, so the menu is not removed when this fade-in ends. Alpha is reset to 0, so each show
   * fades in from fully transparent over 300 ms.
   */
  public void showMenu(RectF anchor, boolean aboveFirst, final AnimationListener listener) {
    final RectF ANCHOR = new RectF(anchor);
    contentLayout.animate()
                 .setListener(new PopMenuAnimatorListener(this, listener))
                 .setUpdateListener(new PopMenuUpdateListener(this, ANCHOR, aboveFirst));
    contentLayout.setVisibility(View.VISIBLE);
    contentLayout.setAlpha(0);
    contentLayout.animate().alpha(1).setDuration(300).start();
  }

  /**
   * Uses measured sizes, so it needs a completed layout pass. Space above the anchor is tried
   * first, then 10 dp below it, then a centered spot 10 dp from the top. For example, with the
   * menu at the window origin, w 1080, content 600 by 300 and an anchor with centerX 900 and top
   * 500, x goes 600 then 480 after clamping, and y0 is 200.
   */
  static void positionMenu(final OCRPopMenu thiz, RectF rectF, boolean aboveFirst) {
    if (rectF != null) {
      int[] xy = new int[2];
      thiz.getLocationInWindow(xy);
      int contentWidth = thiz.contentLayout.getMeasuredWidth();
      int contentHeight = thiz.contentLayout.getMeasuredHeight();
      int halfWidth = contentWidth / 2;
      int w = thiz.getMeasuredWidth();
      int h = thiz.getMeasuredHeight();
      float x = rectF.centerX() - xy[0] - halfWidth;
      float y0 = rectF.top - xy[1] - contentHeight;
      float y1;
      // The below-anchor position uses the window offset and a 10dp gap.
      y1 = rectF.bottom - xy[1];
      y1 = y1 + DimenUtil.dp(10);
      // Clamps x so the content stays inside the menu's width: a negative x goes to 0, and an
      // overflow on the right is pulled back to w minus the content width.
      if (x >= 0 && x + contentWidth <= w) {
      } else {
        if (x < 0) {
          x = 0;
        } else if (x + contentWidth > w) {
          x = w - contentWidth;
        }
      }
      // The below position is only used while its top is above this limit. For example, an anchor
      // with top 200 and bottom 560 gives y0 of -100, so y1 = 570 is used when the limit is 1800.
      int limit = thiz.ocrContentBox != null ? thiz.ocrContentBox.bottom : h;
      float[] off;
      if (y0 > 0) {
        off = new float[] {x, y0};
      } else if (y1 < limit) {
        off = new float[] {x, y1};
      } else {
        // Fallback when neither above nor below fits: centered horizontally, 10 dp from the top.
        off = new float[] {
            w / 2f - halfWidth,
            DimenUtil.dp(10)
        };
      }

      thiz.contentLayout.setTranslationX(off[0]);
      thiz.contentLayout.setTranslationY(off[1]);
    }
  }

  public void hideMenu(final AnimationListener listener) {
    // Acts only when the menu is showing. A menu that is detached, or whose alpha is 0.7 or less,
    // is left alone.
    if (isShowing()) {
      // Clears the update listener so the fade-out does not reposition the content.
      contentLayout.animate().setUpdateListener(null).setListener(new MenuHideListener(this, listener));
      contentLayout.animate().alpha(0f).setDuration(300).start();
    }
  }

  public boolean isShowing() {
    return isAttachedToWindow() && contentLayout.getAlpha() > 0.7f;
  }

}
