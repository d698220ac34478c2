/*
 * Holds the state of the share/export panel as LiveData that the panel's views and export handlers
 * observe and update, plus EventLiveData channels for clicks and completion signals. Most members
 * are plain getters, and several getters are aliases that return the same LiveData object under a
 * second name, so a value set through either name reaches the same observers. On construction the
 * view model subscribes to scan-member updates and turns each change into a confirm event with no
 * payload. TagItem and TagFlowAdapter render tag lists in a FlowLayout and route each tag click
 * back into one of this view model's index events, chosen by a tag type from 0 to 3.
 */
package com.alrivik.feature.study.shareexport.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportTagItemView;
import com.alrivik.ui.flowlayout.FlowLayout;
import com.alrivik.ui.flowlayout.FlowLayoutAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import camera.member.ScanMemberListener;

import app.context2.Logger2;

import app.sysinfo.DimenUtil;

import settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements ScanMemberListener only to relay member-info changes, through onMemberInfoChanged.
 */
public class ShareExportViewModel implements ScanMemberListener {
    /**
     * Free-form scene key stored by setScene and null until then; isAssetScene is its only reader
     * here.
     */
    private String scene;
    /**
     * Defaults to true and changes only through setEnabled.
     */
    private boolean enabled = true;
    /**
     * These three flags start false and are switched by callers through their getters.
     */
    private MutableLiveData<Boolean> progressVisible = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> cancelable = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> cloudDriveVisible = new MutableLiveData<>(false);
    /**
     * Final like visibleLive, so the object that observers attach to can never be swapped out;
     * both start true.
     */
    private final MutableLiveData<Boolean> saveEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> visibleLive = new MutableLiveData<>(true);
    /**
     * Title, file name and export path start as "" rather than null, so observers receive an empty
     * string on first observation.
     */
    private MutableLiveData<String> title = new MutableLiveData<>("");
    private MutableLiveData<String> fileName = new MutableLiveData<>("");
    private MutableLiveData<String> exportPath = new MutableLiveData<>("");
    // Cover image of the exported data (full size and thumbnail), set when the panel is prepared.
    private MutableLiveData<String> coverPath = new MutableLiveData<>();
    /**
     * Built without an initial value, so its observers are not called until someone sets it,
     * unlike the fields below that are given null explicitly.
     */
    private MutableLiveData<String> coverThumbPath = new MutableLiveData<>();
    private MutableLiveData<String> format = new MutableLiveData<>("");
    private MutableLiveData<Boolean> loginRequired = new MutableLiveData<>(false);
    /**
     * Defaults to IMAGE, and pageCount to 1, so a panel that nobody configures describes a single
     * image.
     */
    private MutableLiveData<IExportManager.ExportDataType> exportDataType = new MutableLiveData<>(IExportManager.ExportDataType.IMAGE);
    private MutableLiveData<Integer> pageCount = new MutableLiveData<>(1);
    /**
     * Fields created with an explicit null, such as this one, deliver that null to observers as
     * soon as they attach; fields built with no value stay silent instead.
     */
    private MutableLiveData<AssetItem> selectedAsset = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> uploadVisible = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> proceedEnabled = new MutableLiveData<>(false);
    /**
     * Read once from CameraSettings.isIncognitoMode() when the view model is built; a later change
     * of that mode is not reflected here unless a caller sets the value again.
     */
    private MutableLiveData<Boolean> cloudAvailable = new MutableLiveData<>(CameraSettings.isIncognitoMode());
    private MutableLiveData<String> errorMessage = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> vipVisible = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> downloadVisible = new MutableLiveData<>(false);
    /**
     * Starts as an empty, non-null list.
     */
    private MutableLiveData<List<IExportManager.ExportResultType>> resultTypes = new MutableLiveData<>(new ArrayList<>());
    /**
     * Holds an AbsShareExportHandler.TaskFile; uploadHandler below likewise holds
     * AbsShareExportHandler.ShareParams. Both start as an explicit null.
     */
    private MutableLiveData<AbsShareExportHandler.TaskFile> handler = new MutableLiveData<>(null);
    private MutableLiveData<String> shareLink = new MutableLiveData<>(null);
    private MutableLiveData<AbsShareExportHandler.ShareParams> uploadHandler = new MutableLiveData<>(null);
    /**
     * Starts at -1 rather than 0, so the starting value can be told apart from a reported 0.
     */
    private MutableLiveData<Integer> progress = new MutableLiveData<>(-1);
    private MutableLiveData<Boolean> tagVisible = new MutableLiveData<>(true);
    /**
     * The five tag lists below start as an explicit null, so observers receive null first;
     * tagItems starts as an empty list instead.
     */
    private MutableLiveData<List<TagItem>> recommendTags = new MutableLiveData<>(null);
    private MutableLiveData<List<TagItem>> tagList = new MutableLiveData<>(null);
    private MutableLiveData<List<TagItem>> selectedTags = new MutableLiveData<>(null);
    private MutableLiveData<List<TagItem>> historyTags = new MutableLiveData<>(null);
    private MutableLiveData<List<TagItem>> customTags = new MutableLiveData<>(null);
    private MutableLiveData<List<TagItem>> tagItems = new MutableLiveData<>(new ArrayList<>());
    /**
     * Given an explicit null rather than false, so it has three states: null until a caller sets
     * it, then true or false. getExportingState returns this same object.
     */
    private MutableLiveData<Boolean> exportStarted = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> selectAll = new MutableLiveData<>(true);
    // Whether the panel may offer exporting part of the pages (the page selection); on unless the
    // caller turns it off.
    private MutableLiveData<Boolean> partSelectEnable = new MutableLiveData<>(true);
    private MutableLiveData<Boolean> shareFinished = new MutableLiveData<>(false);
    private MutableLiveData<List<String>> fileNames = new MutableLiveData<>(new ArrayList<>());
    /**
     * A Runnable stored here for a caller to pick up; this class only holds it.
     */
    private MutableLiveData<Runnable> pendingAction = new MutableLiveData<>(null);
    /**
     * On only when ShareExportConstants.isZenvaDexEnabled() is true and incognito mode is off,
     * both read at construction. With incognito on, it starts false even when the feature is
     * enabled.
     */
    private MutableLiveData<Boolean> cloudDriveEnabled = new MutableLiveData<>(ShareExportConstants.isZenvaDexEnabled() && !CameraSettings.isIncognitoMode());
    /**
     * The starting check state comes from the persisted setting
     * "key_export_to_cloud_drive_check_state", with isZenvaDexDefaultSelected() as the default
     * passed to getBoolean. It is read once, and this class never writes the setting back.
     */
    private MutableLiveData<Boolean> cloudCheck = new MutableLiveData<>(
            SettingsManager.getInstance().getBoolean("key_export_to_cloud_drive_check_state", ShareExportConstants.isZenvaDexDefaultSelected())
    );
    /**
     * The three hints have no initial value, so their observers are not called until a hint is
     * set.
     */
    private MutableLiveData<String> hint = new MutableLiveData<>();
    private MutableLiveData<String> nameHint = new MutableLiveData<>();
    private MutableLiveData<String> pathHint = new MutableLiveData<>();
    /**
     * From here on, the EventLiveData fields carry signals that are fired with setEvent or
     * postEvent, as TagFlowAdapter and onMemberInfoChanged do; the MutableLiveData fields above
     * hold panel state.
     */
    private EventLiveData<Boolean> canExportLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> saveCompleted = new EventLiveData<>();
    /**
     * Final, so the object returned by finishWithZenvaDex stays the same for the whole life of the
     * view model.
     */
    private final EventLiveData<Long> zenvaDexFinished = new EventLiveData<>();
    /** Click on the result panel's "another translation" button (translation handler only). */
    private EventLiveData<Boolean> anotherTransClick = new EventLiveData<>();
    /**
     * Starts at NOT; callers move it through the other AssetUploadState values.
     */
    private MutableLiveData<AssetUploadState> uploadState = new MutableLiveData<>(AssetUploadState.NOT);
    /**
     * No initial value; getTaskRecord returns this same object.
     */
    private MutableLiveData<AssetIncreaseTaskRecord> increaseTaskRecord = new MutableLiveData<>();
    /**
     * Starts true, while loginRequired starts false.
     */
    private MutableLiveData<Boolean> vipRequired = new MutableLiveData<>(true);
    private MutableLiveData<String> sourcePath = new MutableLiveData<>();
    private MutableLiveData<String> cloudPath = new MutableLiveData<>();
    /** Size of the exported file as shown under its name ("" until known). */
    private MutableLiveData<String> fileSizeText = new MutableLiveData<>("");
    /** Whether the result is being saved locally; read by the share stats. */
    private MutableLiveData<Boolean> saveState = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> takeMoreEnabled = new MutableLiveData<>(false);
    /** Number of items the export covers, as the entry passed it (-1 when not given). */
    private MutableLiveData<Integer> dataSize = new MutableLiveData<>(-1);
    /**
     * Where this class fires one of the Object-typed events itself (confirmLiveData,
     * removeLiveData), the payload is null.
     */
    private EventLiveData<Object> importLiveData = new EventLiveData<>();
    private EventLiveData<Object> previewLiveData = new EventLiveData<>();
    private EventLiveData<Object> saveLiveData = new EventLiveData<>();
    private EventLiveData<Object> shareLiveData = new EventLiveData<>();
    private EventLiveData<Object> exitLiveData = new EventLiveData<>();
    private EventLiveData<Object> clearLiveData = new EventLiveData<>();
    private EventLiveData<Object> deleteLiveData = new EventLiveData<>();
    private EventLiveData<Object> refreshLiveData = new EventLiveData<>();
    private EventLiveData<Object> retryLiveData = new EventLiveData<>();
    private EventLiveData<Object> scanLiveData = new EventLiveData<>();
    private EventLiveData<Object> renameLiveData = new EventLiveData<>();
    /**
     * Receives the clicked position from TagFlowAdapter when its tagType is 0. tagClickIndex,
     * listIndex and tagCountLiveData take tagType 1, 2 and 3.
     */
    private EventLiveData<Integer> selectedIndexLiveData = new EventLiveData<>();
    /**
     * Fired with null by TagFlowAdapter when the clicked item is an add button, whatever the
     * adapter's tag type.
     */
    private EventLiveData<Object> removeLiveData = new EventLiveData<>();
    private EventLiveData<Integer> tagClickIndex = new EventLiveData<>();
    private EventLiveData<Integer> listIndex = new EventLiveData<>();
    /**
     * Set by TagFlowAdapter to the clicked position for tagType 3.
     */
    private EventLiveData<Integer> tagCountLiveData = new EventLiveData<>();
    private EventLiveData<Object> tagClickLiveData = new EventLiveData<>();
    private EventLiveData<Object> cancelLiveData = new EventLiveData<>();
    /**
     * Fired with null by onMemberInfoChanged on each member-info update.
     */
    private EventLiveData<Object> confirmLiveData = new EventLiveData<>();
    private EventLiveData<Object> finishLiveData = new EventLiveData<>();
    private EventLiveData<Object> errorLiveData = new EventLiveData<>();
    private EventLiveData<Object> loadingLiveData = new EventLiveData<>();
    private EventLiveData<Object> dialogLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> toastLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> permissionLiveData = new EventLiveData<>();
    /** Share click of the asset-document export panel (AssetDocExportHandler shares the document). */
    private EventLiveData<Boolean> exportResultLiveData = new EventLiveData<>();
    /** Download click of the asset-document export panel (AssetDocExportHandler saves the document). */
    private EventLiveData<Boolean> downloadResultLiveData = new EventLiveData<>();
    private EventLiveData<Long> durationLiveData = new EventLiveData<>();
    private EventLiveData<Object> openLiveData = new EventLiveData<>();
    private EventLiveData<Object> closeLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> resultLiveData = new EventLiveData<>();
    private EventLiveData<Object> backLiveData = new EventLiveData<>();
    private EventLiveData<Object> resetLiveData = new EventLiveData<>();

