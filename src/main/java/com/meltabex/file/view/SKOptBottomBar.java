/*
 * Builds a bottom bar holding one full-width, rounded, centred text button with white 14dp label
 * text on a blue background.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class SKOptBottomBar extends FrameLayout {

    public SKOptBottomBar(@NonNull Context context) {
        super(context);
        // Value is read but not used.
        int density = ResourceUtil.screenDensity;
        // Corner radius of the button background: 10dp converted to pixels.
        final int roundRadius = DimenUtil.dpToPx(10);
        TextView doneBtn = new TextView(getContext());
        doneBtn.setGravity(Gravity.CENTER);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneBtn.setTextColor(Color.WHITE);
        doneBtn.setBackground(new RoundRectDrawable(roundRadius, Color.parseColor("#FF3B45EF")));
        doneBtn.setText(ResourceUtil.getString(R.string.SKOptBottomBar_1330b64c));
        // Matches the bar's width and is 46dp tall; the 20dp start and end margins inset it from
        // both edges and also hold in right-to-left layouts.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        lp.gravity = Gravity.CENTER;
        lp.setMarginStart(DimenUtil.dpToPx(20));
        lp.setMarginEnd(DimenUtil.dpToPx(20));
        addView(doneBtn, lp);
    }
}
