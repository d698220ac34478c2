/*
 * Runs the result page after a scan export: it links a ShareExportViewModel to tag editing, asset
 * selection, file upload, share links and export-result callbacks, and sends asset changes through
 * ModAssetInfoApi. The view model's selected asset is the state everything shares. When no asset
 * is selected yet, work is parked in view-model slots: the pending file, the share link, the
 * upload params, the queued result types and the pending action. The three AssetCallback tasks
 * added by observeViewModel each drain one of these slots once they are given a non-null asset.
 * mViewModel must be assigned before observeViewModel runs, because that method and nearly every
 * other one dereference it. Subclasses supply loadAssetRecord and may override the empty hooks.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.MeltaBexContext;
import com.bririlin.scank.MeltaBexContextImpl;
import com.bririlin.scank.feature.asset.handler.BindPdfAssetApi;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.model.MockAssetItem;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.feature.asset.upload.RetryCommand;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.HomePageParams;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.model.AutoNameResponseData;
import com.alrivik.feature.study.shareexport.pcasset.PcAssetExportManager;
import com.alrivik.feature.study.shareexport.record.ExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.SingleButtonDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.camera.ids.CameraMessageIds;
import app.camera.request.CameraRequestKt;
import certprint.CertPrintHelper;
import app.context2.AppContextHolder;
import common.Preconditions;
import app.adrequest.DeeplinkRegistrar;
import event.EventCenter;
import exportsource.ExportSourceFactory;
import app.export2.ExportOptions;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import product.ProductNameMapper;
import app.common.dialog.RenameExportDialog;
import statdef.SpmBuilder;
import statdef.StatDef;
import app.scan.visualresult.AutoNameReporter;
import app.scan.visualresult.ShareAutoNameResult;
import app.scan.visualresult.VisualResultStats;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Generic base handler whose config is tied to its params provider type; it also receives export
 * and upload callbacks through ExportCallback.
 */
