package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

/**
 * Full-screen dimmed dialog that centres the size tip layout; only the confirm button closes it,
 * since outside touches do not.
 */
public class SizeTipDialog extends ProDialog {

    public SizeTipDialog(Context context) {
        super(context, R.style.dialog_theme);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, so the window covers the screen and the dim applies everywhere.
        params.width = -1;
        params.height = -1;
        params.dimAmount = 0.65F;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_fade);
        // Flag 2 is FLAG_DIM_BEHIND, which makes dimAmount take effect.
        window.addFlags(2);
        this.setCanceledOnTouchOutside(false);
        ViewGroup root = new FrameLayout(getContext());
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        this.setContentView(root, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View dialogView = inflater.inflate(R.layout.dialog_camera_cert_size_tips, root, false);
        View llbg = dialogView.findViewById(R.id.ll_bg);
        // -1 as a colour int is opaque white.
        llbg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), -1));

        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        confirm.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        confirm.setOnClickListener(new CloseClickListener(this));


        // Full width, wrap-content height, centred; margins keep it off the edges.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        int dialogMargin = (int) ResourceUtil.getDimen(R.dimen.pro_dialog_margin);
        lp.setMargins(DimenUtil.dpToPx(20f), dialogMargin, DimenUtil.dpToPx(20f), dialogMargin);
        root.addView(dialogView, lp);
    }
}
