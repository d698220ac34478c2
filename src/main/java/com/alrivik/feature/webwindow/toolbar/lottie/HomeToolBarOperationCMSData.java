package com.alrivik.feature.webwindow.toolbar.lottie;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One toolbar operation from the CMS resource "cms_quark_toolbar_operation": the lottie to play on
 * the toolbar (url, speaker, repeats, end state), what a click does (action, deeplink), the dialog
 * icons, the show and click limits and the stat switches. Fastjson fills the fields by name; the
 * start and end time, the dialog icon paths and the lottie's local path are set by the model.
 */
public class HomeToolBarOperationCMSData extends BaseCMSBizData {
    public String enable;
    public String taskId;
    public String business;
    public String priority;

    public String lottieUrl;
    public String lottieSpeaker;
    public String lottieRepeatTime;
    public String lottieEndStatus;
    public String lottieAction;
    public String deeplink;

    public String dialogIcon;
    public String dialogIconDark;
    /** Link of the continue dialog (only reported with its exposure here). */
    public String dialogDeeplink;

    public String showTimesLimit;
    public String clickTimesLimit;
    public String showTimesLimitDay;
    public String clickTimesLimitDay;

    public String useDongFStat;
    public String useMiaoZhenStat;

    public long startTime;
    public long endTime;
    public String dialogIconPath;
    public String dialogIconDarkPath;
    public String lottieDestPath;
}
