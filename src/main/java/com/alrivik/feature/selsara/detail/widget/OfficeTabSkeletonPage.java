/*
 * Placeholder view built entirely in code: a pale grey vertical column holding a white card that
 * plays a looping Lottie animation, above a white bar holding two rounded blocks. The whole tree
 * is assembled once in the constructor. After that, pauseAnimation and resumeAnimation let the
 * owner stop and restart the loop, for example while the page is hidden.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import ui.drawable.ShapeDrawables;

public class OfficeTabSkeletonPage extends FrameLayout {
    /**
     * Assigned in the constructor and never reassigned, so the pause and resume methods always
     * have a view to act on.
     */
    private LottieAnimationViewEx lottieView;

    public OfficeTabSkeletonPage(@NonNull Context context) {
        super(context);
        LinearLayout rootView = new LinearLayout(getContext());
        // -1 is MATCH_PARENT on both axes, so the column fills this FrameLayout.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.parseColor("#FFF4F5FA"));
        // Being clickable, the column absorbs taps so they do not reach views underneath this
        // placeholder.
        rootView.setClickable(true);

        FrameLayout contentView = new FrameLayout(getContext());
        // Width MATCH_PARENT, height 0 with weight 1, so the card takes whatever height the column
        // has left after the 72dp bottom bar.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1f);
        int resourceFlag = ResourceUtil.DEFAULT_VALUE;
        contentLayoutParams.topMargin = DimenUtil.dpToPx(42f);
        contentLayoutParams.leftMargin = DimenUtil.dpToPx(20f);
        contentLayoutParams.rightMargin = DimenUtil.dpToPx(20f);
        contentLayoutParams.bottomMargin = DimenUtil.dpToPx(55f);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setLayoutParams(contentLayoutParams);

        lottieView = new LottieAnimationViewEx(getContext());
        FrameLayout.LayoutParams lottieLayoutParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(100f));
        lottieLayoutParams.leftMargin = DimenUtil.dpToPx(20f);
        lottieLayoutParams.rightMargin = DimenUtil.dpToPx(20f);
        lottieLayoutParams.topMargin = DimenUtil.dpToPx(30f);

        lottieView.setLayoutParams(lottieLayoutParams);
        // The width is the screen width minus 80dp, which is the 20dp card margins on both sides
        // plus the 20dp animation margins on both sides; for example, 1080px at 3x density gives
        // 1080 - 240 = 840px.
        int width = ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(80f);
        lottieView.getLayoutParams().width = width;
        // Height is a third of the width, so 840px wide gives 280px. This replaces the 100dp
        // height set in the layout params above and keeps a 3:1 ratio.
        lottieView.getLayoutParams().height = (int) (width / 3f);
        // Repeat mode 1 is RESTART and count -1 is INFINITE, so together with loop(true) the
        // animation starts over from the beginning without end.
        lottieView.setRepeatMode(1);
        lottieView.setRepeatCount(-1);
        // Loaded by asset path, so this JSON file has to ship in the app's assets.
        lottieView.setAnimation("lottie/camera/wordtab/data.json");
        lottieView.loop(true);
        lottieView.playAnimation();

        contentView.addView(lottieView);
        rootView.addView(contentView);
        LinearLayout operationView = new LinearLayout(getContext());
        // The 72dp height fits the 46dp blocks plus 13dp padding above and below: 13 + 46 + 13 =
        // 72.
        operationView.setLayoutParams(new ViewGroup.LayoutParams(-1, DimenUtil.dpToPx(72f)));
        operationView.setGravity(Gravity.BOTTOM);
        operationView.setBackgroundColor(Color.WHITE);
        operationView.setPadding(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(13f), DimenUtil.dpToPx(14f), DimenUtil.dpToPx(13f));

        LinearLayout emptyBag = new LinearLayout(getContext());
        // Both blocks use width 0 with weight 1, so they split the bar's free width equally, with
        // the second placed after a 13dp gap.
        emptyBag.setLayoutParams(new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(46f), 1f));
        emptyBag.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyBag.setOrientation(LinearLayout.VERTICAL);

        LinearLayout emptyBag1 = new LinearLayout(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(46f), 1f);
        params1.leftMargin = DimenUtil.dpToPx(13f);
        emptyBag1.setLayoutParams(params1);
        emptyBag1.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyBag1.setOrientation(LinearLayout.VERTICAL);
        // The bar is added after the card, so it sits at the bottom of the vertical column.
        rootView.addView(operationView);
        operationView.addView(emptyBag);
        operationView.addView(emptyBag1);
        // The first block uses the same RGB as the second but with alpha 0x21, giving a pale tint
        // beside the solid block; both pass 8f as the corner size.
        emptyBag.setBackground(ShapeDrawables.createRoundedShape(0x210D53FF, 8f));
        emptyBag1.setBackground(ShapeDrawables.createRoundedShape(0xFF0D53FF, 8f));
        addView(rootView);
    }

    /**
     * Pauses the looping animation; resumeAnimation continues it from where it stopped.
     */
    public void pauseAnimation() {
        lottieView.pauseAnimation();
    }

    public void resumeAnimation() {
        lottieView.resumeAnimation();
    }
}
