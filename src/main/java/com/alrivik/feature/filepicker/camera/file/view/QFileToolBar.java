/*
 * A bottom bar holding one full-width import button, exposed through PickToolBar so a picker can
 * switch it on or off and attach the next-step click listener. Both rounded backgrounds are built
 * once in the constructor, and setEnabled swaps between them instead of creating new drawables.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.ui.widget.FrameLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class QFileToolBar extends FrameLayoutEx implements PickToolBar {

    private TextView tvImport;
    private RoundRectDrawable enabledBackground;
    private RoundRectDrawable disabledBackground;

    public QFileToolBar(Context context) {
        super(context);
        // Both backgrounds share a 10dp corner radius so switching state does not change the
        // button's shape.
        int radius = DimenUtil.dpToPx(10);
        enabledBackground = new RoundRectDrawable(radius, Color.parseColor("#FF0D53FF"));
        disabledBackground = new RoundRectDrawable(radius, Color.parseColor("#FFF8F8F8"));
        tvImport = new TextView(getContext());
        tvImport.setGravity(Gravity.CENTER);
        tvImport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvImport.setTextColor(Color.WHITE);
        // Starts on the disabled background, but the text stays white until setEnabled is called
        // and sets the matching colour.
        tvImport.setBackground(disabledBackground);
        // The button fills the bar's width less 20dp on each side, is 46dp tall and is centred
        // vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        params.gravity = Gravity.CENTER;
        params.setMarginStart(DimenUtil.dpToPx(20));
        params.setMarginEnd(DimenUtil.dpToPx(20));
        addView(tvImport, params);
    }

    public TextView getTvImport() {
        return tvImport;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clickability, background and text colour change together, so a disabled button neither
        // reacts nor looks active.
        tvImport.setClickable(enabled);
        tvImport.setBackground(enabled ? enabledBackground : disabledBackground);
        tvImport.setTextColor(enabled ? Color.WHITE : Color.parseColor("#33000000"));
    }

    @Override
    public void setOnNextClickListener(OnClickListener onClickListener) {
        tvImport.setOnClickListener(onClickListener);
    }

    @Override
    public void setPath(String path) {
    }

}
