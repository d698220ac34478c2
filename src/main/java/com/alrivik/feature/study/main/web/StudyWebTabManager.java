/*
 * When the tab becomes active, clears the bottom-menu loading flag. For the translation, word and
 * health sub-tabs it then opens a web page in a web window. brivaNixPubEnvEnabled chooses between
 * two base pages, and each case appends its own subtab and trytab query. openWebUrl wraps the page
 * URL in a small JSON object and URL-encodes it into the qk_params value of a portal link. It then
 * sends OPEN_WEB_WINDOW and exits the main window after a short delay.
 */
package com.alrivik.feature.study.main.web;

import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraTabViewModel;

import java.net.URLEncoder;

import message.EventDispatcher;
import message.MessageIds;

public class StudyWebTabManager extends CameraTabManager {

    @Override
    public void onActive() {
        // The base class activation runs first, so its setup is done before any page is opened.
        super.onActive();
        CameraTabViewModel cameraTabViewModel = mCameraViewModel.getViewModel(CameraTabViewModel.class);

        // 关闭可能打开过的等待控件
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(Boolean.FALSE);

        // 根据不同的tab打开对应的链接
        switch (cameraTabViewModel.getCurrentSubTabLiveData().getValue()) {
            // Only these three sub-tabs have a case; any other sub-tab opens nothing.
            case STUDY_TRANSLATION:
                // In all three cases the same two base pages are chosen by the environment flag;
                // only the appended query string differs.
                String translatePageUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled
                        ? "https://webapps.example/apps/StT0XPwq7/routes/ME2AIVUqb"
                        : "https://webapps.example/apps/aL4u7Ezfl/routes/9yWCItT5d";
                openWebUrl(translatePageUrl
                        .concat("?subtab=mit-ocr-trans&trytab=mit-ocr-trans&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd"));
                break;
            case WORD:
                String wordPageUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled
                        ? "https://webapps.example/apps/StT0XPwq7/routes/ME2AIVUqb"
                        : "https://webapps.example/apps/aL4u7Ezfl/routes/9yWCItT5d";
                openWebUrl(wordPageUrl
                        .concat("?subtab=word&trytab=duguang&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd"));
                break;
            case HEALTH:
                String medicinePageUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled
                        ? "https://webapps.example/apps/StT0XPwq7/routes/ME2AIVUqb"
                        : "https://webapps.example/apps/aL4u7Ezfl/routes/9yWCItT5d";
                openWebUrl(medicinePageUrl
                        .concat("?subtab=drug&trytab=health&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd"));
                break;
        }
    }


    /**
     * Example: the URL is formatted into {"url":"<page>"} and encoded as UTF-8. The quotes,
     * colons, "?" and "&" inside it then travel as a single qk_params value and are not split into
     * extra parameters.
     */
    private void openWebUrl(String url) {
        try {
            String encodeIp = "{\"url\":\"%s\"}";
            String finalUrl = "https://www.browser-portal.example/?qk_biz=brivanix&qk_module=open&qk_params="
                    + URLEncoder.encode(String.format(encodeIp, url), "UTF-8");
            WebWindowParams param = new WebWindowParams();
            param.channel = finalUrl;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, param);

            // The exit is posted to ThreadManager thread type 2 and runs 150 ms after sendMessage
            // has returned.
            ThreadManager.postDelayed(2,
                    () -> mMainWindowManager.onWindowExitEvent(false), 150);
        } catch (Exception e) {
            // On any exception, such as a failed encode, only the URL is logged. No window opens,
            // and the main window does not exit.
            StudyLog.logError("StudyCameraLog", "tab open web url '%s' error", url);
        }
    }

    /**
     * Passes null to the CameraTabManager constructor.
     */
    protected StudyWebTabManager() {
        super(null);
    }
}
