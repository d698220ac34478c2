/*
 * Decides whether the camera VIP guide banner may show, and publishes the answer as TRUE or FALSE
 * on the getCameraReady() LiveData of CameraMainViewModel. The guide config comes from the CMS key
 * "cms_home_camera_vip_guide_new". The constructor takes the first item already cached, and the
 * registered listener replaces guideData whenever a non-empty update arrives. Every static
 * on*Event entry point ignores its payload and reruns refreshBannerVisibility. That method applies
 * a chain of checks, including a per-member-type show limit found through getCurrentGuideItem and
 * a 24-hour cooldown after the close button is pressed.
 */
package com.alrivik.feature.study.main.vipbanner;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.license.edit.ScanMemberUtils;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.context2.AppContextHolder;
import camerahost.CameraHostContext;
import app.camera6.CameraTabHelper;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.capture.CaptureItem;
import app.prefs2.SharedPrefs;
import renneto.RenneToKeys;

/**
 * 相机会员引导 banner 的展示控制
 */
public class HomeCameraVipGuideController implements MultiDataConfigListener<HomeCameraVipGuideData> {

    /**
     * Checked and set under the instance lock, so the CMS read and the listener registration in
     * the constructor run once for this instance.
     */
    private boolean initialized = false;

    HomeCameraVipGuideController(CameraHostContext hostContext) {
        synchronized (this) {
            if (!initialized) {
                // Only the first biz item is kept, here and in onMultiDataChanged. A null or empty
                // list leaves guideData null, and refreshBannerVisibility then fails its config
                // check.
                CMSData vipConfigData = CMSService.getInstance().getMultiDataConfig("cms_home_camera_vip_guide_new", HomeCameraVipGuideData.class);
                if (vipConfigData != null && vipConfigData.getBizDataList() != null && !vipConfigData.getBizDataList().isEmpty()) {
                    guideData = (HomeCameraVipGuideData) vipConfigData.getBizDataList().get(0);
                }
                // Registers this instance for later changes to the same key, which keeps guideData
                // current without reading the config again.
                CMSService.getInstance().addMultiDataConfigListener("cms_home_camera_vip_guide_new", true, this);
                initialized = true;
            }
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, thread-safely, on the first getInstance call.
     * The null host context is harmless because the constructor never reads it.
     */
    private static class SingletonHolder {
        static HomeCameraVipGuideController INSTANCE = new HomeCameraVipGuideController(null);
    }

    public static HomeCameraVipGuideController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据时机，更新banner的展示状态
     */
    private void refreshBannerVisibility(@NonNull ExtendedViewModelHub viewModelHub) {
        // checkSuccess starts true, and each later check can only clear it, never set it back. The
        // posted result is therefore true only if every check passes. The paper and multi-take
        // state are still read when an earlier check has already failed.
        boolean checkSuccess = true;
        CameraMainViewModel cameraMainViewModel = viewModelHub.getViewModel(CameraMainViewModel.class);
        if (viewModelHub.getViewModel(CameraMainViewModel.class).getCameraReady() == null) {
            checkSuccess = false;
        }
        if (checkSuccess && !CameraMemberHelper.isCameraVipEnabled()) {
            checkSuccess = false;
        }
        if (checkSuccess && (guideData == null || guideData.config == null || guideData.config.isEmpty())) {
            checkSuccess = false;
        }
        if (checkSuccess && viewModelHub.getHost().get(RenneToKeys.VIP_GUIDE_DISABLED, false)) {
            checkSuccess = false;
        }
        // 没有展示次数
        boolean noTimes = true;
        // The show count lives in prefs file "camera_vip_guide" under "showtimes_" plus the member
        // type, so each type has its own limit. With show_days 3, a stored count of 2 allows the
        // banner and a count of 3 hides it. No matching config item also hides it. Nothing in this
        // method increments the count.
        if (checkSuccess) {
            HomeCameraVipGuideData.HomeCameraVipGuideItem guideItem = getCurrentGuideItem();
            if (guideItem == null) {
                noTimes = true;
            } else {
                String showTimesKey = "showtimes_" + guideItem.user_type;
                int showTimes = SharedPrefs.getIntIn(AppContextHolder.getAppContext(), "camera_vip_guide", showTimesKey, 0);
                if (showTimes < guideItem.show_days) {
                    noTimes = false;
                } else {
                    noTimes = true;
                }
            }
        }
        if (checkSuccess && noTimes) {
            checkSuccess = false;
        }
        if (checkSuccess) {
            // Hides the banner on the listed sub-tabs and on any tab that CameraTabHelper classes
            // as a study-topic or AI-VQA tab.
            NorsaNixID currentSubTabID = (NorsaNixID) viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            if (currentSubTabID == NorsaNixID.DRUG
                    || currentSubTabID == NorsaNixID.LICENSE_PHOTO
                    || currentSubTabID == NorsaNixID.CERTIFICATE
                    || currentSubTabID == NorsaNixID.POSE_PHOTO
                    || currentSubTabID == NorsaNixID.RARE_WORD
                    ||currentSubTabID==NorsaNixID.STUDY_TOPIC
                    ||currentSubTabID==NorsaNixID.STUDY_TEXTBOOK_ASSISTANT
                    ||currentSubTabID==NorsaNixID.HOMEWORK_CORRECT
                    ||currentSubTabID==NorsaNixID.STUDY_ORAL_CALCULATION
                    ||currentSubTabID==NorsaNixID.WRONG_QUESTION
                    ||currentSubTabID==NorsaNixID.PAPER_CORRECT
                    ||currentSubTabID==NorsaNixID.STUDY_TOPIC_WHOLE
                    ||CameraTabHelper.isStudyTopicTab(currentSubTabID)
                    ||CameraTabHelper.isAiVqaTab(currentSubTabID)
            ) {
                checkSuccess = false;
            }
        }
        // Any non-null page data or pair state hides the banner, and so does any exception while
        // reading them.
        boolean validPaper = true;
        try {
            PaperThumbnailViewModel paperThumbnailViewModel = viewModelHub.getViewModel(PaperThumbnailViewModel.class);
            if (paperThumbnailViewModel.getPageData().getValue() != null || paperThumbnailViewModel.getPairState().getValue() != null
            ) {
                validPaper = false;
            }
        } catch (Exception ignored) {
            validPaper = false;
        }
        if (checkSuccess && !validPaper) {
            checkSuccess = false;
        }
        // A null or true multi-take value passes, and false hides the banner. If reading it
        // throws, needCheckMulti stays false and this check is skipped. The paper check above does
        // the opposite: there an exception hides the banner.
        boolean needCheckMulti = false;
        boolean validMultiTake = false;
        try {
            validMultiTake = false;
            Boolean isMultiTaking = (Boolean) viewModelHub.getViewModel(CameraMainViewModel.class).getMultiTakeActive().getValue();
            if (isMultiTaking == null || isMultiTaking) {
                validMultiTake = true;
            } else {
                validMultiTake = false;
            }
            needCheckMulti = true;
        } catch (Exception ignored) {
        }
        if (checkSuccess && needCheckMulti && !validMultiTake) {
            checkSuccess = false;
        }
        // Users who are not logged in never see the banner.
        if (checkSuccess && CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            checkSuccess = false;
        }

        if (checkSuccess) {
            // The default of 0 means the close button was never pressed; the difference is then
            // far above 86,400,000 ms (24 hours) and the check passes. A close 23 hours ago hides
            // the banner; a close 25 hours ago does not.
            long lastClickCloseButtonTime = SharedPrefs.getLongIn(AppContextHolder.getAppContext(), "camera_vip_guide", "close_time", 0);
            long stamp = System.currentTimeMillis();
            // 24小时内点击过关闭按钮，不需要重新打开
            if ((stamp - lastClickCloseButtonTime) < 1000 * 60 * 60 * 24) {
                checkSuccess = false;
            }
        }

        // postValue lets this run off the main thread. Observers receive the value later on the
        // main thread, and only the latest value posted before dispatch is delivered.
        if (checkSuccess) {
            cameraMainViewModel.getCameraReady().postValue(Boolean.TRUE);
        } else {
            cameraMainViewModel.getCameraReady().postValue(Boolean.FALSE);
        }
    }

    /**
     * Returns the first non-null config item whose user_type equals the status code from
     * ScanMemberUtils, or null if none matches. guideData and its config must be non-null;
     * refreshBannerVisibility checks this before calling.
     */
    public HomeCameraVipGuideData.HomeCameraVipGuideItem getCurrentGuideItem() {
        ScanMemberManager scanMemberManager = ScanMemberManager.getInstance();
        ScanMemberInfo memberInfo = scanMemberManager.getMemberInfo();
        int memberStatus = ScanMemberUtils.getMemberStatusCode(memberInfo);
        HomeCameraVipGuideData.HomeCameraVipGuideItem guideItem = null;
        for (HomeCameraVipGuideData.HomeCameraVipGuideItem homeCameraVipGuideItem : guideData.config) {
            if (homeCameraVipGuideItem == null) {
                continue;
            }
            if (homeCameraVipGuideItem.user_type == memberStatus) {
                guideItem = homeCameraVipGuideItem;
                break;
            }
        }
        return guideItem;
    }

    /**
     * Written by the constructor and the CMS listener, and read by the banner check. Null until a
     * non-empty config arrives.
     */
    private HomeCameraVipGuideData guideData;

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<HomeCameraVipGuideData> cmsMultiData, boolean isLocal) {
        // A null or empty update keeps the previous guideData instead of clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            guideData = cmsMultiData.getBizDataList().get(0);
        }
    }

    /**
     * The event value is ignored; all six event methods trigger the same full re-evaluation.
     */
    public static void onIntegerEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, Integer value) {
        controller.refreshBannerVisibility(viewModel);
    }

    public static void onBooleanEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, Boolean value) {
        controller.refreshBannerVisibility(viewModel);
    }

    public static void onModeEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, ActionContract.ActionParams2 params2) {
        controller.refreshBannerVisibility(viewModel);
    }

    public static void onTabEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, NorsaNixID subTabId) {
        controller.refreshBannerVisibility(viewModel);
    }

    public static void onLicenseEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, CaptureItem captureItem) {
        controller.refreshBannerVisibility(viewModel);
    }

    public static void onMemberInfoEvent(HomeCameraVipGuideController controller, ExtendedViewModelHub viewModel, ScanMemberInfo scanMemberInfo) {
        controller.refreshBannerVisibility(viewModel);
    }
}
