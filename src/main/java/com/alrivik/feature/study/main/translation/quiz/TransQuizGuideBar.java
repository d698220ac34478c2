/*
 * Draws the expanded quiz prompt: a white rounded bar holding the quiz icon, a label, a go button
 * and a close control at fixed offsets. Tapping the bar sends false on the view model's enabled
 * event, and the close control sends null on the pending-images event. The banner view reads the
 * child views through the getters, moves and fades them during its collapse animation, and calls
 * setTargetSize and setAnimationPercentage along the way.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import app.translate2.TranslateViewModel;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class TransQuizGuideBar extends FrameLayout {
    private ImageView iconView;
    private ImageView closeView;
    private TextView textView;
    private TextView goQuizBtn;
    private TranslateViewModel viewModel;

    private final int[] targetOffset = new int[2];

    public TransQuizGuideBar(Context context, TranslateViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;

        setBackground(ResourceUtil.getRoundedDrawable(DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), Color.WHITE));

        iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_select_icon.png"));
        iconView.setColorFilter(0xFF0D53FF);
        LayoutParams li = new LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        li.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        li.leftMargin = DimenUtil.dp(12);
        addView(iconView, li);

        textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.TransQuizGuideBar_10f53898));
        textView.setTextColor(0xFF0D53FF);
        textView.setTextSize(12);
        LayoutParams lt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 36 dp margin places the label after the icon: a 12 dp margin plus the 20 dp icon
        // leaves a 4 dp gap.
        lt.leftMargin = DimenUtil.dp(36);
        lt.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(textView, lt);

        goQuizBtn = new TextView(context);
        goQuizBtn.setTextSize(12f);
        goQuizBtn.setText(ResourceUtil.getString(R.string.TransQuizGuideBar_b8a4da63));
        goQuizBtn.setGravity(Gravity.CENTER);
        goQuizBtn.setTextColor(0xFFFFFFFF);
        goQuizBtn.setBackground(ResourceUtil.getRoundedDrawable(DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), 0xFF0D53FF));
        LayoutParams lg = new LayoutParams(DimenUtil.dp(48), DimenUtil.dp(24));
        // The button sits a fixed 218 dp from the left edge, so its position does not depend on
        // the bar's width.
        lg.leftMargin = DimenUtil.dp(218);
        lg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(goQuizBtn, lg);

        FrameLayout closeContainer = new FrameLayout(context);
        // The close touch target is 36 dp square around a 16 dp icon.
        LayoutParams lcc = new LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36));
        lcc.gravity = Gravity.RIGHT;
        addView(closeContainer, lcc);
        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_close_icon.png"));
        LayoutParams lc = new LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        lc.gravity = Gravity.CENTER;
        closeContainer.addView(closeView, lc);
        closeContainer.setOnClickListener(v -> viewModel.getPendingImages().send(null));

        setOnClickListener(v -> {
            viewModel.getEnabled().send(false);
        });
    }

    /**
     * Stores the folded bar's width and height in targetOffset; the corner radius argument is not
     * kept.
     */
    public void setTargetSize(int width, int height, int cornerRadius) {
        targetOffset[0] = width;
        targetOffset[1] = height;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public TextView getGoQuizBtn() {
        return goQuizBtn;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Called on every animation frame; it requests a redraw and an outline update, and the
     * percentage itself is not stored.
     */
    public void setAnimationPercentage(float animationPercentage) {
        invalidate();
        invalidateOutline();
    }
}
