package com.alrivik.feature.player.ui.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.feature.video.player.ViewId;

import app.sysinfo.DimenUtil;

/**
 * Error panel over the whole player: an image or lottie, the error text and its code, and, when
 * closable, a close button in the top-left corner. A tap on the panel (e.g. to retry) or on the close
 * button goes to the click listener the center view sets.
 */
public class VideoErrorView extends FrameLayout {

    private final LinearLayout contentLayout;
    private final ImageView errorImage;
    private final LottieAnimationView errorLottie;
    private final TextView errorText;
    private final TextView errorCodeText;
    private final ImageView closeButton;

    public VideoErrorView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int imageSize = DimenUtil.dpToPxI(80);
        errorImage = new ImageView(context);
        errorImage.setVisibility(GONE);
        contentLayout.addView(errorImage, new LinearLayout.LayoutParams(imageSize, imageSize));
        errorLottie = new LottieAnimationView(context);
        errorLottie.setVisibility(GONE);
        contentLayout.addView(errorLottie, new LinearLayout.LayoutParams(imageSize, imageSize));

        errorText = new TextView(context);
        errorText.setTextColor(Color.WHITE);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DimenUtil.dpToPxI(12);
        contentLayout.addView(errorText, textLp);

        errorCodeText = new TextView(context);
        errorCodeText.setTextColor(0x80FFFFFF);
        errorCodeText.setGravity(Gravity.CENTER);
        errorCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12));
        LinearLayout.LayoutParams codeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeLp.topMargin = DimenUtil.dpToPxI(4);
        contentLayout.addView(errorCodeText, codeLp);
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        closeButton = new ImageView(context);
        closeButton.setId(ViewId.CLOSE_BUTTON.getId());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setVisibility(GONE);
        int closeSize = DimenUtil.dpToPxI(40);
        LayoutParams closeLp = new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.START);
        closeLp.leftMargin = DimenUtil.dpToPxI(8);
        closeLp.topMargin = DimenUtil.dpToPxI(8);
        addView(closeButton, closeLp);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    /** The error text and its code; an empty code hides the code line. */
    public void setErrorInfo(@Nullable String text, @Nullable String errorCode) {
        errorText.setText(text);
        errorCodeText.setText(errorCode);
        errorCodeText.setVisibility(TextUtils.isEmpty(errorCode) ? GONE : VISIBLE);
    }

    public void setErrorImage(@Nullable Drawable drawable) {
        errorLottie.cancelAnimation();
        errorLottie.setVisibility(GONE);
        errorImage.setImageDrawable(drawable);
        errorImage.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    /** Plays a lottie (a url or an asset name) in place of the image, looping. */
    public void setErrorLottie(@NonNull String lottie) {
        errorImage.setVisibility(GONE);
        if (lottie.startsWith("http")) {
            errorLottie.setAnimationFromUrl(lottie);
        } else {
            errorLottie.setAnimation(lottie);
        }
        errorLottie.setRepeatCount(-1);
        errorLottie.setVisibility(VISIBLE);
        errorLottie.playAnimation();
    }

    public void setClosable(boolean closable) {
        closeButton.setVisibility(closable ? VISIBLE : GONE);
    }

    /** Full screen gets the larger image and text; outside full screen, portrait a slightly smaller text. */
    public void updateLayout(boolean isFullScreen, boolean isPortrait) {
        int imageSize = DimenUtil.dpToPxI(isFullScreen ? 80 : 56);
        setSize(errorImage, imageSize);
        setSize(errorLottie, imageSize);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(isFullScreen || !isPortrait ? 14 : 12));
    }

    public void dismiss() {
        errorLottie.cancelAnimation();
        setVisibility(GONE);
    }

    private static void setSize(View view, int size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }
}
