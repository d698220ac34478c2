/*
 * Draws the collapsed quiz prompt: a white rounded bar with the quiz icon on the left and a
 * divider and close control on the right. Tapping the bar sends true on the view model's enabled
 * event, while the close control sends null on the pending-images event. The icon and close views
 * are exposed so the banner can measure their window positions as animation targets.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import app.translate2.TranslateViewModel;

import com.alrivik.ui.resource.ResourceUtil;

public class TransQuizFoldedBar extends FrameLayout {
    private ImageView iconView;
    private ImageView closeView;
    private TranslateViewModel viewModel;

    public TransQuizFoldedBar(@NonNull Context context, TranslateViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;

        setBackground(ResourceUtil.getRoundedDrawable(DimenUtil.dp(12), DimenUtil.dp(12), DimenUtil.dp(12), DimenUtil.dp(12), Color.WHITE));

        iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_select_icon.png"));
        iconView.setColorFilter(0xFF0D53FF);
        LayoutParams li = new LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        li.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        li.leftMargin = DimenUtil.dp(18);
        addView(iconView, li);

        FrameLayout closeContainer = new FrameLayout(context);
        LayoutParams lcc = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        lcc.gravity = Gravity.RIGHT;
        addView(closeContainer, lcc);
        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_close_icon.png"));
        LayoutParams lc = new LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        lc.gravity = Gravity.CENTER;
        closeContainer.addView(closeView, lc);
        // The close area is its own clickable container, so its taps send only the pending-images
        // event and not the bar's enabled event.
        closeContainer.setOnClickListener(v -> viewModel.getPendingImages().send(null));

        ImageView splitLineView = new ImageView(context);
        splitLineView.setImageDrawable(new ColorDrawable(0xFFF0F1F7));
        LayoutParams lsl = new LayoutParams(DimenUtil.dp(1), DimenUtil.dp(16));
        lsl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The 24 dp right margin equals the close container's width, which places the divider just
        // left of the close area.
        lsl.rightMargin = DimenUtil.dp(24);
        addView(splitLineView, lsl);

        // Sends true on the same event where the guide bar sends false.
        setOnClickListener(v -> {
            viewModel.getEnabled().send(true);
        });
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
