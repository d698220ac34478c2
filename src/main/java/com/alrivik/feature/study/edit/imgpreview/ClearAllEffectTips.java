/*
 * A horizontal pill that pairs a 24dp icon (8dp from the left edge) with a white label (4dp after
 * the icon, 8dp before the right edge) on a translucent dark background with 8dp rounded corners
 * and 5dp of vertical padding.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class ClearAllEffectTips extends LinearLayout{

    public ClearAllEffectTips(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ImageView icon = new ImageView(context);
        Drawable imgSnifferIcon = ResourceUtil.getDrawable("edit_window_preview_remove_all_effect.png");
        icon.setImageDrawable(imgSnifferIcon);
        LayoutParams params2 = new LayoutParams(DimenUtil.dpToPx(24F), DimenUtil.dpToPx(24F));
        params2.leftMargin = DimenUtil.dpToPx(8F);
        params2.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, params2);
        TextView snifferText = new TextView(context);
        snifferText.setText(ResourceUtil.getString(R.string.ClearAllEffectTips_e1f713b9));
        snifferText.setGravity(Gravity.CENTER);
        snifferText.setTextColor(Color.WHITE);
        // The label is fixed at 24dp high, the same as the icon, so its centred text lines up with
        // the icon's middle.
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24F));
        params1.leftMargin = DimenUtil.dpToPx(4F);
        params1.rightMargin = DimenUtil.dpToPx(8F);
        params1.gravity = Gravity.CENTER;
        params2.gravity = Gravity.CENTER_VERTICAL;
        addView(snifferText, params1);
        int radius = DimenUtil.dpToPx(8);
        // The colour's alpha byte is 0x99 on dark grey, so the content behind the tip stays partly
        // visible.
        Drawable gradientDrawable = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#99333333"));
        setBackgroundDrawable(gradientDrawable);
        setPadding(0,DimenUtil.dpToPx(5), 0, DimenUtil.dpToPx(5));
    }
}
