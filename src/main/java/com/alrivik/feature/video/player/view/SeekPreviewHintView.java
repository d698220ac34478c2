/*
 * Shows a seek preview card: a thumbnail frame above the preview position and total duration
 * texts. While no thumbnail is available, a looping loading animation takes its place.
 * setPreviewBitmap switches between the two states. Hiding the card drops the image view's bitmap.
 */
package com.alrivik.feature.video.player.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class SeekPreviewHintView extends FrameLayout {

    private FrameLayout container;

    private ImageView imageView;
    private LottieAnimationViewEx loadingView;

    private TextView positionText;
    private TextView durationText;

    public SeekPreviewHintView(Context context) {
        super(context);

        // Inflating with attachToRoot set to true makes the layout's children children of this
        // view, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.seek_preview_hint_view, this, true);
        container = findViewById(R.id.seek_preview_container);
        LinearLayout textContainer = findViewById(R.id.seek_preview_text_container);
        loadingView = findViewById(R.id.seek_preview_loading);
        imageView = findViewById(R.id.seek_preview_image);
        positionText = findViewById(R.id.seek_preview_position);
        durationText = findViewById(R.id.seek_preview_duration);

        positionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        durationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 创建封面带圆角效果
        int imageRadius = DimenUtil.dp(8f);
        imageView.setOutlineProvider(new RoundedOutlineProvider(this, imageRadius));
        // Without clipping to the outline, the rounded outline would not trim the drawn image, and
        // the cover would show square corners.
        imageView.setClipToOutline(true);

        // loading
        loadingView.loop(true);
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        loadingView.setAnimation("lottie/loading/data.json");

        container.setBackground(new RoundRectDrawable(DimenUtil.dp(8f), Color.BLACK));

        // The outer card uses a near-opaque dark fill with the same 8dp corners as the black inner
        // frame.
        setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8f), 0xFA222222));
    }

    // 供圆角 outline provider 取得封面视图
    static ImageView getImageView(SeekPreviewHintView view) {
        return view.imageView;
    }

    public void setPreviewPosition(String previewPosition) {
        positionText.setText(previewPosition);
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
    }

    /**
     * A null bitmap means the preview is still loading. The isAnimating checks keep repeated null
     * calls from restarting the spinner and keep repeated bitmap calls from cancelling an
     * animation that is not running.
     */
    public void setPreviewBitmap(Bitmap previewCover) {
        if (previewCover == null) {
            loadingView.setVisibility(View.VISIBLE);
            if (!loadingView.isAnimating()) {
                loadingView.playAnimation();
            }
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageBitmap(previewCover);
            loadingView.setVisibility(View.GONE);
            if (loadingView.isAnimating()) {
                loadingView.cancelAnimation();
            }
            imageView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            // On INVISIBLE or GONE, the image view releases the last preview bitmap. The loading
            // and image visibility stay unchanged until the next setPreviewBitmap call.
            imageView.setImageBitmap(null);
        }
    }
}
