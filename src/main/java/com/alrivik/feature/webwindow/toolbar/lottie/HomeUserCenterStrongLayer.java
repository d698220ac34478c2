/*
 * Hosts one lottie view, sized and pinned to the bottom-left of this ConstraintLayout with the
 * given left margin. loadLottie reads the animation JSON from assets or from a file on the calling
 * thread, then posts the repeat count, the image folder and playback to the UI thread. The
 * remaining methods forward visibility, listeners and the playing state to the lottie view.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

public class HomeUserCenterStrongLayer extends ConstraintLayout {
    private LottieAnimationViewEx lottieView;

    public HomeUserCenterStrongLayer(Context context, int width, int height, int marginLeft) {
        super(context);
        lottieView = new LottieAnimationViewEx(getContext());

        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.leftMargin = marginLeft;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        lottieView.setLayoutParams(layoutParams);
        addView(lottieView);
    }

    /**
     * Any read or parse failure leaves data null, so nothing is posted and the view keeps its
     * previous animation.
     */
    private void loadLottie(boolean isAssets, String path, int repeatTime, String lottieSpeaker) {
        JSONObject data = null;
        try {
            String json = isAssets ? FileUtils3.readAssetText(path, AppContextHolder.getAppContext()) : FileUtils3.readFileText(new File(path));
            data = new JSONObject(json);
        } catch (Exception ignore) {
        }
        if (data != null) {
            final JSONObject finalData = data;
            // Apply the parsed animation on the UI thread
            ThreadManager.post(2, () -> {
                // repeatTime counts total plays while setRepeatCount counts extra plays, so 3
                // becomes 2; zero or a negative value loops forever.
                lottieView.setRepeatCount(repeatTime <= 0 ? ValueAnimator.INFINITE : (repeatTime - 1));
                // Image folders come from the same source as the JSON: an assets folder for
                // assets, a filesystem path otherwise.
                if (isAssets) {
                    lottieView.setImageAssetsFolder(lottieSpeaker);
                } else {
                    lottieView.setImageFolderPath(lottieSpeaker);
                }
                lottieView.setAnimationFromJson(finalData.toString(), path);
                lottieView.playAnimation();
            });
        }
    }

    /**
     * Static entry point that runs the read on the caller's thread, so callers should invoke it
     * off the UI thread.
     */
    public static void applyLottieAnimation(HomeUserCenterStrongLayer layer, boolean isAssets, String path, int repeatTime, String lottieSpeaker) {
        layer.loadLottie(isAssets, path, repeatTime, lottieSpeaker);
    }

    public boolean isLottiePlaying() {
        // Reports false when there is no lottie view.
        return lottieView != null ? lottieView.isAnimating() : false;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        lottieView.addAnimatorListener(animatorListener);
    }

    public void setListener(OnClickListener onClickListener) {
        lottieView.setOnClickListener(onClickListener);
    }

    public void setLottieVisibility(int visibility) {
        if (lottieView != null) {
            lottieView.setVisibility(visibility);
        }
    }
}
