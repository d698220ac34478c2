/*
 * Draws one tab as a single-line, centred label whose look follows the view's selected state.
 * Selected tabs get dark bold text on a rounded white pill. Unselected tabs get lighter regular
 * text on a transparent background. bind stores the index and data for the owning bar, and
 * setSelected adds the typeface change on top of the state-driven colours.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvovex.wellevex.tab.TabItemData;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

class WelleVex2TabItemView extends AppCompatTextView {

  private TabItemData data;
  /**
   * Index assigned by the bar at bind time; getPos returns it unchanged even if children are
   * reordered.
   */
  private int position;

  public WelleVex2TabItemView(Context context) {
    super(context);
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
    setSingleLine();
    setEllipsize(TextUtils.TruncateAt.END);
    setGravity(Gravity.CENTER);
    // The selected entry comes first because ColorStateList uses the first matching state set; the
    // negated entry covers every unselected state.
    setTextColor(new ColorStateList(
        new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
        new int[]{ResourceUtil.getColor("Default_Black100"), ResourceUtil.getColor("Default_Black50")}
    ));

    StateListDrawable bgDrawable = new StateListDrawable();
    // Radius 14dp is exactly half the 28dp tab height the bar gives each item, so the selected
    // pill has round ends.
    bgDrawable.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), ResourceUtil.getColor("Panel_Bg_White")));
    // The empty state set matches anything, so it must stay after the selected entry or it would
    // shadow it.
    bgDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
    setBackground(bgDrawable);
  }

  public void bind(int position, TabItemData data) {
    this.position = position;
    this.data = data;
    // Null data keeps whatever text was shown before rather than clearing it.
    if (data == null) {
      return;
    }
    setText(data.getLabel());
  }

  public TabItemData getData() {
    return data;
  }

  public int getPos() {
    return position;
  }

  @Override
  public void setSelected(boolean selected) {
    // Bold typeface is applied in addition to the drawable and colour state change, so the
    // selected tab is marked by weight as well as colour.
    super.setSelected(selected);
    setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
  }
}