public abstract class AbsShareExportHandler<Provider extends ShareExportParamsProvider, Config extends ShareExportBaseConfig<Provider>> extends
        BaseExportHandler<Provider, Config> implements ExportCallback, ExportOptions {

    protected List<String> mConsumeActions = new ArrayList<>();

    /**
     * Public so the owner can inject it; observeViewModel fails its null check if this is still
     * unset.
     */
    public ShareExportViewModel mViewModel;

    /**
     * saveExportRecord returns early while this manager or its edit-export helper is null.
     */
    protected ExportTaskDispatcher mExportManager;
    protected boolean mHasChangdFileName = false;

    /**
     * Set only when the upload status is 2; it stops onHandleFinished and finishWithZenvaDex from
     * saving the export record a second time.
     */
    protected boolean mHasSaveToCloud = false;

    protected long mLastClickTime = 0;

    /**
     * Built in the constructor through the overridable createSvipPayManager.
     */
    protected ExportSvipPayManager mSvipPayManager;

    /**
     * The last comma-joined tag string sent by saveTagsAndRun; shouldSaveTags compares against it
     * so an unchanged selection is not resent.
     */
    protected String mLastModifyTags;

    /**
     * Paths already added to an asset; filled only by a successful onAddFileResult, and
     * addFileToAsset skips any path found here.
     */
    protected List<String> mAddedFiles = new ArrayList<>();
    /**
     * Filled by observeViewModel with the usage, add-file and share-link tasks, in that order.
     */
    protected List<AssetCallback> mRunAfterSaveAssetTasks = new ArrayList<>();

    protected RequestCallBack<AssetItem> mAssetUploadRequestListener;

    protected RetryCommand.RetryCallback mRetryCallback;
    /**
     * Set when tryUploadAsset or upgradeAsset start with no selected asset; volatile so a write on
     * one thread is visible to readers on another.
     */
    protected volatile boolean mWaitUpdateAsset;

    /**
     * Always built as a HomepageFileTabLauncher, which openLatestPage depends on when it casts
     * this field back to that type.
     */
    protected final ShareExportListener mOpenAssetHandler;

    /**
     * Flushes the result types that reportUsage queued while no asset existed. For example, if PDF
     * and then WORD were queued, a ready asset produces two markUsgae calls, one for EXPORT_PDF
     * and one for EXPORT_WORD.
     */
    protected final AssetCallback mMarkUsageTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem assetItem) {
            if (assetItem != null) {
                List<ExportResultType> resultTypes = mViewModel.getResultTypes().getValue();
                if (resultTypes != null && !resultTypes.isEmpty()) {
                    for (ExportResultType resultType : resultTypes) {
                        reportUsage(resultType);
                    }
                    // Clears the live data's list in place, with no new value set, so the same
                    // types are not reported again on the next asset.
                    resultTypes.clear();
                }
            }
            return false;
        }
    };
    /**
     * Keyed by asset id joined with file type, for example "f1" plus "pdf" gives "f1pdf"; an entry
     * is added only after a successful add-file response.
     */
    private final Map<String, Boolean> mHasAddFileMap = new HashMap<>();
    /**
     * Drains two slots: a TaskFile parked by addFileToAsset and a share-link marker posted by
     * bindCurrentAsset.
     */
    protected final AssetCallback mAddFileToAssetTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem assetItem) {
            if (assetItem != null) {
                TaskFile file = mViewModel.getHandler().getValue();
                if (file != null) {
                    addFileToAsset(file, null);
                    // Clears the slot so the same file is not handed over again; postValue applies
                    // the null asynchronously on the main thread.
                    mViewModel.getHandler().postValue(null);
                }
                String filePath = mViewModel.getShareLink().getValue();
                // bindCurrentAsset posts an empty string rather than null, so a non-null check is
                // enough to detect a pending bind.
                if (filePath != null) {
                    bindPdfAsset(AbsShareExportHandler.this, assetItem);
                    mViewModel.getShareLink().postValue(null);
                }
            }
            return false;
        }
    };
    /**
     * Replays the ShareParams that sendShareLinkTask parked while no asset was selected.
     */
    protected final AssetCallback mShareLinkTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem assetItem) {
            if (assetItem != null) {
                ShareParams params = mViewModel.getUploadHandler().getValue();
                if (params != null) {
                    startShareFlow(params);
                    mViewModel.getUploadHandler().postValue(null);
                }
            }
            return false;
        }
    };

    /**
     * Creates the homepage tab launcher and the SVIP pay manager; createSvipPayManager is called
     * before any subclass fields are initialised.
     */
    public AbsShareExportHandler(String bizName, boolean hasSvip) {
        super(bizName);
        ((MeltaBexContextImpl) MeltaBexContext.get()).getScanModule();
        mOpenAssetHandler = new HomepageFileTabLauncher(bizName);
        mSvipPayManager = createSvipPayManager(hasSvip);
    }

    /**
     * Static completion for uploadFileToAsset. Only response code 0 counts: it records the path
     * and the asset/type key, dispatches the global add-finish JS event, sends the
     * ASSET_ADD_FINISH notification and then calls the subclass onFileSaved hook. A null response,
     * or any other code, changes nothing, so the same file can be sent again later.
     */
    public static void onAddFileResult(AbsShareExportHandler handler, TaskFile file, String assetId, String fileType,
                                       String fileName, Response response) {
        if (response != null && response.getResponseCode() == 0) {
            handler.mAddedFiles.add(file.filePath);
            handler.mHasAddFileMap.put(assetId + fileType, Boolean.TRUE);
            JsSdkManager.getInstance().dispatchEvent("EVT_Global_Add_Asset_Finish", new JSONObject());
            EventCenter.getInstance().send(NotificationIds.ASSET_ADD_FINISH, null);
            // A null or empty file name is passed on as "", so onFileSaved never receives null.
            handler.onFileSaved(file.filePath, fileType, TextUtils.isEmpty(fileName) ? "" : fileName);
        }
    }

    /**
     * Binds the asset by its fid, local fid and file name.
     */
    static void bindPdfAsset(AbsShareExportHandler handler, AssetItem assetItem) {
        BindPdfAssetApi.INSTANCE.bindPdfAsset(assetItem.getFid(), assetItem.getLocalFid(),
                assetItem.getFileName(), null);
    }

    /**
     * One exported file waiting to be attached to an asset; standardPdf is sent as
     * standardPdfFlag.
     */
    public static class TaskFile {
        String filePath;
        String fileType;
        boolean standardPdf = false;
    }

    /**
     * Payload for the SHOW_SHARE_LINK_PANEL message; sendShareLinkTask fills only part of it, so
     * the other fields stay null or 0.
     */
    public static class ShareParams {
        public String exportFormat;
        public String title;
        public String parentFid;
        public List<String> imageUrls;
        public List<AssetsPictureRecord> picList;
        public MutableLiveData<AssetItem> assetLiveData;
        public MutableLiveData<ShareParams> shareLiveData;
        public List<ShareExportViewModel.TagItem> selectedLabels;
        public String entryPoint;
        public String filePath;
        public String bizName;
        public long sourceTime;
        public String sourceDocId;
        public String source;
        public ListenableFuture<String> pendingResult;
        public String remoteUrl;
    }

    /**
     * Returns true, and posts a toast, once five or more tags are selected. The callers check it
     * only before selecting a tag, so deselecting still works at the limit; for example, with five
     * selected a sixth is refused.
     */
    private boolean reachesTagLimit() {
        if (mViewModel.getTagItems().getValue().size() >= 5) {
            ThreadManager.post(2, new ShowExportToastTask());
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog for adding a new tag.
     */
    private void showTagEditDialog(List<ShareExportViewModel.TagItem> recommendTags) {
        RenameExportDialog dialog = new RenameExportDialog(AppContextHolder.getContext(), "",
                ResourceUtil.getString(R.string.sk_create_tag), 8, ResourceUtil.getString(R.string.sk_edit_tag_tip)) {
            @Override
            protected String validateName(String name) {
                // A non-empty string from the base check is an error message and is returned as
                // is; null means the name passed.
                String baseError = super.validateName(name);
                if (!TextUtils.isEmpty(baseError)) {
                    return baseError;
                }
                // New tags are refused once the passed list holds 51 or more entries, whatever
                // they are.
                if (recommendTags.size() >= 51) {
                    return ResourceUtil.getString(R.string.AbsShareExportHandler_ce609d5b);
                }
                // One fixed reserved name is refused even though it passes every other check.
                if ("\u5168\u90e8".equals(name)) {
                    return ResourceUtil.getString(R.string.AbsShareExportHandler_4c63f7b7);
                }
                // Rejects exact text duplicates of any existing tag; null entries are skipped.
                for (ShareExportViewModel.TagItem tag : recommendTags) {
                    if (tag != null && TextUtils.equals(tag.text, name)) {
                        return ResourceUtil.getString(R.string.AbsShareExportHandler_e366940f);
                    }
                }
                return null;
            }
        };

        RenameExportDialog.RenameListener listener = new RenameExportDialog.RenameListener() {
            @Override
            public void onCancel() {
                // A cancel is reported with an empty label and a length of 0.
                VisualResultStats.reportShareTableAddLabelsClick(mBizName, mHandlerConfig.getHeaders(), "cancel", "", 0);
            }

            @Override
            public void onChange(String label) {
                // An empty label changes nothing and is not reported.
                if (!TextUtils.isEmpty(label)) {
                    List<String> fileNames = mViewModel.getFileNames().getValue();
                    // The file-name list must already be set; the new label is appended and set
                    // back so the observers of the list run.
                    Preconditions.checkNotNull(fileNames);
                    fileNames.add(label);
                    mViewModel.getFileNames().setValue(fileNames);
                    ShareTagResultCallback callback = new ShareTagResultCallback(AbsShareExportHandler.this, label, recommendTags);
                    List<String> fileNames1 = mViewModel.getFileNames().getValue();
                    // Joins every non-empty file name with commas, for example ["a", "", "b"]
                    // gives "a,b".
                    String add_tag = "";
                    if (fileNames1 != null) {
                        for (int i = 0; i < fileNames1.size(); i++) {
                            if (fileNames1.get(i) != null && !TextUtils.isEmpty(fileNames1.get(i))) {
                                if (!TextUtils.isEmpty(add_tag)) {
                                    add_tag += ",";
                                }
                                add_tag += fileNames1.get(i);
                            }
                        }
                    }
                    // Adds the text of each selected recommended tag that is not in the history
                    // list and whose text is not already a file name. For example, file names [a]
                    // with a and c selected and an empty history give "a,c".
                    List<ShareExportViewModel.TagItem> recommendTags1 = mViewModel.getRecommendTags().getValue();
                    List<ShareExportViewModel.TagItem> historyTags = mViewModel.getHistoryTags().getValue();
                    if (recommendTags1 != null) {
                        for (int i = 0; i < recommendTags1.size(); i++) {
                            if (recommendTags1.get(i) != null && recommendTags1.get(i).selected) {
                                if (historyTags != null && !historyTags.contains(recommendTags1.get(i))) {
                                    if (!fileNames1.contains(recommendTags1.get(i).text)) {
                                        if (!TextUtils.isEmpty(add_tag)) {
                                            add_tag += ",";
                                        }
                                        add_tag += recommendTags1.get(i).text;
                                    }
                                }
                            }
                        }
                    }
                    // modifyTags is called only when at least one tag was collected;
                    // ShareTagResultCallback receives the result.
                    if (!TextUtils.isEmpty(add_tag)) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("addTags", add_tag);
                        ModAssetInfoApi.modifyTags(jsonObject, callback);
                    }
                    // The stat carries the label together with its character count.
                    VisualResultStats.reportShareTableAddLabelsClick(
                            mBizName, mHandlerConfig.getHeaders(), "complete", label, label.length());
                }
            }
        };

        dialog.setListener(listener);
        dialog.show();
        // Exposure and click stats are sent after show(), so they are reported even if the dialog
        // is later cancelled.
        StatAgent.statExposure(StatDef.create("page_visual_result", "share_table_add_labels_show",
                        SpmBuilder.build("visual", "result", "share_table_add_labels", "show")),
                VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null));
        VisualResultStats.reportShareTableLabelsClick(mBizName, mHandlerConfig.getHeaders(), "add_label", "");
    }

    /**
     * Needs a non-empty path that has not already been added. With a selected asset that has an
     * fid it uploads at once, using the asset's file name when none is given. Without an asset it
     * parks the file in the handler slot for mAddFileToAssetTask; that slot holds one file, so a
     * later post replaces an earlier one.
     */
    protected void addFileToAsset(@NonNull TaskFile file, String fileName) {
        if (file == null || TextUtils.isEmpty(file.filePath) || mAddedFiles.contains(file.filePath)) {
            return;
        }
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            assetItem = mViewModel.getSelectedAsset().getValue();
            if (assetItem != null && !TextUtils.isEmpty(assetItem.getFid()) && !TextUtils.isEmpty(file.filePath)) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = assetItem.getFileName();
                }
                uploadFileToAsset(file, assetItem.getFid(), fileName);
            }
        } else {
            mViewModel.getHandler().postValue(file);
        }
    }

    /**
     * Builds the add-file request for one path and routes the response to onAddFileResult. The
     * asset/type key is stored only after a successful response, so it blocks a file that was
     * already added but not one whose request is still in flight.
     */
    protected void uploadFileToAsset(@NonNull TaskFile file, String assetId, String fileName) {
        if (TextUtils.isEmpty(file.filePath)) {
            return;
        }
        // A missing type becomes "", which also shapes the dedupe key: asset "f1" with no type
        // gives "f1".
        String fileType = !TextUtils.isEmpty(file.fileType) ? file.fileType : "";
        String hasAddFileKey = assetId + fileType;
        if (mHasAddFileMap.containsKey(hasAddFileKey)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("assetsFid", assetId);
        JSONArray docUrl = new JSONArray();
        docUrl.add(file.filePath);
        jsonObject.put("docUrl", docUrl);
        jsonObject.put("fileType", fileType);
        jsonObject.put("fileName", !TextUtils.isEmpty(fileName) ? fileName : "");
        jsonObject.put("clientSource", 1);
        jsonObject.put("product", "common_export");
        jsonObject.put("standardPdfFlag", file.standardPdf);
        String finalFileType = fileType;
        ModAssetInfoApi.addFileToAsset(jsonObject,
                response -> onAddFileResult(this, file, assetId, finalFileType, fileName, response));
    }

    /**
     * Hook called after a file is attached to an asset; it does nothing by default.
     */
    protected void onFileSaved(String filePath, String fileType, String fileName) {
    }

    /**
     * Returns the cloud-available flag; the live data must hold a value, because unboxing null
     * throws.
     */
    protected boolean isIncognitoMode() {
        return mViewModel.getCloudAvailable().getValue();
    }

    /**
     * In incognito mode the answer is always PanelToHome. Otherwise it reads a CMS string of
     * "biz:way;" entries, and the first entry containing mBizName followed by a colon decides. For
     * example, "scan_document:jumpasset;ocr:paneltoasset;" with biz "ocr" gives PanelToAsset. An
     * absent biz, an unknown word or an entry that does not split into exactly two parts falls
     * back to PanelToHome.
     */
    protected HandleWay resolveHandleWay() {
        if (isIncognitoMode()) {
            return HandleWay.PanelToHome;
        }
        String config = CMSService.getInstance().getParamConfig("cms_camera_export_handleway_config_new",
                "scan_document:default;");
        if (!TextUtils.isEmpty(config) && config.contains(mBizName + ":")) {
            String[] splits = config.split(";");
            if (splits.length > 0) {
                for (String s : splits) {
                    if (s.contains(mBizName + ":")) {
                        String[] bizNameWay = s.split(":");
                        if (bizNameWay.length == 2) {
                            if ("default".equals(bizNameWay[1]) || "paneltohome".equals(bizNameWay[1])) {
                                return HandleWay.PanelToHome;
                            } else if ("jumpasset".equals(bizNameWay[1])) {
                                return HandleWay.JumpAsset;
                            } else if ("jumphome".equals(bizNameWay[1])) {
                                return HandleWay.JumpHome;
                            } else if ("paneltoasset".equals(bizNameWay[1])) {
                                return HandleWay.PanelToAsset;
                            }
                        }
                        return HandleWay.PanelToHome;
                    }
                }
            }
        }
        return HandleWay.PanelToHome;
    }

    /**
     * Joins the selected tags' text with commas in list order, for example selected "x" and "y"
     * give "x,y"; it returns "" when nothing is selected.
     */
    protected String joinSelectedTags() {
        List<ShareExportViewModel.TagItem> tagItems = mViewModel.getTagItems().getValue();
        String add_tag = "";
        if (tagItems != null && !tagItems.isEmpty()) {
            for (int i = 0; i < tagItems.size(); i++) {
                if (tagItems.get(i) != null && tagItems.get(i).selected) {
                    if (!TextUtils.isEmpty(add_tag)) {
                        add_tag += ",";
                    }
                    add_tag += tagItems.get(i).text;
                }
            }
        }
        return add_tag;
    }

    /**
     * A null way is resolved from config first. A non-null biz id in the config overrides every
     * way and is opened as a URL in preview. PanelToHome opens the scan homepage. PanelToAsset
     * posts a stat runnable when an asset exists, and otherwise shows loading and sets the VIP
     * flag; any other way does nothing here.
     */
    protected void handleExportResult(HandleWay handleWay, boolean isSave) {
        if (handleWay == null) {
            handleWay = resolveHandleWay();
        }
        if (mHandlerConfig.getBizId() != null) {
            String filePath = mHandlerConfig.getBizId();
            openFileInPreview(filePath);
            return;
        }
        if (handleWay == HandleWay.PanelToHome) {
            int openFrom = ShareExportConstants.HOME_OPEN_SOURCE;
            HomePageParams openParams = new HomePageParams();
            openParams.pageType = "main";
            EventDispatcher.getInstance().sendMessage(CameraMessageIds.OPEN_SCAN_HOMEPAGE, 0, 0, openParams);
        } else if (handleWay == HandleWay.PanelToAsset) {
            AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
            if (assetItem != null) {
                String pageType = mViewModel.getFileName().getValue();
                ThreadManager.postDelayed(2,
                        new ShareExportStatRunnable(this, false, assetItem, pageType), 0);
            } else {
                runLoading(ResourceUtil.getString(R.string.AbsShareExportHandler_cb268d0c));
                mViewModel.getVipVisible().setValue(true);
            }
        }
    }

    /**
     * Marks the asset as related to the personal folder business; callers pass the asset's fid,
     * and null does nothing.
     */
    protected void bindAssetToFolder(String folderId) {
        if (folderId == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("fid", folderId);
        jsonObject.put("relatedBusiness", "personal_folder");
        ModAssetInfoApi.modifyAssetInfo(jsonObject, new EmptyResponseCallback());
    }

    /**
     * Sends the selected tags to the asset and runs postTask once the save completes. Empty or
     * unchanged tags return at once, and postTask is then never run. With an asset, the request
     * carries postTask in RunnableResponseCallback. In incognito mode, postTask runs immediately.
     * Otherwise, if runIfSaved is set, postTask is parked as the pending action.
     */
    protected void saveTagsAndRun(boolean runIfSaved, boolean showLoading, Runnable postTask) {
        String tags = joinSelectedTags();
        if (!shouldSaveTags(tags)) {
            return;
        }
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("fid", assetItem.getFid());
            jsonObject.put("tags", tags);
            if (showLoading) {
                runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_ed907a21), 10000);
            }
            ModAssetInfoApi.modifyAssetInfo(jsonObject, new RunnableResponseCallback(this, postTask));
            // Updated when the request is sent, before any reply, so a second call with the same
            // tags is skipped even if this one fails.
            mLastModifyTags = tags;
        } else if (isIncognitoMode()) {
            // Loading is dismissed only when there is a task to run.
            if (postTask != null) {
                postTask.run();
                dismissLoading();
            }
        } else if (runIfSaved) {
            mViewModel.getPendingAction().postValue(postTask);
            if (showLoading) {
                runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_94dda0c9), 60000);
            }
        }
    }

    /**
     * Delegates with code 0, so the 32003 toast branch is never taken from this entry point.
     */
    @Override
    public void onUploadStatus(FileUploadRecord record, int status, String taskId) {
        onUploadStatusWithType(record, status, taskId, 0);
    }

    /**
     * Status 2 sets the saved-to-cloud flag and posts the config save task. Status 1 shows one of
     * two toasts after 2000 ms, chosen by whether code is 32003, and posts the stat task carrying
     * code and taskId. Status 0 posts the other stat task. Any other status is ignored.
     */
    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int status, String taskId, int code) {
        if (status == 2) {
            mHasSaveToCloud = true;
            ThreadManager.post(2, new ExportConfigSaveTask(this));
        } else if (status == 1) {
            if (code == 32003) {
                ThreadManager.postDelayed(2, new ExportToastRunnable(), 2000);
            } else {
                ThreadManager.postDelayed(2, new SaveToastRunnable(), 2000);
            }
            ThreadManager.post(2, new SaveCloudFailStatTask(this, code, taskId));
        } else if (status == 0) {
            ThreadManager.post(2, new SaveCloudSuccessStatTask(this));
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onPageExit() {

    }

    public ShareExportViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Registers the after-save tasks and every view-model observer; calling it again would add
     * each task and observer a second time.
     */
    protected void observeViewModel() {
        Preconditions.checkNotNull(mViewModel);
        mViewModel.setScene(mBizName);
        mTrace.putDimension("incognito_mode", String.valueOf(mViewModel.getCloudAvailable().getValue()));
        mRunAfterSaveAssetTasks.add(mMarkUsageTask);
        mRunAfterSaveAssetTasks.add(mAddFileToAssetTask);
        mRunAfterSaveAssetTasks.add(mShareLinkTask);

        // Unboxes the flag, so it must be set; when it is false, the check state is reset on the
        // UI thread.
        if (!mViewModel.getCloudDriveEnabled().getValue()) {
            ThreadManager.runOnUiThread(new ResetCheckStateRunnable(this));
        }

        mViewModel.getPermissionLiveData().observe(new ExportBizStatObserver(this));
        mViewModel.getImportLiveData().observe(new EventPostObserver());
        mViewModel.getSaveLiveData().observe(new HomepageOpenObserver(this));
        mViewModel.getPreviewLiveData().observe(new AbsHandlerRefreshObserver(this));
        mViewModel.getRenameLiveData().observe(new ShareExportViewObserver(this));

        // The add-button item opens the tag dialog. Any other recommended tag toggles its
        // selection and is added to or removed from tagItems, without consulting reachesTagLimit.
        // The list is then set again so its observers refresh.
        mViewModel.getSelectedIndexLiveData().observe(index -> {
            List<ShareExportViewModel.TagItem> recommendTags = mViewModel.getRecommendTags().getValue();
            if (recommendTags != null && recommendTags.size() > index && index >= 0) {
                ShareExportViewModel.TagItem tag = recommendTags.get(index);
                if (tag.addButton) {
                    showTagEditDialog(recommendTags);
                } else {
                    VisualResultStats.reportShareTableLabelsClick(
                            mBizName, mHandlerConfig.getHeaders(), tag.selected ? "deselect" : "select_label", tag.text);
                    tag.selected = !tag.selected;
                    if (tag.selected) {
                        mViewModel.getTagItems().getValue().add(tag);
                    } else {
                        mViewModel.getTagItems().getValue().remove(tag);
                    }
                }
                mViewModel.getRecommendTags().setValue(recommendTags);
            }
        });
        // Opens the add-tag dialog only while fewer than five tags are selected.
        mViewModel.getRemoveLiveData().observe(tagItem -> {
            if (!reachesTagLimit()) {
                List<ShareExportViewModel.TagItem> recommendTags = mViewModel.getRecommendTags().getValue();
                if (recommendTags != null) {
                    showTagEditDialog(recommendTags);
                }
            }
        });
        mViewModel.getTagClickIndex().observe(new RemoveShareItemObserver(this));
        // Toggles a custom tag, refusing a new selection at the limit, and keeps tagItems in step
        // without adding duplicates; out-of-range indexes are ignored.
        mViewModel.getListIndex().observe(index -> {
            List<ShareExportViewModel.TagItem> customTags = mViewModel.getCustomTags().getValue();
            if (customTags != null && index >= 0 && index < customTags.size()) {
                ShareExportViewModel.TagItem tag = customTags.get(index);
                if (tag != null) {
                    if (!tag.selected && reachesTagLimit()) {
                        return;
                    }
                    tag.selected = !tag.selected;
                }
                mViewModel.getCustomTags().setValue(customTags);
                List<ShareExportViewModel.TagItem> tagItems = mViewModel.getTagItems().getValue();
                if (tag.selected) {
                    if (!tagItems.contains(tag)) {
                        tagItems.add(tag);
                    }
                } else {
                    tagItems.remove(tag);
                }
                mViewModel.getTagItems().setValue(tagItems);
            }
        });
        // Same toggle rules as the custom tags, applied to the history list.
        mViewModel.getTagCountLiveData().observe(index -> {
            List<ShareExportViewModel.TagItem> historyTags = mViewModel.getHistoryTags().getValue();
            if (historyTags != null && index >= 0 && index < historyTags.size()) {
                ShareExportViewModel.TagItem tag = historyTags.get(index);
                if (tag != null) {
                    if (!tag.selected && reachesTagLimit()) {
                        return;
                    }
                    tag.selected = !tag.selected;
                }
                mViewModel.getHistoryTags().setValue(historyTags);
                List<ShareExportViewModel.TagItem> tagItems = mViewModel.getTagItems().getValue();
                if (tag.selected) {
                    if (!tagItems.contains(tag)) {
                        tagItems.add(tag);
                    }
                } else {
                    tagItems.remove(tag);
                }
                mViewModel.getTagItems().setValue(tagItems);
            }
        });
        // The observeForever observers are not bound to a lifecycle, so they stay attached for as
        // long as the view model lives.
        mViewModel.getRecommendTags().observeForever(new LabelCountObserver(this));

        mViewModel.getTagClickLiveData().observe(new ShareExportLeaveObserver(this));
        mViewModel.getFileName().observeForever(new FileNameObserver(this));
        mViewModel.getExportStarted().observeForever(new ShareMoreFoldObserver(this));

        mViewModel.getBackLiveData().observe(new CheckFileClickObserver(this));
        mViewModel.getResetLiveData().observe(new BackHomeStatObserver(this));
        mViewModel.getCancelLiveData().observe(new MemberAdvertClickObserver(this));
        mViewModel.getShareLiveData().observe(new ShareExportRefreshObserver(this));
        mViewModel.getFinishLiveData().observe(new ShareExportUpdateObserver(this));

        mViewModel.getErrorLiveData().observe(new CloudDriveCheckObserver(this));
        mViewModel.getDialogLiveData().observe(new CloudTipsShowObserver(this));
        mViewModel.getLoadingLiveData().observe(new SaveCloudTipsClickObserver(this));
        // Observes every change of the selected asset for as long as the view model lives.
        mViewModel.getSelectedAsset().observeForever(new AfterSaveTaskDispatcher(this));
    }

    /**
     * Overridable factory; because the constructor calls it, an override runs before the
     * subclass's own fields are initialised.
     */
    protected ExportSvipPayManager createSvipPayManager(boolean onlyVipMode) {
        return new ExportSvipPayManager(onlyVipMode);
    }

    /**
     * The tab comes from the last increase task's product through ProductNameMapper, or
     * "scan_file" when there is no record. onlyCamera forces "recently" in every case. The same
     * tab name is then sent to the file tab launcher and in the global JS event.
     */
    protected void openLatestPage(boolean onlyCamera) {
        AssetIncreaseTaskRecord record = AssetIncreaseManager.getInstance().getLastTaskRecord();
        String tabSource;
        if (record != null) {
            tabSource = ProductNameMapper.INSTANCE.map(record.getProduct());
        } else {
            tabSource = "scan_file";
        }
        if (onlyCamera) {
            tabSource = "recently";
        }
        ((HomepageFileTabLauncher) mOpenAssetHandler).openFileTab(tabSource);
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("tabSource", tabSource);
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_OpenLatestPage", jsonObject.toJSONString());
    }

    protected void onAssetSelected(AssetItem assetItem, String assetName) {

    }

    /**
     * Opens the URL in a web window with openType 1, then posts DelayedPreviewTask after 600 ms.
     */
    protected void openFileInPreview(String url) {
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.openType = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        ThreadManager.postDelayed(2, new DelayedPreviewTask(), 600);
    }

    /**
     * Binds now if an asset is selected; otherwise it posts "" so mAddFileToAssetTask does the
     * bind once an asset is ready.
     */
    protected void bindCurrentAsset() {
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            BindPdfAssetApi.INSTANCE.bindPdfAsset(assetItem.getFid(), assetItem.getLocalFid(),
                    assetItem.getFileName(), null);
        } else {
            mViewModel.getShareLink().postValue("");
        }
    }

    /**
     * Runs only with an export manager, its edit helper and a config, and only if the provider's
     * export data has at least one pair; the work runs on a background executor.
     */
    protected void saveExportRecord() {
        if (mExportManager == null || mExportManager.getEditExportHelper() == null || mHandlerConfig == null) {
            return;
        }
        ShareExportData exportData = mHandlerConfig.getProvider().getExportParams();
        if (exportData == null || exportData.pairs == null || exportData.pairs.isEmpty()) {
            return;
        }
        ThreadManager.execute(new PicShareExportTask(this, exportData));
    }

    /**
     * Reuses the add-finish event name with action "rename"; any exception while building or
     * sending it is ignored.
     */
    protected void sendRenameEvent(String title, String id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "rename");
            obj.put("fid", id);
            obj.put("file_name", title);
            JsSdkManager.getInstance().dispatchEvent("EVT_Global_Add_Asset_Finish", obj);
        } catch (Exception ignored) {

        }
    }

    /**
     * Emits on the open live data only when the cloud check is on and the result type is a
     * document or image export; share-channel types such as SHARE_WX never emit.
     */
    protected void clearPaidFeatureFlag(ExportResultType resultType) {
        if (mViewModel.getCloudCheck().getValue() &&
                (resultType == ExportResultType.JPEG
                        || resultType == ExportResultType.PDF
                        || resultType == ExportResultType.PDF_TEXT
                        || resultType == ExportResultType.DOWNLOAD_PDF
                        || resultType == ExportResultType.SHARE_PDF
                        || resultType == ExportResultType.WORD
                        || resultType == ExportResultType.WORD_FORM
                        || resultType == ExportResultType.WORD_FORM_GUIDE
                        || resultType == ExportResultType.WORD_FORM_DIRECT
                        || resultType == ExportResultType.WORD_FORM_DIRECT2
                        || resultType == ExportResultType.DOWNLOAD_WORD
                        || resultType == ExportResultType.SHARE_WORD
                        || resultType == ExportResultType.EXCEL
                        || resultType == ExportResultType.EXCEL_FORM
                        || resultType == ExportResultType.EXCEL_FILE_DIRECT
                        || resultType == ExportResultType.EXCEL_FORM_DIRECT
                        || resultType == ExportResultType.DOWNLOAD_EXCEL
                        || resultType == ExportResultType.SHARE_EXCEL
                        || resultType == ExportResultType.LONG_JPEG)) {
            mViewModel.getOpenLiveData().emit(null);
        }
    }

    /**
     * Looks up an earlier export by the params and current file name; on a hit, it posts a
     * MockAssetItem with the recorded fid, name and parent as the selected asset.
     */
    protected void recordShareExport(ShareExportData params) {
        ShareRecordKey key = ShareRecordKey.of(params, mViewModel.getFileName().getValue());
        ExportRecord record = ShareExportRecorder.getInstance().getAssetRecord(key);
        if (record != null) {
            AssetItem assetItem = new MockAssetItem(record.getFileId(), record.getFileName());
            assetItem.setParentId(record.getParentId());
            mViewModel.getSelectedAsset().postValue(assetItem);
        }
    }

    /**
     * Gathers the share payload from the view model and posts it straight away when an asset
     * exists, or parks it in the upload slot for mShareLinkTask. The entry header is read inside a
     * try block so a missing header map only leaves entryPoint null.
     */
    protected void sendShareLinkTask(@NonNull String filePath, ExportParams exportParams) {
        ShareParams shareParams = new ShareParams();
        shareParams.bizName = mBizName;
        shareParams.parentFid = mViewModel.getFileName().getValue();
        shareParams.title = mViewModel.getExportPath().getValue();
        shareParams.assetLiveData = mViewModel.getSelectedAsset();
        shareParams.selectedLabels = mViewModel.getCustomTags().getValue();
        shareParams.source = "urlshare";
        try {
            shareParams.entryPoint = mHandlerConfig.getHeaders().get("entry");
        } catch (Exception ignored) {

        }
        AssetIncreaseTaskRecord record = mViewModel.getIncreaseTaskRecord().getValue();
        if (record != null && record.getPicList() != null) {
            shareParams.picList = record.getPicList();
        }
        if (exportParams != null) {
            shareParams.filePath = filePath;
            // Maps the result type to a format name. For example, STANDARD_PDF gives "pdf", while
            // EXCEL_FORM matches no branch and leaves exportFormat null.
            if (exportParams.resultType == ExportResultType.PDF
                    || exportParams.resultType == ExportResultType.PDF_TEXT
                    || exportParams.resultType == ExportResultType.STANDARD_PDF) {
                shareParams.exportFormat = "pdf";
            } else if (exportParams.resultType == ExportResultType.EXCEL) {
                shareParams.exportFormat = "excel";
            } else if (exportParams.resultType == ExportResultType.WORD
                    || exportParams.resultType == ExportResultType.WORD_FORM_DIRECT) {
                shareParams.exportFormat = "word";
            } else if (exportParams.resultType == ExportResultType.JPEG
                    || exportParams.resultType == ExportResultType.LONG_JPEG) {
                shareParams.exportFormat = "image";
            }
            // sourceTime is filled from the export's file size.
            shareParams.sourceTime = exportParams.fileSize;
        }
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            startShareFlow(shareParams);
        } else {
            mViewModel.getUploadHandler().postValue(shareParams);
        }
    }

    /**
     * Hook for a subclass after a share finished successfully (TranslateShareExportHandler reports
     * its another-translation button here). Nothing by default.
     */
    protected void onShareSuccess(ShareExportConfig config) {
    }

    /**
     * Default has no custom title.
     */
    protected String getCustomTitle() {
        return null;
    }

    /**
     * True for a non-empty string that differs from the last one sent. For example, "a,b" after
     * "a,b" is false, and "a,b" after "a" is true.
     */
    protected boolean shouldSaveTags(String tags) {
        return !TextUtils.isEmpty(tags) && !TextUtils.equals(mLastModifyTags, tags);
    }

    /**
     * Loading is dismissed in every case, but the share panel opens only when the selected asset
     * has a non-empty fid.
     */
    protected void startShareFlow(@NonNull ShareParams shareParams) {
        dismissLoading();
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null && !TextUtils.isEmpty(assetItem.getFid())) {
            EventDispatcher.getInstance().sendMessage(CameraMessageIds.SHOW_SHARE_LINK_PANEL, 0, 0, shareParams);
        }
    }

    /**
     * Sends at most one image: the first non-empty URL in the list. With none, it asks only for
     * user tags. Both error and success are reported on a background thread and then handled on
     * the UI thread, where callback is handed on to the task.
     */
    protected void requestAutoName(List<String> imageUrls, Runnable callback) {
        mTrace.startAutonameSpan();
        ShareAutoNameResult result = new ShareAutoNameResult();
        result.page = mBizName;
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String url : imageUrls) {
            if (!TextUtils.isEmpty(url)) {
                jsonArray.add(url);
                result.imgUrl = url;
                break;
            }
        }
        if (jsonArray.isEmpty()) {
            // no image: request only the user tags
            param.put("onlyUserTags", true);
        } else {
            param.put("imgUrls", jsonArray);
        }
        param.put("validSymbolSet", ShareExportConstants.getAssetValidSymbols());
        param.put("getUserTags", ShareExportConstants.isAssetUsertagEnabled());
        String product = ExportSourceFactory.getProductName(mBizName);
        if (!TextUtils.isEmpty(product)) {
            param.put("product", product);
        }
        // A random UUID with its dashes removed gives a 32-character hex id, used both as the
        // request's channel id and in the report.
        String chid = UUID.randomUUID().toString().replace("-", "");
        VisualResultStats.autoNameState = 1;
        result.chid = chid;
        result.product = product;
        result.startTime = System.currentTimeMillis();
        CameraRequestKt.request("/api/w0fmXKinyvhm9DW/LyEzov80D5xmKPN", param, AutoNameResponseData.class,
                new ResultCallback() {
                    @Override
                    public void onError(int errCode, String msg) {
                        result.errCode = errCode;
                        result.errMsg = msg;
                        ThreadManager.execute(new AutoNameReporter(result, true));
                        ThreadManager.runOnUiThread(new HandleWayFinishTask(AbsShareExportHandler.this, errCode, msg, callback));
                    }

                    @Override
                    public void onSuccess(Object responseData) {
                        AutoNameResponseData data = (AutoNameResponseData) responseData;
                        if (data == null || data.getData() == null) {
                            // A reply with no data is treated as error 108, so the same report and
                            // UI error task run.
                            onError(108, "no data");
                            return;
                        }
                        ThreadManager.execute(new AutoNameReporter(result, true));
                        ThreadManager.runOnUiThread(new AutoNameApplyTask(AbsShareExportHandler.this, data, callback));
                    }
                }, chid, true, false, 25000, null);
    }

    /**
     * Lets the deeplink registrar handle the biz deeplink when it recognises it, then posts the
     * shot-again stat task; with no config, an empty source tag is used.
     */
    protected void clearFileCache() {
        String deepLink = ShareExportUrlHelper.getDeeplink(mBizName, mHandlerConfig != null ? mHandlerConfig.sourceTag : "");
        if (!TextUtils.isEmpty(deepLink) && DeeplinkRegistrar.getInstance().isQkUrl(deepLink)) {
            DeeplinkRegistrar.getInstance().handleUrl(deepLink);
        }
        ThreadManager.post(2, new ShotAgainStatTask(this));
    }

    /**
     * Subclasses load the latest asset record; onExportResult calls this when a PC asset export
     * reports type 2.
     */
    protected abstract void loadAssetRecord(ValueCallback2<AssetIncreaseTaskRecord> callback);

    /**
     * Opt-in list of "biz;" entries. For example, "scan_document;ocr;" enables it for "ocr", and
     * an empty config enables it for nothing.
     */
    protected boolean isAutoNameEnabled() {
        String value = CMSService.getInstance().getParamConfig("cms_camera_export_autoname_enable", "");
        return !TextUtils.isEmpty(value) && value.contains(mBizName + ";");

    }

    /**
     * Opt-out list in the same "biz;" form; an empty config leaves the tag view on for every biz.
     */
    protected boolean isTagViewEnabled() {
        String value = CMSService.getInstance().getParamConfig("cms_camera_export_tagview_disable", "");
        return TextUtils.isEmpty(value) || !value.contains(mBizName + ";");
    }

    /**
     * Shows loading, then requests identification from the last increase task record; without a
     * record the callback receives null at once, so callbacks must accept null.
     */
    protected void identifyAsset(ValueCallback2<Response<IdentifyResult>> callback) {
        runLoading(ResourceUtil.getString(R.string.AbsShareExportHandler_54f7a4d6));
        AssetIncreaseTaskRecord record = AssetIncreaseManager.getInstance().getLastTaskRecord();
        if (record != null) {
            RequestParams requestParams = IdentifyCreateManager.Companion.toRequestParams(record);
            IdentifyCreateManager.Companion.setIdentifyType(mBizName, requestParams);
            IdentifyCreateManager manager = new IdentifyCreateManager();
            manager.requestCreateIdentify(requestParams, callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    /**
     * null counts as not in progress.
     */
    protected boolean isSaveInProgress() {
        return mViewModel.getCloudDriveVisible().getValue() == Boolean.TRUE;
    }

    /**
     * Binds an existing asset to the folder at once, or flags it to wait for an asset, and in both
     * cases starts identification with a timestamp taken now.
     */
    protected void tryUploadAsset(boolean autoSave, HandleWay handleWay) {
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            bindAssetToFolder(assetItem.getFid());
        } else {
            mWaitUpdateAsset = true;
        }
        long time = System.currentTimeMillis();
        identifyAsset(new SaveFolderCallback(this, autoSave, handleWay, time));
    }

    /**
     * Same as tryUploadAsset, but the result goes to FolderSaveCallback and no autoSave or handle
     * way is passed.
     */
    protected void upgradeAsset() {
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            bindAssetToFolder(assetItem.getFid());
        } else {
            mWaitUpdateAsset = true;
        }
        long time = System.currentTimeMillis();
        identifyAsset(new FolderSaveCallback(this, time));
    }

    /**
     * Overrides must call super so the export record is still saved when nothing reached the cloud
     * and the cloud check is on.
     */
    @CallSuper
    protected void onHandleFinished(boolean autoSave, HandleWay handleWay, boolean isSave) {
        if (!mHasSaveToCloud && mViewModel.getCloudCheck().getValue()) {
            saveExportRecord();
        }
    }

    /**
     * Saves the export record under the same condition as onHandleFinished.
     */
    protected void finishWithZenvaDex() {
        if (!mHasSaveToCloud && mViewModel.getCloudCheck().getValue()) {
            saveExportRecord();
        }
    }

    /**
     * Single-button dialog whose button only dismisses it.
     */
    protected void showErrorDialog() {
        SingleButtonDialog dialog = new SingleButtonDialog(AppContextHolder.getContext());
        dialog.setAlertTitle(ResourceUtil.getString(R.string.AbsShareExportHandler_784676a0));
        dialog.setAlertMessage(ResourceUtil.getString(R.string.AbsShareExportHandler_4af8d23b));
        dialog.setAlertButton(ResourceUtil.getString(R.string.AbsShareExportHandler_3409b0a4));
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 clickedDialog, int i, Object o) {
                clickedDialog.dismiss();
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Maps the result type to a usage tag and marks it on the selected asset. For example,
     * SHARE_WX gives WX_FRIEND, and SHARE_LINK maps to nothing, so no request is sent. Without an
     * asset the type is queued once for mMarkUsageTask; an asset with an empty fid sends nothing
     * and queues nothing.
     */
    public void reportUsage(ExportResultType exportResultType) {
        AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
        if (assetItem != null) {
            assetItem = mViewModel.getSelectedAsset().getValue();
            if (assetItem != null && !TextUtils.isEmpty(assetItem.getFid())) {
                String useType = null;
                if (exportResultType == ExportResultType.SHARE_MINIPROGRAM
                        || exportResultType == ExportResultType.SHARE_DING_TALK
                        || exportResultType == ExportResultType.SHARE_MORE
                        || exportResultType == ExportResultType.SHARE_QQ
                        || exportResultType == ExportResultType.SHARE_SMS
                        || exportResultType == ExportResultType.SHARE_WX) {
                    useType = "WX_FRIEND";
                } else if (exportResultType == ExportResultType.PDF
                        || exportResultType == ExportResultType.PDF_TEXT
                        || exportResultType == ExportResultType.DOWNLOAD_PDF
                        || exportResultType == ExportResultType.SHARE_PDF) {
                    useType = "EXPORT_PDF";
                } else if (exportResultType == ExportResultType.WORD
                        || exportResultType == ExportResultType.WORD_FORM_DIRECT
                        || exportResultType == ExportResultType.WORD_FORM_DIRECT2
                        || exportResultType == ExportResultType.DOWNLOAD_WORD
                        || exportResultType == ExportResultType.SHARE_WORD) {
                    useType = "EXPORT_WORD";
                } else if (exportResultType == ExportResultType.EXCEL
                        || exportResultType == ExportResultType.EXCEL_FORM
                        || exportResultType == ExportResultType.EXCEL_FILE_DIRECT
                        || exportResultType == ExportResultType.EXCEL_FORM_DIRECT
                        || exportResultType == ExportResultType.DOWNLOAD_EXCEL
                        || exportResultType == ExportResultType.SHARE_EXCEL) {
                    useType = "EXPORT_EXCEL";
                } else if (exportResultType == ExportResultType.JPEG) {
                    useType = "SAVE_ALBUM";
                } else if (exportResultType == ExportResultType.LONG_JPEG) {
                    useType = "SAVE_PIIIC";
                }
                if (!TextUtils.isEmpty(useType)) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("fid", assetItem.getFid());
                    jsonObject.put("usage", useType);
                    ModAssetInfoApi.markUsgae(jsonObject, new AssetUsageChangeCallback());
                }
            }
        } else {
            List<ExportResultType> resultTypes = mViewModel.getResultTypes().getValue();
            if (resultTypes != null && !resultTypes.contains(exportResultType)) {
                resultTypes.add(exportResultType);
            }
        }
    }

    /**
     * Default never skips the upload.
     */
    public boolean shouldSkipUpload() {
        return false;
    }

    /**
     * Callback run once the selected asset is known.
     */
    public interface AssetCallback {
        boolean onAssetReady(AssetItem assetItem);
    }

    /**
     * Empty: a cancelled export needs no handling here.
     */
    @Override
    public void onExportCancelled() {

    }

    /**
     * Handles progress events keyed by export type. For PC, action 0 reports the exposure, 1 a
     * format choice and 2 starts a long loading and reports the save. For SHARE_LINK, action 0
     * reports the exposure and 1 starts loading. For PC_ASSET, type 0 starts loading, 1 updates
     * the progress text and 2 loads the asset record. For cloud print, state 0 starts loading and
     * 1 dismisses it. Other types, or a payload of the wrong class, are ignored.
     */
    @Override
    public void onExportResult(ExportResultType resultType, Object o) {
        if (resultType == ExportResultType.PC) {
            if (o instanceof PaperLocalExportManager.PcExporter.PcResult) {
                PaperLocalExportManager.PcExporter.PcResult result = (PaperLocalExportManager.PcExporter.PcResult) o;
                if (result.action == 2) {
                    runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_e6aca919), 2 * 60000);
                    String formatName = VisualResultStats.exportTypeName(result.type);
                    Map<String, String> params = VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null);
                    params.put("format_name", formatName);
                    StatAgent.statClick(StatDef.create("page_visual_result", "send_to_pc_pop_save",
                            SpmBuilder.build("visual", "result", "send_to_pc_pop", "save")), params);

                } else if (result.action == 0) {
                    Map<String, String> params = VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null);
                    StatAgent.statExposure(StatDef.create("page_visual_result", "send_to_pc_pop_show",
                            SpmBuilder.build("visual", "result", "send_to_pc_pop", "show")), params);

                } else if (result.action == 1) {
                    String formatName = VisualResultStats.exportTypeName(result.type);
                    Map<String, String> params = VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null);
                    params.put("format_name", formatName);
                    StatAgent.statClick(StatDef.create("page_visual_result", "send_to_pc_pop_select_format",
                            SpmBuilder.build("visual", "result", "send_to_pc_pop", "select_format")), params);

                }
            }
        } else if (resultType == ExportResultType.SHARE_LINK) {
            if (o instanceof PaperLocalExportManager.ShareLinkExporter.ShareLinkResult) {
                PaperLocalExportManager.ShareLinkExporter.ShareLinkResult result =
                        (PaperLocalExportManager.ShareLinkExporter.ShareLinkResult) o;
                if (result.action == 0) {
                    Map<String, String> params = VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null);
                    StatAgent.statExposure(StatDef.create("page_visual_result", "link_format_show",
                            SpmBuilder.build("visual", "result", "link_format", "show")), params);
                } else if (result.action == 1) {
                    runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_238cdff9), 6 * 60000);
                    String formatName = VisualResultStats.exportTypeName(result.type);
                    Map<String, String> params = VisualResultStats.buildStatParams(mBizName, mHandlerConfig.getHeaders(), null);
                    params.put("format", formatName);
                    StatAgent.statClick(StatDef.create("page_visual_result", "link_format_click",
                            SpmBuilder.build("visual", "result", "link_format", "click")), params);
                }

            }
        } else if (resultType == ExportResultType.PC_ASSET) {
            if (o instanceof PcAssetExportManager.ExportResult) {
                PcAssetExportManager.ExportResult result = (PcAssetExportManager.ExportResult) o;
                if (result.type == 0) {
                    runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_390cf600), 2 * 60000);
                } else if (result.type == 1) {
                    if (result.sizeProgress != null) {
                        // Appends sent/total to a fixed prefix, for example 3 of 10 gives "…3/10";
                        // a null progress pair leaves the text unchanged.
                        mLoadingView.setLoadingText("发送中..." + result.sizeProgress.first + "/" + result.sizeProgress.second);
                    }
                } else if (result.type == 2) {
                    loadAssetRecord(new AssetRecordCallback(result));
                }
            }
        } else if (resultType == ExportResultType.CERT_CLOUD_PRINT
                && o instanceof CertPrintHelper.PrintResult) {
            CertPrintHelper.PrintResult result = (CertPrintHelper.PrintResult) o;
            if (result.state == 0) {
                runLoadingDelayed(ResourceUtil.getString(R.string.AbsShareExportHandler_c6456356), 2 * 60000);
            } else if (result.state == 1) {
                dismissLoading();
            }
        }
    }

    /**
     * resolveHandleWay returns only the first four values, and handleExportResult acts only on
     * PanelToHome and PanelToAsset.
     */
    public enum HandleWay {
        PanelToHome,
        PanelToAsset,
        JumpAsset,
        JumpHome,
        JumpAssetPopWindow,
        JumpChat
    }
}
