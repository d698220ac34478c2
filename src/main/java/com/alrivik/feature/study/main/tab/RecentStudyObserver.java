package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.tab.StudyItemCmsData;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.Iterator;

import message.EventDispatcher;
import message.MessageIds;
import app.scan.vmodel.CameraTabViewModel;

/**
 * Observer for the recent-study event: picks the study page URL for the current sub tab from the
 * same CMS config as the history entry (HistoryEntryObserver) and opens it in a web window.
 */
public final class RecentStudyObserver implements Observer {

    public final ViewModelHost host;

    public RecentStudyObserver(ViewModelHost viewModelHost) {
        this.host = viewModelHost;
    }

    @Override
    public final void onChanged(Object obj) {
        ViewModelHost viewModelHost = this.host;
        NorsaNixID norsaNixID = (NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        String studyUrl = null;
        CMSData dataConfig = CMSService.getInstance().getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData.class);
        // The first entry without function ids, or the first one listing the current tab, supplies the study URL
        if (dataConfig != null && dataConfig.getBizDataList() != null && !dataConfig.getBizDataList().isEmpty()) {
            Iterator it = dataConfig.getBizDataList().iterator();
            while (it.hasNext()) {
                StudyItemCmsData studyItemCmsData = (StudyItemCmsData) it.next();
                if (TextUtils.isEmpty(studyItemCmsData.funcIds)) {
                    studyUrl = studyItemCmsData.studyUrl;
                    break;
                } else if (norsaNixID != null && studyItemCmsData.funcIds.contains(norsaNixID.getUniqueTabId())) {
                    studyUrl = studyItemCmsData.studyUrl;
                    break;
                }
            }
        }
        // No study page is configured for this tab: nothing is opened.
        if (TextUtils.isEmpty(studyUrl)) {
            return;
        }
        WebWindowParams builder = new WebWindowParams();
        builder.url = studyUrl;
        builder.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, builder);
    }
}
