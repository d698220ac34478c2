/*
 * Builds a floating tip bar of three text buttons on a translucent black rounded strip, with a
 * small triangle under it, tied to one card position. Each tap writes that position into a
 * different LiveData of the shared view model (progress, step and page count). When the view model
 * holds a card, the tap also reports the matching crop, rotate or replace click with the card's
 * extras.
 */
package com.alrivik.feature.study.main.certificate.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import app.ui.triangle.TriangleDrawable;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel;
import com.alrivik.feature.study.main.license.edit.LicenseEditStat;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 证件编辑页面-操作提示栏
 */
public class LicenseEditTipView extends FrameLayout {
    private LicenseCardEditViewModel viewModel;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private int position;

    /**
     * pos is the index each tap writes. The click lambdas capture the viewModel parameter rather
     * than the field, but both are the same object.
     */
    public LicenseEditTipView(@NonNull Context context, LicenseCardEditViewModel viewModel, int pos) {
        super(context);
        this.viewModel = viewModel;
        // The bar is 28dp tall. The triangle's top margin below reuses the same 28dp so it sits
        // flush under the strip.
        int defaultTextHeight = DimenUtil.dpToPx(28);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, defaultTextHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int viewRadius = DimenUtil.dpToPx(4);
        // All four corners are 4dp. The fill is black at 0.9 alpha, the same color the triangle
        // uses, so bar and pointer read as one callout.
        container.setBackground(
                ResourceUtil.getRoundRectShapeDrawable(viewRadius, viewRadius, viewRadius, viewRadius,
                        ColorUtil.withAlpha(0.9f, 0xff000000)));
        addView(container, layoutParams);

        // Buttons and dividers are added alternately, so the bar always holds exactly two
        // separators between three buttons.
        firstButton = createTipText(context, ResourceUtil.getString(R.string.LicenseEditTipView_1713dd5b));
        container.addView(firstButton);
        addDivider(context, container);
        secondButton = createTipText(context, ResourceUtil.getString(R.string.LicenseEditTipView_67a9c168));
        container.addView(secondButton);
        addDivider(context, container);
        thirdButton = createTipText(context, ResourceUtil.getString(R.string.sk_replace));
        container.addView(thirdButton);

        ImageView indicator = new ImageView(context);
        // The drawable is sized 6dp by 2dp, the same size as its layout params below, so it is not
        // stretched.
        indicator.setImageDrawable(new TriangleDrawable(
                ColorUtil.withAlpha(0.9f, 0xff000000), DimenUtil.dpToPx(6), DimenUtil.dpToPx(2)));
        FrameLayout.LayoutParams indicatorLayoutParams =
                new LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(2));
        // This must stay equal to the bar height. If the two values differ, a gap or an overlap
        // appears between the strip and the triangle.
        indicatorLayoutParams.topMargin = DimenUtil.dpToPx(28);
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(indicator, indicatorLayoutParams);

        position = pos;

        // The LiveData write happens even without a card. Only the stat report is skipped when
        // getCard() returns null.
        firstButton.setOnClickListener(v -> {
            viewModel.getProgressLive().setValue(pos);
            if (viewModel.getCard() != null) {
                LicenseEditStat.reportCropClick(
                        viewModel.getCard().getExtras());
            }
        });
        secondButton.setOnClickListener(v -> {
            viewModel.getStepLive().setValue(pos);
            if (viewModel.getCard() != null) {
                LicenseEditStat.reportRotateClick(
                        viewModel.getCard().getExtras());
            }
        });
        thirdButton.setOnClickListener(v -> {
            viewModel.getPageCountLive().setValue(pos);
            if (viewModel.getCard() != null) {
                LicenseEditStat.reportReplaceClick(
                        viewModel.getCard().getExtras());
            }
        });
    }

    /**
     * Adds a 1dp by 9dp light gray line. The container's CENTER_VERTICAL gravity centers it within
     * the 28dp bar height.
     */
    private void addDivider(Context context, ViewGroup container) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        LinearLayout.LayoutParams dividerLayoutParams =
                new LinearLayout.LayoutParams(DimenUtil.dpToPx(1), DimenUtil.dpToPx(9));
        container.addView(divider, dividerLayoutParams);
    }

    /**
     * The text is white at size 12 with 10dp side padding. MATCH_PARENT height plus CENTER gravity
     * makes each button span the full bar height with centered text, so the whole strip height is
     * tappable.
     */
    private TextView createTipText(Context context, String title) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(12);
        textView.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
