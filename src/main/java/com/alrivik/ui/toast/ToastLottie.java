/*
 * Each constant pairs a Lottie asset path with an image path, which is null for all five, and a
 * maximum progress value.
 */
package com.alrivik.ui.toast;

public enum ToastLottie {
    HAPPY("lottie/toast/happy", null, 0.3f),
    FROWN("lottie/toast/frown", null, 0.3f),
    BLINK("lottie/toast/blink", null, 1.0f),

    LOADING("lottie/toast/loading", null, 1.0f),
    PLUGIN_LOADING("lottie/toast/plugin_loading", null, 1.0f);


    private String mImagePath;
    private String mLottiePath;
    /**
     * Set to 0.3 for HAPPY and FROWN and 1.0 for the rest; getMaxProgress returns it unchanged.
     */
    private float mMaxProgress;

    ToastLottie(String lottiePath, String imagePath, float maxProgress) {
        mLottiePath = lottiePath;
        mImagePath = imagePath;
        mMaxProgress = maxProgress;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getLottiePath() {
        return mLottiePath;
    }

    public float getMaxProgress() {
        return mMaxProgress;
    }
}
