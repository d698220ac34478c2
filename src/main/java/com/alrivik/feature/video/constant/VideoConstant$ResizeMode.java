package com.alrivik.feature.video.constant;

public enum VideoConstant$ResizeMode {
    /**
     * Each value is a scale factor; for example, R_150 gives a 1.5x size.
     */
    R_150(1.5f),
    R_125(1.25f),
    R_100(1f),
    R_75(0.75f),
    R_50(0.5f);

    private float mValue;

    VideoConstant$ResizeMode(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
