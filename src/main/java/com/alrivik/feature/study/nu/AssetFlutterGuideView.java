/*
 * Shows a guide overlay that plays a one-second intro and then leaves in one of three ways: the
 * close button, the take-picture button or a 3000ms timeout. During the intro a blue circle
 * shrinks toward the bottom while the view's white background, the lower mask and the circle fade
 * in; text changes run through AssetFlutterGuideTextListener and AssetFlutterGuideAlphaListener.
 * Closing reports the elapsed time and calls listener.attach, the timeout reports instead and
 * calls listener.detach, and closedByUser is the state both paths share. The static getters expose
 * closeButton and hintText to package code.
 */
package com.alrivik.feature.study.nu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.meltabex.MeltaBexStats;
import app.sysinfo.DimenUtil;
import app.view3.ContentStubHost;

import message.EventDispatcher;
import message.MessageIds;

public class AssetFlutterGuideView extends FrameLayout {

    private ContentStubHost listener;

    private Button closeButton;

    private View circleView;

    private View maskView;

    private TextView hintText;

    private View tipView;

    private Button takePicButton;

    private long startTime;

    private boolean closedByUser;

    public AssetFlutterGuideView(@NonNull Context context, ContentStubHost listener) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        // Wall-clock start time, used to report how long the guide stayed up on close and on
        // auto-dismiss.
        startTime = System.currentTimeMillis();
        this.listener = listener;
        LayoutParams params;

        closeButton = new Button(context);
        closeButton.setBackground(ResourceUtil.getDrawable("asset_guide_close.png"));
        params = new LayoutParams(DimenUtil.dpToPx(66), DimenUtil.dpToPx(28));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = DimenUtil.dpToPx(24);
        params.topMargin = DimenUtil.dpToPx(60);
        addView(closeButton, params);

        // The mask covers everything from 492dp down and starts at alpha 128; the intro animation
        // raises it to fully opaque white.
        maskView = new View(context);
        maskView.setBackgroundColor(Color.WHITE);
        params = new LayoutParams(-1, -1);
        params.gravity = Gravity.TOP;
        params.topMargin = DimenUtil.dpToPx(492);
        addView(maskView, params);

        // The circle is 488dp across, anchored at the bottom centre and pushed 190dp below it, so
        // its centre sits 244 - 190 = 54dp above the bottom edge. Scaling about that centre to
        // 132/244 leaves a 264dp circle whose top is 54 + 132 = 186dp above the bottom.
        circleView = new View(context);
        int padding = DimenUtil.dpToPx(190);
        int radius = DimenUtil.dpToPx(244);
        int radius2 = DimenUtil.dpToPx(132);
        int ceil = radius * 2;
        params = new LayoutParams(ceil, ceil);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        GradientDrawable circleBackground = new GradientDrawable();
        circleBackground.setShape(GradientDrawable.OVAL);
        circleBackground.setColor(0xFF2564FF);
        circleView.setBackground(circleBackground);
        circleView.setLayoutParams(params);
        circleView.setTranslationY(padding);
        addView(circleView);

        hintText = new TextView(context);
        hintText.setText(ResourceUtil.getString(R.string.AssetFlutterGuideView_86dfc0f3));
        hintText.setTextColor(Color.BLACK);
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        params = new LayoutParams(-2, -2);
        params.bottomMargin = DimenUtil.dpToPx(78);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(hintText, params);
        hintText.setVisibility(GONE);

        tipView = new View(context);
        tipView.setBackgroundColor(Color.WHITE);
        params = new LayoutParams(DimenUtil.dpToPx(112), DimenUtil.dpToPx(34));
        params.bottomMargin = DimenUtil.dpToPx(80);
        addView(tipView, params);
        tipView.setVisibility(GONE);

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale from 1 to 132/244, about 0.54, so the circle stays round while it
        // shrinks.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                circleView,
                "scaleX",
                1,
                radius2 / (float) radius
        );
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                circleView,
                "scaleY",
                1,
                radius2 / (float) radius
        );
        // 大圆从 alpha 0 渐变到最终alpha
        ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofInt(
                circleView.getBackground(),
                "alpha",
                0,
                26
        );
        // This animates this view's own white background, not maskView's, from transparent up to
        // alpha 196 out of 255.
        ObjectAnimator maskViewAlphaAnimator = ObjectAnimator.ofInt(
                getBackground(),
                "alpha",
                0,
                196
        );
        ObjectAnimator maskViewAlphaAnimator2 = ObjectAnimator.ofInt(
                maskView.getBackground(),
                "alpha",
                128,
                255
        );
        // Runs 0 to 1 over the shared duration; the listener receives each value.
        ValueAnimator circleTextAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        circleTextAlphaAnimator.addUpdateListener(new AssetFlutterGuideTextListener(this));
        animatorSet.playTogether(
                scaleX, scaleY,
                circleTextAlphaAnimator,
                circleAlphaAnimator, maskViewAlphaAnimator, maskViewAlphaAnimator2
        );
        // The duration is set on the set, so all six animations run together over 1000ms.
        animatorSet.setDuration(1000);
        animatorSet.start();

        takePicButton = new Button(context);
        takePicButton.setBackground(ResourceUtil.getDrawable("asset_take_pic_icon.png"));
        params = new LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(10);
        addView(takePicButton, params);
        takePicButton.setOnClickListener((view) -> {
            String targetUrl = "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapps.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, targetUrl);
            MeltaBexStats.reportNuGuideClick();
            // Hiding is posted through ThreadManager instead of done directly. closedByUser stays
            // false here, so the 3000ms task still runs after this tap.
            ThreadManager.post(2, () -> setVisibility(GONE));
        });

        // A second, separate animator over 0 to 100 for 1000ms, started together with the set
        // above.
        ValueAnimator textChangeAnimator = ValueAnimator.ofFloat(0, 100);
        textChangeAnimator.setDuration(1000);
        textChangeAnimator.addUpdateListener(new AssetFlutterGuideAlphaListener(this));
        textChangeAnimator.start();

        closeButton.setOnClickListener((view) -> {
            closedByUser = true;
            setVisibility(GONE);
            // Reports how long the guide was shown before the user closed it, along with whether
            // the listener's fake stub is shown; both calls check listener for null.
            long interval = System.currentTimeMillis() - startTime;
            MeltaBexStats.reportNuGuideClose(interval, listener != null && listener.isFakeStubShown());
            if (listener != null) {
                listener.attach();
            }
        });
        // After 3000ms the guide dismisses itself and detaches the listener. Close instead calls
        // attach, and this task then does nothing after a manual close.
        ThreadManager.postDelayed(2, () -> {
            // closedByUser is set only by the close button, so this check stops the timeout from
            // also reporting and detaching after a manual close.
            if (closedByUser) {
                return;
            }
            setVisibility(GONE);
            MeltaBexStats.reportGuideAutoDismiss(listener != null && listener.isFakeStubShown(), System.currentTimeMillis() - startTime);
            if (listener != null) {
                listener.detach();
            }
        }, 3000);
        // 预防点击事件穿透
        setClickable(true);
    }

    /**
     * Package-private accessor, so code in this package can reach the close button without a field
     * getter on the instance.
     */
    static Button getCloseButton(AssetFlutterGuideView view) {
        return view.closeButton;
    }

    static TextView getHintText(AssetFlutterGuideView view) {
        return view.hintText;
    }
}
