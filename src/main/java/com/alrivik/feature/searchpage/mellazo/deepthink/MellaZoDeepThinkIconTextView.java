/*
 * Lays out a horizontal row of a 24 dp icon, a bold single-line text and three 2 dp dots in
 * progressively lighter greys. setTextWithDots sets the text and starts or stops the dot cycle.
 * The shared animator is created lazily, loops forever, and reveals the dots one at a time, left
 * to right.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MellaZoDeepThinkIconTextView extends LinearLayout {

    private ImageView iconView;

    private TextView textView;

    /**
     * Dots in display order; the animator's value indexes into this list.
     */
    private List<View> dotViews = new ArrayList<>();

    public MellaZoDeepThinkIconTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(getContext());
        addView(iconView, DimenUtil.dpToPxI(24), DimenUtil.dpToPxI(24));

        textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dpToPxI(1);
        addView(textView, textLp);

        List<Integer> colorList = Arrays.asList(
                ResourceUtil.getColor("Text_Grey1"), ResourceUtil.getColor("Text_Grey2"),
                ResourceUtil.getColor("Text_Grey3"));
        for (int i = 0; i < colorList.size(); i++) {
            View view = new View(getContext());
            view.setBackgroundColor(colorList.get(i));
            view.setVisibility(View.GONE);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPxI(2), DimenUtil.dpToPxI(2));
            // The first dot sits 5 dp from the text, and each later dot 1.33 dp from the previous
            // one.
            lp.leftMargin = DimenUtil.dpToPxI(i == 0 ? 5f : 1.33f);
            addView(view, lp);
            dotViews.add(view);
        }
    }

    /**
     * Null until the first setDotAnimated or setTextWithDots call.
     */
    private ValueAnimator dotAnimator;

    private ValueAnimator getAnimator() {
        if (dotAnimator == null) {
            // Runs from -1 to the dot count, which is 3, so each 1000 ms cycle passes through no
            // dots, one, two and three.
            dotAnimator = ValueAnimator.ofInt(-1, dotViews.size());
            dotAnimator.setDuration(1000);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.setRepeatMode(ValueAnimator.RESTART);
            dotAnimator.setInterpolator(new LinearInterpolator());
            dotAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                for (int i = 0; i < dotViews.size(); i++) {
                    // A value v shows the dots with index at most v: -1 shows none, 0 shows one, 2
                    // and 3 show all three.
                    dotViews.get(i).setVisibility(i <= animatedValue ? View.VISIBLE : View.GONE);
                }
            });
        }
        return dotAnimator;
    }

    public void setTextWithDots(String text, boolean showDots) {
        textView.setText(text);
        setDotAnimated(showDots);
    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Starting is skipped while the animator is already running, so repeated true calls do not
     * restart the cycle. Stopping hides every dot, because cancel leaves whatever the last frame
     * showed.
     */
    public void setDotAnimated(boolean athCurr) {
        if (athCurr) {
            if (!getAnimator().isRunning()) {
                // The field is non-null here because getAnimator just created it.
                dotAnimator.start();
            }
        } else {
            getAnimator().cancel();
            for (View view : dotViews) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
