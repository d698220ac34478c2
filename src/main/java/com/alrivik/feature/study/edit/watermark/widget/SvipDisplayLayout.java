/*
 * Builds a light strip holding the member icon, a weighted text area and a close button, and
 * routes taps on it to RemoveMarkViewModel. A tap anywhere on the strip emits null on the
 * pay-result channel when SuperVipUIState.SHOW_SVIP is non-null. The close button hides the strip
 * when that value is null and otherwise emits the same way.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.watermark.RemoveMarkViewModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class SvipDisplayLayout extends LinearLayout {
    private final RemoveMarkViewModel viewModel;
    private ImageView closeView;
    /**
     * Both strings are resolved once, when the class is initialised, so later resource changes do
     * not reach them.
     */
    private static final String SVIP_FREE_TIPS = ResourceUtil.getString(R.string.sk_svip_free_count_tips);
    private static final String SVIP_ALWAY_FREE_TIPS = ResourceUtil.getString(R.string.sk_svip_always_free_tips);

    @SuppressLint("SetTextI18n")
    public SvipDisplayLayout(Context context, RemoveMarkViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#EAEFFF"));
        ImageView icon = new ImageView(context);
        icon.setImageResource(CameraMemberHelper.getMemberIconRes());
        LayoutParams lp1 = new LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx(16f));
        lp1.leftMargin = DimenUtil.dpToPx(24f);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, lp1);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#204EA7"));
        // Weight 1 gives the text all the width left over, which pushes closeView to the right
        // end.
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        lp2.leftMargin = DimenUtil.dpToPx(8f);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, lp2);

        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Added with default parameters, so it takes its size from its drawable.
        addView(closeView);
        setOnClickListener(v -> {
            if (RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP != null) {
                viewModel.getPayResult().emit(null);
            }
        });
        // The close button's own listener consumes its taps, so they never reach the strip-wide
        // handler above.
        closeView.setOnClickListener(v -> {
            if (RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP == null) {
                setVisibility(GONE);
            } else {
                viewModel.getPayResult().emit(null);
            }
        });
    }
}
