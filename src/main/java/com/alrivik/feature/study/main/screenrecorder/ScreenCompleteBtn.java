/*
 * A blue rounded button with a check icon at the left and a white label at the right, both
 * vertically centred. It sets no size of its own, so the caller's layout params decide it.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ScreenCompleteBtn extends FrameLayout {
    public ScreenCompleteBtn(@NonNull Context context) {
        super(context);
        // The corner radius is 23 dp on all corners, so a 46 dp tall button gets fully round ends.
        int curve = DimenUtil.dpToPx(23);
        setBackground(ResourceUtil.createRoundRect(curve, curve, curve, curve, 0xFF3B45EF));

        ImageView check = new ImageView(context);
        check.setImageDrawable(ResourceUtil.getDrawable("screen_config_complete.png"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // The icon starts 10 dp from the left edge and the label ends 14 dp from the right edge.
        // The button must be wide enough for the 24 dp icon, the label and 24 dp of margins.
        layoutParams.leftMargin = DimenUtil.dpToPx(10);
        addView(check, layoutParams);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.ScreenCompleteBtn_e586bb9f));
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);

        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams1.rightMargin = DimenUtil.dpToPx(14);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(textView, layoutParams1);
    }
}
