/*
 * Backs a share/export window opened by a JavaScript bridge call. The constructor turns the JSON
 * entry params into image pairs, text items, asset records, formats and flags, then builds and
 * installs the request config. onResult holds export requests until prepareShareExportData has
 * resolved the image and file data, then defers to the base handler. For session pages,
 * collectExportFutures gathers per-page futures, arms a rolling cancel timeout and ends with a
 * future that fills the shared lists through buildAssetRecords. A configured pre-export runs
 * before the window, which onFilesReady then opens; clicks, results and payments are reported as
 * stats.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.kmp_base.VmQuad;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.selsara.upload.AssetKeepAliveService;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.dococr.OcrExportTracer;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

import app.melranix.MelraNixConfig;
import flags.FeatureFlags;
import app.context2.AppContextHolder;
import check.Checks;
import event.EventCenter;
import account.ids.ToolbarMenuIds;
import exportmodel.ExportItem;
import exportsource.ExportSourceFactory;
import app.export2.ExportTypeParser;
import fileext.FileExtensionUtil;
import app.file2.FileUtils3;
import app.jssdk.ResultCallback;
import app.study.imagemodel.OcrImageInfo;
import util.optional.Optional;
import app.camera.stat2.CropPerfReporter;
import product.ProductNameMapper;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;
import app.util5.StringUtils2;
import app.support.FileSizeFormatter;
import app.support.MainThreadExecutor;
import app.trace3.TraceSpanFactory;

public class CameraJsapiShareExportHandler extends DefaultShareExportHandler {

    /**
     * Fallback wait before stalled page futures are cancelled, used when the configured timeout is
     * blank or not a number.
     */
    private static final long DEFAULT_EXPORT_TIMEOUT = 45000L;
    public static final String UISTYLE_BIGIMG = "big_img";
    public static final String UISTYLE_DEFAULT = "default";
    /**
     * Resolves the image and file data; it is created at most once by prepareShareExportData, so
     * later calls only attach listeners to it.
     */
    private ListenableFuture<DataFutureResult> mDataFuture;
    /**
     * Files produced by a pre-export; when set, saveExportRecord saves these instead of running
     * the base behaviour.
     */
    private String[] mExportResultFilePaths;
    private List<ListenableFuture<Boolean>> mOcrManagerFuture;
    /**
     * Built on the first prepareShareExportData call around mImageDatas and mTextDatas; the data
     * listener later fills its pairs, page infos, page count and title.
     */
    private ShareExportData mShareExportData;
    private final List<IExportManager.ExportResultType> mExportFormats = new ArrayList<>();
    /**
     * Pairs of (cache id, url) from image_data plus those added by buildAssetRecords; the url is
     * what matches resolved pairs back into this order.
     */
    private final List<Pair<String, String>> mImageDatas = new ArrayList<>();
    private final List<ExportItem> mTextDatas = new ArrayList<>();
    private final List<JSONObject> mExportArgsList = new ArrayList<>();
    private final List<String> mOriginImageList = new ArrayList<>();
    private List<String> mDetailImageList = new ArrayList<>();
    private final List<AssetsPictureRecord> mAssetDatas = new ArrayList<>();
    /**
     * Number of page futures the session returned; compared with the asset record count when the
     * window opens.
     */
    private int mExpectCount = 0;
    private boolean mExportDiskException = false;
    private String mUIStyle = UISTYLE_DEFAULT;
    private IExportManager.ExportResultType mPreExport = null;
    private IExportManager.ExportResultType mBindDocAssetType = null;
    private String mCompleteDeeplink = null;
    private boolean mEnableTakeMore = true;
    private Integer mAssetClientSource = null;
    protected boolean mSendPCAssetEnable = false;
    private boolean mHasShowWinodw = false;
    private String mSupportGoRecordType = "";
    private String mHideRetakeType = "";
    /**
     * Gate for onResult: exports go straight to the base handler only once this is true.
     */
    private boolean mDataReady = false;
    private JSONObject mEntryParams;
    private ResultCallback mJSCallback;
    private String mBiz;
    private String mInitFileName;
    private String mDataType;
    private JSONObject mLogMapJson;
    private boolean mWindoUI;
    private boolean mForceShareWx;
    private int mDataSize;
    private String mPayEntry;
    private String mPaySource;
    private boolean mPartSelectEnable;
    private boolean mTagEnable;
    private String mTraceId;
    private boolean mHideToolBar;
    private String mTaskSessionId;
    private FileData2 mFileData;
    private int mCurIndex;
    private boolean mShowPageSelect;
    private boolean mAddAsset;
    private String mAssetsFid;
    private boolean mHasModified;
    private String mExportTraceId;

    /**
     * Parses every entry parameter up front. Missing keys fall back to the opt defaults shown, so
     * an empty object yields an image-type export with no data, the default UI style and no parsed
     * formats.
     */
    public CameraJsapiShareExportHandler(JSONObject jSONObject, ResultCallback resultCallback) {
        super(jSONObject.optString("biz"), jSONObject.optBoolean("right_check", true));
        ExportTrackerHolder trackerHolder = null;
        Checks.notNull(jSONObject);
        this.mEntryParams = jSONObject;
        this.mJSCallback = resultCallback;
        this.mExpectCount = 0;
        this.mExportDiskException = false;
        if (FeatureFlags.debug) {
            jSONObject.toString();
        }
        this.mBiz = jSONObject.optString("biz", "");
        CropPerfReporter.clickExpTime = CropPerfReporter.recordTime(this.mBiz, CropPerfReporter.clickExpTime, "sClickExportTime");
        this.mInitFileName = jSONObject.optString("file_name", "");
        this.mDataType = jSONObject.optString("data_type", "image");
        this.mLogMapJson = jSONObject.optJSONObject("log_map");
        this.mFreeShare = jSONObject.optBoolean("share_enable", true);
        this.mSharePageType = jSONObject.optString("vip_page_type");
        this.mWindoUI = this.mEntryParams.optBoolean("window_ui", true);
        this.mForceShareWx = this.mEntryParams.optBoolean("force_sharewx", false);
        this.mDataSize = this.mEntryParams.optInt("data_size", -1);
        this.mUIStyle = this.mEntryParams.optString("ui_style", UISTYLE_DEFAULT);
        String preExportName = this.mEntryParams.optString("pre_export", "");
        this.mPreExport = ExportTypeParser.parseExportType(preExportName);
        this.mPayEntry = this.mEntryParams.optString("pay_entry");
        this.mPaySource = this.mEntryParams.optString("pay_source");
        this.mPartSelectEnable = this.mEntryParams.optBoolean("part_select_enable", true);
        this.mTagEnable = jSONObject.optBoolean("tag_enable", true);
        this.mTraceId = jSONObject.optString("trace_id", "");
        this.mSendPCAssetEnable = this.mEntryParams.optBoolean("send_asset_to_pc", false);
        this.mHideToolBar = jSONObject.optBoolean("hide_tool_bar", false);
        VisualResultStats.payEntry = this.mPayEntry;
        this.mTaskSessionId = jSONObject.optString("sessionId", "");
        this.mSupportGoRecordType = jSONObject.optString("support_go_record", "");
        this.mHideRetakeType = jSONObject.optString("hide_retake", "");
        // Coming from ai_design sets asset client source 7, the homepage as completion link and no
        // take-more. Explicit complete_deeplink or clientSource keys below still override the
        // first two.
        if ("ai_design".equals(jSONObject.optString("from_biz"))) {
            this.mAssetClientSource = 7;
            this.mCompleteDeeplink = MelraNixConfig.getHomepageUrl();
            this.mEnableTakeMore = false;
        }
        if (jSONObject.has("complete_deeplink")) {
            this.mCompleteDeeplink = jSONObject.optString("complete_deeplink");
        }
        if (jSONObject.has("clientSource")) {
            // A clientSource that is present but not an integer falls back to 1.
            this.mAssetClientSource = Integer.valueOf(jSONObject.optInt("clientSource", 1));
        }
        // Blank names and names the parser does not recognise (null) are skipped; duplicates are
        // kept.
        JSONArray exportFormatArray = jSONObject.optJSONArray("export_format");
        if (exportFormatArray != null) {
            for (int i = 0; i < exportFormatArray.length(); i++) {
                String formatName = exportFormatArray.optString(i);
                if (!TextUtils.isEmpty(formatName)) {
                    IExportManager.ExportResultType formatType = ExportTypeParser.parseExportType(formatName);
                    if (formatType != null) {
                        this.mExportFormats.add(formatType);
                    }
                }
            }
        }
        // For the pdf biz a requested PRINT is swapped for PRINT_STANDARD_PDF, which also moves it
        // to the end of the list.
        if (StringUtils2.isEqual(this.mBiz, "pdf")) {
            IExportManager.ExportResultType printType = IExportManager.ExportResultType.PRINT;
            if (this.mExportFormats.contains(printType)) {
                this.mExportFormats.remove(printType);
                this.mExportFormats.add(IExportManager.ExportResultType.PRINT_STANDARD_PDF);
            }
        }
        // PC_ASSET is removed from the format list and instead turns on sending to PC. The pdf and
        // pdf_origin bizs get that flag even without it.
        if (this.mExportFormats.contains(IExportManager.ExportResultType.PC_ASSET)) {
            this.mSendPCAssetEnable = true;
            this.mExportFormats.remove(IExportManager.ExportResultType.PC_ASSET);
        } else if (isPdfBiz()) {
            this.mSendPCAssetEnable = true;
        }
        JSONObject fileDataJson = jSONObject.optJSONObject("file_data");
        if (fileDataJson != null) {
            String fileUrl = fileDataJson.optString("url");
            String filePath = fileDataJson.optString("path");
            // A file entry is kept when it has a url or a path; with only a url,
            // prepareShareExportData resolves it through ShareFileMapper.
            if (!TextUtils.isEmpty(fileUrl) || !TextUtils.isEmpty(filePath)) {
                FileData2 fileData2 = new FileData2();
                fileData2.path = filePath;
                fileData2.url = fileUrl;
                fileData2.downloadSaveName = fileDataJson.optString("download_save_name");
                this.mFileData = fileData2;
            }
        }
        // Each image entry becomes (cache_id, url), and missing keys become empty strings.
        JSONArray imageDataArray = jSONObject.optJSONArray("image_data");
        if (imageDataArray != null) {
            for (int imageIndex = 0; imageIndex < imageDataArray.length(); imageIndex++) {
                JSONObject imageJson = imageDataArray.optJSONObject(imageIndex);
                if (imageJson != null) {
                    this.mImageDatas.add(new Pair<>(imageJson.optString("cache_id"), imageJson.optString("url")));
                }
            }
        }
        JSONArray textDataArray = jSONObject.optJSONArray("text_data");
        if (textDataArray != null) {
            for (int textIndex = 0; textIndex < textDataArray.length(); textIndex++) {
                JSONObject textJson = textDataArray.optJSONObject(textIndex);
                if (textJson != null) {
                    ShareExportData.ExportPageItem exportPageItem = new ShareExportData.ExportPageItem();
                    exportPageItem.text = textJson.optString("text");
                    exportPageItem.html = textJson.optString("html");
                    exportPageItem.modified = textJson.optBoolean("isModified", false);
                    this.mTextDatas.add(exportPageItem);
                }
            }
        }
        // The value is -1 when cur_index is absent.
        this.mCurIndex = jSONObject.optInt("cur_index", -1);
        this.mShowPageSelect = jSONObject.optBoolean("show_page_select", true);
        this.mAddAsset = jSONObject.optBoolean("add_asset", false);
        this.mAssetsFid = jSONObject.optString("assets_fid");
        String docAssetType = jSONObject.optString("doc_asset_type", "");
        String biz = this.mBiz;
        IExportManager.ExportResultType bindDocAssetType = null;
        // doc_asset_type picks a type that showShareExportDialog exports at once. pdf_doc_asset
        // maps only for the pdf and pdf_origin bizs and stays null otherwise.
        if ("word_doc_asset".equals(docAssetType)) {
            bindDocAssetType = IExportManager.ExportResultType.WORD_FORM_DOC_URL;
        } else if ("excel_doc_asset".equals(docAssetType)) {
            bindDocAssetType = IExportManager.ExportResultType.EXCEL_FORM_DOC_URL;
        } else if ("pdf_doc_asset".equals(docAssetType)) {
            if ("pdf".equals(biz)) {
                bindDocAssetType = IExportManager.ExportResultType.STANDARD_PDF_BIND;
            } else if ("pdf_origin".equals(biz)) {
                bindDocAssetType = IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND;
            }
        }
        this.mBindDocAssetType = bindDocAssetType;
        // Editing an existing asset (fid given, add_asset false) preselects it in the view model
        // from a posted task, which does nothing while the view model is null.
        if (!this.mAddAsset && !TextUtils.isEmpty(this.mAssetsFid)) {
            ThreadManager.post(2, () -> {
                AssetItem assetItem = new AssetItem();
                assetItem.setFid(this.mAssetsFid);
                assetItem.setFileName(this.mInitFileName);
                ShareExportViewModel shareExportViewModel = this.mViewModel;
                if (shareExportViewModel != null) {
                    shareExportViewModel.getSelectedAsset().setValue(assetItem);
                }
            });
        }
        // An asset entry needs both an origin (url or resolved cache path) and a detail (url or
        // path). Its order is its 1-based position in the array, so skipped entries leave gaps: if
        // only entries 1 and 3 are valid, they get orders 1 and 3.
        JSONArray assetDataArray = jSONObject.optJSONArray("asset_data");
        if (assetDataArray != null) {
            for (int assetIndex = 0; assetIndex < assetDataArray.length(); assetIndex++) {
                JSONObject assetJson = assetDataArray.optJSONObject(assetIndex);
                if (assetJson != null) {
                    String originUrl = assetJson.optString("origin_url");
                    String detailUrl = assetJson.optString("detail_url");
                    String originCacheId = assetJson.optString("origin_cache_id");
                    String detailCacheId = assetJson.optString("detail_cache_id");
                    String originPath = CacheItem.resolvePath(originCacheId);
                    String detailPath = CacheItem.resolvePath(detailCacheId);
                    if ((!TextUtils.isEmpty(originUrl) || !TextUtils.isEmpty(originPath)) && (!TextUtils.isEmpty(detailUrl) || !TextUtils.isEmpty(detailPath))) {
                        AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
                        assetsPictureRecord.setOriginUrl(originUrl);
                        assetsPictureRecord.setOriginPath(originPath);
                        assetsPictureRecord.setResultUrl(detailUrl);
                        assetsPictureRecord.setResultPath(detailPath);
                        assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                        assetsPictureRecord.setOrder(assetIndex + 1);
                        this.mAssetDatas.add(assetsPictureRecord);
                    }
                }
            }
        }
        this.mHasModified = jSONObject.optBoolean("has_modified", true);
        JSONArray consumeActionArray = jSONObject.optJSONArray("right_consume_actions");
        if (consumeActionArray != null) {
            // Actions are added only if non-empty and not already in mConsumeActions, so repeats
            // in the array count once.
            for (int actionIndex = 0; actionIndex < consumeActionArray.length(); actionIndex++) {
                String consumeAction = consumeActionArray.optString(actionIndex);
                if (!TextUtils.isEmpty(consumeAction) && !this.mConsumeActions.contains(consumeAction)) {
                    this.mConsumeActions.add(consumeAction);
                }
            }
        }
        // Excel output is dropped for image data when the excel switch is off.
        if (!ShareExportConstants.isExcelEnabled() && "image".equals(this.mDataType)) {
            this.mExportFormats.remove(IExportManager.ExportResultType.EXCEL);
        }
        // log_map values are flattened into a string map via optString and later passed as the
        // request params.
        HashMap<String, String> map = new HashMap<>();
        JSONObject logMapJson = this.mLogMapJson;
        if (logMapJson != null) {
            Iterator<String> keys = logMapJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, this.mLogMapJson.optString(key));
            }
        }
        QueryFixFolderApi queryFixFolderApi = QueryFixFolderApi.INSTANCE;
        // Mistake-record bizs need the question_paper folder id. If it is not known yet, a folder
        // query is started and this export runs as a normal one, without the exporting state.
        String folderId = queryFixFolderApi.fidByType("question_paper");
        boolean isMistakeBiz = "mistake_record".equals(this.mBiz) || "question_practice".equals(this.mBiz);
        if (isMistakeBiz && TextUtils.isEmpty(folderId)) {
            queryFixFolderApi.queryFolder("question_paper", new DefaultStyleCallback());
            isMistakeBiz = false;
        }
        ShareExportConfig.ShareExportConfigBuilder shareExportConfigBuilder = new ShareExportConfig.ShareExportConfigBuilder();
        shareExportConfigBuilder.setExportName("text".equals(this.mDataType) ? ResourceUtil.getString(R.string.camera_share_export_title_share_text) : ResourceUtil.getString(R.string.camera_share_export_title_share_image));
        shareExportConfigBuilder.setFileName(this.mInitFileName);
        ResourceUtil.getString(R.string.camera_export_login_scan);
        shareExportConfigBuilder.setResultTypes(this.mExportFormats);
        // File type defaults to IMAGE; excel, word_restore_1 and the three pdf bizs pick their
        // own.
        IExportManager.ExportFileType fileType = IExportManager.ExportFileType.IMAGE;
        if ("excel".equals(this.mBiz)) {
            fileType = IExportManager.ExportFileType.EXCEL;
        } else if ("word_restore_1".equals(this.mBiz)) {
            fileType = IExportManager.ExportFileType.WORD;
        } else if ("pdf_ocr_edit".equals(this.mBiz) || "pdf".equals(this.mBiz) || "pdf_origin".equals(this.mBiz)) {
            fileType = IExportManager.ExportFileType.PDF;
        }
        shareExportConfigBuilder.setFileType(fileType);
        int docStyle = 0;
        // Doc style needs both the new share style switch and one of the listed document bizs;
        // when on, it outranks the big_img UI style.
        if (ShareExportUtils.isNewShareStyleEnabled() && ("word".equals(this.mBiz) || "excel".equals(this.mBiz) || "word_restore_1".equals(this.mBiz) || "mistake_record".equals(this.mBiz) || "pdf".equals(this.mBiz) || "pdf_origin".equals(this.mBiz) || "pdf_ocr_edit".equals(this.mBiz))) {
            docStyle = 1;
        }
        IExportManager.ExportStyleType styleType = IExportManager.ExportStyleType.NORMAL;
        if (docStyle != 0) {
            styleType = IExportManager.ExportStyleType.NORMAL_DOC;
        } else if ("big_img".equals(this.mUIStyle)) {
            styleType = IExportManager.ExportStyleType.BIG_IMAGE;
        }
        shareExportConfigBuilder.setStyleType(styleType);
        // Long images are off for pdf and pdf_origin and on otherwise, and the hidden flag is true
        // except for those two bizs.
        shareExportConfigBuilder.setAllowLongImage(!isPdfBiz());
        shareExportConfigBuilder.setHidden(!isPdfBiz());
        shareExportConfigBuilder.setHideToolBar(this.mHideToolBar);
        shareExportConfigBuilder.setShowAgreement(StringUtils2.isEqual(this.mBiz, "pdf_origin") || StringUtils2.isEqual(this.mBiz, "pdf"));
        // An explicit hide_retake wins, with only "1" meaning hide. When it is blank, retake is
        // hidden for an existing asset (fid set) or for pdf_ocr_edit.
        shareExportConfigBuilder.setHideRetake(!StringUtils2.isBlank(this.mHideRetakeType) ? StringUtils2.isEqual(this.mHideRetakeType, "1") : !StringUtils2.isBlank(this.mAssetsFid) || "pdf_ocr_edit".equals(this.mBiz));
        // Go-to-record follows the same pattern: an explicit "1" enables it and any other explicit
        // value disables it. When blank, it is enabled only without an assets fid.
        shareExportConfigBuilder.setSupportGoRecord(!StringUtils2.isBlank(this.mSupportGoRecordType) ? StringUtils2.isEqual(this.mSupportGoRecordType, "1") : StringUtils2.isBlank(this.mAssetsFid));
        shareExportConfigBuilder.setSendPcAsset(this.mSendPCAssetEnable);
        shareExportConfigBuilder.setDataType("text".equals(this.mDataType) ? IExportManager.ExportDataType.TEXT : IExportManager.ExportDataType.IMAGE);
        ShareExportConfig shareExportConfig = shareExportConfigBuilder.build();
        shareExportConfig.getViewModel().getTakeMoreEnabled().setValue(this.mEnableTakeMore);
        // With the folder id known, mistake bizs start in the exporting state with preset file
        // info; openLatestPage then targets the examination_paper tab.
        if (isMistakeBiz) {
            shareExportConfig.setExporting(true);
            shareExportConfig.setFileInfo(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_3f28763c), ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_127eb54e));
        }
        // The upload task becomes the config's provider and receives the mistake flag and folder
        // id decided above.
        CameraShareUploadTask cameraShareUploadTask = new CameraShareUploadTask(this, isMistakeBiz, folderId);
        ExportLoadingConfig.ExportLoadingConfigBuilder exportLoadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        exportLoadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_4002e7f7));
        exportLoadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_3d154336));
        // With a session, the loading view is a progress view sized to the session's page count,
        // and the session tracker starts progress and marks loading as shown.
        if (!StringUtils2.isBlank(this.mTaskSessionId)) {
            CameraProcessLoadingView cameraProcessLoadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
            exportLoadingConfigBuilder.setLoadingView(cameraProcessLoadingView);
            int pageCount = WebResultJsEventHelper.getPageCount(this.mTaskSessionId);
            cameraProcessLoadingView.setProgressMax(pageCount);
            WebResultJsEventHelper loadingHelper = WebResultJsEventHelper.findBySessionKey(this.mTaskSessionId);
            if (loadingHelper != null && loadingHelper.getExportTracker() != null) {
                loadingHelper.getExportTracker().startProgress(this.mBiz, pageCount);
                loadingHelper.getExportTracker().onLoadingShown(this.mBiz);
            }
        }
        ExportLoadingConfig exportLoadingConfig = exportLoadingConfigBuilder.build();
        // The tracker holder stays null when no helper or tracker exists for the session.
        WebResultJsEventHelper trackerHelper = WebResultJsEventHelper.findBySessionKey(this.mTaskSessionId);
        if (trackerHelper != null && trackerHelper.getExportTracker() != null) {
            trackerHolder = new ExportTrackerHolder();
            trackerHolder.tracker = trackerHelper.getExportTracker();
        }
        ShareExportManager.ShareExportBuilder shareExportBuilder = new ShareExportManager.ShareExportBuilder();
        shareExportBuilder.setSourceId(ExportSourceFactory.getSourceId(this.mBiz));
        shareExportBuilder.setBiz(this.mBiz);
        shareExportBuilder.setTrackerHolder(trackerHolder);
        shareExportBuilder.setAutoSave(CyleRioViewModel.isNewPdfApi());
        shareExportBuilder.setDataType("text".equals(this.mDataType) ? IExportManager.ExportDataType.TEXT : IExportManager.ExportDataType.IMAGE);
        shareExportBuilder.setResultTypes(this.mExportFormats);
        ShareExportManager shareExportManager = shareExportBuilder.build();
        ShareExportRequestConfig.Builder2 requestConfigBuilder = new ShareExportRequestConfig.Builder2();
        requestConfigBuilder.account = AccountDefine.LoginEntry.SCAN_EXPORT;
        requestConfigBuilder.setParser(shareExportConfig);
        requestConfigBuilder.provider = cameraShareUploadTask;
        requestConfigBuilder.tracker = exportLoadingConfig;
        requestConfigBuilder.setBody(shareExportManager);
        requestConfigBuilder.completeDeeplink = this.mCompleteDeeplink;
        requestConfigBuilder.setParams(map);
        // Caching is off for text data.
        requestConfigBuilder.setCacheEnabled(!"text".equals(this.mDataType));
        requestConfigBuilder.setWindowUi(this.mWindoUI);
        // Installing the config here runs this class's setHandlerConfig override, which fills the
        // view model and attaches the observers.
        setHandlerConfig(requestConfigBuilder.build());
        boolean hasSession = !StringUtils2.isBlank(this.mTaskSessionId);
        // The trace id is the current millis, an underscore and a random int; it is kept for
        // OcrExportTracer when the window opens.
        String traceId = System.currentTimeMillis() + "_" + new Random().nextInt();
        com.efs.tracing.SpanBuilder span = TraceSpanFactory.startTrace("call_js_share", traceId, "ocr_export");
        span.setAttribute("dim_1", this.mBiz);
        span.setAttribute("dim_2", hasSession);
        span.setTimeoutMillis(300000L);
        span.startSpan();
        this.mExportTraceId = traceId;
        // The entry stat is reported off the calling thread.
        ThreadManager.execute(() -> reportShareEnter(this));
        ULog.i("WholeOcrMgr", "call share export");
        ThreadManager.executeIdle(AssetKeepAliveService::stopKeepAlive);
    }

    /**
     * The static accessors below let the companion Runnable classes read and write this handler's
     * private state.
     */
    static void setAddAsset(CameraJsapiShareExportHandler handler, boolean addAsset) {
        handler.mAddAsset = addAsset;
    }

    static void setDataReady(CameraJsapiShareExportHandler handler, boolean dataReady) {
        handler.mDataReady = dataReady;
    }

    static void setOcrManagerFuture(CameraJsapiShareExportHandler handler, List ocrManagerFuture) {
        handler.mOcrManagerFuture = ocrManagerFuture;
    }

    /**
     * Maps to the names the page helpers use: word_restore_1 becomes pictureword, excel becomes
     * table, and anything else passes through.
     */
    static String mapExportBizName(CameraJsapiShareExportHandler handler, String biz) {
        return StringUtils2.isEqual(biz, "word_restore_1") ? "pictureword" : StringUtils2.isEqual(biz, "excel") ? "table" : biz;
    }

    /**
     * Turns the i-th export item into handler state. Items without a result JSON fall back to the
     * i-th cached image, recorded with the same url and path as both origin and result. Items with
     * one add an image pair and origin and detail URLs. When both an origin and a result exist,
     * they also add the item, its export args and an asset record with 1-based order i+1.
     */
    static void buildAssetRecords(CameraJsapiShareExportHandler handler, List list, List cachedList) {
        for (int i = 0; i < list.size(); i++) {
            ExportItem exportItem = (ExportItem) list.get(i);
            JSONObject resultJson = exportItem.getResultJson();
            if (resultJson == null) {
                if (cachedList != null && i < cachedList.size()) {
                    String imageUrl = ((OcrImageInfo) cachedList.get(i)).getImageUrl();
                    String imagePath = CacheItem.resolvePath(((OcrImageInfo) cachedList.get(i)).getCacheId());
                    if (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(imageUrl)) {
                        AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
                        assetsPictureRecord.setOriginUrl(imageUrl);
                        assetsPictureRecord.setOriginPath(imagePath);
                        assetsPictureRecord.setResultUrl(imageUrl);
                        assetsPictureRecord.setResultPath(imagePath);
                        assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                        assetsPictureRecord.setOrder(i + 1);
                        handler.mAssetDatas.add(assetsPictureRecord);
                    }
                }
            } else {
                String originImageId = resultJson.optString("originImageId", "");
                String originImageUrl = resultJson.optString("originImageUrl", "");
                String resultCacheId = "";
                String resultUrl;
                // A missing resultData throws here, leaving both the result cache id and the url
                // empty. The text and formatted hashes are set only for non-blank values.
                try {
                    JSONObject resultData = resultJson.getJSONObject("resultData");
                    String textContent = resultData.optString("text_content", "");
                    String formattedResult = resultData.optString("formattedResult", "");
                    if (!StringUtils2.isBlank(textContent)) {
                        exportItem.setTextHash(textContent.hashCode());
                    }
                    if (!StringUtils2.isBlank(formattedResult)) {
                        exportItem.setFormattedHash(formattedResult.hashCode());
                    }
                    resultCacheId = resultData.optString("result_cache_id", "");
                    resultUrl = resultData.optString("result_url", "");
                } catch (Throwable unused) {
                    resultUrl = "";
                }
                // The result image is used only when both its cache id and url are set; otherwise
                // the origin pair is recorded. Example: cache id "r1" with a blank url records
                // (originImageId, originImageUrl).
                if (!StringUtils2.isBlank(resultCacheId) && !StringUtils2.isBlank(resultUrl)) {
                    handler.mImageDatas.add(new Pair<>(resultCacheId, resultUrl));
                } else {
                    handler.mImageDatas.add(new Pair<>(originImageId, originImageUrl));
                }
                if (!StringUtils2.isBlank(originImageUrl)) {
                    handler.mOriginImageList.add(originImageUrl);
                }
                String originImagePath = CacheItem.resolvePath(originImageId);
                String ocrResultPic = resultJson.optString("ocr_result_pic", "");
                // ocr_result_pic takes precedence as the detail URL. Example: result_url "u" and
                // ocr_result_pic "p" add "p" to the detail list and record "p" as the result URL.
                if (!StringUtils2.isBlank(ocrResultPic)) {
                    resultUrl = ocrResultPic;
                }
                if (!StringUtils2.isBlank(resultUrl)) {
                    handler.mDetailImageList.add(resultUrl);
                }
                // A blank detail URL falls back to the origin URL for the validity check and the
                // asset record, but it is not added to the detail list.
                if (StringUtils2.isBlank(resultUrl)) {
                    resultUrl = originImageUrl;
                }
                // An item is kept only with an origin (url or resolved path) and a result (url or
                // result cache id). Items that fail this check have still added their image pair
                // above.
                if ((!TextUtils.isEmpty(originImageUrl) || !TextUtils.isEmpty(originImagePath))
                        && (!TextUtils.isEmpty(resultUrl) || !TextUtils.isEmpty(resultCacheId))) {
                    handler.mTextDatas.add(exportItem);
                    try {
                        JSONObject extParams = resultJson.optJSONObject("extParams");
                        if (extParams != null) {
                            JSONObject exportArgs = extParams.optJSONObject("export_args");
                            // A null "export_args" is still added, which keeps this list aligned
                            // with mTextDatas.
                            handler.mExportArgsList.add(exportArgs);
                        } else {
                            handler.mExportArgsList.add(null);
                        }
                    } catch (Throwable unused) {
                    }
                    // The record's result path comes from the result cache id, while its URL may
                    // be the ocr picture or the origin fallback.
                    AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
                    assetsPictureRecord.setOriginUrl(originImageUrl);
                    assetsPictureRecord.setOriginPath(originImagePath);
                    assetsPictureRecord.setResultUrl(resultUrl);
                    assetsPictureRecord.setResultPath(CacheItem.resolvePath(resultCacheId));
                    assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                    assetsPictureRecord.setOrder(i + 1);
                    handler.mAssetDatas.add(assetsPictureRecord);
                }
            }
        }
    }

    /**
     * Returns one future per page, or null when the session has no helper or no page futures. It
     * sets mExpectCount and resets the export cache and the disk-exception flag. The last slot is
     * swapped for a future that completes only after all pages finish and the lists are filled.
     * Example: 3 pages return [p0, p1, done], where done is set after p0, p1 and p2 complete.
     */
    static List collectExportFutures(CameraJsapiShareExportHandler handler, String sessionId, String biz) {
        WebResultJsEventHelper helper = WebResultJsEventHelper.findBySessionKey(sessionId);
        if (helper != null) {
            SparseArray<ListenableFuture<Boolean>> pageFutures = helper.getPageFutures(sessionId,
                    StringUtils2.isEqual(biz, "word_restore_1") ? "pictureword" : StringUtils2.isEqual(biz, "excel") ? "table" : biz);
            if (pageFutures != null) {
                int size = pageFutures.size();
                handler.mExpectCount = size;
                if (helper.getExportCache() != null) {
                    helper.getExportCache().reset();
                    handler.mExportDiskException = false;
                }
                ArrayList resultFutures = new ArrayList<>();
                ArrayList allFutures = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    ListenableFuture<Boolean> future = pageFutures.get(i);
                    allFutures.add(future);
                    if (i < size - 1) {
                        resultFutures.add(future);
                    } else {
                        // the last future completes only after all page data has been collected
                        SettableFuture<Boolean> lastFuture = SettableFuture.create();
                        resultFutures.add(lastFuture);
                        Futures.whenAllComplete(allFutures)
                                .run(new CameraJsapiShareExportHandler$8(handler, helper, sessionId, biz, lastFuture), ThreadManager.getWorkerExecutor());
                    }
                }
                // The rolling timeout applies only when the strategy switch is "1", which is also
                // its default.
                if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_use_js_export_strategy", "1"))) {
                    CameraJsapiShareExportHandler$9 cancelTask = new CameraJsapiShareExportHandler$9(handler, allFutures);
                    String timeoutConfig = CMSService.getInstance().getParamConfig("cms_js_export_timeout_dur", "");
                    long timeout;
                    // The timeout comes from config; blank or unparsable values use the 45000
                    // default.
                    if (!StringUtils2.isBlank(timeoutConfig)) {
                        try {
                            timeout = Long.parseLong(timeoutConfig);
                        } catch (Throwable unused) {
                            timeout = DEFAULT_EXPORT_TIMEOUT;
                        }
                    } else {
                        timeout = DEFAULT_EXPORT_TIMEOUT;
                    }
                    // The cancel task is not posted here; the first page completion arms it, and
                    // all listeners share the single finishedCount array on the main-thread
                    // executor.
                    int futureCount = allFutures.size();
                    int[] finishedCount = {0};
                    // each finished page restarts the cancel timeout until all pages are back
                    for (ListenableFuture future : (ArrayList<ListenableFuture>) allFutures) {
                        future.addListener(new CameraJsapiShareExportHandler$10(handler, finishedCount, cancelTask, futureCount, timeout), MainThreadExecutor.get());
                    }
                }
                return resultFutures;
            }
        }
        return null;
    }

    /**
     * Makes sure the ShareExportData exists and its data is loading, then returns it, possibly
     * before its pairs are filled. When the data future is already done, the callback gets TRUE
     * right away. Otherwise the future is created at most once and a listener on the main-thread
     * executor fills the data and reports to the callback.
     */
    static ShareExportData prepareShareExportData(CameraJsapiShareExportHandler handler, ValueCallback2 callback) {
        if (handler.mShareExportData == null) {
            handler.mShareExportData = new ShareExportData(handler.mImageDatas, handler.mTextDatas);
            handler.mShareExportData.exportArgsList = handler.mExportArgsList;
        }
        Future dataFuture = handler.mDataFuture;
        ShareExportData shareExportData;
        if (dataFuture != null && dataFuture.isDone()) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
            shareExportData = handler.mShareExportData;
        } else {
            if (handler.mDataFuture == null) {
                Observable<List<Pair<String, String>>> imageObservable = loadImageDatas(handler.mImageDatas);
                FileData2 fileData = handler.mFileData;
                // The file source yields an empty Optional without file data and maps through
                // ShareFileMapper when only a url is known. Otherwise it passes the file data as
                // is.
                Observable fileObservable = fileData == null ? Observable.just(Optional.ofNullable(null))
                        : TextUtils.isEmpty(fileData.path) && !TextUtils.isEmpty(fileData.url)
                        ? Observable.just(Optional.of(fileData)).flatMap(new ShareFileMapper(fileData)) : Observable.just(Optional.of(fileData));
                // With no image data there is nothing to wait for: the future is an
                // already-completed null one, and the data is marked ready.
                if (imageObservable == null) {
                    handler.mDataFuture = Futures.immediateFuture(null);
                    handler.mDataReady = true;
                } else {
                    handler.mDataFuture = CallbackToFutureAdapter.getFuture(new ExportCallbackResolver(handler, imageObservable, fileObservable));
                }
            }
            handler.mDataFuture.addListener(new CameraJsapiShareExportHandler$5(handler, callback), MainThreadExecutor.get());
            shareExportData = handler.mShareExportData;
        }
        return shareExportData;
    }

    /**
     * With the strategy switch at "1" (the default), the count is the number of image pairs when
     * any exist, else the session page count; with any other value it is always the page count.
     */
    static int getExpectedImageCount(CameraJsapiShareExportHandler handler) {
        int count;
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_use_js_export_strategy", "1"))) {
            List<Pair<String, String>> imageDatas = handler.mImageDatas;
            count = imageDatas != null && imageDatas.size() > 0 ? handler.mImageDatas.size()
                    : WebResultJsEventHelper.getPageCount(handler.mTaskSessionId);
        } else {
            count = WebResultJsEventHelper.getPageCount(handler.mTaskSessionId);
        }
        return count;
    }

    static void handleAssetExport(CameraJsapiShareExportHandler handler, ExportCallback.ExportParams exportParams) {
        handler.addExportToAsset(exportParams);
    }

    static void access$29900(CameraJsapiShareExportHandler handler, boolean sync, boolean selectAll, Pair pair) {
        handler.super$onResult(sync, selectAll, pair);
    }

    /**
     * Resolves each (cache id, url) pair on a background executor and gathers the results on the
     * main thread. merge emits in completion order, so the list may not follow the input order;
     * the data listener restores that order by url. Returns null for a null or empty list, which
     * prepareShareExportData treats as no data.
     */
    public static Observable<List<Pair<String, String>>> loadImageDatas(List<Pair<String, String>> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList arrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                arrayList.add(Observable.just(list.get(i)).flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Pair pair = (Pair) o;
                        return Observable.create(new ResolveCachedUrlSource(pair)).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(8), false));
                    }
                }));
            }
            return Observable.merge(arrayList).toList().toObservable().observeOn(AndroidSchedulers.mainThread());
        }
        return null;
    }

    /**
     * Returns the URLs in mImageDatas order, used for the stats below.
     */
    private List<String> getImageUrls() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Pair<String, String> pair : mImageDatas) {
            arrayList.add(pair.second);
        }
        return arrayList;
    }

    /**
     * Adds the first exported file to assets at most once per params. It needs addToAsset, a
     * non-empty filePaths and assetHandled still false, and it sets assetHandled before starting.
     * With an assets fid the initial file name is preferred over the view model name; without one,
     * the reverse. The file updates the existing asset unless add_asset was set or no fid exists,
     * in which case a new asset is added.
     */
    private void addExportToAsset(ExportCallback.ExportParams exportParams) {
        if (exportParams == null) {
            return;
        }
        if (exportParams.addToAsset && !exportParams.assetHandled) {
            String[] filePaths = exportParams.filePaths;
            if (filePaths != null && filePaths.length > 0) {
                AbsShareExportHandler.TaskFile taskFile = new AbsShareExportHandler.TaskFile();
                taskFile.filePath = exportParams.filePaths[0];
                taskFile.fileType = exportParams.fileType;
                if (exportParams.resultType == IExportManager.ExportResultType.STANDARD_PDF_BIND) {
                    taskFile.standardPdf = true;
                }
                String fileName;
                if (!TextUtils.isEmpty(this.mAssetsFid)) {
                    fileName = this.mInitFileName;
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = (String) this.mViewModel.getFileName().getValue();
                    }
                } else {
                    fileName = (String) this.mViewModel.getFileName().getValue();
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = this.mInitFileName;
                    }
                }
                exportParams.assetHandled = true;
                if (!TextUtils.isEmpty(this.mAssetsFid) && !this.mAddAsset) {
                    uploadFileToAsset(taskFile, this.mAssetsFid, fileName);
                } else {
                    addFileToAsset(taskFile, fileName);
                }
            }
        }
    }

    private boolean isPdfBiz() {
        return "pdf".equals(this.mBiz) || "pdf_origin".equals(this.mBiz);
    }

    /**
     * Builds a click event with biz, file name, outcome, modification flag and, once an export
     * type is chosen, its lower-cased result type; any error drops the event.
     */
    private void reportExportClick(String outcome) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("evt_name", "camera_share_export_click");
            jSONObject.put("biz", this.mBiz);
            jSONObject.put("file_name", this.mExportFileName);
            jSONObject.put("result", outcome);
            jSONObject.put("has_modified", this.mHasModified);
            Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair = this.mExportType;
            if (pair != null) {
                jSONObject.put("action", pair.first.toString().toLowerCase());
            }
            ThreadManager.post(2, new ReceiveMessageRunnable(jSONObject));
        } catch (Exception unused) {
        }
    }

    /**
     * Hands only the first path to another app, and only when that file exists; the MIME type
     * comes from the file name's extension.
     */
    public static void shareFirstFile(String[] strArr) {
        if (strArr != null && strArr.length > 0) {
            String path = strArr[0];
            if (!TextUtils.isEmpty(path) && FileUtils3.exists(path)) {
                String mimeType = FileExtensionUtil.getMimeType(FileExtensionUtil.getExtension(FileUtils3.getFileName(path)));
                ScreenMetrics.INSTANCE.sendFileToOtherApp(path, mimeType);
            }
        }
    }

    /**
     * right_consume is true when the last consumed right equals the lower-cased name of the chosen
     * result type.
     */
    private void reportExportResult(String outcome) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("evt_name", "camera_share_export_result");
            jSONObject.put("biz", this.mBiz);
            jSONObject.put("file_name", this.mExportFileName);
            jSONObject.put("result", outcome);
            jSONObject.put("has_modified", this.mHasModified);
            Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair = this.mExportType;
            if (pair != null) {
                jSONObject.put("action", pair.first.toString().toLowerCase());
                String lastConsumeAction = this.mLastConsumeAction;
                jSONObject.put("right_consume", lastConsumeAction != null && lastConsumeAction.equals(this.mExportType.first.toString().toLowerCase()));
            }
            ThreadManager.post(2, new ReceiveMessageEventTask(jSONObject));
        } catch (Exception unused) {
        }
    }

    /**
     * Only successful payments are reported; a false result sends nothing.
     */
    public static void reportPayResult(CameraJsapiShareExportHandler handler, Boolean success) {
        if (success) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("evt_name", "camera_share_vip_pay_result");
                jSONObject.put("biz", handler.mBiz);
                jSONObject.put("result", "success");
                ThreadManager.post(2, new ReceiveMessageTask(jSONObject));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Reads the current file name before exporting the pre-export type locally with all pages
     * selected.
     */
    public static void startPreExport(CameraJsapiShareExportHandler handler) {
        handler.mExportFileName = (String) handler.mViewModel.getFileName().getValue();
        handler.onResult(false, true, new Pair<>(handler.mPreExport, IExportManager.ExportType.LOCAL));
    }

    /**
     * js_biz is empty when the session has no helper, and any error drops the stat.
     */
    public static void reportShareEnter(CameraJsapiShareExportHandler handler) {
        try {
            WebResultJsEventHelper helper = WebResultJsEventHelper.findBySessionKey(handler.mTaskSessionId);
            String jsBiz = helper != null ? helper.getJsBiz() : "";
            String bizName = handler.mBizName;
            Map<String, String> statParams = ((ShareExportRequestConfig) handler.mHandlerConfig).getStatParams();
            StatEvent statEvent = StatEvent.create("page_visual_result", "camera_js_share_enter",
                    SpmUtils.build("visual", "result", "share", "camera_js_enter"));
            Map<String, String> params = VisualResultStats.buildStatParams(bizName, statParams, null);
            params.put("js_biz", jsBiz);
            StatAgent.customStat(19999, statEvent, params);
        } catch (Exception unused) {
        }
    }

    static Integer getAssetClientSource(CameraJsapiShareExportHandler handler) {
        return handler.mAssetClientSource;
    }

    static List<AssetsPictureRecord> getAssetDatas(CameraJsapiShareExportHandler handler) {
        return handler.mAssetDatas;
    }

    static String getAssetsFid(CameraJsapiShareExportHandler handler) {
        return handler.mAssetsFid;
    }

    static String getBiz(CameraJsapiShareExportHandler handler) {
        return handler.mBiz;
    }

    static int getCurIndex(CameraJsapiShareExportHandler handler) {
        return handler.mCurIndex;
    }

    static ListenableFuture getDataFuture(CameraJsapiShareExportHandler handler) {
        return handler.mDataFuture;
    }

    static boolean isDataReady(CameraJsapiShareExportHandler handler) {
        return handler.mDataReady;
    }

    static String getDataType(CameraJsapiShareExportHandler handler) {
        return handler.mDataType;
    }

    static List getImageDatas(CameraJsapiShareExportHandler handler) {
        return handler.mImageDatas;
    }

    static List getOcrManagerFuture(CameraJsapiShareExportHandler handler) {
        return handler.mOcrManagerFuture;
    }

    static ShareExportData getShareExportData(CameraJsapiShareExportHandler handler) {
        return handler.mShareExportData;
    }

    static String getTaskSessionId(CameraJsapiShareExportHandler handler) {
        return handler.mTaskSessionId;
    }

    static List getTextDatas(CameraJsapiShareExportHandler handler) {
        return handler.mTextDatas;
    }

    /**
     * A bound doc asset type is exported at once, whatever follows. Without a pre-export the base
     * dialog opens. With one, a trace session begins and login is checked through
     * PreExportLoginCallback; onFilesReady opens the window later if it has not been shown.
     */
    @Override
    public void showShareExportDialog() {
        IExportManager.ExportResultType bindDocAssetType = this.mBindDocAssetType;
        if (bindDocAssetType != null) {
            onResult(false, true, new Pair<>(bindDocAssetType, IExportManager.ExportType.LOCAL));
        }
        if (this.mPreExport == null) {
            super.showShareExportDialog();
        } else {
            mTrace.beginSession(true);
            checkLogin(new PreExportLoginCallback(this));
        }
    }

    /**
     * The result page is skipped when the pre-export and the requested type are the same one of
     * WORD_FORM_DIRECT, WORD_FORM_DIRECT2, WORD or EXCEL_FORM_DIRECT; onFilesReady sends those
     * files through shareFirstFile instead.
     */
    @Override
    protected boolean isResultPageNeeded(IExportManager.ExportResultType resultType, IExportManager.ExportType exportType) {
        IExportManager.ExportResultType preExport = this.mPreExport;
        IExportManager.ExportResultType wordFormDirect = IExportManager.ExportResultType.WORD_FORM_DIRECT;
        if (preExport != wordFormDirect || resultType != wordFormDirect) {
            IExportManager.ExportResultType wordFormDirect2 = IExportManager.ExportResultType.WORD_FORM_DIRECT2;
            if (preExport != wordFormDirect2 || resultType != wordFormDirect2) {
                IExportManager.ExportResultType word = IExportManager.ExportResultType.WORD;
                if (preExport != word || resultType != word) {
                    IExportManager.ExportResultType excelFormDirect = IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
                    return (preExport == excelFormDirect && resultType == excelFormDirect) ? false : super.isResultPageNeeded(resultType, exportType);
                }
            }
        }
        return false;
    }

    /**
     * The handler is incognito unless add_asset was set, and also whenever the base says so.
     */
    @Override
    protected boolean isIncognitoMode() {
        return super.isIncognitoMode() || !this.mAddAsset;
    }

    /**
     * Pushes data_size and part_select_enable into the view model and attaches observers for
     * export availability and save completion; the constructor calls this once.
     */
    @Override
    public void setHandlerConfig(ShareExportRequestConfig shareExportRequestConfig) {
        super.setHandlerConfig(shareExportRequestConfig);
        this.mViewModel.getDataSize().setValue(this.mDataSize);
        this.mViewModel.getPartSelectEnable().setValue(this.mPartSelectEnable);
        this.mViewModel.getCanExportLiveData().addObserver(new CanExportObserver(this));
        this.mViewModel.getSaveCompleted().addObserver(new SaveCompletedObserver(this));
    }

    /**
     * Pre-exported files are saved under the current view-model file name plus each file's
     * extension. A file with no extension, or a failing lookup, is saved with a null name. If
     * paths exist but the export helper or config is missing, nothing is saved; without paths the
     * base behaviour runs.
     */
    @Override
    protected void saveExportRecord() {
        String[] exportResultFilePaths = this.mExportResultFilePaths;
        if (exportResultFilePaths != null && exportResultFilePaths.length > 0) {
            ExportTaskDispatcher exportTaskDispatcher = this.mExportManager;
            if (exportTaskDispatcher != null && exportTaskDispatcher.getEditExportHelper() != null && this.mHandlerConfig != null) {
                try {
                    ArrayList arrayList = new ArrayList<>();
                    for (String resultFilePath : this.mExportResultFilePaths) {
                        try {
                            String extension = FileUtils3.getExtension(FileUtils3.getFileName(resultFilePath), true);
                            if (!TextUtils.isEmpty(extension)) {
                                arrayList.add(new Pair(resultFilePath, (String) this.mViewModel.getFileName().getValue() + extension));
                            } else {
                                arrayList.add(new Pair(resultFilePath, null));
                            }
                        } catch (Exception unused) {
                            arrayList.add(new Pair(resultFilePath, null));
                        }
                    }
                    this.mExportManager.getEditExportHelper().saveRecords(arrayList, this, ExportSourceFactory.getRecordSource(this.mBizName));
                } catch (Exception unused2) {
                }
            }
        } else {
            super.saveExportRecord();
        }
    }

    /**
     * Reports the click and records the log map in the trace when the config switch allows, then
     * runs the base click. A SAVE_ASSET choice reports success right after the base click.
     */
    @Override
    protected void onExportClick() {
        reportExportClick("click");
        try {
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("camera_share_export_trace_print_enable", "1"))) {
                JSONObject jSONObject = this.mLogMapJson;
                mTrace.recordLogmap(jSONObject.toString());
            }
        } catch (Exception unused) {
        }
        super.onExportClick();
        if (this.mExportType.first == IExportManager.ExportResultType.SAVE_ASSET) {
            reportExportResult("success");
        }
    }

    /**
     * Replies to the JavaScript caller with counts: count is the asset records, validCount the
     * text items, plus the origin and detail URL counts. The reply is sent even if gathering the
     * stats throws, possibly with fewer fields.
     */
    @Override
    protected void onExportWindowOpened() {
        if (this.mJSCallback != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                int size = this.mAssetDatas.size();
                List<ExportItem> list = this.mTextDatas;
                int size2 = list != null ? list.size() : 0;
                int size3 = this.mOriginImageList.size();
                int size4 = this.mDetailImageList.size();
                jSONObject.put("count", size);
                jSONObject.put("validCount", size2);
                jSONObject.put("origin_url_count", size3);
                jSONObject.put("detail_url_count", size4);
                ULog.i("WholeOcrMgr", "open share export window, count is " + size);
                // The toast appears only when the asset count differs from the expected page count
                // and the disk-exception flag is set.
                if (this.mExpectCount != size && this.mExportDiskException) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_d61dbfd4), 0);
                }
                OcrExportTracer.reportExport(this.mExportTraceId, size, size2, size3, size4, this.mExpectCount, this.mExportDiskException);
                WebResultJsEventHelper helper = WebResultJsEventHelper.findBySessionKey(this.mTaskSessionId);
                if (helper != null && helper.getExportTracker() != null) {
                    helper.getExportTracker().reportDetailCount(this.mBiz, size4);
                    helper.getExportTracker().onShareWindowOpened(this.mBiz);
                }
            } catch (Throwable unused) {
            }
            this.mJSCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        }
    }

    /**
     * Returns a title prefix ending in an underscore for known bizs. assets_paper and
     * homework_beautify share the test-paper prefix, and other bizs get null.
     */
    @Override
    protected String getCustomTitle() {
        if ("word".equals(this.mBiz)) {
            return ResourceUtil.getString(R.string.sk_word) + "_";
        }
        if ("pay_wipe_write_scan".equals(this.mBiz)) {
            return ResourceUtil.getString(R.string.sk_paper) + "_";
        }
        if ("excel".equals(this.mBiz)) {
            return ResourceUtil.getString(R.string.sk_table) + "_";
        }
        if ("word_restore_1".equals(this.mBiz)) {
            return ResourceUtil.getString(R.string.sk_word_restore) + "_";
        }
        if (!"assets_paper".equals(this.mBiz) && !"homework_beautify".equals(this.mBiz)) {
            if ("mistake_record".equals(this.mBiz)) {
                return ResourceUtil.getString(R.string.sk_mistake_record) + "_";
            }
            if ("question_practice".equals(this.mBiz)) {
                return ResourceUtil.getString(R.string.sk_mistake_record) + "_";
            }
            if ("pdf".equals(this.mBiz) || "pdf_origin".equals(this.mBiz)) {
                return ResourceUtil.getString(R.string.sk_pdf) + "_";
            }
            return null;
        }
        return ResourceUtil.getString(R.string.sk_test_paper_scan_export_filename) + "_";
    }

    @Override
    public void onWindowShown() {
        this.mHasShowWinodw = true;
    }

    /**
     * Auto naming is off when editing an asset that already has a name, meaning both a fid and an
     * initial file name are given.
     */
    @Override
    protected boolean isAutoNameEnabled() {
        return (TextUtils.isEmpty(this.mAssetsFid) || TextUtils.isEmpty(this.mInitFileName)) && super.isAutoNameEnabled();
    }

    /**
     * Tags need tag_enable and the base check, and are off under the same fid-and-name condition
     * as auto naming.
     */
    @Override
    protected boolean isTagViewEnabled() {
        boolean tagViewEnabled = false;
        if (!TextUtils.isEmpty(this.mAssetsFid) && !TextUtils.isEmpty(this.mInitFileName)) {
            return false;
        }
        if (this.mTagEnable) {
            tagViewEnabled = super.isTagViewEnabled();
        }
        return tagViewEnabled;
    }

    /**
     * Stats run on a posted task; dim_4 records the number of image URLs.
     */
    @Override
    protected void saveExportDim() {
        ThreadManager.post(2, () -> {
            try {
                List<String> list = getImageUrls();
                VisualResultStats.reportExportClick(this.mBizName, ((ShareExportRequestConfig) this.mHandlerConfig).getStatParams(), this.mExportType.first, list);
                this.mTrace.putDimension("dim_4", String.valueOf(list.size()));
            } catch (Exception unused) {
            }
        });
    }

    /**
     * For SHARE_LINK the pay entry and source come from the pay manager instead of the entry
     * params. Auto pay follows hasDataChanged, the consume actions go along as ids, and the
     * show-dialog flag is the share_enable value.
     */
    @Override
    public void runExport(IExportManager.ExportResultType exportResultType, Runnable runnable) {
        Checks.notNull(runnable);
        mTrace.startRightCheck();
        String payEntry = this.mPayEntry;
        String paySource = this.mPaySource;
        if (this.mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            payEntry = ExportSvipPayManager.getWebLinkPage(exportResultType);
            paySource = ExportSvipPayManager.resolveCategory(this.mBizName, null);
        }
        ExportSvipPayRequest.ExportSvipPayRequestBuilder exportSvipPayRequestBuilder = new ExportSvipPayRequest.ExportSvipPayRequestBuilder(new CameraShareCallback(this), new SvipPayCallback(this, runnable));
        exportSvipPayRequestBuilder.setRequestId(this.mBizName);
        exportSvipPayRequestBuilder.setExportResultType(exportResultType);
        exportSvipPayRequestBuilder.setAutoPay(hasDataChanged(null));
        exportSvipPayRequestBuilder.setIds(this.mConsumeActions);
        ShareExportRequestConfig handlerConfig = this.mHandlerConfig;
        exportSvipPayRequestBuilder.setExtras(handlerConfig != null ? ((ShareExportRequestConfig) handlerConfig).getParams() : null);
        exportSvipPayRequestBuilder.setShowDialog(this.mFreeShare);
        exportSvipPayRequestBuilder.setPageSource(this.mSharePageType);
        exportSvipPayRequestBuilder.setResultCallback(success -> reportPayResult(this, success));
        exportSvipPayRequestBuilder.setPageType(payEntry);
        exportSvipPayRequestBuilder.setSource(paySource);
        this.mSvipPayManager.checkExport(exportSvipPayRequestBuilder.build());
    }

    /**
     * Only edits of an existing asset (fid set) broadcast an update event carrying the fid and the
     * three saved-file values.
     */
    @Override
    protected void onFileSaved(String str, String str2, String str3) {
        if (TextUtils.isEmpty(this.mAssetsFid)) {
            return;
        }
        EventCenter.getInstance().send(ToolbarMenuIds.assetDocUpdateEvent, new VmQuad<>(this.mAssetsFid, str, str2, str3));
    }

    @Override
    protected void postShareTableStat(boolean openShareTable) {
        ThreadManager.execute(() -> {
            try {
                VisualResultStats.reportShareTableShow(this.mBizName, ((ShareExportRequestConfig) this.mHandlerConfig).getStatParams(), getImageUrls(), false, openShareTable);
            } catch (Exception unused) {
            }
        });
    }

    /**
     * With force_sharewx, the available results list is edited in place: the mini program entry is
     * removed and SHARE_WX is put first if absent. The base logic is then skipped.
     */
    @Override
    protected void updateMiniProgramTab() {
        if (this.mForceShareWx) {
            List<IExportManager.ExportResultType> resultTypes = this.mHandlerConfig.getParser().getAvailableResults();
            resultTypes.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
            IExportManager.ExportResultType shareWx = IExportManager.ExportResultType.SHARE_WX;
            if (!resultTypes.contains(shareWx)) {
                resultTypes.add(0, shareWx);
            }
            return;
        }
        super.updateMiniProgramTab();
    }

    /**
     * Routes finished files; the params' result type overrides the chosen one. Asset-only non-PDF
     * results go only to assets, and ORIGIN_PIC_PDF_BIND results are uploaded; both return before
     * the result stat. Otherwise direct pre-exports open the first file, and pre-export paths are
     * kept for saveExportRecord. The window then opens now if it was never shown; if it was, the
     * base handler takes the files.
     */
    @Override
    public void onFilesReady(String[] strArr, ExportCallback.ExportParams exportParams) {
        IExportManager.ExportResultType resultType = this.mExportType.first;
        if (exportParams != null) {
            IExportManager.ExportResultType paramsResultType = exportParams.resultType;
            if (paramsResultType != null) {
                resultType = paramsResultType;
            }
        }
        WebResultJsEventHelper helper = WebResultJsEventHelper.findBySessionKey(this.mTaskSessionId);
        if (helper != null && helper.getExportTracker() != null) {
            helper.getExportTracker().onExportResult(this.mBiz, resultType.toString(), true, "");
        }
        IExportManager.ExportResultType originPicPdfBind = IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND;
        // For an origin-picture bind, a non-empty first file's size becomes the size tip.
        if (resultType == originPicPdfBind) {
            if (strArr != null && strArr.length > 0) {
                File file = new File(strArr[0]);
                if (file.exists() && file.length() > 0L) {
                    this.mViewModel.getFileSizeTip().postValue(FileSizeFormatter.formatSize(file.length()));
                }
            }
        } else if (resultType == IExportManager.ExportResultType.STANDARD_PDF_BIND) {
            // A standard PDF bind hands its first path to BindPdfTask on a background thread.
            String[] filePaths = exportParams.filePaths;
            if (filePaths != null && filePaths.length > 0) {
                String firstPath = filePaths[0];
                ThreadManager.execute(new BindPdfTask(this, firstPath));
            }
        }
        // These PDF types skip the asset-only shortcut below even when assetOnly is set.
        boolean isPdf = resultType == IExportManager.ExportResultType.STANDARD_PDF
                || resultType == IExportManager.ExportResultType.ORIGIN_PIC_PDF
                || resultType == IExportManager.ExportResultType.STANDARD_PDF_SHARE;
        if (exportParams != null && exportParams.assetOnly && !isPdf) {
            addExportToAsset(exportParams);
            return;
        }
        if (exportParams != null && exportParams.resultType == originPicPdfBind) {
            if (strArr != null && strArr.length != 0) {
                String firstPath = strArr[0];
                ThreadManager.execute(new CameraJsapiShareExportHandler$11(this, firstPath, exportParams));
            }
            return;
        }
        IExportManager.ExportResultType preExport = this.mPreExport;
        IExportManager.ExportResultType wordFormDirect = IExportManager.ExportResultType.WORD_FORM_DIRECT;
        IExportManager.ExportResultType wordFormDirect2 = IExportManager.ExportResultType.WORD_FORM_DIRECT2;
        IExportManager.ExportResultType word = IExportManager.ExportResultType.WORD;
        IExportManager.ExportResultType excelFormDirect = IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
        if ((preExport == wordFormDirect && this.mExportType.first == wordFormDirect)
                || (preExport == wordFormDirect2 && this.mExportType.first == wordFormDirect2)
                || (preExport == word && this.mExportType.first == word)
                || (preExport == excelFormDirect && this.mExportType.first == excelFormDirect)) {
            shareFirstFile(strArr);
            CropPerfReporter.exportFinishTime = CropPerfReporter.recordTime(this.mBiz, CropPerfReporter.exportFinishTime, "sExportFinishTime");
            CropPerfReporter.reportExport();
        }
        IExportManager.ExportResultType preExportType = this.mPreExport;
        // Only these pre-export types keep their paths for saveExportRecord.
        if (preExportType == wordFormDirect || preExportType == IExportManager.ExportResultType.WORD_FORM_DIRECT2
                || preExportType == IExportManager.ExportResultType.EXCEL_FILE_DIRECT
                || preExportType == IExportManager.ExportResultType.EXCEL_FORM_DIRECT
                || preExportType == IExportManager.ExportResultType.DOWNLOAD_WORD
                || preExportType == IExportManager.ExportResultType.SHARE_WORD
                || preExportType == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || preExportType == IExportManager.ExportResultType.SHARE_EXCEL
                || preExportType == IExportManager.ExportResultType.DOWNLOAD_PDF
                || preExportType == IExportManager.ExportResultType.SHARE_PDF) {
            this.mExportResultFilePaths = strArr;
        }
        // A window not yet shown means a pre-export is finishing: the trace session ends, loading
        // is dismissed, the window opens and the pre-export hooks and usage report follow.
        if (!this.mHasShowWinodw) {
            mTrace.endSession(true, 0, "");
            dismissLoading();
            super.showShareExportDialog();
            onPreExportDone();
            reportUsage(this.mExportType.first);
        } else {
            super.onFilesReady(strArr, exportParams);
        }
        reportExportResult("success");
    }

    @Override
    public void onPageExit() {
        reportExportClick("cancel");
        reportExportResult("cancel");
    }

    /**
     * The tab is chosen in this order: exporting state gives examination_paper, force refresh
     * gives meeting_record, then the tab for the last asset task's product, else scan_file.
     * toRecently replaces all of these with recently. The tab is opened and also sent as a global
     * JS event.
     */
    @Override
    protected void openLatestPage(boolean toRecently) {
        String tabSource;
        if (this.mHandlerConfig.getParser().isExporting()) {
            tabSource = "examination_paper";
        } else if (this.mHandlerConfig.getParser().isForceRefresh()) {
            tabSource = "meeting_record";
        } else {
            AssetIncreaseTaskRecord lastTaskRecord = AssetIncreaseManager.getInstance().getLastTaskRecord();
            if (lastTaskRecord != null) {
                tabSource = ProductNameMapper.INSTANCE.getTabName(lastTaskRecord.getProduct());
            } else {
                tabSource = "scan_file";
            }
        }
        if (toRecently) {
            tabSource = "recently";
        }
        ((HomepageFileTabLauncher) this.mOpenAssetHandler).openFileTab(tabSource);
        com.alibaba.fastjson.JSONObject jSONObject = new com.alibaba.fastjson.JSONObject();
        jSONObject.put("tabSource", tabSource);
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_OpenLatestPage", jSONObject.toJSONString());
    }

    /**
     * Exports run only once the data is ready. Otherwise loading is shown if configured, and
     * prepareShareExportData is called with an ExportReadyCallback carrying this pair and its
     * flags. The anonymous Runnable runs inline on the calling thread.
     */
    @Override
    public void onResult(boolean sync, boolean selectAll, Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair) {
        Checks.notNull(this.mImageDatas);
        if (this.mDataReady) {
            WebResultJsEventHelper helper = WebResultJsEventHelper.findBySessionKey(this.mTaskSessionId);
            if (helper != null && helper.getExportTracker() != null) {
                helper.getExportTracker().onExportClick(this.mBiz, pair.first.toString());
            }
            super.onResult(sync, selectAll, pair);
        } else {
            if (hasLoadingConfig()) {
                runLoading(ResourceUtil.getString(R.string.sk_exporting___));
            }
            new Runnable() {
                @Override
                public void run() {
                    ExportReadyCallback exportReadyCallback = new ExportReadyCallback(CameraJsapiShareExportHandler.this, pair, sync, selectAll);
                    CameraJsapiShareExportHandler.prepareShareExportData(CameraJsapiShareExportHandler.this, exportReadyCallback);
                }
            }.run();
        }
    }

    /**
     * Entry params go to the trace only when the switch allows and there are at most 10 images. A
     * failed PDF bind clears the bound type and shows the file-size error tip before the base
     * error handling and the fail stat.
     */
    @Override
    public void onError(int errCode, String msg) {
        try {
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("camera_share_export_trace_print_enable", "1")) && this.mEntryParams != null && this.mImageDatas.size() <= 10) {
                JSONObject jSONObject = this.mEntryParams;
                mTrace.recordJsapiParams(jSONObject.toString());
            }
        } catch (Exception unused) {
        }
        if (this.mBindDocAssetType != null) {
            Object first = this.mExportType.first;
            if (first == IExportManager.ExportResultType.STANDARD_PDF_BIND || first == IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
                this.mBindDocAssetType = null;
                this.mViewModel.getFileSizeTip().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
            }
        }
        super.onError(errCode, msg);
        reportExportResult("fail");
    }

    @Override
    public boolean isShowPageSelect() {
        return this.mShowPageSelect;
    }

    /**
     * Result of the data future: resolved image pairs and file data. Either may be null, and the
     * data listener checks both.
     */
    static class DataFutureResult {
        List<Pair<String, String>> imagePairs;
        FileData2 fileData;
    }

    /**
     * File entry from file_data; when built by the constructor, url or path may be empty but not
     * both.
     */
    public static class FileData2 {
        String url;
        String path;
        String downloadSaveName;
    }

    /**
     * Calls the base onResult directly, bypassing the data-ready gate of this class's override; it
     * is reached through access$29900.
     */
    private void super$onResult(boolean sync, boolean selectAll, Pair pair) {
        super.onResult(sync, selectAll, pair);
    }
}
