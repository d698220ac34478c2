/*
 * Lists animation styles, each pairing a day and a night Lottie asset path with a flag telling
 * whether the animation should stop on its end state and a state string.
 */
package com.alrivik.feature.webwindow.toolbox;

public enum ToolboxSniffStyle {

    /**
     * Day and night paths are equal in every constant. TOOLBOX and WEB_PROTECT share one asset,
     * and PICTURE_SNIFF and EXTRACT_CONTENT_SNIFF share the state "web_save", so a caller matching
     * on getStateStr cannot tell those two apart.
     */
    TOOLBOX("lottie/baby/toolbox/data.json", "lottie/baby/toolbox/data.json", true, "tool"),
    WEB_PROTECT("lottie/baby/toolbox/data.json", "lottie/baby/toolbox/data.json", true, "webprotect"),
    SNIFF("lottie/baby/sniff/data.json", "lottie/baby/sniff/data.json", true, "sniffer"),
    PICTURE_SNIFF("lottie/baby/picturesniffer/data.json", "lottie/baby/picturesniffer/data.json", true, "web_save"),
    /**
     * The only constant whose stop-with-end-state flag is false.
     */
    EXTRACT_CONTENT_SNIFF("lottie/baby/readmodel/data.json","lottie/baby/readmodel/data.json", false,  "web_save"),
    NOVEL_READ_MODEL_SNIFF("lottie/baby/novel/data.json", "lottie/baby/novel/data.json", true, "novel");

    private final String mDayJsonAssetPath;
    private final String mNightJsonAssetPath;
    private final String mStateStr;

    private final boolean mStopWithEndState;

    /**
     * The arguments run day path, night path, flag, then state string, which is not the order the
     * fields are declared in.
     */
    ToolboxSniffStyle(String dayJsonAssetPath, String nightJsonAssetPath, boolean stopWithEndState, String stateStr) {
        mDayJsonAssetPath = dayJsonAssetPath;
        mNightJsonAssetPath = nightJsonAssetPath;
        mStopWithEndState = stopWithEndState;
        mStateStr = stateStr;
    }

    public String getDayJsonAssetPath() {
        return mDayJsonAssetPath;
    }

    public String getNightJsonAssetPath() {
        return mNightJsonAssetPath;
    }

    public String getStateStr() {
        return mStateStr;
    }

    public boolean isStopWithEndState() {
        return mStopWithEndState;
    }
}
