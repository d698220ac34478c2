/*
 * Builds a full-screen dimmed overlay for the weekly grant in code. From the bottom up it stacks a
 * round take-photo button, an arrow, a "go use" button and a weekly guide image, with a close icon
 * in the top-right corner. Nothing appears until show() adds the overlay as a layer of the given
 * window. The close icon only hides it. The go button and the round button open the study page,
 * hide the overlay and report a scan-guide click, tagged "go" or "scan" for the button pressed.
 * Hiding only sets visibility to GONE.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import studyentry.StudyEntryHelper;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkStat;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

public class SKGrantWeeklySuccessDialog extends FrameLayout {

    private ImageView closeButton;
    private TextView goButton;
    /**
     * May be null, in which case show() does nothing.
     */
    private AbsWindow window;


    public SKGrantWeeklySuccessDialog(@NonNull Context context, AbsWindow window) {
        super(context);
        this.window = window;
        setBackgroundColor(ColorUtil.withAlpha(0.7f, Color.BLACK));
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.sk_vip_grant_success_close);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dp(28), DimenUtil.dp(28));
        layoutParams.rightMargin = DimenUtil.dp(24);
        layoutParams.topMargin = DimenUtil.dp(24);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(closeButton, layoutParams);
        // Closing only hides the overlay and sends no report.
        closeButton.setOnClickListener(v -> {
            setVisibility(View.GONE);
        });

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.sk_vip_grant_weekly_guide);
        // The guide is screen width minus 66dp wide, with height at 234/927 of the width using
        // integer division; e.g. if dp(66) is 198px on a 1080px screen, width = 882 and height =
        // 882*234/927 = 222.
        int width = AppEnvironment.displayMetrics.widthPixels - DimenUtil.dp(66);
        int height = width * 234 / 927;
        LayoutParams layoutParams2 = new LayoutParams(width, height);
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bottom margins of 260, 206, 106 and 11dp order the pieces top to bottom as guide, go
        // button, arrow, round button; changing one margin without the others can make them
        // overlap.
        layoutParams2.bottomMargin = DimenUtil.dp(260);
        addView(imageView, layoutParams2);


        goButton = new TextView(getContext());
        goButton.setText(R.string.grant_success_go_use_btn_text);
        goButton.setTextSize(14);
        goButton.setTypeface(Typeface.DEFAULT_BOLD);
        goButton.setTextColor(Color.WHITE);
        goButton.setBackground(ResourceUtil.createRoundRectBackground(Color.WHITE, DimenUtil.dp(1),
                ColorUtil.withAlpha(0.1f, Color.WHITE),
                ResourceUtil.getAlphaColor(0.1f, Color.WHITE), DimenUtil.dp(20)));
        goButton.setPadding(DimenUtil.dp(36), DimenUtil.dp(10), DimenUtil.dp(36), DimenUtil.dp(10));
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams3.bottomMargin = DimenUtil.dp(206);
        addView(goButton, layoutParams3);

        ImageView stared = new ImageView(getContext());
        int h = DimenUtil.dp(64);
        // The arrow keeps a 135:174 width-to-height ratio; e.g. if dp(64) is 192px, w =
        // 192*135/174 = 148 after truncation.
        int w = h * 135 / 174;
        LayoutParams lp = new LayoutParams(w, h);
        stared.setImageResource(R.drawable.sk_vip_grant_success_arrow);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DimenUtil.dp(106);
        addView(stared, lp);

        FrameLayout layout = new FrameLayout(getContext());

        ShapeDrawable shapeDrawable;

        OvalShape rs = new OvalShape();
        shapeDrawable = new ShapeDrawable(rs);

        shapeDrawable.getPaint()
                .setColor(0xFFFFFFFF);

        // A view resizes its background to its own size when drawing, so the oval ends up filling
        // the 74dp frame whatever these bounds are.
        shapeDrawable.setBounds(
                0,
                0,
                DimenUtil.dp(74),
                DimenUtil.dp(74));

        layout.setBackground(shapeDrawable);


        LayoutParams lp2 = new LayoutParams(
                DimenUtil.dp(74),
                DimenUtil.dp(74));
        lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp2.bottomMargin = DimenUtil.dp(11);
        addView(layout, lp2);
        ImageView takePhotoImage = new ImageView(getContext());
        takePhotoImage.setImageResource(R.drawable.sk_home_page_bottom_take_photo);
        // A 66dp icon centred in the 74dp frame leaves a 4dp white ring on each side.
        LayoutParams layoutParams4 = new LayoutParams(DimenUtil.dp(66), DimenUtil.dp(66));
        layoutParams4.gravity = Gravity.CENTER;
        layout.addView(takePhotoImage, layoutParams4);
        // The listener is on the frame, not the icon; the icon is not clickable, so taps on it
        // reach the frame.
        layout.setOnClickListener(v -> {
            StudyEntryHelper.getInstance().openStudyPage();
            setVisibility(View.GONE);
            // The "scan" tag lets reports tell this button apart from the go button's "go".
            ShareLinkStat.reportScanGuideClick("scan");
        });


        // Same action as the round button apart from the report tag.
        goButton.setOnClickListener(v -> {
            StudyEntryHelper.getInstance().openStudyPage();
            setVisibility(View.GONE);
            ShareLinkStat.reportScanGuideClick("go");
        });
    }

    /**
     * Each call passes a new match-parent LayoutParams so the overlay covers the whole window
     * layer.
     */
    public void show() {
        if (window != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            window.addLayer(this, layoutParams);
        }
    }
}
