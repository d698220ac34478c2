/*
 * Shows a loading indicator: a 122x46dp white rounded card centred in this view, containing a
 * looping Lottie animation followed by a line of text. setMaskColor paints the whole view behind
 * the card. setContentColor tints the text and every animation layer together. setLoadingText and
 * setLoadingTextSize change the text line. Only a Context constructor exists, so the view is built
 * in code and cannot be inflated from XML.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public class EnhanceLoadingView extends FrameLayout{
    private FrameLayout container;
    private LottieAnimationViewEx lottieView;
    private TextView loadingText;
    public EnhanceLoadingView(@NonNull Context context) {
        super(context);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams conLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(122),  DimenUtil.dpToPx(46));
        conLp.gravity = Gravity.CENTER;
        // The same 12dp radius is passed for all four corners.
        container.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),Color.WHITE));
        addView(container, conLp);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        lottieView = new LottieAnimationViewEx(context);
        // With RESTART and INFINITE, the animation jumps back to its start each time it ends and
        // never stops on its own.
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);

        FrameLayout.LayoutParams linLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linLp.gravity = Gravity.CENTER;
        container.addView(linearLayout,linLp);
        // 14dp start margin, 24dp animation and 5dp end margin take 43dp of the card's 122dp,
        // leaving 79dp for the text, which fills the rest of the row.
        LinearLayout.LayoutParams lotLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(18));
        lotLp.gravity = Gravity.CENTER_VERTICAL;
        lotLp.setMarginEnd(DimenUtil.dpToPx(5));
        lotLp.setMarginStart(DimenUtil.dpToPx(14));
        linearLayout.addView(lottieView, lotLp);

        loadingText = new TextView(context);
        loadingText.setTextColor(Color.BLACK);
        loadingText.setTextSize(12f);
        linearLayout.addView(loadingText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    private static void logLottieException(Throwable e) {
        // Logs at error level under the tag "lottie", including the stack trace of e.
        Log.e("lottie", " exception ~~~~~~ ", e);
    }

    public void setContentColor(int color) {
        if (loadingText != null) {
            loadingText.setTextColor(color);
        }
        if (lottieView != null) {
            // The "**" key path matches every layer. SRC_ATOP draws the colour only where a layer
            // already has pixels, so shapes keep their outlines but take the new colour.
            lottieView.addValueCallback(
                    new KeyPath( "**"),
                    LottieProperty.COLOR_FILTER,
                    frameInfo -> new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            );
        }
    }

    public void setMaskColor(int maskColor) {
        // The colour fills the whole view around the centred card.
        setBackgroundColor(maskColor);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void setLoadingTextSize(int size) {
        loadingText.setTextSize(size);
    }
}
