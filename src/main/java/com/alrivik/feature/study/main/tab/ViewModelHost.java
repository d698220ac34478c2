/*
 * Subscribes to the bottom menu's events when constructed and turns each event into an action. The
 * actions are opening the history page, launching the image picker, showing the import panel, or
 * handing off to the observer classes in this package. The static handlers read the current
 * sub-tab from CameraTabViewModel. For picking and importing, they also read the menu's display
 * mode, which sets how many images may be chosen and blocks both actions when it is below 1. Each
 * new instance adds its own full set of observers.
 */
package com.alrivik.feature.study.main.tab;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.camera.file.FilePickStat;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.wximport.ImportDisableChecker;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.URLUtil;

import raldetec.RaldeTecReporter;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import renneto.RenneToKeys;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ViewModelHost extends MellaZoPhotoViewerHelper {
    /**
     * This is the menu view model the constructor subscribes to, and the static handlers read the
     * display mode and immersive state from it.
     */
    private final BottomMenuVModel bottomMenuVModel;

    public ViewModelHost(ViewModelHub viewModelHub) {
        super(viewModelHub);
        // The crop event is routed to openHistoryPage, which does nothing outside study QC mode.
        viewModelHub.getViewModel(BottomMenuVModel.class).getCropEvent().observeEvent(value -> openHistoryPage(this, viewModelHub, value));
        BottomMenuVModel bottomMenuVModel = this.viewModelHub.getViewModel(BottomMenuVModel.class);
        this.bottomMenuVModel = bottomMenuVModel;
        bottomMenuVModel.getDeleteEvent().observeEvent(value -> onImagePickEvent(this, value));
        bottomMenuVModel.getBoolEvent().observeEvent(value -> onImportDocumentsEvent(this, value));
        // Picked pages arrive on this page list, the same EventLiveData that
        // onImportDocumentsEvent hands to the import panel as its callback.
        bottomMenuVModel.getPageListLiveData().observeEvent(new PdfTypeObserver(this));
        bottomMenuVModel.getSaveEvent().observeEvent(new ToolsEntryObserver());
        bottomMenuVModel.getRecentStudyEvent().observeEvent(new RecentStudyObserver(this));
        bottomMenuVModel.getHistoryEntryEvent().observeEvent(new HistoryEntryObserver(this));
        bottomMenuVModel.getAiHistoryEvent().observeEvent(new PickActionObserver(this));
    }

    /**
     * The host's handleAction runs first, and the default picker opens only when there is no host
     * or it returns false. Display mode 0 or below opens nothing. Mode 1 opens a single-pick
     * picker with forceMaxCount false. A larger mode allows that many picks, with forceMaxCount
     * following isImmersive(). Example: mode 9 with immersive true calls openPicker(9, tab, true,
     * statMap).
     */
    public static void onImagePickEvent(ViewModelHost viewModelHost, ActionContract.ActionParams2 actionParams2) {
        CameraTabHost cameraTabHost = viewModelHost.host;
        if (cameraTabHost == null || !cameraTabHost.handleAction(actionParams2)) {
            // The stat map may be absent, in which case null travels as extraParams to the result
            // handler.
            Map map = actionParams2.get(ActionContract.ActionParams2.STAT_MAP, null);
            BottomMenuVModel bottomMenuVModel = viewModelHost.bottomMenuVModel;
            int displayMode = bottomMenuVModel.getDisplayMode();
            if (displayMode >= 1) {
                NorsaNixID norsaNixID = (NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
                if (displayMode > 1) {
                    viewModelHost.openPicker(displayMode, norsaNixID, bottomMenuVModel.isImmersive(), map);
                } else {
                    viewModelHost.openPicker(1, norsaNixID, false, map);
                }
            }
        }
    }

    /**
     * Acts only on Boolean true with a display mode of at least 1. The import panel receives the
     * page list as its callback, the display mode as maxCount, the window config's default value
     * as entry, and the current sub-tab.
     */
    public static void onImportDocumentsEvent(ViewModelHost viewModelHost, Boolean bool) {
        viewModelHost.getClass();
        if (bool != null && bool.booleanValue()) {
            BottomMenuVModel bottomMenuVModel = viewModelHost.bottomMenuVModel;
            int displayMode = bottomMenuVModel.getDisplayMode();
            if (displayMode >= 1) {
                NorsaNixID norsaNixID = (NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
                String value = viewModelHost.viewModelHub.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default");
                EventLiveData<List<CacheItem.FileCache>> pageListLiveData = bottomMenuVModel.getPageListLiveData();
                HashMap hashMap = new HashMap<>();
                hashMap.put("callback", pageListLiveData);
                hashMap.put("maxCount", Integer.valueOf(displayMode));
                hashMap.put("entry", value);
                hashMap.put("subTabID", norsaNixID);
                boolean z = false;
                // With no current sub-tab, both import switches are false. Otherwise each switch
                // is true only when neither the unique tab id nor the sub-tab value is disabled by
                // ImportDisableChecker. Example: an image-disabled unique id gives imgImportEnable
                // false.
                hashMap.put("wxImportEnable", (norsaNixID == null || ImportDisableChecker.isWxImportDisabled(norsaNixID.getUniqueTabId()) || ImportDisableChecker.isWxImportDisabled(norsaNixID.getSubTab())) ? false : true);
                if (norsaNixID != null && !ImportDisableChecker.isImageImportDisabled(norsaNixID.getUniqueTabId()) && !ImportDisableChecker.isImageImportDisabled(norsaNixID.getSubTab())) {
                    z = true;
                }
                hashMap.put("imgImportEnable", Boolean.valueOf(z));
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_IMPORT_PANEL, 0, 0, hashMap);
                FilePickStat.setEntry(value);
                FilePickStat.setSubTab(norsaNixID);
                StatAgent.trackEvent(StatEvent.build("page_visual_camera", "import_documents_click", SpmUtils.joinWithDots("visual", "camera", "import_documents", "click")), FilePickStat.commonParams());
            }
        }
    }

    /**
     * Does nothing unless the window is in study QC mode. It reads the same
     * cd_study_camera_history_url parameter as HistoryEntryObserver, but with a different built-in
     * default chosen by brivaNixPubEnvEnabled, and it appends only qc_type=native.
     */
    public static void openHistoryPage(ViewModelHost viewModelHost, ViewModelHub viewModelHub, ActionContract.ActionParams2 actionParams2) {
        viewModelHost.getClass();
        if (viewModelHub.getHost().isStudyQcMode()) {
            WebWindowParams builder = new WebWindowParams();

            builder.url = URLUtil.appendParam(CMSService.getInstance().getParamConfig("cd_study_camera_history_url", BrivaNixDevSettings.brivaNixPubEnvEnabled ? "https://pub-api.service.example/api/rest?method=photo_skill.index&format=html&__entry__=%2fhistory&entry=learning_mode&startfrom=camera&camera_entry=question-search&qc_mode=study&kousuanvisible=1&uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400" : "https://api.service.example/api/rest?method=photo_skill.index&format=html&__entry__=%2fhistory&entry=learning_mode&startfrom=camera&camera_entry=question-search&qc_mode=study&kousuanvisible=1&uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400"), "qc_type", "native", true);
            // The log line shows the built-in default, not the URL actually opened, which may come
            // from CMS.
            StudyLog.logInfo("CameraTabAction", "open history url %s ", BrivaNixDevSettings.brivaNixPubEnvEnabled ? "https://pub-api.service.example/api/rest?method=photo_skill.index&format=html&__entry__=%2fhistory&entry=learning_mode&startfrom=camera&camera_entry=question-search&qc_mode=study&kousuanvisible=1&uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400" : "https://api.service.example/api/rest?method=photo_skill.index&format=html&__entry__=%2fhistory&entry=learning_mode&startfrom=camera&camera_entry=question-search&qc_mode=study&kousuanvisible=1&uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400");
            builder.progressStyle = 1;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, builder);
            // The click is reported after the open message is sent, using the sub-tab current at
            // that moment, which may be null.
            RaldeTecReporter.reportHistoryClick((NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), viewModelHost.viewModelHub.getHost());
        }
    }
}
