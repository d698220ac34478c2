package com.alrivik.ui.widget.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.ZipInputStream;

/**
 * Lottie view that loads its animation from an asset or a file on disk and can start playing as soon as the
 * animation is loaded. Load listeners are told the composition, or null when loading failed.
 */
public class ExLottieView extends LottieAnimationView {

    private boolean autoPlay;

    public ExLottieView(Context context) {
        super(context);
    }

    public ExLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A view that plays its animation once loaded and takes the animation's images from the asset folder.
     */
    public ExLottieView(Context context, boolean autoPlay, String imageAssetsFolder) {
        super(context);
        this.autoPlay = autoPlay;
        if (imageAssetsFolder != null) {
            setImageAssetsFolder(imageAssetsFolder);
        }
    }

    public void setAutoplay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay && getComposition() != null && !isAnimating()) {
            playAnimation();
        }
    }

    /**
     * Loads the animation from the app's assets.
     */
    public void loadAssetAnimation(String assetPath, LottieListener<LottieComposition> listener) {
        load(LottieCompositionFactory.fromAsset(getContext(), assetPath), listener);
    }

    /**
     * Loads the animation from a file (JSON, or a zip with its images) when the path is absolute, else from the
     * assets.
     */
    public void loadLottie(String path, LottieListener<LottieComposition> listener) {
        if (path == null || !path.startsWith(File.separator)) {
            loadAssetAnimation(path, listener);
            return;
        }
        LottieTask<LottieComposition> task;
        try {
            if (path.toLowerCase().endsWith(".zip")) {
                task = LottieCompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(path)), path);
            } else {
                task = LottieCompositionFactory.fromJsonInputStream(new FileInputStream(path), path);
            }
        } catch (FileNotFoundException e) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        load(task, listener);
    }

    public void loadComposition(String path, LottieListener<LottieComposition> listener) {
        loadLottie(path, listener);
    }

    private void load(LottieTask<LottieComposition> task, final LottieListener<LottieComposition> listener) {
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                setComposition(composition);
                if (autoPlay) {
                    playAnimation();
                }
                if (listener != null) {
                    listener.onResult(composition);
                }
            }
        });
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });
    }
}
