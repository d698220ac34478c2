/*
 * Shows a pill-shaped send button whose look follows its enabled state. setEnabled also sets the
 * clickable and selected states. The state-list background and text colours are keyed on the
 * selected state, so an enabled button is drawn dark with white text and a disabled one is drawn
 * light with grey text.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class WelleVex2SendBtn extends AppCompatTextView {
  public WelleVex2SendBtn(@NonNull Context context) {
    super(context);
    setPadding(DimenUtil.dpToPx(11), 0, DimenUtil.dpToPx(11), 0);
    setMinimumHeight(DimenUtil.dpToPx(28));
    setMinimumWidth(DimenUtil.dpToPx(48));
    setGravity(Gravity.CENTER);
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    setTypeface(Typeface.DEFAULT_BOLD);
    setSingleLine();
    setEllipsize(TextUtils.TruncateAt.END);
    // Default label; callers can replace it with setText.
    setText("生成");

    StateListDrawable bgDrawable = new StateListDrawable();
    // The selected entry must come before the empty state set, which matches every state and would
    // otherwise always win. Radius 14dp is half the 28dp minimum height.
    bgDrawable.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), ResourceUtil.getColor("Default_Black100")));
    bgDrawable.addState(new int[]{}, ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), ResourceUtil.getColor("Default_Black5")));
    setBackground(bgDrawable);

    setTextColor(new ColorStateList(
        new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
        new int[]{ResourceUtil.getColor("Default_White100"), ResourceUtil.getColor("Default_Black40")}
    ));
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Clickable and selected are kept equal to enabled. Calling setSelected or setClickable
    // directly afterwards can make the look or the tap handling disagree with isEnabled.
    super.setEnabled(enabled);
    setClickable(enabled);
    setSelected(enabled);
  }
}
