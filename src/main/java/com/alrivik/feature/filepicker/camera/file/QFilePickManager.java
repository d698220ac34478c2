/*
 * Runs a file picker window. initWithParams reads a parameter map into fields, builds the
 * extension filter rules and three scan loaders (source indices 0, 1 and 2), and pushes limits and
 * options to the window. Folder pages are cached by path in mPageMap and shown through
 * mCurrentFilePage. Its observer, like the other observers made in the constructor, is bound to a
 * lifecycle dispatcher that onWindowStateChange resumes and pauses, and it dereferences
 * mPickerWindow, so initWithParams must set the window first. A confirmed selection goes through
 * handleSelectedFiles to a JS callback, an open link, a cache list or a PDF-to-image task whose
 * result onPaperTaskFinished posts to the "callback" live data. createFileListAdapter is expected
 * to run before initWithParams, which applies filter settings to the adapter only when it exists.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.selsara.document.request.DocUploadRequest;
import com.alrivik.feature.selsara.util.FileTypeHelper;
import com.alrivik.feature.downloadpage.normaldownload.Constant;
import com.alrivik.feature.filepicker.BasePagingAlbumPickerWindow;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.FilePickerQuery;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.PdfWxImportHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.adrequest.DeeplinkRegistrar;
import app.camera.brightness.ContainerListener;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.selvidor.ScanStatReporter;
import message.EventDispatcher;
import message.MessageIds;
import app.filebrowser.FileFilter;
import app.filebrowser.FileItem;
import app.filebrowser.FileScanner;
import app.filepicker.adapter.FileListAdapter;
import app.filepicker.page.FilePage;
import app.jssdk.ResultCallback;
import app.pdfimage.PdfImageConverter;
import app.support.MainThreadExecutor;
import app.util5.StringUtils2;

import io.reactivex.disposables.Disposable;

import math.random.NumberParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 浏览文件选择的controller。
 * 该类与 QFilePickerWindow 强关联
 */