    /**
     * Registration happens in the constructor, so each instance starts receiving member-info
     * callbacks as soon as it exists.
     */
    public ShareExportViewModel() {
        // receive member info updates
        ScanMemberManager.getInstance().addListener(this);
    }

    public MutableLiveData<Boolean> getLoginRequired() {
        return loginRequired;
    }

    public MutableLiveData<Boolean> getVipRequired() {
        return vipRequired;
    }

    /**
     * True only for the scenes "asset" and "camera_meltabex_fastexport". The comparison starts
     * from the literal, so a scene that was never set (null) yields false rather than throwing.
     */
    public boolean isAssetScene() {
        return "asset".equals(scene) || "camera_meltabex_fastexport".equals(scene);
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public MutableLiveData<Boolean> getCancelable() {
        return cancelable;
    }

    public MutableLiveData<String> getHint() {
        return hint;
    }

    public MutableLiveData<IExportManager.ExportDataType> getExportDataType() {
        return exportDataType;
    }

    public MutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public MutableLiveData<Boolean> getUploadVisible() {
        return uploadVisible;
    }

    public MutableLiveData<Boolean> getProceedEnabled() {
        return proceedEnabled;
    }

    public MutableLiveData<List<IExportManager.ExportResultType>> getResultTypes() {
        return resultTypes;
    }

    public MutableLiveData<Boolean> getVipVisible() {
        return vipVisible;
    }

    public MutableLiveData<Boolean> getDownloadVisible() {
        return downloadVisible;
    }

    public MutableLiveData<AbsShareExportHandler.TaskFile> getHandler() {
        return handler;
    }

    public MutableLiveData<String> getShareLink() {
        return shareLink;
    }

    public MutableLiveData<AbsShareExportHandler.ShareParams> getUploadHandler() {
        return uploadHandler;
    }

    public MutableLiveData<AssetItem> getSelectedAsset() {
        return selectedAsset;
    }

    public MutableLiveData<String> getExportPath() {
        return exportPath;
    }

    public MutableLiveData<Boolean> getCloudAvailable() {
        return cloudAvailable;
    }

    public MutableLiveData<Boolean> getTagVisible() {
        return tagVisible;
    }

    public MutableLiveData<List<TagItem>> getRecommendTags() {
        return recommendTags;
    }

    public MutableLiveData<List<TagItem>> getTagList() {
        return tagList;
    }

    public MutableLiveData<List<TagItem>> getSelectedTags() {
        return selectedTags;
    }

    public MutableLiveData<List<TagItem>> getHistoryTags() {
        return historyTags;
    }

    public MutableLiveData<List<TagItem>> getCustomTags() {
        return customTags;
    }

    public MutableLiveData<List<TagItem>> getTagItems() {
        return tagItems;
    }

    public MutableLiveData<String> getFormat() {
        return format;
    }

    public MutableLiveData<Boolean> getExportStarted() {
        return exportStarted;
    }

    public MutableLiveData<Boolean> getSelectAll() {
        return selectAll;
    }

    /**
     * getCoverPathData and getCoverUrl return this same object, so a path set through any of the
     * three names reaches every observer.
     */
    public MutableLiveData<String> getCoverPath() {
        return coverPath;
    }

    /** Same as {@link #getCoverPath}. */
    public MutableLiveData<String> getCoverPathData() {
        return getCoverPath();
    }

    public MutableLiveData<String> getCoverThumbPath() {
        return coverThumbPath;
    }

    public MutableLiveData<Boolean> getPartSelectEnable() {
        return partSelectEnable;
    }

    /** Same as {@link #getPartSelectEnable}. */
    public MutableLiveData<Boolean> getPartExportEnabled() {
        return getPartSelectEnable();
    }

    public MutableLiveData<Boolean> getShareFinished() {
        return shareFinished;
    }

    public MutableLiveData<List<String>> getFileNames() {
        return fileNames;
    }

    public MutableLiveData<String> getFileName() {
        return fileName;
    }

    public MutableLiveData<Runnable> getPendingAction() {
        return pendingAction;
    }

    public MutableLiveData<Boolean> getCloudDriveEnabled() {
        return cloudDriveEnabled;
    }

    public MutableLiveData<Boolean> getCloudCheck() {
        return cloudCheck;
    }

    public EventLiveData<Boolean> getSaveCompleted() {
        return saveCompleted;
    }

    /** The cloud-drive (ZenvaDex) save finished; the value is its duration in ms (the license page logs it). */
    public EventLiveData<Long> finishWithZenvaDex() {
        return zenvaDexFinished;
    }

    public EventLiveData<Object> getClearLiveData() {
        return clearLiveData;
    }

    public EventLiveData<Object> getDeleteLiveData() {
        return deleteLiveData;
    }

    public MutableLiveData<AssetUploadState> getUploadState() {
        return uploadState;
    }

    public EventLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }

