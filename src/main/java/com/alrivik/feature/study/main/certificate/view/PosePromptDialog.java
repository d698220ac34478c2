/*
 * Dialog that shows a posing tip as stacked rows: a title, a full-width example image and a blue
 * confirm button, with a close icon laid over the top-right corner. The confirm button and the
 * close icon both simply dismiss the dialog.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;

public class PosePromptDialog extends BaseProDialog {

    public PosePromptDialog(Context context) {
        super(context);
        this.addNewRow().addTitle(ResourceUtil.getString(R.string.CalibPoseTipDialog_c65b1100));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selfie_pose_tip_standard_icon);
        // Screen width minus the 20dp margins on each side.
        int imageWidth = ScreenInfo.displayMetrics.widthPixels - DimenUtil.dpToPx(40f);
        // Keeps a 335:350 aspect ratio, and multiplies before dividing so integer division
        // truncates only once. For example, 960px wide gives 960 * 350 / 335 = 1002.
        int imageHeight = imageWidth * 350 / 335;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        lp.leftMargin = DimenUtil.dpToPx(20f);
        lp.rightMargin = DimenUtil.dpToPx(20f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.addNewRow().addView(imageView, lp);


        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.CalibPoseTipDialog_dcb1adcc));
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        int defaultRadius = DimenUtil.dpToPx(12f);
        // The same 12dp radius on all four corners, filled with an opaque blue.
        textView.setBackground(ResourceUtil.getRoundRectShapeDrawable(defaultRadius, defaultRadius, defaultRadius, defaultRadius, 0xFF0D53FF));


        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(46f)
        );
        llp.bottomMargin = DimenUtil.dpToPx(10f);
        llp.leftMargin = DimenUtil.dpToPx(20f);
        llp.rightMargin = DimenUtil.dpToPx(20f);
        llp.topMargin = DimenUtil.dpToPx(20f);

        this.addNewRow().addView(textView, llp);

        ImageView closeImageView = new ImageView(getContext());
        closeImageView.setImageResource(R.drawable.selfie_pose_dialog_close);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        flp.rightMargin = DimenUtil.dpToPx(20f);
        flp.topMargin = DimenUtil.dpToPx(32f);
        flp.gravity = Gravity.RIGHT | Gravity.TOP;
        // Added to the outer container rather than a row, so the icon floats 32dp from the top and
        // 20dp from the right, above the rows.
        mRootParentContainer.addView(closeImageView, flp);
        closeImageView.setOnClickListener(v -> {
            dismiss();
        });
        textView.setOnClickListener(v -> {
            dismiss();
        });
    }
}
