package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * An animated doodle: a Lottie animation read from the doodle's downloaded files (one for day, one for
 * night, one for wallpaper themes), shown in place of the home page logo. It plays when it shows
 * (trigger type 0) or when tapped (other trigger types), as many loops and plays as the doodle asks.
 */
public class AnimDoodleLogo extends LottieAnimationView implements DoodleLogoView {

    private String imagePath;
    private String imageNightPath;
    private String imageWallpaperPath;
    private String loadedPath;
    private int width;
    private int height;
    private boolean fillWidth;
    private int insetBottom;
    private int loopTimes;
    private int playTimes;
    private int playedTimes;
    private int triggrType;
    private int inDensity;
    private boolean inPersonaliseStyle;
    private boolean matchShadesInWallpaperTheme;
    private boolean logoOk;
    private boolean visible;
    private DoodleVisibilityListener visibilityListener;
    /** What a tap on the doodle opens, for the page prefetch (url, bundle, prefetch flags). */
    private com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData prefetchData;

    public void setPrefetchData(com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData prefetchData) {
        this.prefetchData = prefetchData;
    }

    public com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData getPrefetchData() {
        return prefetchData;
    }

    public AnimDoodleLogo(Context context) {
        super(context);
        addLottieOnCompositionLoadedListener(composition -> logoOk = true);
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(v -> {
            if (triggrType != 0) {
                startPlay(0f, 0L);
            }
            if (l != null) {
                l.onClick(v);
            }
        });
    }

    public void addOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        addLottieOnCompositionLoadedListener(listener);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }

    @Override
    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        applySize();
    }

    private void applySize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
    }

    @Override
    public void setInsetBottom(int inset) {
        insetBottom = inset;
    }

    @Override
    public int getInsetBottom() {
        return insetBottom;
    }

    @Override
    public void setImagePath(String path) {
        imagePath = path;
        loadForTheme();
    }

    @Override
    public void setImageNightPath(String path) {
        imageNightPath = path;
        loadForTheme();
    }

    @Override
    public void setImageWallpaperPath(String path) {
        imageWallpaperPath = path;
        loadForTheme();
    }

    public void setInPersonaliseStyle(boolean inPersonaliseStyle) {
        this.inPersonaliseStyle = inPersonaliseStyle;
    }

    public boolean isInPersonaliseStyle() {
        return inPersonaliseStyle;
    }

    public void setMatchShadesInWallpaperTheme(boolean match) {
        matchShadesInWallpaperTheme = match;
        loadForTheme();
    }

    /** How often one play repeats the animation (0 or 1: once). */
    public void setLoopTimes(int loopTimes) {
        this.loopTimes = loopTimes;
        setRepeatCount(loopTimes > 1 ? loopTimes - 1 : 0);
    }

    /** How many plays the doodle allows while it is on screen (0: no limit). */
    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /** 0 plays when the doodle shows; any other value plays on a tap. */
    /** The density the doodle's images were drawn for (0 = none); they are scaled from it to the screen's. */
    public void setAnimData(int inDensity) {
        this.inDensity = inDensity;
    }

    private android.graphics.BitmapFactory.Options decodeOptions() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        if (inDensity > 0) {
            options.inScaled = true;
            options.inDensity = inDensity;
            options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
        }
        return options;
    }

    public void setTriggrType(int triggrType) {
        this.triggrType = triggrType;
    }

    public void enableHardwareAccelerate() {
        setRenderMode(RenderMode.HARDWARE);
    }

    /** Plays from the given progress after the delay, unless the allowed plays are used up. */
    public void startPlay(float progress, long delayMillis) {
        if (playTimes > 0 && playedTimes >= playTimes) {
            return;
        }
        playedTimes++;
        postDelayed(() -> {
            setProgress(progress);
            playAnimation();
        }, Math.max(0L, delayMillis));
    }

    @Override
    public void setDoodleVisibilityChangedListener(DoodleVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void onShow() {
        if (visible) {
            return;
        }
        visible = true;
        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
        if (triggrType == 0) {
            startPlay(0f, 0L);
        }
    }

    @Override
    public void onHide() {
        visible = false;
        pauseAnimation();
    }

    @Override
    public void onThemeChanged() {
        loadForTheme();
    }

    @Override
    public boolean isLogoOk() {
        return logoOk;
    }

    private void loadForTheme() {
        String path = imagePath;
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (night && !TextUtils.isEmpty(imageNightPath)) {
            path = imageNightPath;
        } else if (matchShadesInWallpaperTheme && !TextUtils.isEmpty(imageWallpaperPath)) {
            path = imageWallpaperPath;
        }
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, loadedPath)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File json = new File(file, "data.json");
            File images = new File(file, "images");
            if (images.isDirectory()) {
                setImageAssetDelegate(asset -> android.graphics.BitmapFactory.decodeFile(new File(images, asset.getFileName()).getAbsolutePath(), decodeOptions()));
            }
            file = json;
        }
        if (!file.isFile()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            setAnimation(in, file.getAbsolutePath());
            loadedPath = path;
        } catch (Exception e) {
            logoOk = false;
        }
    }
}
