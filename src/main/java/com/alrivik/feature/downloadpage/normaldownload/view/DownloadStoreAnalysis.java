/*
 * Shows storage use as an animated bar with a line of text. It inflates the download store layout,
 * places a ColorProgressBar inside its progress frame, and pins the content to the bottom of this
 * frame over a theme background color. setProgressWithAnimation moves the bar to a fraction
 * between 0 and 1, and setText sets the caption.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ColorProgressBar;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class DownloadStoreAnalysis extends FrameLayout {
    private Context context;
    private View contentView;
    private ColorProgressBar progressBar;
    private ATTextView contentText;
    private DecelerateInterpolator interpolator;

    public DownloadStoreAnalysis(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.download_store, null);
        FrameLayout progressLayout = contentView.findViewById(R.id.download_store_progress);
        progressBar = new ColorProgressBar(getContext());
        // The progress bar fills the frame the layout reserves for it.
        progressLayout.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setColor(ResourceUtil.getColor("download_store_front_color"));
        contentText = contentView.findViewById(R.id.download_store_content);
        contentText.setTextColor(ResourceUtil.getColor("download_store_text_color"));
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With wrap-content height and bottom gravity, the content sits at the bottom and the rest
        // of the frame shows the background color.
        layoutParams.gravity = Gravity.BOTTOM;
        this.addView(contentView, layoutParams);
        this.setBackgroundColor(ResourceUtil.getColor("download_store_behind_color"));
    }

    public void setProgressWithAnimation(float progress) {
        // The interpolator is created on first use and reused by later animations.
        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        if (Float.isNaN(progress)) {
            progress = 0f;
        }
        // NaN is turned into 0 first because Math.min and Math.max would pass it through. The
        // value is then clamped, so 1.4 animates to 1 and -0.2 to 0.
        progress = Math.min(1f, Math.max(0f, progress));
        // The animation starts at the bar's current progress, so successive calls continue from
        // where the bar is rather than from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(progressBar.getProgress(), progress);
        // Runs for 1.3 seconds, slowing toward the end.
        animator.setDuration(1300L);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        animator.start();
    }

    public void setText(String loadText) {
        contentText.setText(loadText);
    }
}
