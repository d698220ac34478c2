package com.alrivik.ui.widget.lottie;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lottie view that takes its animation from a folder (in the assets, or on disk when the path is absolute)
 * holding data.json and an images folder. With theme json enabled, the folder's day/ or night/ subfolder is
 * used when present, following the current night mode. The animation is loaded when it is first played, so
 * settings made after loadAnimation still apply.
 */
public class LottieWrapperView extends LottieAnimationView {
    private static final String DATA_JSON = "data.json";
    private static final String IMAGES = "images";

    private String mAnimationDir;
    private boolean mUseCache;
    private boolean mEnableThemeJson = true;
    private boolean mLoaded;
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            ensureLoaded();
            LottieWrapperView.super.playAnimation();
        }
    };

    public LottieWrapperView(Context context) {
        super(context);
    }

    public LottieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the animation folder: an asset folder, or a folder on disk when the path is absolute. */
    public void loadAnimation(String dir, boolean useCache) {
        mAnimationDir = dir;
        mUseCache = useCache;
        mLoaded = false;
    }

    public void J(String dir, boolean useCache) {
        loadAnimation(dir, useCache);
    }

    public void loadAnimationFromDir(String dir, boolean useCache) {
        loadAnimation(dir, useCache);
    }

    public void setEnableThemeJson(boolean enable) {
        if (mEnableThemeJson != enable) {
            mEnableThemeJson = enable;
            mLoaded = false;
        }
    }

    /** Starts playing after startDelay ms; the view fades in over fadeInDuration ms when that is positive. */
    public void play(long startDelay, long fadeInDuration) {
        removeCallbacks(mPlayRunnable);
        if (fadeInDuration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setStartDelay(startDelay).setDuration(fadeInDuration).start();
        }
        if (startDelay > 0) {
            postDelayed(mPlayRunnable, startDelay);
        } else {
            mPlayRunnable.run();
        }
    }

    public void startPlay(long startDelay, long fadeInDuration) {
        play(startDelay, fadeInDuration);
    }

    public void playAnimation(long startDelay, long fadeInDuration) {
        play(startDelay, fadeInDuration);
    }

    public void playAnimationDelayed(long startDelay, long fadeInDuration) {
        play(startDelay, fadeInDuration);
    }

    public void K(long startDelay, long fadeInDuration) {
        play(startDelay, fadeInDuration);
    }

    @Override
    public void playAnimation() {
        play(0, 0);
    }

    @Override
    public void cancelAnimation() {
        removeCallbacks(mPlayRunnable);
        animate().cancel();
        super.cancelAnimation();
    }

    public void stopAnimation() {
        cancelAnimation();
    }

    public void k() {
        cancelAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }

    private void ensureLoaded() {
        if (mLoaded || mAnimationDir == null) {
            return;
        }
        mLoaded = true;
        String dir = resolveDir(mAnimationDir);
        String json = dir.endsWith(".json") ? dir : dir + "/" + DATA_JSON;
        String imageDir = dir.endsWith(".json") ? new File(dir).getParent() + "/" + IMAGES : dir + "/" + IMAGES;
        String cacheKey = mUseCache ? json : null;
        if (isAbsolute(dir)) {
            try {
                final String images = imageDir;
                setImageAssetDelegate(asset -> android.graphics.BitmapFactory.decodeFile(images + "/" + asset.getFileName()));
                LottieTask<LottieComposition> task = LottieCompositionFactory.fromJsonInputStream(new FileInputStream(json), cacheKey);
                task.addListener(this::setComposition);
            } catch (IOException e) {
                mLoaded = false;
            }
        } else {
            setImageAssetDelegate(null);
            setImageAssetsFolder(imageDir + "/");
            LottieCompositionFactory.fromAsset(getContext(), json, cacheKey).addListener(this::setComposition);
        }
    }

    /** With theme json on, uses the day/ or night/ subfolder when the folder has one. */
    private String resolveDir(String dir) {
        if (!mEnableThemeJson || dir.endsWith(".json")) {
            return dir;
        }
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        String themed = dir + (uiMode == Configuration.UI_MODE_NIGHT_YES ? "/night" : "/day");
        return exists(themed + "/" + DATA_JSON) ? themed : dir;
    }

    private boolean exists(String path) {
        if (isAbsolute(path)) {
            return new File(path).isFile();
        }
        try (InputStream in = getContext().getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith(File.separator);
    }
}