public class QFilePickManager implements FilePickerActions, ContainerListener, WindowCallbacks,
        BasePagingAlbumPickerWindow.OnLoadMoreListener {

    /**
     * Log tag passed to ULog when an open link cannot be built in handleSelectedFiles.
     */
    public static final String TAG = "QFilePickManager";

    /**
     * Folder pages keyed by path: real directory paths for local browsing, and "/", "wx" or "qq"
     * for the scanned source pages (see setSrcFilter). It is concurrent because refreshFileMapData
     * reaches it from a worker thread through setSrcFilter, while UI callbacks also read and write
     * it.
     */
    private Map<String, FilePage> mPageMap = new ConcurrentHashMap<>();
    /**
     * The page on screen. Its observer hands each non-null page to the window, and onScanResult
     * compares against it by identity to decide whether a new batch also goes straight into the
     * adapter.
     */
    private MutableLiveData<FilePage> mCurrentFilePage;
    /**
     * Thumbnail helper shared with the list adapter. onScanResult preloads it for large batches,
     * and it is cancelled when the window reaches state 13.
     */
    private final ThumbnailCache mPdfInfoHelper;
    private FileListAdapter mFileListAdapter;
    private FileScanner mFileManager;
    private FileFilter mFileFilter;

    /**
     * Receives export progress from the convert node built in handleSelectedFiles; the
     * constructor's observer forwards each value to the window's progress display.
     */
    private EventLiveData<Integer> mProgressAction;
    private MutableLiveData<Boolean> mUpdateAction;
    /**
     * Per-source summaries keyed "QQ", "WX" and "local", built by refreshFileMapData on a worker
     * thread and therefore published with postValue.
     */
    private MutableLiveData<Map<String, FileItem>> mFileMapData;
    /**
     * Install progress of the PDF viewer module, starting at 0f; reached from outside only through
     * getPdfModuleProgressData.
     */
    private MutableLiveData<Float> mPdfModuleProgressData;
    private MutableLiveData<String> mFilePathCallBack;
    private MutableLiveData<Long> mFileSizeCallback;
    private MutableLiveData<List<Pair<String, String>>> mUrlListCallBack;
    /**
     * Main result channel supplied by the caller as "callback". It receives the converted cache
     * list from onPaperTaskFinished, or the raw cache list in multi-filter mode.
     */
    private EventLiveData<List<CacheItem.FileCache>> mCallback;
    /**
     * Set only in jsapi mode. It is cleared before the real result is sent, so onWindowExitEvent
     * does not follow with a second, empty result.
     */
    private ResultCallback mJsSDKCallback;
    private NorsaNixID mSubTabID;
    /**
     * Scan loaders keyed by source index (0, 1, 2). onFileFilterClick replaces index 0 when the
     * user changes the type filter; setSrcFilter and onLoadMore expect the index they use to be
     * present.
     */
    private Map<Integer, FilePickLoader> mScanHelperMap;
    /**
     * Built afresh for each conversion in handleSelectedFiles; onWindowExitEvent clears the most
     * recent one.
     */
    private PaperTaskManager mTaskManager;
    private final WindowManager2 mBaseWindowManager;
    private QFilePickerWindow mPickerWindow;
    /**
     * Keeps resume and pause calls on the lifecycle dispatcher paired, so repeated window states
     * do not resume or pause it twice.
     */
    private boolean mIsWindowActive;
    /**
     * File last opened by openPreviewFile; the two confirm methods select it in the adapter and
     * return early while it is null.
     */
    private FileItem mPreviewFile;
    /**
     * Local directory being browsed. "/" stands for the top; navigateUp resets to it once the
     * parent path no longer changes.
     */
    private String mCurrentDir = "/";
    /**
     * Limit on summed page counts in the SAF and WX imports, and on the count returned by
     * updateCountText in confirmPreviewFile; it also caps album picks.
     */
    private int mMaxCount;
    /**
     * File-count limits with defaults 999 and 1. A maximum of 1 marks single choice in stats, the
     * preview toolbar and confirmPreviewSelect.
     */
    private int mMaxFileCount = 999;
    private int mMinFileCount = 1;
    private String mEntry;
    private String mPageEntry;
    private String mOpenLink;
    private String mFileTypeScanFilter;
    /**
     * "jsapi" sends the selection to mJsSDKCallback as JSON and turns on the window's select-file
     * mode.
     */
    private String mExportMode;
    /**
     * Filter last applied by onFileFilterClick, starting as the scan filter, so clicking the
     * active filter again does nothing.
     */
    private String mCurrentFilter;
    /**
     * Source index of the page being shown; onLoadMore uses it to pick the loader.
     */
    private int mSrcFilter = 0;
    private Disposable mDisposable;
    private boolean mEnableScaleImage = true;
    private String mWXImportFilterType = null;
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();
    private boolean mWxImportEnable;
    /**
     * Null means onWxImportClick derives the download choice from the file type; a value from the
     * params overrides that choice.
     */
    private Boolean mNeedDownloadWXFile = null;
    /**
     * Created on the first WX import and reused afterwards, so its mode and callback come from the
     * settings at that first click.
     */
    private PdfWxImportHandler mWxImportHandler;
    /**
     * Null lets onWxImportClick fall back to mMaxFileCount for the remote file limit.
     */
    private Integer mWXImportFileCount = null;
    private boolean mSelectFileMode = false;
    private boolean mEnableFileLimit = false;
    private boolean mMultiFileFilter = false;
    private String mStoragePermissionRequestString = null;
    private String mFileExtensionFilter = null;

    /**
     * Creates the helpers and live data and binds the observers to mWindowLifeCycleOwner, so
     * window updates are delivered only while the window is resumed.
     */
    public QFilePickManager(WindowManager2 baseWindowManager) {
        mBaseWindowManager = baseWindowManager;
        mPdfInfoHelper = new ThumbnailCache();
        mFileManager = new FileScanner();
        mFileFilter = new FileFilter();
        mScanHelperMap = new HashMap<>();
        mPdfModuleProgressData = new MutableLiveData<>(0f);
        mProgressAction = new EventLiveData<>();
        mProgressAction.observe(mWindowLifeCycleOwner, integer -> {
            mPickerWindow.setExportProgress(integer);
        });
        mUpdateAction = new MutableLiveData<>();
        mUpdateAction.observe(mWindowLifeCycleOwner, aBoolean -> {
            // The loading view is hidden only once the adapter has items, so an empty result does
            // not replace the loading state with a blank list.
            if (mFileListAdapter.getItems() != null && !mFileListAdapter.getItems().isEmpty()) {
                mPickerWindow.hideLoadingView();
            }
            mFileListAdapter.notifyDataSetChanged();
        });
        mFileMapData = new MutableLiveData<>();
        mCurrentFilePage = new MutableLiveData<>();
        mCurrentFilePage.observe(mWindowLifeCycleOwner, new Observer<FilePage>() {
            @Override
            public void onChanged(FilePage filePage) {
                // The page is null until a page is first set, so skip it then.
                if (filePage == null) {
                    return;
                }
                mPickerWindow.showFolderContent(filePage);
            }
        });
        // Starts installing the PDF viewer module only when it is missing; progress goes to a
        // listener that holds this manager.
        if (!PDFViewerLoader.getInstance().isModuleInstall()) {
            PDFViewerLoader.getInstance().installModule(new SplitLoadProgressListener(this), false);
        }
    }

    /**
     * Reads the caller's options. Each cast is unchecked, so a value of the wrong type fails here.
     * "maxCount" must be present as an Integer, because unboxing a missing value throws a
     * NullPointerException.
     */
    public void initWithParams(Map<String, Object> params, QFilePickerWindow window) {
        // 初始化的参数信息
        mCallback = (EventLiveData<List<CacheItem.FileCache>>) params.get("callback");
        if (params.get("fileSizeCallback") != null) {
            mFileSizeCallback = (MutableLiveData<Long>) params.get("fileSizeCallback");
        }
        if (params.get("filePathCallBack") != null) {
            mFilePathCallBack = (MutableLiveData<String>) params.get("filePathCallBack");
        }
        if (params.get("jsCallback") != null) {
            mJsSDKCallback = (ResultCallback) params.get("jsCallback");
        }
        if (params.get("urlListCallback") != null) {
            mUrlListCallBack = (MutableLiveData<List<Pair<String, String>>>) params.get("urlListCallback");
        }


        mMaxCount = (int) params.get("maxCount");
        mEntry = (String) params.get("entry");
        // A missing or empty "page_entry" becomes "default", which then feeds the stats and the
        // "{file}" open-link query.
        mPageEntry = !TextUtils.isEmpty((String) params.get("page_entry")) ? (String) params.get("page_entry") : "default";
        mSubTabID = (NorsaNixID) params.get("subTabID");
        if (mSubTabID == null) mSubTabID = NorsaNixID.UNKNOWN_TAB;
        if (params.get("openLink") instanceof String) {
            mOpenLink = (String) params.get("openLink");
        }
        // "maxFileCount" is taken only as an Integer and "minFileCount" only as a String, which is
        // parsed with 1 as the fallback given to parseIntOr.
        if (params.get("maxFileCount") instanceof Integer) {
            mMaxFileCount = (int) params.get("maxFileCount");
        }
        if (params.get("minFileCount") instanceof String) {
            mMinFileCount = NumberParser.parseIntOr((String) params.get("minFileCount"), 1);
        }
        if (params.get("export_mode") instanceof String) {
            mExportMode = (String) params.get("export_mode");
        }
        // The local flags drive the window rows and show stats. Only mWxImportEnable, which is
        // passed to the album picker, also requires the CMS switch.
        boolean wxImportEnable = true;
        boolean imgImportEnable = false;
        // A malformed "wxImportFileCount" is ignored and leaves the count unset, so the settings
        // after it are still read.
        try {
            if (params.get("wxImportEnable") instanceof String) {
                wxImportEnable = Boolean.parseBoolean((String) params.get("wxImportEnable"));
            } else if (params.get("wxImportEnable") instanceof Boolean) {
                wxImportEnable = (boolean) params.get("wxImportEnable");
            } else {
                wxImportEnable = true;
            }
            // The CMS default is "1", so the switch counts as on unless the config returns another
            // value.
            boolean wxImportCmsUse = TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_sk_enable_file_wx_import", "1"));
            mWxImportEnable = wxImportEnable && wxImportCmsUse;
            // Accepts a String or a Boolean; any other type leaves the override null.
            if (params.get("needDownloadWXFile") instanceof String) {
                mNeedDownloadWXFile = Boolean.parseBoolean((String) params.get("needDownloadWXFile"));
            } else if (params.get("needDownloadWXFile") instanceof Boolean) {
                mNeedDownloadWXFile = (Boolean) params.get("needDownloadWXFile");
            }
            if (params.get("wxImportFileCount") instanceof String) {
                try {
                    mWXImportFileCount = Integer.parseInt((String) params.get("wxImportFileCount"));
                } catch (NumberFormatException e) {
                    mWXImportFileCount = null;
                }
            } else if (params.get("wxImportFileCount") instanceof Integer) {
                mWXImportFileCount = (Integer) params.get("wxImportFileCount");
            }
            if (params.get("wxImportFilterType") instanceof String) {
                mWXImportFilterType = (String) params.get("wxImportFilterType");
            }

            if (params.get("imgImportEnable") instanceof String) {
                imgImportEnable = Boolean.parseBoolean((String) params.get("imgImportEnable"));
            } else if (params.get("imgImportEnable") instanceof Boolean) {
                imgImportEnable = (Boolean) params.get("imgImportEnable");
            }
        } catch (Exception e) {
            // ignore
        }

        if (params.get("enableScaleImage") instanceof Boolean) {
            mEnableScaleImage = (Boolean) params.get("enableScaleImage");
        }
        // With no "fileFilter" the picker scans for PDF only.
        if (params.get("fileFilter") != null) {
            mFileTypeScanFilter = (String) params.get("fileFilter");
        } else {
            mFileTypeScanFilter = "PDF";
        }
        if (params.get("extensionFilter") != null) {
            mFileExtensionFilter = (String) params.get("extensionFilter");
        }
        if (params.get("storage_permission_request_string") != null) {
            mStoragePermissionRequestString = (String) params.get("storage_permission_request_string");
        }
        // Layout option for the import row, defaulting to 1 and passed unchanged to
        // updateFileListItems.
        int importRightBtnType = 1;
        if (params.get("importRightBtnType") instanceof Integer) {
            importRightBtnType = (int) params.get("importRightBtnType");
        }
        if (params.get("selectFileMode") instanceof Boolean) {
            mSelectFileMode = (boolean) params.get("selectFileMode");
        }
        if (params.get("enableFileLimit") instanceof Boolean) {
            mEnableFileLimit = (boolean) params.get("enableFileLimit");
        }
        if (params.get("multiFileFilter") instanceof Boolean) {
            mMultiFileFilter = (boolean) params.get("multiFileFilter");
        }
        mPickerWindow = window;
        mPickerWindow.setMaxPickCount(mMaxCount);
        mPickerWindow.setMaxFileCount(mMaxFileCount);
        mPickerWindow.setMinFileCount(mMinFileCount);

        mPickerWindow.setPathInfo(mEntry, "");
        mPickerWindow.setNorsaNixID(mSubTabID);
        mPickerWindow.setOnLoadMoreListener(this::onLoadMore);
        mPickerWindow.updateFileListItems(wxImportEnable, imgImportEnable, importRightBtnType);
        // jsapi export mode implies select-file mode even when "selectFileMode" is false.
        mPickerWindow.setSelectFileMode("jsapi".equals(mExportMode) || mSelectFileMode);
        // Seeds mCurrentFilter so the first click on the filter already in use is ignored by
        // onFileFilterClick.
        mCurrentFilter = mFileTypeScanFilter;
        //业务方要求不显示标题栏右侧内容时，隐藏文件导入入口
        if(params.get("hideTitleBarRightBtn")==Boolean.TRUE){
            mPickerWindow.hideLocalFileEntry();
        }
        // One loader per source index, each built with the same type and extension filters; only
        // the index differs.
        mScanHelperMap.put(0, new FilePickLoader(mFileTypeScanFilter, mFileExtensionFilter, 0, 40, mFileFilter));
        mScanHelperMap.put(1, new FilePickLoader(mFileTypeScanFilter, mFileExtensionFilter, 1, 40, mFileFilter));
        mScanHelperMap.put(2, new FilePickLoader(mFileTypeScanFilter, mFileExtensionFilter, 2, 40, mFileFilter));

        // The rules must be in mFileFilter before the background refresh below lists the default
        // root with it.
        updateFileFilterRules(mFileTypeScanFilter, mFileExtensionFilter);

        // Settings go to the adapter only if createFileListAdapter has already run.
        Logger2.register(mFileListAdapter);
        if (mFileListAdapter != null) {
            mFileListAdapter.setFilterTitle(mFileTypeScanFilter);
            mFileListAdapter.setFileLimitEnabled(mEnableFileLimit);
            mFileListAdapter.setFilterVisible(mMultiFileFilter);
        }
        mPickerWindow.setFileFilterType(mFileTypeScanFilter);
        mPickerWindow.setMultiFileFilterUI(mMultiFileFilter);
        mPickerWindow.setStorageRequestTitleString(mStoragePermissionRequestString);

        final String title = (String) params.get("title");
        if (!TextUtils.isEmpty(title)) {
            window.setTitle(title);
        }
        final String importTxt = (String) params.get("importTxt");
        if (!TextUtils.isEmpty(importTxt)) {
            window.setImportText(importTxt);
        }
        // Queues the loading view before the refresh starts, so it can cover the wait for the
        // first page.
        mPickerWindow.scheduleLoadingView(1000);
        // The refresh queries two sources and lists the storage root, so it runs on a worker
        // thread and publishes through postValue.
        ThreadManager.m().execute(() -> {
            refreshFileMapData(this);
        });

        FilePickStat.setPageEntry(mPageEntry);
        FilePickStat.setEntry(mEntry);
        // Single choice is reported when at most one file may be picked.
        FilePickStat.setSingleChoice(mMaxFileCount == 1);
        FilePickStat.setSubTab(mSubTabID);
        FilePickStat.statPageShow();
        if (wxImportEnable){
            FilePickStat.statWechatCapShow();
        }
        if (imgImportEnable){
            FilePickStat.statAlbumCapShow();
        }
    }

    /**
     * Builds the adapter over the shared thumbnail helper. Preview editing is on only when the CMS
     * value is "1"; the default "0" leaves it off.
     */
    public FileListAdapter createFileListAdapter() {
        mFileListAdapter = new FileListAdapter(mPdfInfoHelper);
        String s = CMSService.getInstance().getParamConfig("cd_file_picker_enable_preview", "0");
        boolean enablePreview = TextUtils.equals("1", s);
        mFileListAdapter.setEditable(enablePreview);
        return mFileListAdapter;
    }

    public String getFileFilter() {
        return mFileTypeScanFilter;
    }

    public String getStoragePermissionRequestString() {
        return mStoragePermissionRequestString;
    }

    /**
     * First shows or loads the root scan page via setSrcFilter(0). It then builds one summary item
     * per source: "QQ" from index 2 and "WX" from index 1, each querying up to 9999 entries from
     * offset 0, with the list size as child count and the first entry's modify time. An empty list
     * leaves a blank item. For example, three WX files give childCount 3.
     */
    public static void refreshFileMapData(QFilePickManager controller) {
        controller.setSrcFilter(0);
        String typeFilter = controller.mFileTypeScanFilter;
        String extensionFilter = controller.mFileExtensionFilter;
        HashMap<String, List<FileData>> map = new HashMap<>();
        List<FileData> fileData = FilePickerQuery.queryFiles(typeFilter, extensionFilter, 2, 0, 9999);
        map.put("QQ", fileData);
        List<FileData> fileData2 = FilePickerQuery.queryFiles(typeFilter, extensionFilter, 1, 0, 9999);
        map.put("WX", fileData2);
        Map<String, List<FileData>> data = map;
        Map<String, FileItem> resultMap = new HashMap<>();
        List<FileData> qq = data.get("QQ");
        FileItem qqFile = new FileItem();
        if (qq != null && !qq.isEmpty()) {
            FileData qqFirstFile = qq.get(0);
            qqFile.setChildCount(qq.size());
            qqFile.setModifyTime(qqFirstFile.getModifyTime());
        }
        resultMap.put("QQ", qqFile);

        List<FileData> wx = data.get("WX");
        FileItem wxFile = new FileItem();
        if (wx != null && !wx.isEmpty()) {
            FileData wxFirstFile = wx.get(0);
            wxFile.setChildCount(wx.size());
            wxFile.setModifyTime(wxFirstFile.getModifyTime());
        }
        resultMap.put("WX", wxFile);

        // The local summary counts the root entries that pass mFileFilter and uses the current
        // time, because no single file stands for the whole folder.
        List<FileItem> localFilesItems = controller.mFileManager.listFileItems(FileScanner.getDefaultRoot(), controller.mFileFilter);
        FileItem localFile = new FileItem();
        localFile.setModifyTime(System.currentTimeMillis());
        if (localFilesItems != null && !localFilesItems.isEmpty()) {
            localFile.setChildCount(localFilesItems.size());
        }
        resultMap.put("local", localFile);
        controller.mFileMapData.postValue(resultMap);
    }

    /**
     * Every rule set carries an "exclude" entry of "." and at most one "include" list. An empty
     * type filter adds no include list. A non-empty extension filter wins over the type filter:
     * "pdf|txt" becomes ".pdf", ".txt".
     */
    private void updateFileFilterRules(String fileTypeFilter, String fileExtensionFilter) {
        Map<String, String[]> rules = new HashMap<>();
        rules.put("exclude", new String[]{"."});
        if (TextUtils.isEmpty(fileTypeFilter)) {
            mFileFilter.setFilterRules(rules);
        } else {
            if (!TextUtils.isEmpty(fileExtensionFilter)) {
                String[] extensions = fileExtensionFilter.split("\\|");
                if (extensions.length > 0) {
                    List<String> includeList = new ArrayList<>();
                    for (String extension : extensions) {
                        includeList.add("." + extension);
                    }
                    rules.put("include", includeList.toArray(new String[0]));
                    mFileFilter.setFilterRules(rules);
                    return;
                }
            }
            // Type names are split on "|" and matched without regard to case: "WORD|PDF" gives
            // ".doc", ".docx", ".pdf". Unknown names add nothing, so an unknown filter alone
            // yields an empty include list.
            String[] fileTypes = fileTypeFilter.split("\\|");
            if (fileTypes == null || fileTypes.length == 0) {
                mFileFilter.setFilterRules(rules);
            } else {
                List<String> extensions = new ArrayList<>();
                for (int i = 0; i < fileTypes.length; i++) {
                    //== 判断 fileTypeFilter, 设置不同的过滤扩展名
                    String fileType = fileTypes[i];
                    if ("WORD".equalsIgnoreCase(fileType)) {
                        //word
                        extensions.add(".doc");
                        extensions.add(".docx");
                    } else if ("EXCEL".equalsIgnoreCase(fileType)) {
                        //excel
                        extensions.add(".xls");
                        extensions.add(".xlsx");
                    } else if ("PPT".equalsIgnoreCase(fileType)) {
                        //PPT
                        extensions.add(".ppt");
                        extensions.add(".pptx");
                    } else if ("PDF".equalsIgnoreCase(fileType)) {
                        extensions.add(".pdf");
                    } else if ("AUDIO".equalsIgnoreCase(fileType)) {
                        List<String> AUDIO_EXTENSIONS = FileTypeHelper.AUDIO_EXTENSIONS;
                        // The audio list is copied before mapping so the shared list in
                        // FileTypeHelper stays unchanged; each entry gets a leading ".".
                        AUDIO_EXTENSIONS = new ArrayList<>(FileTypeHelper.AUDIO_EXTENSIONS);
                        List<String> targetList = AUDIO_EXTENSIONS.stream().map(str -> "." + str).collect(Collectors.toList());
                        extensions.addAll(targetList);
                    } else if ("ALL_DOC".equalsIgnoreCase(fileType)) {
                        // Doc extensions are added as returned, with no "." added here.
                        extensions.addAll(FileTypeHelper.getDocExtensions());
                    }
                }
                rules.put("include", extensions.toArray(new String[0]));
                mFileFilter.setFilterRules(rules);
            }
        }
    }


    /**
     * Routes a confirmed selection, tried in this order: jsapi callback, open link, multi-filter
     * cache list, then PDF-to-image conversion. Null or empty input does nothing. isFromWx only
     * changes the stat label and the extension tag set on success.
     */
    protected void handleSelectedFiles(final List<FileItem> items, boolean isFromWx) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<FileData> generateList = new ArrayList<>();
        long totalSize = 0;
        byte type = items.get(0).getType();
        for (FileItem item : items) {
            FileData fileData = new FileData();
            // Type 16 is what onSafFileImport assigns, and those paths are content Uri strings, so
            // they are parsed back into a Uri instead of being used as a file path.
            if (item.getType() == 16) {
                fileData.setImageUri(Uri.parse(item.getPath()));
            } else {
                fileData.setFullPath(item.getPath());
            }
            fileData.setModifyTime(item.getModifyTime());
            fileData.setSize(item.getSize());
            totalSize += item.getSize();
            fileData.setDisplayName(item.getLabel());
            fileData.setThumbnail(null);
            generateList.add(fileData);
        }

        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        // The stat records "wx" or the first item's type only, even when the selection mixes
        // types.
        map.put("select_type", isFromWx ? "wx" : String.valueOf(type));
        StatAgent.u("camera_handle_q_file_selected", map);
        int count;
        if (TextUtils.equals("jsapi", mExportMode)) {
            // Without a JS callback the selection is dropped and the window stays open.
            if (mJsSDKCallback == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (FileItem item : items) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("path", item.getPath());
                jsonObject1.put("size", item.getSize());
                jsonObject1.put("name", item.getLabel());
                jsonObject1.put("count", item.getChildCount());
                jsonArray.add(jsonObject1);
            }
            if (jsonArray.isEmpty()) {
                jsonObject.put("status", 0);
            } else {
                jsonObject.put("status", 1);
            }
            jsonObject.put("data", jsonArray);
            JSApiResult apiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject.toJSONString());
            // The field is cleared before the result is posted, so a later onWindowExitEvent finds
            // it null and does not send an empty OK result as well.
            ResultCallback callback = mJsSDKCallback;
            mJsSDKCallback = null;
            ThreadManager.r(2, new ShowToastAction(this, callback, apiResult));
            return;
        }
        // Any non-empty open link that matches none of the three forms below ends handling with no
        // action.
        if (!TextUtils.isEmpty(mOpenLink)) {
            // The JSON list replaces the placeholder after two rounds of UTF-8 URL encoding; type
            // 16 paths are encoded once more inside the JSON.
            if (mOpenLink.contains("%23pdfinfo%23") && ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).isQkUrl(mOpenLink)) {
                JSONArray jsonArray = new JSONArray();
                for (FileItem item : items) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("path", item.getPath());
                    if (item.getType() == 16) {
                        jsonObject1.put("path", URLEncoder.encode(item.getPath()));
                    }
                    jsonObject1.put("size", item.getSize());
                    jsonObject1.put("name", item.getLabel());
                    jsonObject1.put("count", item.getChildCount());
                    jsonArray.add(jsonObject1);
                }
                String fileUrl = "";
                try {
                    fileUrl = mOpenLink.replace("%23pdfinfo%23", URLEncoder.encode(URLEncoder.encode(jsonArray.toJSONString(), "UTF-8"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
                // If encoding throws, fileUrl stays empty and the link is not opened.
                if (TextUtils.isEmpty(fileUrl)) {
                    ULog.e(TAG, "open link invalid");
                    Logger2.error("open link invalid");
                    return;
                }
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(fileUrl);
                // The deeplink handler now owns the files, so the picker exits.
                ThreadManager.E(new WindowExitRunnable(this));
                return;
            } else if (URLUtil.E(mOpenLink) && mOpenLink.contains("{file}")) {
                JSONArray jsonArray = new JSONArray();
                for (FileItem item : items) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("path", item.getPath());
                    if (item.getType() == 16) {
                        jsonObject1.put("path", URLEncoder.encode(item.getPath()));
                    }
                    jsonObject1.put("size", item.getSize());
                    jsonObject1.put("name", item.getLabel());
                    jsonObject1.put("count", item.getChildCount());
                    jsonArray.add(jsonObject1);
                }
                String fileUrl = "";
                try {
                    fileUrl = mOpenLink.replace("{file}", URLEncoder.encode(URLEncoder.encode(jsonArray.toJSONString(), "UTF-8"), "UTF-8"));
                    fileUrl = URLUtil.b(fileUrl, "entry", mEntry, true);
                    fileUrl = URLUtil.b(fileUrl, "page_entry", mPageEntry, true);
                } catch (UnsupportedEncodingException e) {
                }
                if (TextUtils.isEmpty(fileUrl)) {
                    ULog.e(TAG, "open link invalid");
                    Logger2.error("open link invalid");
                    return;
                }
                WebWindowParams params = new WebWindowParams();
                params.channel = fileUrl;
                EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                mFileListAdapter.clearSelected();
                return;
            } else if ("http://www.myquark.cn?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file".equals(mOpenLink)) {
                if (!items.isEmpty() && items.get(0) != null) {
                    FileItem item = items.get(0);
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("filePath", item.getPath());
                        params.put("fileSize", String.valueOf(item.getSize()));
                        params.put("fileName", item.getLabel());
                        params.put("targetType", Constant.ConvertType.TXT);
                        params.put("pageTitle", ResourceUtil.getString(R.string.sk_file_pick_pdf_convertto_text));

                        HashMap<String, String> statParams = new HashMap<>();
                        statParams.put("source", "meltabex");
                        params.put("statParams", statParams);

                        HashMap<String, Boolean> flutterViewMode = new HashMap<>();
                        flutterViewMode.put("immerse", true);
                        params.put("flutter_view_mode", flutterViewMode);

                        String fileUrl = null;
                        try {
                            fileUrl = URLEncoder.encode(new Gson().toJson(params), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        fileUrl = "http://www.myquark.cn?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + fileUrl;
                        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(fileUrl);
                    } catch (Exception e) {
                    }
                    ThreadManager.E(new DelayedWindowExit(this));
                }
                return;
            }
            return;
        }
        // In multi-filter mode no conversion runs. Each path gets a cache entry built with 24 * 60
        // * 60 * 1000 = 86,400,000 and a generated key, and the list goes straight to mCallback.
        if(mMultiFileFilter){
            List<CacheItem.FileCache> cacheList = new ArrayList<>();
            for(FileData item : generateList){
                String path = item.getFullPath();
                CacheItem.FileCache fileCache = new CacheItem.FileCache(24 * 60 * 60 * 1000);
                fileCache.setFilePath(path);
                fileCache.setKey(ImageSourceCacher.generateKey());
                CacheManager.getInstance().getCacher().put(fileCache);
                cacheList.add(fileCache);
            }
            mCallback.post(cacheList);
            return;
        }
        // The export count is the sum of page counts: two PDFs of 3 and 5 pages show 8.
        count = 0;
        for (FileItem item : items) {
            count += item.getChildCount();
        }
        mPickerWindow.setExportCount(count);
        long finalTotalSize = totalSize;
        mPickerWindow.post(mPickerWindow::showLoading);
        // A prepare node runs before the convert node, which receives the file list, the progress
        // live data and the image-scaling flag.
        ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode(PdfImageConverter.createPrepareNode())
                .then(PdfImageConverter.createConvertNode(generateList, mProgressAction, mEnableScaleImage));
        mTaskManager = new PaperTaskManager.Builder2().build();
        PaperNodeTask paperNodeTask = new PaperNodeTask(chainBuilder);
        paperNodeTask.withBizName(mSubTabID != null ? mSubTabID.getSubTab() : "default");
        paperNodeTask.withTag("pdf2Image");

        // The listener gets the same values that onPaperTaskFinished takes, besides the task
        // outcome.
        paperNodeTask.addListener(new FileImportCallback(this, finalTotalSize, generateList, isFromWx));
        mTaskManager.addTask(new BaseImageInfo(), paperNodeTask);
    }

    /**
     * Handles the conversion outcome. On success with a final node it consumes the cache list,
     * posts the total size and the first file's location, and tags each entry "WX_EXPORT" or
     * "PDF". It then exits the window and posts the list in one queued runnable, so the exit comes
     * first. Any failure hides the loading view and shows a toast.
     */
    public static void onPaperTaskFinished(QFilePickManager controller, long totalSize, List<FileData> generateList, boolean isFromWx, boolean isSuccess, IProcessNode finalNode) {
        if (isSuccess && finalNode != null) {
            List<CacheItem.FileCache> result = (List<CacheItem.FileCache>) finalNode.consume();
            if (controller.mFileSizeCallback != null) {
                controller.mFileSizeCallback.postValue(totalSize);
            }
            if (!generateList.isEmpty()) {
                if (controller.mFilePathCallBack != null) {
                    // The first file's location is its full path when that is not blank, otherwise
                    // its image Uri string (SAF items); if neither is set, the blank path is still
                    // posted.
                    if (!StringUtils2.isBlank(generateList.get(0).getFullPath())) {
                        controller.mFilePathCallBack.postValue(generateList.get(0).getFullPath());
                    } else if (generateList.get(0).getImageUri() != null) {
                        controller.mFilePathCallBack.postValue(generateList.get(0).getImageUri().toString());
                    } else {
                        controller.mFilePathCallBack.postValue(generateList.get(0).getFullPath());
                    }
                }
            }
            if (result != null) {
                for (CacheItem.FileCache cache : result) {
                    if (isFromWx){
                        cache.setExtension("WX_EXPORT");
                    }else {
                        cache.setExtension("PDF");
                    }
                }
            }
            ThreadManager.E(() -> {
                controller.onWindowExitEvent(true);
                controller.mCallback.post(result);
            });
        } else {
            QFilePickerWindow pickerWindow = controller.mPickerWindow;
            pickerWindow.post(pickerWindow::hideLoading);
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_30718bec), 1);
        }
    }

    /**
     * Empty lists are not forwarded, and nothing is sent when the caller gave no
     * "urlListCallback".
     */
    static void postUrlList(QFilePickManager controller, List<Pair<String, String>> urlList) {
        if (!urlList.isEmpty()) {
            MutableLiveData<List<Pair<String, String>>> urlListCallBack = controller.mUrlListCallBack;
            if (urlListCallBack != null) {
                urlListCallBack.postValue(urlList);
            }
        }
    }

    /**
     * Selects the previewed file and reports the selection before checking the limit, so rejected
     * attempts are reported too. A count above mMaxCount shows a toast and keeps the window open;
     * otherwise it continues as onNextStepClick.
     */
    public void confirmPreviewFile() {
        if (mPreviewFile == null) {
            return;
        }
        mFileListAdapter.selectItem(mPreviewFile);
        mFileListAdapter.notifyDataSetChanged();
        int selectCount = mPickerWindow.updateCountText(mFileListAdapter.getSelectedItems().size());
        reportImportSelection(selectCount);
        if (selectCount > mMaxCount) {
            ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH,
                    ResourceUtil.getString(R.string.QFilePickManager_ac2b1f56), mMaxCount), 1);
            return;
        }
        onNextStepClick();
    }

    /**
     * Shows every file loaded so far by the loader at filterType, on the page cached under path,
     * creating the page if needed. It uses setValue, so it must run on the main thread, which
     * setSrcFilter ensures through MainThreadExecutor.
     */
    public static void showScanPage(final QFilePickManager controller, int filterType, String path) {
        FilePickLoader filePickLoader = controller.mScanHelperMap.get(filterType);
        List<FileData> files = filePickLoader.getLoadedFiles();
        List<FileItem> items = FileItem.FileItemFactory.fromFileDataList(files);
        FilePage page = controller.mPageMap.get(path);
        if (page == null) {
            page = new FilePage(path);
            controller.mPageMap.put(path, page);
        } else {
            page.setFiles(items);
        }
        page.setFiles(items);
        int totalCount = files.size();
        controller.mCurrentFilePage.setValue(page);
        // The list's loading footer follows whether the loader reports more files to fetch.
        controller.mPickerWindow.setListLoadingState(filePickLoader.hasMore());
        controller.mPickerWindow.hideLoadingView();
    }

    /**
     * Merges one loaded batch that begins at index start. The cached page is rebuilt from the
     * loader's full list. If that page is on screen, only the batch is inserted into the adapter
     * at start; if the insert fails, all items are replaced. For example, a second batch of 40
     * with start 40 goes in after the first 40 rows.
     */
    public static void onScanResult(QFilePickManager controller, String path, FilePickLoader filePickLoader, boolean hasMore, int start, List<FileData> files) {
        FilePage oldPage = controller.mPageMap.get(path);
        if (files != null && oldPage != null) {
            List<FileData> allLoaded = filePickLoader.getLoadedFiles();
            List<FileItem> items = FileItem.FileItemFactory.fromFileDataList(allLoaded);
            oldPage.setFiles(items);
            if (controller.mCurrentFilePage.getValue() == oldPage) {
                List<FileItem> newItems = FileItem.FileItemFactory.fromFileDataList(files);
                boolean success = controller.mFileListAdapter.insertItems(start, newItems);
                if (!success) {
                    controller.mFileListAdapter.setItems(items);
                }
                if (controller.mFileListAdapter.getItems() != null) {
                    controller.mPickerWindow.hideEmptyView();
                }
            }
            // Only batches larger than 100 files get their thumbnails preloaded.
            if (files.size() > 100 && !files.isEmpty()) {
                List<String> urls = new ArrayList<>(files.size());
                for (FileData datum : files) {
                    urls.add(datum.getFullPath());
                }
                ThumbnailCache.preload(controller.mPdfInfoHelper, urls);
            }
        }
    }

    /**
     * Only paths ending in "pdf" can be previewed. Any other file has its flags reset to 0 and
     * gets a toast, and mPreviewFile keeps its old value.
     */
    public void openPreviewFile(FileItem file) {
        if (!file.getPath().endsWith("pdf")) {
            file.setFlags(0);
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_bbeabd4c_preview), 1);
            return;
        }
        mPreviewFile = file;
        // The built-in viewer gets style 1 and the single-choice toolbar when only one file may be
        // picked. Otherwise the file goes to another app as application/pdf, with a toast if none
        // opens it.
        if (OfficeProxy.F()) {
            HashMap<String, Object> params = new HashMap<>(2);
            params.put("entry", mEntry);
            Bundle bundle = new Bundle();
            bundle.putInt("style", 1);
            bundle.putString("custom_bottom_bar_style", mMaxFileCount == 1 ? "camera_pdf_preview_tool_single" : "camera_pdf_preview_tool");
            OfficeProxy.J(AppContextHolder.getContext(), file.getPath(), params, bundle);
        } else {
            if (!ScreenMetrics.DEFAULT_VALUE.startOpenFileToOthersApp(file.getPath(), "application/pdf")) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
            }
        }
    }

    /**
     * Selects the previewed file and records which list it came from: mode 0 is the main list,
     * mode 1 the local folder, and any other mode a source chosen by filter type 2. It moves on at
     * once only in single-file mode; otherwise the selection waits for the user.
     */
    public void confirmPreviewSelect() {
        if (mPreviewFile == null) {
            return;
        }
        mFileListAdapter.selectItem(mPreviewFile);
        mFileListAdapter.notifyDataSetChanged();
        int selectCount = mPickerWindow.updateCountText(mFileListAdapter.getSelectedItems().size());
        int mode = mPickerWindow.getMode();
        int fileType = mPickerWindow.getFilterType();
        if (mode == 0) {
            FilePickStat.statPdfListChoice(mPreviewFile.getPath(), QuarkFileUtlis.c(mPreviewFile.getSize()), mPreviewFile.getChildCount(), "preview_select");
        } else {
            if (mode == 1) {
                FilePickStat.statFolderPdfListChoice("local_file", mPreviewFile.getPath(), QuarkFileUtlis.c(mPreviewFile.getSize()), mPreviewFile.getChildCount(), "preview_select");
            } else {
                FilePickStat.statFolderPdfListChoice(fileType == 2 ? "qq" : "wechat", mPreviewFile.getPath(), QuarkFileUtlis.c(mPreviewFile.getSize()), mPreviewFile.getChildCount(), "preview_select");
            }
        }
        if (mMaxFileCount == 1) {
            onNextStepClick();
            reportImportSelection(selectCount);
        }
    }

    /**
     * Runs on the background handler posted by changeDirectory. The first pass lists and sorts the
     * directory and publishes the page at once, so names show before counts. The second pass fills
     * child counts on the same FileItem objects, then refreshes the adapter.
     */
    public static void loadFilesForPage(QFilePickManager controller, String path, FilePage page) {
        long start = System.currentTimeMillis();
        List<FileItem> result = controller.mFileManager.listFileItems(path, controller.mFileFilter);
        long duration = System.currentTimeMillis() - start;
        // A failed listing is treated as an empty folder, so the page still opens.
        if (result == null) {
            result = new ArrayList<>();
        }
        Collections.sort(result);
        final List<FileItem> finalResult = result;
        ThreadManager.E(() -> {
            page.setFiles(finalResult);
            controller.mFileListAdapter.clearItems();
            controller.mCurrentFilePage.postValue(page);
        });
        start = System.currentTimeMillis();
        for (FileItem item : result) {
            // A directory counts only its direct children that pass mFileFilter; if listFiles
            // returns null, its count is left as it was.
            if (item.isDirectory()) {
                File[] children = new File(item.getPath()).listFiles();
                if (children != null) {
                    int fileCount = 0;
                    for (File child : children) {
                        if (controller.mFileFilter.accept(child)) {
                            fileCount++;
                        }
                    }
                    item.setChildCount(fileCount);
                }
            } else {
                int pageCount = 0;
                String pdfPath = item.getPath();
                // A file ending in ".pdf" gets its page count; any other file gets 0.
                if (!TextUtils.isEmpty(pdfPath) && pdfPath.endsWith(".pdf")) {
                    pageCount = PdfImageConverter.getPdfPageCount(pdfPath);
                }
                item.setChildCount(pageCount);
            }
        }
        duration = System.currentTimeMillis() - start;
        ThreadManager.E(() -> {
            controller.mFileListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Returns false for an empty path or the current directory, so the caller can treat the event
     * as unhandled. A cached page is shown again without reloading.
     */
    public boolean changeDirectory(String destPath) {
        if (TextUtils.isEmpty(destPath) || TextUtils.equals(destPath, mCurrentDir)) {
            return false;
        }
        FilePage page = mPageMap.get(destPath);
        if (page != null) {
            mCurrentDir = destPath;
            mFileListAdapter.clearItems();
            mCurrentFilePage.postValue(page);
            return true;
        }
        // The new page's parent is the current page, unless there is none or it is the root
        // separator page, in which case it has no parent.
        FilePage parent = mCurrentFilePage.getValue();
        if (parent == null || File.separator.equals(parent.getPath())) {
            parent = null;
        }
        FilePage target = new FilePage(destPath);
        target.setParent(parent);
        // The page is cached before loading starts, so a repeat visit reuses it even while loading
        // is still running.
        mPageMap.put(destPath, target);
        mCurrentDir = destPath;
        ThreadManager.n().post(() -> {
            loadFilesForPage(this, destPath, target);
        });
        return true;
    }

    public boolean navigateUp() {
        // At the top the parent path equals the current one, which ends the walk upward.
        String parentDir = FileScanner.getParentPath(mCurrentDir);
        if (TextUtils.equals(parentDir, mCurrentDir)) {
            mCurrentDir = "/";
            return false;    //表示已经退到顶部，不处理事件
        }
        return changeDirectory(parentDir);
    }

    /**
     * Maps the source index to a page key: 2 gives "qq", 1 gives "wx", anything else "/". A cached
     * page is shown again; otherwise the loader's first load shows the page on the main thread.
     * The index must have a loader in mScanHelperMap.
     */
    public void setSrcFilter(int filter) {
        mSrcFilter = filter;
        String targetDir = "/";
        if (filter == 2) {
            targetDir = "qq";
        } else if (filter == 1) {
            targetDir = "wx";
        }
        FilePage page = mPageMap.get(targetDir);
        if (page != null) {
            mCurrentFilePage.postValue(page);
        } else {
            FilePickLoader loader = mScanHelperMap.get(filter);
            final String finalTargetDir = targetDir;
            loader.ensureInitialLoad().addListener(() -> {
                showScanPage(this, filter, finalTargetDir);
            }, MainThreadExecutor.getInstance());
            // Later batches reach the loader's listener, which is given the same page key and
            // loader that onScanResult takes.
            loader.setListener(new FileImportRequest(this, finalTargetDir, loader));
        }
    }

    @Override
    public void onFileFilterClick(String filter) {
        // Builds rules for the clicked type. "ALL_DOC" uses the doc extensions as given; PDF, PPT,
        // EXCEL and WORD take DocUploadRequest lists with "." added; any other name gives an empty
        // include list.
        if (!StringUtils2.equalsIgnoreCaseLength(mCurrentFilter, filter)) {
            FileFilter fileFilter = new FileFilter();
            Map<String, String[]> rules = new HashMap<>();
            rules.put("exclude", new String[]{"."});
            List<String> AUDIO_EXTENSIONS = FileTypeHelper.AUDIO_EXTENSIONS;
            List<String> DOC_EXTENSIONS = new ArrayList<>();
            if (StringUtils2.equalsIgnoreCaseLength("ALL_DOC", filter)) {
                DOC_EXTENSIONS.addAll(FileTypeHelper.getDocExtensions());
            } else {
                List<String> subExtensions = new ArrayList<>();
                if (StringUtils2.equalsIgnoreCaseLength("PDF", filter)) {
                    subExtensions.addAll(DocUploadRequest.PDF_EXTENSIONS);
                } else if (StringUtils2.equalsIgnoreCaseLength("PPT", filter)) {
                    subExtensions.addAll(DocUploadRequest.PPT_EXTENSIONS);
                } else if (StringUtils2.equalsIgnoreCaseLength("EXCEL", filter)) {
                    subExtensions.addAll(DocUploadRequest.EXCEL_EXTENSIONS);
                } else if (StringUtils2.equalsIgnoreCaseLength("WORD", filter)) {
                    subExtensions.addAll(DocUploadRequest.DOC_EXTENSIONS);
                }
                for (String s : subExtensions) {
                    DOC_EXTENSIONS.add("." + s);
                }
            }
            ScanStatReporter.reportSortOption(filter);
            rules.put("include", DOC_EXTENSIONS.toArray(new String[0]));
            fileFilter.setFilterRules(rules);
            // Only source 0 is rebuilt, without an extension filter; the other loaders and
            // mFileFilter keep their rules.
            FilePickLoader filePickLoader = new FilePickLoader(filter, null, 0, 40, fileFilter);
            mScanHelperMap.put(0, filePickLoader);
            // Clearing every cached page makes setSrcFilter(0) scan again instead of showing the
            // old list; mCurrentFilter is updated only after that.
            mPageMap.clear();
            setSrcFilter(0);
            mCurrentFilter = filter;
        }
    }

    /**
     * Turns picked content Uris into type-16 items. Name, modify time and size are read only when
     * those columns exist, and the page count comes from the Uri. A Uri whose query returns
     * nothing is skipped. If the total pages exceed mMaxCount, for example 30 + 25 = 55 against
     * 50, only a toast is shown and nothing is imported.
     */
    @Override
    public void onSafFileImport(List<Uri> uris) {
        List<FileItem> items = new ArrayList<>();
        int count = 0;
        for (Uri uri : uris) {
            Cursor cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            FileItem fileItem = null;
            if (cursor != null && cursor.moveToFirst()) {
                fileItem = new FileItem();
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    fileItem.setDisplayName(cursor.getString(nameIndex));
                }
                int timeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                if (timeIndex >= 0) {
                    fileItem.setModifyTime(cursor.getLong(timeIndex));
                }
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex >= 0) {
                    fileItem.setSize(cursor.getLong(sizeIndex));
                }
                int childCount = PdfImageConverter.getPdfPageCountByUri(uri);
                fileItem.setChildCount(childCount);
                fileItem.setType((byte) 16);
                fileItem.setPath(uri.toString());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (fileItem != null) {
                items.add(fileItem);
                count += fileItem.getChildCount();
            }
        }
        if (count > mMaxCount) {
            ThreadManager.r(2, () -> ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.QFilePickManager_c07ece89), mMaxCount), 0));
        } else {
            handleSelectedFiles(items, false);
        }
    }

    /**
     * Joins the selected paths with ";;" and no trailing separator: paths a and b give "a;;b". It
     * uses the same mode and source labels as confirmPreviewSelect.
     */
    protected void reportImportSelection(int selectCount) {
        List<FileItem> selectedItems = mFileListAdapter.getSelectedItems();
        StringBuffer stringBuffer = new StringBuffer();
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                stringBuffer.append(selectedItems.get(i).getPath());
                if (i == selectedItems.size() - 1) {
                    continue;
                } else {
                    stringBuffer.append(";;");
                }
            }
        }
        int mode = mPickerWindow.getMode();
        int fileType = mPickerWindow.getFilterType();
        if (mode == 0) {
            FilePickStat.statImportClick(selectCount, "preview_import", stringBuffer.toString());
        } else {
            if (mode == 1) {
                FilePickStat.statFolderImportClick("local_file", selectCount, "preview_import", stringBuffer.toString());
            } else {
                FilePickStat.statFolderImportClick(fileType == 2 ? "qq" : "wechat", selectCount, "preview_import", stringBuffer.toString());
            }
        }
    }

    /**
     * Asks before discarding the current selection. The wording depends on whether the WX or the
     * album import asked, and resumeRunnable is passed to DialogConfirmListener.
     */
    private void showGiveUpDialog(Runnable resumeRunnable, boolean isWx) {
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitle(ResourceUtil.getString(R.string.QFilePickManager_15892990));
        if (isWx) {
            dialog.setMessage(ResourceUtil.getString(R.string.QFilePickManager_ea80c309));
        } else {
            dialog.setMessage(ResourceUtil.getString(R.string.QFilePickManager_b9070143));
        }
        dialog.setDialogType(1);
        dialog.setButtons(ResourceUtil.getString(R.string.sk_file_pick_giveup), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new DialogConfirmListener(resumeRunnable));
        dialog.show();
    }

    /**
     * States 1 and 17 resume the dispatcher and states 3, 16 and 4 pause it, each only on a
     * change. State 13 also disposes mDisposable, resets every loader and cancels thumbnail work.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        switch (state) {
            case 1:
            case 17:
                if (!mIsWindowActive) {
                    mIsWindowActive = true;
                    mWindowLifeCycleOwner.resume();
                }
                break;
            case 13:
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    mWindowLifeCycleOwner.pause();
                }
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
                for (FilePickLoader filePickLoader : mScanHelperMap.values()) {
                    filePickLoader.reset();
                }
                mPdfInfoHelper.cancel();
                break;
            case 3:
            case 16:
            case 4:
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    mWindowLifeCycleOwner.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key on this picker window closes it; the event is consumed
        // so nothing else acts on it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mPickerWindow == window) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    /**
     * A JS callback still held here means nothing was delivered, so the caller gets an empty OK
     * result; any running conversion is cleared.
     */
    @Override
    public void onWindowExitEvent(boolean immediate) {
        mBaseWindowManager.exitWindow(immediate);
        if (mJsSDKCallback != null) {
            mJsSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        if (mTaskManager != null) {
            mTaskManager.clearAll();
        }
    }

    @Override
    public void onSelectPathClick() {
    }

    @Override
    public void onSelectAllClick(boolean isSelected) {

    }

    @Override
    public void onPreClick(int currentSelection, boolean overOneHundred) {
    }

    /**
     * Items picked in the list are never marked as WX imports.
     */
    @Override
    public void onNextStepClick() {
        List<FileItem> items = mFileListAdapter.getSelectedItems();
        if (items.isEmpty()) {
            return;
        }
        handleSelectedFiles(items, false);
    }

    @Override
    public void onCancelClick() {
        // The window handles back first; the picker exits only if the window did not.
        if (!mPickerWindow.handleBack()) {
            onWindowExitEvent(true);
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow exitWindow) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object o) {

    }

    @Override
    public View onGetViewBehind(View window) {
        return mBaseWindowManager.getViewBehind((AbsWindow) window);
    }

    /**
     * Without the app installed, only a toast is shown. Otherwise the runnable clears the
     * selection and launches the import, using mWXImportFilterType when set and the scan filter
     * otherwise.
     */
    @Override
    public void onWxImportClick() {
        if (!BaseWxImportHandler.isWxInstalled()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                mFileListAdapter.clearSelected();
                mFileListAdapter.notifyDataSetChanged();
                mPickerWindow.updateCountText(0);
                String fileType;
                if (mWXImportFilterType != null) {
                    fileType = mWXImportFilterType;
                } else {
                    fileType = mFileTypeScanFilter;
                }
                // "ALL_DOC" uses handler mode 2, "PDF" mode 1 with download on by default, and any
                // other type mode 3 with the type set; mNeedDownloadWXFile, when given, overrides
                // the download choice.
                if (mWxImportHandler == null) {
                    boolean needDownloadWxFile = false;
                    if (StringUtils2.equalsIgnoreCaseLength(fileType, "ALL_DOC")) {
                        mWxImportHandler = new PdfWxImportHandler(2);
                    } else if (StringUtils2.equalsIgnoreCaseLength(fileType, "PDF")) {
                        mWxImportHandler = new PdfWxImportHandler(1);
                        needDownloadWxFile = true;
                    } else {
                        mWxImportHandler = new PdfWxImportHandler(3);
                        mWxImportHandler.setImportType(fileType);
                    }
                    if (mNeedDownloadWXFile != null) {
                        needDownloadWxFile = mNeedDownloadWXFile;
                    }
                    boolean finalNeedDownloadWxFile = needDownloadWxFile;
                    mWxImportHandler.setAutoUpload(finalNeedDownloadWxFile);
                    mWxImportHandler.setCallback(new BaseWxImportHandler.ImportCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // A failed import does nothing. Without download, only the URL and
                            // name pairs are passed on. With download, the built files are checked
                            // against mMaxCount by total pages before entering handleSelectedFiles
                            // as a WX import.
                            if (success) {
                                if (!finalNeedDownloadWxFile) {
                                    postUrlList(QFilePickManager.this, mWxImportHandler.getFileUrlNamePairs());
                                } else {
                                    List<FileItem> buildFileList = mWxImportHandler.buildFileList();
                                    int count = 0;
                                    for (FileItem fileItem : buildFileList) {
                                        count += fileItem != null ? fileItem.getChildCount() : 0;
                                    }
                                    if (count > mMaxCount) {
                                        ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH,
                                                ResourceUtil.getString(R.string.QFilePickManager_4b40d7eb), mMaxCount), 1);
                                        mWxImportHandler.reportOversize();
                                    } else {
                                        handleSelectedFiles(buildFileList, true);
                                    }
                                }
                            }
                        }

                    });
                }
                // The remote limit is -1 unless more than one file may be picked; an explicit
                // wxImportFileCount wins. For example, maxFileCount 9 gives 9, and maxFileCount 1
                // gives -1.
                int remoteFileLimit = -1;
                if (mMaxFileCount > 1) {
                    remoteFileLimit = mMaxFileCount;
                }
                if (mWXImportFileCount != null) {
                    remoteFileLimit = mWXImportFileCount;
                }
                mWxImportHandler.launchMiniProgram(remoteFileLimit);
                FilePickStat.statWechatInputPdfClick();
                FilePickStat.statWechatCapClick();
            }
        };
        // The runnable clears the selection, so a non-empty selection is confirmed through the
        // dialog first.
        if (!mFileListAdapter.getSelectedItems().isEmpty()) {
            showGiveUpDialog(resumeRunnable, true);
        } else {
            resumeRunnable.run();
        }

    }

    /**
     * Opens the album picker with a JSON config. maxPickCount is set only when mMaxCount > 1, and
     * the CMS-gated WX flag is included; if building the JSON throws, nothing opens.
     */
    @Override
    public void onImageImportClick() {
        Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                mFileListAdapter.clearSelected();
                mFileListAdapter.notifyDataSetChanged();
                mPickerWindow.updateCountText(0);

                org.json.JSONObject fileImportInfo = new org.json.JSONObject();
                try {
                    fileImportInfo.put("file_type", "image");
                    fileImportInfo.put("maxCount", mMaxCount);
                    fileImportInfo.put("forceMaxCount", false);
                    if(mMaxCount > 1) {
                        fileImportInfo.put("maxPickCount", mMaxCount);
                    }
                    fileImportInfo.put("pdfImportEnable", false);
                    fileImportInfo.put("wxImportEnable", mWxImportEnable);
                } catch (Exception e) {
                    return;
                }
                AlbumLoadCallback callback = new AlbumLoadCallback(QFilePickManager.this);
                JSApiParams jsParams = new JSApiParams();
                jsParams.k(fileImportInfo);
                // The album picker gets the params, a callback tied to this manager, the entry,
                // "normal" and the sub-tab, in that order.
                EventDispatcher.getInstance().send(MessageIds.OPEN_ALBUM_PICKER, 0, 0, new Object[]
                                {
                                        jsParams, callback, mEntry, "normal", mSubTabID
                                }
                );
                FilePickStat.statAlbumCapClick();
            }
        };
        if (!mFileListAdapter.getSelectedItems().isEmpty()) {
            showGiveUpDialog(resumeRunnable, false);
        } else {
            resumeRunnable.run();
        }
    }

    /**
     * The window's start index and page size are ignored; the loader of the current source tracks
     * its own position, and new rows arrive through the listener set in setSrcFilter.
     */
    @Override
    public void onLoadMore(int startIndex, int pageSize) {
        int srcFilter = mSrcFilter;
        FilePickLoader filePickLoader = mScanHelperMap.get(srcFilter);
        filePickLoader.ensureLoadMore().addListener(() -> {
            mPickerWindow.setListLoadingState(filePickLoader.hasMore());
        }, MainThreadExecutor.getInstance());
    }

    @Override
    public PickToolBar getWindowToolBar() {
        // No toolbar is supplied; the window provides its own controls.
        return null;
    }

    /** Accessor for the split-off split-load progress listener. */
    static MutableLiveData<Float> getPdfModuleProgressData(QFilePickManager manager) {
        return manager.mPdfModuleProgressData;
    }

    /** Accessor for the split-off album result runnable: the live data the picked files go to. */
    static EventLiveData<List<CacheItem.FileCache>> getCallback(QFilePickManager manager) {
        return manager.mCallback;
    }
}
