/*
 * Shows a toast as a rounded, translucent row made of a 24dp icon followed by white text, placed
 * at the bottom center of a FrameLayout parent, 80dp above the bottom edge. setData sets the icon
 * to the drawable that ResourceUtil returns for the data's URL and sets the text; display rotation
 * is ignored, so this toast always stays upright.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class TipsIconToast extends LinearLayout implements TipsToastView<TextTipsToastUIData> {

    private final ImageView icon;
    private final TextView text;

    public TipsIconToast(Context context) {
        super(context);
        // The corner radius and the 12dp and 10dp margins are converted from dp, so they scale
        // with screen density.
        int cornerSize = DimenUtil.dpToPx(12);
        int iconSize = DimenUtil.dpToPx(24);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        icon = new ImageView(context);
        lp.leftMargin = DimenUtil.dpToPx(12);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(icon, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text = new TextView(context);
        lp.leftMargin = DimenUtil.dpToPx(10);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int paddingHor = getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        int paddingVer = getContext().getResources().getDimensionPixelSize(R.dimen.dd12);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        // The background is black with alpha 0x66, which is lighter than the 0x88 used by
        // TipsTextToast.
        RoundRectDrawable drawable = new RoundRectDrawable(cornerSize, 0x66000000);
        setBackground(drawable);
        addView(text, lp);

        // These FrameLayout parameters are set on the view itself, so a parent that adds it
        // without its own parameters places it at the bottom center.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flp.bottomMargin = DimenUtil.dpToPx(80);
        flp.leftMargin = DimenUtil.dpToPx(10);
        flp.rightMargin = DimenUtil.dpToPx(10);
        setLayoutParams(flp);
    }

    @Override
    public Class<TextTipsToastUIData> getDataType() {
        return TextTipsToastUIData.class;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Empty on purpose here: the icon toast keeps the same gravity and orientation for every
     * display rotation.
     */
    @Override
    public void setDisplayRotation(int rotation) {

    }

    @Override
    public void setData(@NonNull TextTipsToastUIData data) {
        icon.setImageDrawable(ResourceUtil.getDrawable(data.getUrl()));
        text.setText(data.getText());
    }
}
