package com.alrivik.feature.webwindow.readmodel.model.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象: the read mode config. Switches are "1" for on; counts and lists arrive as text and
 * are parsed by ReadModelPelreTo.
 */
@Keep
public class ReadModeCmsData extends BaseCMSBizData {
    /** Read mode on/off; "1" is on. */
    public String readModelSwitch;
    public String readModelWhiteList;
    public String readModelBlackList;
    public String readModelSniffWhiteList;
    public String readModelWeakSniffWhiteList;
    /** Banner on/off; "1" is on. */
    public String readModelBannerSwitch;
    public String readModelBannerTitle;
    public String readModelBannerTimes;
    public String readModelWeakBannerTimes;
    public String readModelWeakBannerProcessTimes;
    public String readModelWeakToolboxBannerTimes;
    public String useReadModelBannerUiB;
    /** Path of the lottie pack inside the CMS pack. */
    public String readModelLottieUrl;
}
