/*
 * Builds a login-retention popup whose size scales with the screen width. Tapping anywhere on the
 * card dismisses it and starts the login flow. Tapping the close icon dismisses it and runs the
 * listener's callback. A non-null listener must be a RetainLoginListenerImpl.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.userop.RetainLoginListenerImpl;
import com.alrivik.feature.study.userop.UserOpListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;
import home.popup.PopDialogBase;

/**
 * @ClassName RetainLoginDialog
 * @Package com.alrivik.feature.study.userop.view
 */
public class RetainLoginDialog extends PopDialogBase {

    private UserOpListener listener;

    public RetainLoginDialog(Context context, UserOpListener listener) {
        super(context);
        this.listener = listener;
        // Outside taps do not close the dialog, so it ends only through the card or the close
        // icon.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void buildLayout(FrameLayout content) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackground(ResourceUtil.getDrawable(R.drawable.sk_retain_dialog_bg));
        int widthPixels = ScreenInfo.displayMetrics.widthPixels;
        // The card keeps a 1125:1290 width-to-height ratio. Multiplying before dividing keeps
        // precision: a width of 1080 gives 1290*1080/1125 = 1238.4, truncated to 1238.
        int height = 1290 * widthPixels / 1125;
        FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(widthPixels, height);
        lpRoot.gravity = Gravity.CENTER;
        // The 30dp bottom margin lifts the centred card above the exact middle of the screen.
        lpRoot.bottomMargin = DimenUtil.dpToPx(30.0f);
        content.addView(root, lpRoot);

        ImageView ivTip = new ImageView(getContext());
        // The tip image is fixed at 124x28dp and sits 85dp from the left and 24dp from the top of
        // the card.
        FrameLayout.LayoutParams lpTip = new FrameLayout.LayoutParams(DimenUtil.dpToPx(124.0f), DimenUtil.dpToPx(28.0f));
        lpTip.leftMargin = DimenUtil.dpToPx(85.0f);
        lpTip.topMargin = DimenUtil.dpToPx(24.0f);
        lpTip.gravity = Gravity.TOP;
        ivTip.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_retain_nu_tip));
        root.addView(ivTip, lpTip);

        ImageView iv = new ImageView(getContext());
        // Uses the same 1125-based scale with 294 as the numerator; a width of 1080 gives 282
        // pixels, placed 149dp above the card's bottom.
        int h = 294 * widthPixels / 1125;
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(widthPixels, h);
        lp1.gravity = Gravity.BOTTOM;
        lp1.bottomMargin = DimenUtil.dpToPx(149.0f);
        iv.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_retain_dialog_content));
        root.addView(iv, lp1);

        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.LoginRetainDialog_19f325b7));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(18);
        // The 7dp bottom padding nudges the label up within its 65dp-tall background, which is
        // inset 39dp on each side and sits 76dp above the bottom.
        textView.setPadding(0, 0, 0, DimenUtil.dpToPx(7.0f));
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(ResourceUtil.getDrawable(R.drawable.sk_retain_login_bg));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(65.0f));
        lp2.gravity = Gravity.BOTTOM;
        lp2.leftMargin = DimenUtil.dpToPx(39.0f);
        lp2.rightMargin = DimenUtil.dpToPx(39.0f);
        lp2.bottomMargin = DimenUtil.dpToPx(76.0f);
        root.addView(textView, lp2);
        // The listener sits on the card itself, so a tap on the label or any image starts login.
        // The dialog is dismissed before the listener is called.
        root.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                ((RetainLoginListenerImpl) listener).startLoginFlow();
            }
        });

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_retain_dialog_close));

        int bottomMargin = DimenUtil.dpToPx(11.0f);
        // The close icon is a 27dp square, centred horizontally 11dp above the card's bottom.
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(27.0f), DimenUtil.dpToPx(27.0f));
        lp3.bottomMargin = bottomMargin;
        lp3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        root.addView(imageView, lp3);
        // The icon consumes its own tap, so the card's login listener does not fire for it.
        imageView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                ((RetainLoginListenerImpl) listener).runCallback();
            }
        });
    }
}
