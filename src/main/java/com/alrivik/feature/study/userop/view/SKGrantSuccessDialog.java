/*
 * Shows one success image centred on a half-transparent black backdrop, added to the window as a
 * layer by show(). Tapping the image reports a member click and hides the overlay. Tapping
 * elsewhere on the backdrop hides it without reporting.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import app.member.stat.MemberStatReporter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class SKGrantSuccessDialog extends FrameLayout {

    private ImageView image;
    private AbsWindow window;

    public SKGrantSuccessDialog(@NonNull Context context, AbsWindow window) {
        super(context);
        this.window = window;
        // ARGB colour: black at alpha 0x80, about half opacity.
        setBackgroundColor(0x80000000);
        image = new ImageView(getContext());
        image.setImageResource(R.drawable.sk_grant_vip_success);
        int w = AppEnvironment.displayMetrics.widthPixels - DimenUtil.dp(60);
        // Height is 380/316 of the width; e.g. a width of 1000px gives 380000/316 = 1202px after
        // truncation.
        int h = w * 380 / 316;
        LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        addView(image, lp);
        image.setOnClickListener(v -> {
            MemberStatReporter.reportMember0SucClick();
            setVisibility(View.GONE);
        });
        // The image has its own listener, so this backdrop handler only fires for taps outside the
        // image.
        setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
    }

    public void show() {
        if (window != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            window.addLayer(this, layoutParams);
        }
    }


}