    public EventLiveData<Object> getRenameLiveData() {
        return renameLiveData;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public EventLiveData<Object> getErrorLiveData() {
        return errorLiveData;
    }

    public EventLiveData<Object> getCancelLiveData() {
        return cancelLiveData;
    }

    public EventLiveData<Object> getConfirmLiveData() {
        return confirmLiveData;
    }

    public EventLiveData<Object> getOpenLiveData() {
        return openLiveData;
    }

    public EventLiveData<Object> getImportLiveData() {
        return importLiveData;
    }

    public EventLiveData<Object> getPreviewLiveData() {
        return previewLiveData;
    }

    public EventLiveData<Object> getSaveLiveData() {
        return saveLiveData;
    }

    public EventLiveData<Object> getShareLiveData() {
        return shareLiveData;
    }

    public EventLiveData<Object> getExitLiveData() {
        return exitLiveData;
    }

    public EventLiveData<Object> getRetryLiveData() {
        return retryLiveData;
    }

    public EventLiveData<Object> getScanLiveData() {
        return scanLiveData;
    }

    public EventLiveData<Boolean> getToastLiveData() {
        return toastLiveData;
    }

    public EventLiveData<Boolean> getExportResultLiveData() {
        return exportResultLiveData;
    }

    public EventLiveData<Boolean> getDownloadResultLiveData() {
        return downloadResultLiveData;
    }

    public EventLiveData<Boolean> getPermissionLiveData() {
        return permissionLiveData;
    }

    public EventLiveData<Object> getRefreshLiveData() {
        return refreshLiveData;
    }

    public EventLiveData<Object> getLoadingLiveData() {
        return loadingLiveData;
    }

    public EventLiveData<Object> getRemoveLiveData() {
        return removeLiveData;
    }

    public EventLiveData<Object> getDialogLiveData() {
        return dialogLiveData;
    }

    public EventLiveData<Object> getTagClickLiveData() {
        return tagClickLiveData;
    }

    public EventLiveData<Object> getFinishLiveData() {
        return finishLiveData;
    }

    public EventLiveData<Integer> getTagClickIndex() {
        return tagClickIndex;
    }

    public EventLiveData<Integer> getListIndex() {
        return listIndex;
    }

    public EventLiveData<Object> getCloseLiveData() {
        return closeLiveData;
    }

    public MutableLiveData<AssetIncreaseTaskRecord> getIncreaseTaskRecord() {
        return increaseTaskRecord;
    }

    public MutableLiveData<String> getNameHint() {
        return nameHint;
    }

    public MutableLiveData<String> getPathHint() {
        return pathHint;
    }

    public EventLiveData<Integer> getTagCountLiveData() {
        return tagCountLiveData;
    }

    public EventLiveData<Long> getDurationLiveData() {
        return durationLiveData;
    }

    public EventLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    public EventLiveData<Boolean> getAnotherTransClick() {
        return anotherTransClick;
    }

    public EventLiveData<Boolean> getCanExportLiveData() {
        return canExportLiveData;
    }

    public EventLiveData<Object> getBackLiveData() {
        return backLiveData;
    }

    public EventLiveData<Object> getResetLiveData() {
        return resetLiveData;
    }

    public MutableLiveData<String> getSourcePath() {
        return sourcePath;
    }

    public MutableLiveData<String> getFileSizeText() {
        return fileSizeText;
    }

    /** Same as getFileSizeText. */
    public MutableLiveData<String> getFileSizeTip() {
        return fileSizeText;
    }

    public MutableLiveData<Boolean> getSaveState() {
        return saveState;
    }

    /** Same as getSaveState. */
    public MutableLiveData<Boolean> getSavingState() {
        return saveState;
    }

    /** Same as getExportStarted. */
    public MutableLiveData<Boolean> getExportingState() {
        return exportStarted;
    }

    /** Same as getShareFinished. */
    public MutableLiveData<Boolean> getCompleteState() {
        return shareFinished;
    }

    /** Same as getCoverPath: the cover shown for the export, a path or URL. */
    public MutableLiveData<String> getCoverUrl() {
        return coverPath;
    }

    /** Same as getIncreaseTaskRecord. */
    public MutableLiveData<AssetIncreaseTaskRecord> getTaskRecord() {
        return increaseTaskRecord;
    }

    /** Same as getDurationLiveData: how long saving to the folder took. */
    public EventLiveData<Long> getSaveFolderCost() {
        return durationLiveData;
    }

    public MutableLiveData<Boolean> getTakeMoreEnabled() {
        return takeMoreEnabled;
    }

    public MutableLiveData<Integer> getDataSize() {
        return dataSize;
    }

    public MutableLiveData<String> getCloudPath() {
        return cloudPath;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MutableLiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    public MutableLiveData<Boolean> getCloudDriveVisible() {
        return cloudDriveVisible;
    }

    /** Whether the sheet offers its save action (a biz-type share turns it off). GUESS: a plain flag, on by default. */
    public MutableLiveData<Boolean> getSaveEnabled() {
        return saveEnabled;
    }

    /** Whether the export panel is shown for this export. GUESS: a plain flag, shown by default. */
    public MutableLiveData<Boolean> getVisibleLive() {
        return visibleLive;
    }

    /**
     * Ignores the ScanMemberInfo argument and fires confirmLiveData with a null payload, so
     * observers that need member details must read them from elsewhere.
     */
    @Override
    public void onMemberInfoChanged(ScanMemberInfo scanMemberInfo) {
        confirmLiveData.postEvent(null);
    }

    /**
     * The values uploadState moves through; the field starts at NOT.
     */
    public enum AssetUploadState {
        NOT,
        WAIT_START,
        UPLOADING,
        FAIL,
        SUCCESS
    }

    /**
     * One entry of a tag list. equals and hashCode use text alone, so two items with the same text
     * are equal even when their selected or addButton flags differ. For example, indexOf or remove
     * with an item whose text is "Work" matches the first "Work" in a list, whatever its
     * selection.
     */
    public static class TagItem {

        public String text;
        /**
         * Copied to the view's selected state on each bind.
         */
        public boolean selected;
        /**
         * Marks the add entry: it gets the plus icon, and its click fires removeLiveData instead
         * of an index event.
         */
        public boolean addButton;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes rather than using instanceof, so an instance of a subclass is
            // never equal to a plain TagItem.
            if (obj == null || TagItem.class != obj.getClass()) {
                return false;
            }
            TagItem that = (TagItem) obj;
            // Objects.equals makes two items with null text equal.
            return Objects.equals(text, that.text);
        }

        @Override
        public int hashCode() {
            // Hashes text only, which keeps equal items at equal hash codes as equals requires.
            return Objects.hash(text);
        }
    }

    /**
     * Binds a TagItem list to ShareExportTagItemView children of a FlowLayout; tagType chooses
     * which index event a click fires.
     */
    public static class TagFlowAdapter extends FlowLayoutAdapter {
        /**
         * The caller's list itself is kept, not a copy, so later changes to it are what getCount
         * and getView read.
         */
        private final List<ShareExportViewModel.TagItem> tags;
        private final ShareExportViewModel viewModel;
        /**
         * The values 0 to 3 select selectedIndexLiveData, tagClickIndex, listIndex or
         * tagCountLiveData. With any other value, clicks on items that are not the add entry fire
         * nothing.
         */
        private final int tagType;

        public TagFlowAdapter(List<ShareExportViewModel.TagItem> tags, ShareExportViewModel viewModel, int tagType) {
            this.tags = tags;
            Logger2.i(viewModel);
            this.viewModel = viewModel;
            this.tagType = tagType;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the layout gets no children.
            return tags != null ? tags.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return tags != null ? tags.get(index) : null;
        }

        @Override
        public View getView(FlowLayout parent, int index, Object data, View convertView) {
            Logger2.i(parent);
            final ShareExportViewModel.TagItem item = tags.get(index);
            // A new view is built only when none is handed in for reuse and a parent is there to
            // supply the Context. Layout params and the click listener are set only in this
            // branch.
            if (convertView == null && parent != null) {
                convertView = new ShareExportTagItemView(parent.getContext());
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // The margins are left 0, top 4, right 8 and bottom 4 dp, converted to pixels, so
                // the right margin is what spaces tags along a row.
                layoutParams.setMargins(DimenUtil.dpToPx(0), DimenUtil.dpToPx(4), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
                convertView.setLayoutParams(layoutParams);
                convertView.setOnClickListener(v -> {
                    ShareExportViewModel viewModel = this.viewModel;
                    // The add-entry check comes first, so an add entry always fires
                    // removeLiveData. Other items fire their position; with tagType 1, clicking
                    // the third tag sets tagClickIndex to 2.
                    if (item != null && item.addButton) {
                        viewModel.getRemoveLiveData().setEvent(null);
                    } else if (tagType == 0) {
                        viewModel.getSelectedIndexLiveData().setEvent(index);
                    } else if (tagType == 1) {
                        viewModel.getTagClickIndex().setEvent(index);
                    } else if (tagType == 2) {
                        viewModel.getListIndex().setEvent(index);
                    } else if (tagType == 3) {
                        viewModel.getTagCountLiveData().setEvent(index);
                    }
                });
            }

            // Assumes any view handed in for reuse is a ShareExportTagItemView.
            ShareExportTagItemView tagItemView = (ShareExportTagItemView) convertView;
            // For a null item, the view keeps whatever text, selection and icon it showed before.
            if (item != null) {
                // Stores the item on the view with setTag, so code holding the view can get back
                // to its TagItem.
                tagItemView.setTag(item);
                tagItemView.setText(item.text);
                tagItemView.setSelected(item.selected);
                if (item.addButton) {
                    tagItemView.setLeftIcon(ResourceUtil.getDrawable("icon_plus.png"));
                } else {
                    // Clearing the icon matters because views are reused: without it, a view that
                    // once showed the add entry would keep the plus icon for an ordinary tag.
                    tagItemView.setLeftIcon(null);
                }
            }

            return convertView;
        }
    }
}
