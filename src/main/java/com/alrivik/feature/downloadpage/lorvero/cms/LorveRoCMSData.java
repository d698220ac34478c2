package com.alrivik.feature.downloadpage.lorvero.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;

import app.download.security.SafeDownloadConfig;

/**
 * One item of the download-channel CMS config (cms_switch_downl_channel): which channel the safe
 * download goes through, its button texts, style and the host white list. fastjson fills the
 * fields by reflection.
 */
@Keep
public class LorveRoCMSData extends BaseCMSBizData implements SafeDownloadConfig {
    /** Button style value of the strong (highlighted) safe-download layout. */
    public static final int STRONG_STYLE = 2;

    @JSONField(name = "channel")
    public String channel;

    @JSONField(name = "style")
    public String style;

    @JSONField(name = "safe_download_btn_title")
    public String safeDownloadBtnTitle;

    @JSONField(name = "safe_download_btn_sub_title")
    public String safeDownloadBtnSubTitle;

    @JSONField(name = "white_list")
    public ArrayList<String> whiteList;

    public String getChannel() {
        return channel != null ? channel : "";
    }

    @Override
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String getSafeDownloadBtnTitle() {
        return safeDownloadBtnTitle;
    }

    @Override
    public String getSafeDownloadBtnSubTitle() {
        return safeDownloadBtnSubTitle;
    }

    @Override
    public ArrayList<String> getWhiteList() {
        return whiteList != null ? whiteList : new ArrayList<String>();
    }
}
