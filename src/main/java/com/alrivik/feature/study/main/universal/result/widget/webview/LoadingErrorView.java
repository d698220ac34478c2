/*
 * Builds a vertical error panel entirely in code. It holds a centred message 122 dp from the top
 * and, 16 dp below it, a rounded grey 152 × 50 dp button that carries a retry icon and a label. A
 * click on the button goes to whichever listener was set last, so the panel can be built before
 * its owner has supplied one.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import ui.drawable.ShapeDrawables;

public class LoadingErrorView extends LinearLayout {

    /**
     * May stay null; clicks on the button are then ignored.
     */
    private View.OnClickListener retryClickListener;

    public LoadingErrorView(@NonNull Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        // Full width with centred gravity keeps the message centred across the whole panel, not
        // just within its own text width.
        LayoutParams markParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        message.setText(ResourceUtil.getString(R.string.LoadingErrorView_7b554271));
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.rgb(0, 0, 60));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        markParam.topMargin = DimenUtil.dpToPx(122);
        this.addView(message, markParam);
        LinearLayout retryLayout = new LinearLayout(context);
        retryLayout.setOrientation(LinearLayout.HORIZONTAL);
        retryLayout.setGravity(Gravity.CENTER);
        ImageView retryIcon = new ImageView(context);
        retryIcon.setImageResource(R.drawable.icon_retry_refrsh);
        // The icon is forced to 24 dp square, whatever the drawable's own size.
        retryLayout.addView(retryIcon, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        TextView retryText = new TextView(context);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryText.setText(ResourceUtil.getString(R.string.LoadingErrorView_239164a2));
        retryText.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        retryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textLp.leftMargin = DimenUtil.dpToPx(6);
        retryLayout.addView(retryText, textLp);
        retryLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#F4F4F4"), 10));
        // The button has a fixed size. CENTER_HORIZONTAL centres it within the vertical panel,
        // while its own CENTER gravity centres the icon and label inside it.
        LayoutParams retryLayoutParams = new LayoutParams(DimenUtil.dpToPx(152), DimenUtil.dpToPx(50));
        retryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryLayoutParams.topMargin = DimenUtil.dpToPx(16);
        this.addView(retryLayout, retryLayoutParams);
        // The lambda reads the field at click time, so setRetryClickListener can be called, or
        // called again, after construction.
        retryLayout.setOnClickListener(v -> {
            if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns the button into a no-op.
     */
    public void setRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}
