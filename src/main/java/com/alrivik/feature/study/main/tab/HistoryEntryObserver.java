/*
 * Observer that, on each action event, finds a history page URL and asks EventDispatcher to open
 * it in a web window. The URL comes first from the CMS data list
 * cms_study_camera_recently_main_config, matched against the sub-tab currently selected in
 * CameraTabViewModel. If no entry matches, a CMS parameter with a built-in default is used
 * instead, with query parameters appended.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.tab.StudyItemCmsData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import java.util.Iterator;

import message.EventDispatcher;
import message.MessageIds;
import app.scan.vmodel.CameraTabViewModel;

public final class HistoryEntryObserver implements Observer {

    public final ViewModelHost host;

    public HistoryEntryObserver(ViewModelHost viewModelHost) {
        this.host = viewModelHost;
    }

    @Override
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 actionParams2 = (ActionContract.ActionParams2) obj;
        ViewModelHost viewModelHost = this.host;
        // This value may be null when no sub-tab is selected, and then only entries with empty
        // funcIds can match.
        NorsaNixID norsaNixID = (NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        String historyUrl = null;
        CMSData dataConfig = CMSService.getInstance().getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData.class);
        // The first entry without function ids, or the first one listing the current tab, supplies the history URL
        if (dataConfig != null && dataConfig.getBizDataList() != null && !dataConfig.getBizDataList().isEmpty()) {
            Iterator it = dataConfig.getBizDataList().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StudyItemCmsData studyItemCmsData = (StudyItemCmsData) it.next();
                // Entries are tested in list order and the first match wins. Example: with the
                // list [A{funcIds="x"}, B{funcIds=""}] and current tab id "y", A is skipped and
                // B's URL is taken.
                if (TextUtils.isEmpty(studyItemCmsData.funcIds)) {
                    historyUrl = studyItemCmsData.historyUrl;
                    break;
                } else if (norsaNixID != null && studyItemCmsData.funcIds.contains(norsaNixID.getUniqueTabId())) {
                    historyUrl = studyItemCmsData.historyUrl;
                    break;
                }
            }
        }
        // This branch is also reached when the matching entry's historyUrl is empty. The default
        // for cd_study_camera_history_url depends on brivaNixPubEnvEnabled, and then
        // qc_type=native and camera_entry set to the STUDY_TOPIC tab value are appended.
        if (TextUtils.isEmpty(historyUrl)) {
            historyUrl = URLUtil.appendParam(URLUtil.appendParam(CMSService.getInstance().getParamConfig("cd_study_camera_history_url", BrivaNixDevSettings.brivaNixPubEnvEnabled ? "https://pre-h5.service.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/" : "https://h5.service.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/"), "qc_type", "native", true), "camera_entry", NorsaNixID.STUDY_TOPIC.getTab(), true);
        }

        WebWindowParams builder = new WebWindowParams();

        builder.url = historyUrl;
        builder.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, builder);
    }
}
