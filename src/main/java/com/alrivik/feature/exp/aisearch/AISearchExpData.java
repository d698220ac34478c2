/*
 * Reads the ai_search experiment's settings from its biz_config entries into typed fields and
 * exposes them through getters. The superclass constructor calls disassembleConfig, which fills
 * each field through the inherited opt helpers, falling back to a per-key default when a key is
 * missing or empty. The object is built by ExpPelreToManager when a biz record is named ai_search.
 */
package com.alrivik.feature.exp.aisearch;

import androidx.annotation.Keep;

import com.alrivik.feature.exp.model.ExpBizConfigReader;
import com.alrivik.feature.exp.model.ExpBizData;

import org.json.JSONObject;

@Keep
public class AISearchExpData extends ExpBizConfigReader {

    /**
     * 预渲染线上版本开关
     */
    private boolean mPreRenderOnlineSwitch;
    /**
     * 是否展示预渲染窗口
     */
    private boolean mShowPreRenderWindowSwitch;
    /**
     * webview 背景颜色注入随机值
     */
    private boolean mWebViewBgColorRandom;
    /**
     * 请求替换的host
     */
    private String mReplaceHost;
    /**
     * SGI 开关
     */
    private boolean mSgiSwitch;
    /**
     * FEED流开关
     */
    private boolean mFeedSwitch;
    /**
     * document请求参数
     */
    private String mDocumentParams;
    /**
     * api请求参数
     */
    private String mApiParams;
    /**
     * review线开关
     */
    private boolean mOnReviewSwitch;

    /**
     * 机器人按钮开关
     */
    private boolean mShowRobotBtn;

    /**
     * 预测链路开关
     */
    private boolean mPredictSwitch;

    /**
     * The fields get their values while super runs; they stay set only because none of them has an
     * initializer, and adding one would overwrite the parsed value once super returns.
     */
    public AISearchExpData(ExpBizData fragmentnBizData) {
        super(fragmentnBizData);
    }

    public String getApiParams() {
        return mApiParams;
    }

    public String getDocumentParams() {
        return mDocumentParams;
    }

    public String getReplaceHost() {
        return mReplaceHost;
    }

    public boolean isFeedSwitch() {
        return mFeedSwitch;
    }

    public boolean isOnReviewSwitch() {
        return mOnReviewSwitch;
    }

    public boolean isPreRenderOnlineSwitch() {
        return mPreRenderOnlineSwitch;
    }

    public boolean isPredictSwitch() {
        return mPredictSwitch;
    }

    public boolean isSgiSwitch() {
        return mSgiSwitch;
    }

    public boolean isShowPreRenderWindowSwitch() {
        return mShowPreRenderWindowSwitch;
    }

    public boolean isShowRobotBtn() {
        return mShowRobotBtn;
    }

    public boolean isWebViewBgColorRandom() {
        return mWebViewBgColorRandom;
    }

    public void setApiParams(String apiParams) {
        mApiParams = apiParams;
    }

    public void setDocumentParams(String documentParams) {
        mDocumentParams = documentParams;
    }

    public void setFeedSwitch(boolean feedSwitch) {
        mFeedSwitch = feedSwitch;
    }

    public void setOnReviewSwitch(boolean onReviewSwitch) {
        mOnReviewSwitch = onReviewSwitch;
    }

    public void setPreRenderOnlineSwitch(boolean preRenderOnlineSwitch) {
        mPreRenderOnlineSwitch = preRenderOnlineSwitch;
    }

    public void setPredictSwitch(boolean predictSwitch) {
        mPredictSwitch = predictSwitch;
    }

    public void setReplaceHost(String replaceHost) {
        mReplaceHost = replaceHost;
    }

    public void setSgiSwitch(boolean sgiSwitch) {
        mSgiSwitch = sgiSwitch;
    }

    public void setShowPreRenderWindowSwitch(boolean showPreRenderWindowSwitch) {
        mShowPreRenderWindowSwitch = showPreRenderWindowSwitch;
    }

    public void setShowRobotBtn(boolean showRobotBtn) {
        this.mShowRobotBtn = showRobotBtn;
    }

    public void setWebViewBgColorRandom(boolean webViewBgColorRandom) {
        mWebViewBgColorRandom = webViewBgColorRandom;
    }

    @Override
    public AISearchExpData disassembleConfig() {
        // This is null only when the wrapped ExpBizData is null, and then every field keeps its
        // Java default (false or null) instead of the per-key defaults below.
        JSONObject bizConfig = getBizConfig2Json();
        if (bizConfig != null) {
            // optBoolean treats only "1" or any casing of "true" as true, so a present value such
            // as "yes" yields false, not the default.
            setSgiSwitch(optBoolean("sgi_switch", true));
            setFeedSwitch(optBoolean("feed_switch", true));
            setPreRenderOnlineSwitch(optBoolean("pre_render_online_switch", true));
            setShowPreRenderWindowSwitch(optBoolean("show_pre_render_window_switch", false));
            setWebViewBgColorRandom(optBoolean("webview_bg_color_random", false));
            // An empty replace_host value also falls back to the default host.
            setReplaceHost(optString("replace_host", "m.search.example"));
            setDocumentParams(optString("document_params", ""));
            setApiParams(optString("api_params", ""));
            setOnReviewSwitch(optBoolean("on_review", false));
            setShowRobotBtn(optBoolean("show_robot_btn", false));
            setPredictSwitch(optBoolean("predict_switch", false));
        }
        return this;
    }
}
