/*
 * Displays a credit count followed by a small tinted credit icon in one horizontal row. The
 * constructor builds 13dp text and a 12dp icon 4dp to its right. applyLayout resizes the text,
 * icon and gap in pixel units, and setCreditValue writes the number as text.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class WelleVex2CreditView extends LinearLayout {

  private TextView valueView;
  private ImageView iconView;

  private LinearLayout.LayoutParams iconParams;

  public WelleVex2CreditView(Context context) {
    super(context);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    valueView = new TextView(getContext());
    valueView.setTextColor(ResourceUtil.getColor("Default_Grey20"));
    // The dp value is passed as pixels, so this size ignores the user's font scale setting.
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13));
    addView(valueView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    iconView = new ImageView(getContext());
    iconView.setImageDrawable(ResourceUtil.getTintedDrawable(
        "as_credit_point.png", "Default_Grey20"
    ));
    iconParams = new LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
    iconParams.leftMargin = DimenUtil.dpToPx(4);
    addView(iconView, iconParams);
  }

  /**
   * All three arguments are raw pixels. The icon params object is the one already attached to the
   * icon, so it is changed in place.
   */
  public void applyLayout(int textSize, int iconSize, int gap) {
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    iconParams.leftMargin = gap;
    iconParams.height = iconParams.width = iconSize;
  }

  public void setCreditValue(long credit) {
    // Negative values are clamped, so -5 displays as "0".
    credit = credit < 0 ? 0 : credit;
    valueView.setText(String.valueOf(credit));
  }
}
