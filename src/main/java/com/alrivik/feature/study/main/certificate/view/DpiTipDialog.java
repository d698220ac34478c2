/*
 * Full-screen dimmed dialog that shows an inflated DPI tips card centred in a FrameLayout, closed
 * only by its confirm button. The window parameters make the window fill the screen, and the root
 * layout is sized to the display. The card is inflated without being attached, so the layout
 * params added afterwards set its width, centring and margins.
 */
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

public class DpiTipDialog extends ProDialog {
    public DpiTipDialog(Context context) {

        super(context, R.style.dialog_theme);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT for both width and height.
        params.width = -1;
        params.height = -1;
        params.dimAmount = 0.65F;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_fade);
        // Flag 2 is FLAG_DIM_BEHIND, which applies the 0.65 dimAmount set above.
        window.addFlags(2);
        this.setCanceledOnTouchOutside(false);
        ViewGroup root = new FrameLayout(this.getContext());
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The root is sized from the default display's pixel width and height.
        this.setContentView(root, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View dialogView = inflater.inflate(R.layout.dialog_camera_cert_dpi_tips, root, false);
        View llbg = dialogView.findViewById(R.id.ll_bg);
        // Color -1 is opaque white.
        llbg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), -1));

        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        confirm.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        confirm.setOnClickListener(new DismissClickListener2(this));


        // MATCH_PARENT width, WRAP_CONTENT height and gravity 17 (CENTER); the horizontal margins
        // are 20dp and the vertical margins come from the shared dialog dimension.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, 17);
        int dialogMargin = (int) ResourceUtil.getDimen(R.dimen.pro_dialog_margin);
        lp.setMargins(DimenUtil.dpToPx(20f), dialogMargin, DimenUtil.dpToPx(20f), dialogMargin);
        root.addView(dialogView, lp);
    }
}
