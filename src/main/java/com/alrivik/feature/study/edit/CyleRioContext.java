/*
 * Holds the settings and state of one paper edit session. Scan tabs, recovery and entry adapters
 * fill it through fluent setters, which each return this, before the edit window opens. The
 * window, its view model and the stat helpers then read it back. Many flags live on the wrapped
 * EditSessionConfig, so writes through this class are seen by anything else holding that config;
 * the others are plain fields of this object. It also timestamps launch steps and records user
 * actions keyed by USER_OPT, and folds both into the maps built by buildStatParams and
 * buildExportStatParams.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import com.alrivik.feature.study.main.config.Config;
import androidx.lifecycle.LifecycleOwner;

import app.scan.ScanContainerTracer;
import app.scan.ScanDataList;
import app.scan.StudyEditCallback;

import app.context2.Logger2;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyConstants;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.startup.task.CameraPreloadTask;

import app.cylerio.pages.CropStateHolder;

import export.ExportParams;

import studyparams.EntryParams;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import signing.SignConfig;

/**
 * The type argument makes AbstractConfigHolder's fluent methods return this class; putExtra and
 * buildStatParams go through its putConfig and getParam.
 */
public class CyleRioContext extends AbstractConfigHolder<CyleRioContext> {

    /**
     * The session id must be non-empty; getTabId and getNorsaNix both read it.
     */
    public CyleRioContext(@NonNull EditSessionConfig sessionConfig) {
        // Checked before anything else is set up, because the session id is both the tab id
        // getTabId returns and the key getNorsaNix looks up.
        Logger2.check(!TextUtils.isEmpty(sessionConfig.getSessionId()));
        // Runs before any field is assigned, and as the first markStep call it creates
        // stepTimestamps, so getStepInterval, which reads the map without a null check, can rely
        // on it after construction.
        markStep(STEP.CONTEXT_CREATE);
        this.sessionConfig = sessionConfig;
        CameraSettings.isIncognitoMode();
        EditSessionConfig session = this.sessionConfig;
        // These three flags are copied once and kept final, so later changes on the session config
        // never reach isImageOcrShow, isCorrectShow or isFilterShow, while isAutoPick reads the
        // session each time.
        this.hasTaskOrCamera = session.hasTaskOrCamera();
        this.autoPickOn = session.isAutoPick();
        this.batchOn = session.isBatch();
        // Built from this session's cache store, so every context gets its own SignConfig;
        // isSignMode consults it.
        this.signConfig = new SignConfig(sessionConfig.getCacheStore());
    }

    /**
     * 标记步骤：step
     * @param step 步骤
     * @return 是否成功
     */
    public boolean markStep(@STEP int step) {
        // Lazily created; the constructor's CONTEXT_CREATE mark normally does it before any other
        // caller gets here.
        if (stepTimestamps == null) {
            stepTimestamps = new ConcurrentHashMap<>();
        }
        // Only the first mark of a step counts: a repeat keeps the earlier timestamp and returns
        // false, so elapsed times and intervals measure from the first occurrence.
        if (!stepTimestamps.containsKey(step)) {
            stepTimestamps.put(step, System.currentTimeMillis());
            if (step == STEP.WINDOW_CREATE) {
                // runFlag is static and spans all contexts in the process: the first WINDOW_CREATE
                // turns -1 into 1, and any later one (from 1 or 0) yields 0. Example: first edit
                // window reports p_f_run "1", the second and later "0"; a context that opened no
                // window reports whatever the last one left.
                runFlag = runFlag == -1 ? 1 : 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Milliseconds since the step was first marked; 0 if that step was never marked, -1 if no step
     * map exists yet.
     */
    public long getStepElapsed(@STEP int step) {
        if (stepTimestamps == null) {
            return -1;
        }
        if (stepTimestamps.containsKey(step)) {
            // Unboxing cannot hit null here: containsKey was true and nothing in this class
            // removes entries.
            long ts = stepTimestamps.get(step);
            return System.currentTimeMillis() - ts;
        }
        return 0;
    }


    /**
     * Subtracts the first step's timestamp from the second's. Example: CONTEXT_CREATE at 1000 and
     * WINDOW_CREATE at 1250 gives 250; swapping the arguments gives -250, and if either step is
     * unmarked the result is -2, distinct from getStepElapsed's -1 and 0.
     */
    public long getStepInterval(@STEP int first, @STEP int second) {
        Long end = stepTimestamps.get(second);
        Long start = stepTimestamps.get(first);
        if (end != null && start != null) {
            return end - start;
        }
        return -2;
    }

    @Nullable
    public NorsaNixID getNorsaNix() {
        // May return null; buildStatParams then leaves out tab_type and sub_tab.
        return NorsaNixID.get(sessionConfig.getSessionId());
    }

    public ScanContainerTracer getCameraHelper() {
        return this.cameraHelper;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Takes the filter manager's toolbar list and applies this context's switches in a fixed
     * order: each set remove flag drops the first item with that action, then addClipItem inserts
     * the default CLIP item. The list is changed in place and returned; the removals leave a null
     * list alone.
     */
    public List<EditToolBar.ToolItemConfig> getToolbarItems() {
        List<EditToolBar.ToolItemConfig> toolbarItems = this.getContextConfig().getToolbarItems();
        if (removeSign) {
            removeToolbarItem(2, toolbarItems);
        }
        if (removeWatermark) {
            removeToolbarItem(6, toolbarItems);
        }
        if (removeBeautify) {
            removeToolbarItem(29, toolbarItems);
        }
        if (removeTranslate) {
            removeToolbarItem(18, toolbarItems);
        }
        if (addClipItem) {
            // Inserted at index 0, so the clip item becomes the first toolbar entry after all
            // removals.
            toolbarItems.add(0, CyleRioToolbarCmsModel.getDefaultItems().get(CyleRioToolbarCmsModel.ISSUE_KEY.CLIP));
        }
        return toolbarItems;
    }

    /**
     * Removes only the first item whose action matches; later duplicates of that action stay.
     */
    private void removeToolbarItem(@EditToolBar.ITEM_ACTION int item, List<EditToolBar.ToolItemConfig> toolbarItems) {
        if (toolbarItems != null) {
            for (EditToolBar.ToolItemConfig toolItemConfig : toolbarItems) {
                if (toolItemConfig.getAction() == item) {
                    toolbarItems.remove(toolItemConfig);
                    // Leaving the loop right after remove keeps the for-each iterator from
                    // stepping over a list it no longer matches, which for the usual List
                    // implementations throws ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public boolean isForceRefresh() {
        return sessionConfig.isForceRefresh();
    }

    public ValueCallback<List<ChatEditResultCallbackData>> getResultCallback() {
        return resultCallback;
    }

    private StudyEditCallback bannerListener;
    public boolean pendingFlag;

    private CropStateHolder filterCallback;
    private boolean multiCombine;
    private boolean autoSave;
    private boolean skipCrop;
    private boolean fromCamera;
    private boolean forbidPic;
    private boolean enhanced;
    /**
     * Set (all true) by CameraOpenAdapter when the edit page is opened to hand its result back to
     * the AI chat (the "chat_result_callback" entry); the result itself goes to resultCallback.
     */
    public boolean chatMode, chatEnabled, chatTranslate, chatSummary, chatSave, chatCopy, chatRetry, chatAsk, chatHistory;
    /**
     * Ids kept in insertion order (32, then 1, then 0). Being public, static and mutable, any
     * change to it is copied into every context created afterwards.
     */
    public static final LinkedHashSet<Integer> defaultEditItems = new LinkedHashSet<Integer>() {
        {
            add(32);
            add(1);
            add(0);
        }
    };
    /**
     * Each context starts from its own copy of the defaults, so changing this set leaves
     * defaultEditItems untouched.
     */
    private final LinkedHashSet<Integer> editItems = new LinkedHashSet<>(defaultEditItems);
    private boolean showToolbar = true;
    private boolean shootEnabled = true;
    private boolean previewEnabled = true;
    private boolean watermarkEnabled = true;
    private boolean translateEnabled = true;
    private boolean translateMode = false;

    private boolean watermarkRemoved = false;
    private boolean ocrEnabled = false;
    private boolean eraseEnabled = false;
    private boolean removeWatermark = false;
    private boolean removeSign = false;
    private boolean removeTranslate = false;
    private boolean addClipItem = false;
    private boolean removeBeautify = false;
    /**
     * -1 until setImageType stores a type.
     */
    @PaperImageType
    private int imageType = -1;
    /**
     * 0: unknown, 1: paid filter, -1: free filter
     */
    private int filterType = 0;
    private boolean showTabs = true;
    private boolean showStatus = true;
    private boolean showPreview = true;
    private boolean correctShow = false;
    private boolean filterShow = false;
    private boolean imageOcrShow = false;
    private boolean translateDone = false;
    private boolean saveEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Snapshots taken in the constructor; isImageOcrShow, isCorrectShow and isFilterShow combine
     * them with the matching show flags.
     */
    private final boolean hasTaskOrCamera;
    private final boolean autoPickOn;
    private final boolean batchOn;
    private boolean batchEnabled = true;
    /**
     * 0: img, 1: word, 2: excel, 3: pdf
     */
    private int formatType = 0;
    private boolean pageLocked = false;
    /**
     * Evaluated once per context at construction, so a later change in what isPdfTabEnabled
     * returns is not seen here unless setCmsEnabled is called.
     */
    private boolean cmsEnabled = ScanPelreTo.isPdfTabEnabled();
    private boolean pagesSorted = false;
    /**
     * Starts empty; resetBannerStates fills every TYPE with false, markBannerHidden sets a single
     * one, and getBannerStates hands out this live map.
     */
    private HashMap<BannerUIData.TYPE, Boolean> bannerStates = new HashMap<>();

    private final SignConfig signConfig;

    /**
     * 跳转启动阶段数据记录
     */
    private ConcurrentHashMap<Integer, Long> stepTimestamps;

    /**
     * 用户行为数据
     */
    private ConcurrentHashMap<String, Integer> userOptStates;

    /**
     * NORMAL until setMode, which also sets or clears the session lock.
     */
    private Mode mode = Mode.NORMAL;

    private boolean exportAllowed = true;

    /**
     * 主session
     */
    private final EditSessionConfig sessionConfig;
    private ValueCallback<List<ChatEditResultCallbackData>> resultCallback;
    private ExportParams shareInfo;
    private PaperSession paperData;
    /**
     * Null until initExportStats runs; until then buildExportStatParams adds no export fields.
     */
    private ExportStats exportStats;
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Still reported as s_f_c and s_f_o; both stay 0 until setFilterCounts is called.
     */
    @Deprecated
    private int selectFilterCount;
    @Deprecated
    private int selectFilterOption;

    private boolean bannerEnabled = true;
    private boolean hasPages;
    private int bannerHeight;

    /**
     * Null until setLifecycleOwner; isClosed treats a missing owner as not closed.
     */
    private LifecycleOwner lifecycleOwner;
    private ScanBookTabManager.BookCaptureMode bookCaptureMode;
    /**
     * Float.MIN_VALUE (the smallest positive float) and Float.MAX_VALUE mark "not set";
     * buildStatParams omits c_max_z and c_min_z while the fields still hold them.
     */
    private float maxZoom = Float.MIN_VALUE;
    private float minZoom = Float.MAX_VALUE;
    private ScanContainerTracer cameraHelper;
    /**
     * -1 before any edit window was created, 1 for the first one, 0 afterwards
     */
    private static int runFlag = -1;


    public ScanBookTabManager.BookCaptureMode getBookCaptureMode() {
        return bookCaptureMode;
    }

    /** The same as getBookCaptureMode (handed to the capture-more camera as its book capture mode extra). */
    public ScanBookTabManager.BookCaptureMode getCaptureModeValue() {
        return getBookCaptureMode();
    }

    /** Whether the pages come from the book capture (a book capture mode was set). */
    public boolean isBookCaptureMode() {
        return bookCaptureMode != null;
    }

    public int getImageCount() {
        // Read live from the session, so it follows pages added or removed there; hasEditedPages
        // and isLimitReached build on it.
        return sessionConfig.getPageCount();
    }

    @NonNull
    public String getTabId() {
        // The session config's session id, not the task id that getSessionId returns.
        return sessionConfig.getSessionId();
    }

    public CyleRioContext setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
        return this;
    }

    public boolean isBannerEnabled() {
        return this.bannerEnabled;
    }

    /**
     * Whether page classification runs for this context (PaperClassifyProcessor): its results are
     * shown only as banners, so it follows the context's banner switch (off for OCR translate).
     * GUESS.
     */
    public boolean isEnabledForContext() {
        return isBannerEnabled();
    }

    public CyleRioContext setShareInfo(ExportParams shareInfo) {
        this.shareInfo = shareInfo;
        return this;
    }

    public ExportParams getShareInfo() {
        return shareInfo;
    }

    public CyleRioContext setExportParams(ExportParams exportParams) {
        // Both names store into the same field that getShareInfo returns.
        return setShareInfo(exportParams);
    }

    public CyleRioContext setCmsEnabled(boolean cmsEnabled) {
        this.cmsEnabled = cmsEnabled;
        return this;
    }

    public CyleRioContext setFormatType(int format) {
        this.formatType = format;
        return this;
    }

    public int getFormatType() {
        return this.formatType;
    }

    /**
     * The edit mode the window opens in: the format type, where 0 is the plain image mode
     * (EditModes.defaultMode) and 1 to 3 the word, excel and pdf tabs.
     */
    public int getEditMode() {
        return getFormatType();
    }

    public CyleRioContext setBookCaptureMode(ScanBookTabManager.BookCaptureMode captureMode) {
        this.bookCaptureMode = captureMode;
        return this;
    }

    public CyleRioContext setPageFilter(TranslateArgs pageFilter) {
        // Stored on the session config, not here, so getResultData and the controller's null
        // page-filter check read the same value.
        sessionConfig.setPageFilter(pageFilter);
        return this;
    }

    public TranslateArgs getResultData() {
        return sessionConfig.getPageFilter();
    }

    /** The same as setCameraHelper. */
    public CyleRioContext setScanTracer(ScanContainerTracer tracer) {
        return setCameraHelper(tracer);
    }

    /** The same as setCameraHelper. */
    public CyleRioContext setContainerTracer(ScanContainerTracer tracer) {
        return setCameraHelper(tracer);
    }

    /**
     * setScanTracer and setContainerTracer both land here; a context holds one tracer and the last
     * call wins.
     */
    public CyleRioContext setCameraHelper(ScanContainerTracer cameraHelper) {
        this.cameraHelper = cameraHelper;
        return this;
    }

    public CyleRioContext setResultCallback(ValueCallback<List<ChatEditResultCallbackData>> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CyleRioContext setShowPreview(boolean showTab) {
        this.showPreview = showTab;
        return this;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public CyleRioContext setExportAllowed(boolean allowed) {
        this.exportAllowed = allowed;
        return this;
    }

    public boolean isExportAllowed() {
        return exportAllowed;
    }

    /** Scan tab managers' name for {@link #setExportAllowed}. */
    public CyleRioContext setExportEnabled(boolean enabled) {
        return setExportAllowed(enabled);
    }

    public CyleRioContext setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public CyleRioContext setMode(Mode mode) {
        this.mode = mode;
        // Any mode other than TOPIC writes false, so switching from TOPIC to BOOK or NORMAL clears
        // a lock set earlier, including one set directly on the session config.
        boolean isTopic = mode == Mode.TOPIC;
        sessionConfig.setLocked(isTopic);
        return this;
    }

    /**
     * Returns the live session config, not a copy, so changes made through it show in every
     * session-backed getter of this class.
     */
    public EditSessionConfig getContextParams() {
        return sessionConfig;
    }

    public CyleRioContext setPagesSorted(boolean pagesSorted) {
        this.pagesSorted = pagesSorted;
        return this;
    }

    public CyleRioContext setPageLocked(boolean pageLocked) {
        this.pageLocked = pageLocked;
        return this;
    }

    public boolean isPageLocked() {
        return pageLocked;
    }

    public boolean isBatchEnabled() {
        return batchEnabled;
    }

    public CyleRioContext setBatchEnabled(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
        return this;
    }

    public CyleRioContext setMultiCombine(boolean multiCombine) {
        this.multiCombine = multiCombine;
        return this;
    }

    public boolean isMultiCombine() {
        return multiCombine;
    }

    public CyleRioContext setMaxPages(int maxPageCount) {
        sessionConfig.setMaxPages(maxPageCount);
        return this;
    }

    /**
     * Returns the session's maximum page count, the same value as getShootCount; the stored zoom
     * values come from getMaxZoomValue and getMinZoomValue.
     */
    public int getMaxZoom() {
        return sessionConfig.getMaxPages();
    }

    /** The same as setMaxPages (BasePaperScanTabManager, CameraRecoverController, WeltaNixJsApiHandler). */
    public CyleRioContext setMaxImageCount(int maxImageCount) {
        return setMaxPages(maxImageCount);
    }

    /**
     * The session's maximum page count (as getMaxZoom); CyleRioWindowManager caps added and
     * captured pages with it.
     */
    public int getShootCount() {
        return sessionConfig.getMaxPages();
    }

    /**
     * Whether the session holds more pages than its maximum (getShootCount); a maximum of 0 or less
     * sets no limit. CyleRioWindowManager shows the limit tip instead of switching the tab then.
     */
    public boolean isLimitReached() {
        // Example: max 9 with 10 pages gives true, with 9 pages false, since the test is strictly
        // greater; a max of 0 or below gives false whatever the count.
        int max = getShootCount();
        return max > 0 && getImageCount() > max;
    }

    /**
     * One manager per context, created with it and never replaced.
     */
    private final DocumentGenreManager genreManager = new DocumentGenreManager();

    /** Whether the page preview gets the extra editor (PagePreviewEditorDispatcher); off by default. */
    private boolean extraEditorEnabled;

    public boolean isExtraEditorEnabled() {
        return extraEditorEnabled;
    }

    public CyleRioContext setExtraEditorEnabled(boolean extraEditorEnabled) {
        this.extraEditorEnabled = extraEditorEnabled;
        return this;
    }

    /** The document genres of the session's pages (EditStatHelper's document stats). */
    public DocumentGenreManager getGenreManager() {
        return genreManager;
    }

    /** Whether the session already has pages (addPagesFrom adds files only then). */
    public boolean hasEditedPages() {
        return getImageCount() > 0;
    }

    public float getMaxZoomValue() {
        // Float.MIN_VALUE until setMaxZoom is called.
        return maxZoom;
    }

    public float getMinZoomValue() {
        // Float.MAX_VALUE until setMinZoom is called.
        return minZoom;
    }

    /** The same as getMinZoomValue (PaperScanCallback2 widens the captured zoom range with it). */
    public float getMinZoom() {
        return getMinZoomValue();
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    @NonNull
    public LinkedHashSet<Integer> getEditItems() {
        // The live set, not a copy; adding or removing through it changes this context's items.
        return editItems;
    }

    public CyleRioContext setEditItems(@Nullable LinkedHashSet<Integer> editItems) {
        // Clears first, so null leaves the context with no edit items rather than the defaults; a
        // non-null set is copied in its iteration order and the caller's set itself is not kept.
        this.editItems.clear();
        if (editItems != null) {
            this.editItems.addAll(editItems);
        }
        return this;
    }

    public void setShootEnabled(boolean enabled) {
        this.shootEnabled = enabled;
    }

    public boolean isShootEnabled() {
        return shootEnabled;
    }

    public CyleRioContext setEnabled(boolean enabled) {
        sessionConfig.setEnabled(enabled);
        return this;
    }

    public CyleRioContext setAutoCrop(boolean autoCrop) {
        sessionConfig.setAutoCrop(autoCrop);
        return this;
    }

    /**
     * Whether the edit result is saved without asking; the sign step takes it over
     * (CyleRioWindowManager).
     */
    public CyleRioContext setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        return this;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    /**
     * When set, imported pages get no crop step (SingleBookCaptureController).
     */
    public CyleRioContext setSkipCrop(boolean skipCrop) {
        this.skipCrop = skipCrop;
        return this;
    }

    public boolean isSkipCrop() {
        return skipCrop;
    }

    /**
     * Whether the pages were taken with the camera (CameraOpenAdapter's fromCamera argument)
     * rather than picked from files.
     */
    public CyleRioContext setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
        return this;
    }

    /**
     * Document mode only: the "forbid_pic" entry param (the document must not be exported as
     * pictures).
     */
    public CyleRioContext setForbidPic(boolean forbidPic) {
        this.forbidPic = forbidPic;
        return this;
    }

    /**
     * The edit-page enhance flag; the translate and chat entries set it after the task's own
     * enhance setting.
     */
    public CyleRioContext setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        return this;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Whether pages are auto cropped (set by setAutoCrop). Pages without page info then get an
     * automatic crop rect (CROP_TYPE.AUTO, no points yet) instead of the full frame.
     */
    public boolean isAutoCropEnabled() {
        return sessionConfig.isAutoCrop();
    }

    /** The same as isAutoCropEnabled. */
    public boolean isAutoCrop() {
        return isAutoCropEnabled();
    }

    /** The same as isAutoCropEnabled (AsyncCyleRioAction, CyleRioPageHandler: AUTO crop rect or full frame). */
    public boolean isFreeCrop() {
        return isAutoCropEnabled();
    }

    /** The same as isSelected (the session's selected flag each new page takes). */
    public boolean isSelectedFlag() {
        return isSelected();
    }

    /** The same as isSelected. */
    public boolean getSelected() {
        return isSelected();
    }

    /** The session's lock flag (setMode locks it in topic mode); each new page takes it. */
    public boolean isLocked() {
        return sessionConfig.isLocked();
    }

    /** The same as isLocked. */
    public boolean getLocked() {
        return isLocked();
    }

    /**
     * Whether the watermark step is on; scan tabs switch it off (setWatermarkEnabled /
     * setEnableWatermark), BasePaperScanTabManager reads it through CyleRioPageHandler.hasWatermark.
     */
    public CyleRioContext setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
        return this;
    }

    /** The same as setWatermarkEnabled. */
    public CyleRioContext setEnableWatermark(boolean watermarkEnabled) {
        return setWatermarkEnabled(watermarkEnabled);
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    /** The same as setBannerListener (the context's one StudyEditCallback; reloadPages reads it). */
    public CyleRioContext setEditListener(StudyEditCallback listener) {
        return setBannerListener(listener);
    }

    /** The page data list of a recovered session: kept as the context's StudyEditCallback, as setBannerListener. */
    public CyleRioContext setScanDataList(ScanDataList scanDataList) {
        return setBannerListener(scanDataList);
    }

    /** The same as setPageFilter (the session's translate args; getResultData reads them). */
    public CyleRioContext setPaperFilter(TranslateArgs pageFilter) {
        return setPageFilter(pageFilter);
    }

    /** The same as setPageFilter. */
    public CyleRioContext setTranslateArgs(TranslateArgs translateArgs) {
        return setPageFilter(translateArgs);
    }

    public CyleRioContext setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        return this;
    }

    public CyleRioContext setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        return this;
    }

    public CyleRioContext setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        return this;
    }

    public CyleRioContext setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    @USER_OPT_STATE
    public int getUserOptState(@USER_OPT String key) {
        // Keys never recorded read as UNKNOWN; a stored value comes back unchanged, even an int
        // that is neither constant.
        if (userOptStates != null && userOptStates.containsKey(key)) {
            return userOptStates.get(key);
        }
        return USER_OPT_STATE.UNKNOWN;
    }

    public void putUserOptState(@USER_OPT String key, @USER_OPT_STATE int value) {
        // Created on the first write, so a context with no recorded actions keeps the map null and
        // every read yields UNKNOWN.
        if (userOptStates == null) {
            userOptStates = new ConcurrentHashMap<>();
        }
        userOptStates.put(key, value);
    }

    /**
     * Writes k as "1" only when the action is HAS_DONE; otherwise the key is left out altogether
     * rather than written as "0".
     */
    private void putFlagIfSet(@NonNull HashMap<String, String> map, @NonNull String k, @USER_OPT String type) {
        int state = getUserOptState(type);
        if (state == USER_OPT_STATE.HAS_DONE) {
            map.put(k, "1");
        }
    }

    /**
     * Common statistics parameters of the edit page.
     */
    @NonNull
    public HashMap<String, String> buildStatParams() {
        // A new map on every call, so callers may add to it freely; getStatParams, getStatMap,
        // createStatParams and getReportParams all come through here.
        HashMap<String, String> map = new HashMap<>();
        // The casts need any stored value for these params to be a String; qc_mode defaults to
        // null, which the HashMap keeps as a null value under its key.
        map.put("entry", (String) getParam(EntryParams.ENTRY, "default"));
        map.put("qc_mode", (String) getParam(StudyConstants.QC_MODE, null));
        map.put("qc_type", "native");
        map.put("ev_ct", "visual");
        map.putAll(CameraMemberHelper.getMemberStatParams());
        map.put("membertype", MemberModel.getInstance().getMemberType());
        // session_id carries the session config's task id, the value getSessionId returns, not the
        // tab id.
        map.put("session_id", sessionConfig.getTaskId());
        map.put("multi_combine", multiCombine ? "1" : "0");
        map.put("p_f_run", String.valueOf(runFlag));
        NorsaNixID subTab = getNorsaNix();
        if (subTab != null) {
            map.put("tab_type", subTab.getTab());
            map.put("sub_tab", subTab.getSubTab());
        }
        // These four keys appear only when done, while fi_shw, cor_shw and edit below are always
        // present as "1" or "0".
        putFlagIfSet(map, "filter_switch", USER_OPT.HAS_CHANGE_FILTER);
        putFlagIfSet(map, "secondedit_complete", USER_OPT.HAS_CLIP);
        putFlagIfSet(map, "do_ep", USER_OPT.HAS_EXPORT);
        putFlagIfSet(map, "fi_ep", USER_OPT.HAS_EXPORT_FINISH);
        map.put("fi_shw", getUserOptState(USER_OPT.HAS_FIRST_FILTER_SHOW) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
        map.put("cor_shw", getUserOptState(USER_OPT.HAS_FIRST_CORRECT_SHOW) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
        map.put("edit", getUserOptState(USER_OPT.HAS_IMAGEOCR) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
        map.put("image_number", String.valueOf(sessionConfig.getPageCount()));
        map.put("shoot_number", String.valueOf(sessionConfig.getShootCount()));
        map.put("photo_number", String.valueOf(sessionConfig.getPhotoCount()));
        // wuhen follows the session's selected flag that setSessionSelected writes.
        map.put("wuhen", isSelected() ? "on" : "off");
        map.put("mi_state", CameraPreloadTask.sMiCameraState);
        // The zoom keys appear only after setMaxZoom or setMinZoom stored a value other than the
        // sentinel.
        if (maxZoom != Float.MIN_VALUE) {
            map.put("c_max_z", "" + maxZoom);
        }
        if (minZoom != Float.MAX_VALUE) {
            map.put("c_min_z", "" + minZoom);
        }
        map.put("s_f_c", "" + selectFilterCount);
        map.put("s_f_o", "" + selectFilterOption);
        // Example: a selectable filter found by setImageType makes filterType 1 and reports "pay",
        // a non-selectable one -1 and "free"; no filter leaves 0 and the key is omitted.
        if (filterType != 0) {
            map.put("filter_type", filterType == 1 ? "pay" : "free");
        }
        map.put("r_t", "" + QSCustomRenderFactory.getRenderType());
        // Starts as "img" and is overwritten only for 1, 2 or 3; any other formatType, negative
        // ones included, reports "img". Example: setFormatType(2) gives "excel".
        map.put("format_type", "img");
        if (formatType == 1) {
            map.put("format_type", "word");
        } else if (formatType == 2) {
            map.put("format_type", "excel");
        } else if (formatType == 3) {
            map.put("format_type", "pdf");
        }
        return map;
    }

    /**
     * The context's own params map: values written into it (QcModeParams's qc_mode default) stay for
     * every later reader, unlike the fresh maps buildStatParams returns.
     */
    @NonNull
    public HashMap<String, String> getParams() {
        return params;
    }

    /** The same as buildStatParams. */
    @NonNull
    public HashMap<String, String> getStatParams() {
        return buildStatParams();
    }

    /** The same as buildStatParams. */
    @NonNull
    public HashMap<String, String> getStatMap() {
        return buildStatParams();
    }

    /** The same as buildExportStatParams. */
    @NonNull
    public HashMap<String, String> buildExportParams(boolean withExportTimes) {
        return buildExportStatParams(withExportTimes);
    }

    @NonNull
    public HashMap<String, String> buildExportStatParams(boolean withExportTimes) {
        // Starts from a fresh buildStatParams map, so export reports carry every common key plus
        // the export ones.
        HashMap<String, String> map = buildStatParams();
        // Without initExportStats the result is just buildStatParams.
        if (exportStats != null) {
            // Merged before the keys below, so change, login_status, new_file and the flags
            // override same-named entries from the stored params.
            map.putAll(exportStats.params);
            map.put("change", exportStats.changed ? "1" : "0");
            CameraAccountManager.LoginState loginState = exportStats.loginState;
            // A null login state, or any state other than these three, leaves login_status out.
            if (loginState == CameraAccountManager.LoginState.LOGGED) {
                map.put("login_status", "logged_in");
            } else if (loginState == CameraAccountManager.LoginState.FREE) {
                map.put("login_status", "loginless");
            } else if (loginState == CameraAccountManager.LoginState.UNLOGGED) {
                map.put("login_status", "logged_out");
            }
            // "-1" unless newFile was set on the ExportStats.
            map.put("new_file", String.valueOf(exportStats.newFile));
            putFlagIfSet(map, "erase_watermark", USER_OPT.HAS_AUTO_ERASE_WATERMARK);
            putFlagIfSet(map, "sign", USER_OPT.HAS_SIGN);
            putFlagIfSet(map, "erase_watermark_manual", USER_OPT.HAS_MANUAL_ERASE_WATERMARK);
            putFlagIfSet(map, "shoot_more_complete", USER_OPT.HAS_ADD_MORE_IMAGE_COMPLETE);
            putFlagIfSet(map, "delete_complete", USER_OPT.HAS_DELETE_IMAGE_COMPLETE);
            putFlagIfSet(map, "erase_handwrite", USER_OPT.HAS_AUTO_ERASE_HAND_WITRE);
            putFlagIfSet(map, "remove_answer", USER_OPT.HAS_ERASE_ANSWER);
            // Prepare and generate times are always "0"; only the cloud upload time comes from the
            // stats, "-1" if it was never set.
            if (withExportTimes) {
                map.put("export_prepare_tm", String.valueOf(0L));
                map.put("export_gen_tm", String.valueOf(0L));
                map.put("export_upload_cloud_tm", String.valueOf(exportStats.uploadCloudTime));
            }
        }
        return map;
    }

    public void initExportStats(CyleRioViewModel viewModel) {
        // Each call starts a new ExportStats, so changed, uploadCloudTime and newFile recorded on
        // the previous one are dropped.
        exportStats = new ExportStats();
        // The params are computed and copied in once here; later builds reuse this copy and do not
        // recompute them.
        exportStats.params.putAll(EditStatHelper.buildExportStatParams(null, viewModel));
        // Login state captured at this moment; buildExportStatParams reports this snapshot, not
        // the current state.
        exportStats.loginState = CameraAccountManager.getInstance().getLoginState();
    }

    public CyleRioContext setShowImageOcr(boolean showImageOcr) {
        this.imageOcrShow = showImageOcr;
        // The session gets the combined value, not the argument: with batchOn false,
        // setShowImageOcr(true) still sets the session's scanning flag to false.
        sessionConfig.setScanning(isImageOcrShow());
        return this;
    }

    public CyleRioContext setShowCorrect(boolean showCorrect) {
        this.correctShow = showCorrect;
        // Likewise the exporting flag becomes correctShow && hasTaskOrCamera.
        sessionConfig.setExporting(isCorrectShow());
        return this;
    }

    public CyleRioContext setShowFilter(boolean showFilter) {
        this.filterShow = showFilter;
        // Likewise the previewing flag becomes filterShow && autoPickOn.
        sessionConfig.setPreviewing(isFilterShow());
        return this;
    }

    public CyleRioContext setRemoveSign(boolean removeSign) {
        this.removeSign = removeSign;
        return this;
    }

    public CyleRioContext setRemoveWatermark(boolean removeWatermark) {
        this.removeWatermark = removeWatermark;
        return this;
    }

    public CyleRioContext setRemoveBeautify(boolean removeBeautify) {
        this.removeBeautify = removeBeautify;
        return this;
    }

    public boolean isRemoveBeautify() {
        return removeBeautify;
    }

    public CyleRioContext setRemoveTranslate(boolean removeTranslate) {
        this.removeTranslate = removeTranslate;
        return this;
    }

    public boolean isBookMode() {
        // Only setMode sets BOOK; isBookCaptureMode is a separate test on the capture mode.
        return mode == Mode.BOOK;
    }

    public boolean isTopicMode() {
        return mode == Mode.TOPIC;
    }

    public CyleRioContext setAddClipItem(boolean addClip) {
        this.addClipItem = addClip;
        return this;
    }

    public boolean isSelected() {
        return sessionConfig.isSelected();
    }

    public CyleRioContext setSessionSelected(boolean selected) {
        // Writes the session's selected flag that isSelected, isSelectedFlag, getSelected and the
        // wuhen stat read.
        this.sessionConfig.setSelected(selected);
        return this;
    }

    public void setTranslateDone(boolean translateDone) {
        this.translateDone = translateDone;
    }

    public boolean isImageOcrShow() {
        // True only when requested and the session was a batch one at construction.
        return imageOcrShow && batchOn;
    }

    public boolean isCorrectShow() {
        return correctShow && hasTaskOrCamera;
    }

    public boolean isFilterShow() {
        return filterShow && autoPickOn;
    }

    public boolean isTranslateDone() {
        return translateDone;
    }

    /** Off for tabs without translation (TestPaperScanTabManager); CyleRioWindowManager shows the translate panel only when on. */
    public CyleRioContext setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
        return this;
    }

    public boolean isTranslateEnabled() {
        return translateEnabled;
    }

    /** Set by translate recovery (CameraRecoverController); CyleRioWindowManager hides the translate panel with the toolbar then. */
    public CyleRioContext setTranslateMode(boolean translateMode) {
        this.translateMode = translateMode;
        return this;
    }

    public boolean isTranslateMode() {
        return translateMode;
    }

    /** The handwrite mode the view model's flag event switches (on only for an explicit true). */
    private boolean handwriteMode = false;

    public CyleRioContext setHandwriteMode(boolean handwriteMode) {
        this.handwriteMode = handwriteMode;
        return this;
    }

    public String getSessionId() {
        // Returns the session config's task id, which is not the same getter as getTabId's session
        // id.
        return sessionConfig.getTaskId();
    }

    public CyleRioContext setForceRefresh(boolean enable) {
        sessionConfig.setForceRefresh(enable);
        return this;
    }

    public CyleRioContext setWatermarkRemoved(boolean watermarkRemoved) {
        this.watermarkRemoved = watermarkRemoved;
        return this;
    }

    public boolean isWatermarkRemoved() {
        return watermarkRemoved;
    }

    public CyleRioContext setEraseEnabled(boolean eraseEnabled) {
        this.eraseEnabled = eraseEnabled;
        return this;
    }

    public boolean isEraseEnabled() {
        return eraseEnabled;
    }

    public CyleRioContext setOcrEnabled(boolean ocrEnabled) {
        this.ocrEnabled = ocrEnabled;
        return this;
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(@PaperImageType int imageType) {
        // An unchanged type returns early, so filterType keeps the value computed before.
        if (this.imageType == imageType) {
            return;
        }
        this.imageType = imageType;
        // Looked up through the session's filter manager, the same object getContextConfig
        // returns.
        CyleRioFilterManager session = sessionConfig.getSession();
        FilterInfo2 filter = session.findFilter(imageType);
        // No matching filter resets filterType to 0, which keeps filter_type out of the stats.
        if (filter == null) {
            this.filterType = 0;
        } else {
            // Selectable becomes 1 and is reported "pay"; otherwise -1 and "free".
            filterType = filter.isSelectable() ? 1 : -1;
        }
    }

    public CyleRioContext resetBannerStates() {
        // Writes false for every TYPE, so afterwards every key is present in the map.
        for (BannerUIData.TYPE type : BannerUIData.TYPE.values()) {
            this.bannerStates.put(type, Boolean.FALSE);
        }
        return this;
    }

    public CyleRioContext markBannerHidden(BannerUIData.TYPE type) {
        // Adds or overwrites only this type's entry; other types keep their value or stay absent.
        this.bannerStates.put(type, false);
        return this;
    }

    @Deprecated
    public CyleRioContext setFilterCounts(int count, int selected) {
        this.selectFilterCount = count;
        this.selectFilterOption = selected;
        return this;
    }

    public CyleRioFilterManager getContextConfig() {
        // Returns the session's CyleRioFilterManager, which supplies the toolbar items and the
        // filter lookup of setImageType.
        return sessionConfig.getSession();
    }

    public CyleRioContext setBannerListener(StudyEditCallback bannerListener) {
        // One callback per context; setEditListener and setScanDataList store into this same
        // field, so the last of them wins.
        this.bannerListener = bannerListener;
        return this;
    }

    public StudyEditCallback getBannerListener() {
        return bannerListener;
    }

    public boolean isReadyToProcess() {
        return sessionConfig.isReadyToProcess();
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public PaperSession getPaperData() {
        return paperData;
    }

    public CyleRioContext setPaperData(@NonNull PaperSession paperData) {
        // Non-null because the controller calls setTaskId on it when it opens the window.
        this.paperData = paperData;
        return this;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isShowTabs() {
        return showTabs;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isPagesSorted() {
        return pagesSorted;
    }

    public boolean isAutoPick() {
        // Read live from the session, unlike the autoPickOn snapshot behind isFilterShow;
        // setAutoPick changes this value but not that one.
        return sessionConfig.isAutoPick();
    }

    public CropStateHolder getFilterCallback() {
        return this.filterCallback;
    }

    public CyleRioContext setFilterCallback(CropStateHolder filterCallback) {
        // setCropStateHolder stores into the same field.
        this.filterCallback = filterCallback;
        return this;
    }

    public CyleRioContext setCropStateHolder(CropStateHolder holder) {
        return setFilterCallback(holder);
    }

    public ValueCallback<List<ChatEditResultCallbackData>> getValueCallback() {
        return getResultCallback();
    }

    @NonNull
    public HashMap<String, String> createStatParams() {
        return buildStatParams();
    }

    @NonNull
    public HashMap<String, String> getReportParams() {
        return buildStatParams();
    }

    public SignConfig getSignConfig() {
        return signConfig;
    }

    public HashMap<BannerUIData.TYPE, Boolean> getBannerStates() {
        return bannerStates;
    }

    public boolean isCmsEnabled() {
        return cmsEnabled;
    }

    // Edit settings the scan tabs and the recovery flow set on the context (TestPaperScanTabManager,
    // TransPaperScanTabManager, CameraRecoverController, BasePaperScanTabManager, ScanBookController,
    // WordScanTabManager, CyleRioPageHandler) and the flags the edit page reads back.
    private boolean cropEnabled = true;
    /**
     * Fields below without an initializer start as false or 0 until their setter runs.
     */
    private boolean filterEnabled = true;
    private boolean rotateEnabled = true;
    private boolean autoCapture;
    private boolean keepResult;
    private boolean localProcess;
    private int smartFocusHit;
    private int tiltFocusHit;
    private int scanMode;
    private boolean fromAlbum;
    private BannerUIData.TYPE bannerType;
    private boolean imported;
    private boolean forceLoadImages;
    private boolean userFlag;
    private boolean modeFlag;
    private boolean resetting;
    private int cameraMode;
    private boolean editMode;
    private boolean batchSelected;
    private boolean autoDetectFilter;
    private boolean showGuide;
    private boolean privacyMode;
    private boolean original;
    private boolean runFlagSet;
    private boolean signMode;
    private boolean recentlyUsedEnabled;
    private boolean autoCorrectEnabled;
    private boolean useAltWindow;

    public CyleRioContext setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    /** The same as setCropEnabled. */
    public CyleRioContext setEnableCrop(boolean cropEnabled) {
        return setCropEnabled(cropEnabled);
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public CyleRioContext setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        return this;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public CyleRioContext setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    /** The same as setRotateEnabled. */
    public CyleRioContext setEnableRotate(boolean rotateEnabled) {
        return setRotateEnabled(rotateEnabled);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    /** The same as setEraseEnabled. */
    public CyleRioContext setEnableErase(boolean eraseEnabled) {
        return setEraseEnabled(eraseEnabled);
    }

    /** The same as setShowFilter (the filter bar of the edit page). */
    public CyleRioContext setShowFilterBar(boolean showFilterBar) {
        return setShowFilter(showFilterBar);
    }

    /** The same as setBannerEnabled. */
    public CyleRioContext setShowBanner(boolean showBanner) {
        return setBannerEnabled(showBanner);
    }

    /** Sets the session's auto pick flag that isAutoPick reads. */
    public CyleRioContext setAutoPick(boolean autoPick) {
        sessionConfig.setAutoPick(autoPick);
        return this;
    }

    /** The same as putConfig (an entry param such as RenneToKeys.SOURCE). */
    public <ValueT> CyleRioContext putExtra(@NonNull Config.Option2<ValueT> option, @Nullable ValueT value) {
        return putConfig(option, value);
    }

    public CyleRioContext setAutoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
        return this;
    }

    public boolean isAutoCapture() {
        return autoCapture;
    }

    public CyleRioContext setKeepResult(boolean keepResult) {
        this.keepResult = keepResult;
        return this;
    }

    public boolean isKeepResult() {
        return keepResult;
    }

    public CyleRioContext setLocalProcess(boolean localProcess) {
        this.localProcess = localProcess;
        return this;
    }

    public boolean isLocalProcess() {
        return localProcess;
    }

    /** The smart focus and tilt focus hits of the capture (BasePaperScanTabManager). */
    public CyleRioContext setFocusStats(int smartFocusHit, int tiltFocusHit) {
        // Both counts are stored together; getSmartFocusHit and getTiltFocusHit read them back.
        this.smartFocusHit = smartFocusHit;
        this.tiltFocusHit = tiltFocusHit;
        return this;
    }

    public int getSmartFocusHit() {
        return smartFocusHit;
    }

    public int getTiltFocusHit() {
        return tiltFocusHit;
    }

    public CyleRioContext setScanMode(int scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public int getScanMode() {
        return scanMode;
    }

    public CyleRioContext setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
        return this;
    }

    public boolean isFromAlbum() {
        return fromAlbum;
    }

    /** Whether the session already holds result pages when the editor opens (book capture sets it). */
    public CyleRioContext setHasPages(boolean hasPages) {
        this.hasPages = hasPages;
        return this;
    }

    public boolean hasPages() {
        return hasPages;
    }

    /** Height in px of the banner the capture tab drew over the preview, handed to the editor. */
    public CyleRioContext setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
        return this;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public CyleRioContext setBannerType(BannerUIData.TYPE bannerType) {
        this.bannerType = bannerType;
        return this;
    }

    public BannerUIData.TYPE getBannerType() {
        return bannerType;
    }

    /** Whether the session was imported (recovery: sourcePath "1"). */
    public CyleRioContext setImported(boolean imported) {
        this.imported = imported;
        return this;
    }

    public boolean isImported() {
        return imported;
    }

    /** Set by the recovery flow: the pages' images are loaded again. */
    public CyleRioContext setForceLoadImages(boolean forceLoadImages) {
        this.forceLoadImages = forceLoadImages;
        return this;
    }

    public boolean isForceLoadImages() {
        return forceLoadImages;
    }

    public void setUserFlag(boolean userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isUserFlag() {
        return userFlag;
    }

    public void setModeFlag(boolean modeFlag) {
        this.modeFlag = modeFlag;
    }

    public boolean isModeFlag() {
        return modeFlag;
    }

    public void setResetting(boolean resetting) {
        this.resetting = resetting;
    }

    public boolean isResetting() {
        return resetting;
    }

    public CyleRioContext setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        return this;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setBatchSelected(boolean batchSelected) {
        this.batchSelected = batchSelected;
    }

    public boolean isBatchSelected() {
        return batchSelected;
    }

    public CyleRioContext setAutoDetectFilter(boolean autoDetectFilter) {
        this.autoDetectFilter = autoDetectFilter;
        return this;
    }

    public boolean isAutoDetectFilter() {
        return autoDetectFilter;
    }

    public CyleRioContext setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        return this;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    /**
     * Handed to the sign editor as SignNameContext.resultReady, which blocks the album and scan sign
     * imports with the privacy-mode "not available" toast: the session's privacy mode.
     */
    public boolean isResultReady() {
        return isPrivacyMode();
    }

    public boolean isOriginal() {
        return original;
    }

    /** The same as isOriginal. */
    public boolean getOriginal() {
        return isOriginal();
    }

    /** The session's enabled flag (setEnabled). */
    public boolean isEditable() {
        return sessionConfig.isEnabled();
    }

    /** The same as isOcrEnabled. */
    public boolean isOcrAllowed() {
        return isOcrEnabled();
    }

    /** The same as isOcrEnabled. */
    public boolean isSupportOcr() {
        return isOcrEnabled();
    }

    /** Whether the edit window's lifecycle has ended. */
    public boolean isClosed() {
        // A context without a lifecycle owner counts as open, so isActive is true until an owner
        // is set and reaches DESTROYED.
        return lifecycleOwner != null
                && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /** Whether the edit window's lifecycle is still running. */
    public boolean isActive() {
        return !isClosed();
    }

    public boolean isRunFlagSet() {
        return runFlagSet;
    }

    /** Sign (test-paper) mode: the session's SignConfig switch, which TestPaperScanTabManager sets. */
    public boolean isSignMode() {
        // True when either the local flag or the sign config reports enabled.
        return signMode || signConfig.isEnabled();
    }

    public boolean isRecentlyUsedEnabled() {
        return recentlyUsedEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return autoCorrectEnabled;
    }

    public boolean isUseAltWindow() {
        return useAltWindow;
    }

    public ExportStats getExportStats() {
        return exportStats;
    }

    /**
     * Created by initExportStats; its params are merged first in buildExportStatParams and its
     * other fields are written after them.
     */
    public static class ExportStats {
        public boolean changed;
        public CameraAccountManager.LoginState loginState;
        public final HashMap<String, String> params = new HashMap<>();
        /**
         * -1 means no upload time recorded, and it is then reported as "-1".
         */
        public long uploadCloudTime = -1L;
        public int newFile = -1;
    }

    /**
     * Values kept in userOptStates; only HAS_DONE makes putFlagIfSet write a key.
     */
    public @interface USER_OPT_STATE {
        int HAS_DONE = 1;
        int UNKNOWN = 0;
    }

    /**
     * Keys for putUserOptState and getUserOptState; the stat builders read only some of them.
     */
    public @interface USER_OPT {
        String HAS_ADD_MORE_IMAGE_COMPLETE = "has_add_more_image_complete";
        String HAS_AUTO_ERASE_HAND_WITRE = "has_auto_erase_hand_write";
        String HAS_AUTO_ERASE_WATERMARK = "has_auto_erase_watermark";
        String HAS_CHANGE_FILTER = "change_filter";
        String HAS_CLICK_EXIT_CONFORM = "has_click_exit_conform";
        String HAS_CLIP = "do_clip";
        String HAS_DELETE_IMAGE_COMPLETE = "has_delete_image_complete";
        String HAS_ERASE_ANSWER = "has_erase_answer";
        String HAS_EXPORT = "do_export";
        String HAS_EXPORT_FINISH = "finish_export";
        String HAS_FIRST_CORRECT_SHOW = "has_correct_show";
        String HAS_FIRST_FILTER_SHOW = "has_filter_show";
        String HAS_IMAGEOCR = "has_imageocr";
        String HAS_MANUAL_ERASE_WATERMARK = "has_manual_erase_watermark";
        String HAS_PAINT_ERASE = "has_paint_erase";
        String HAS_SIGN = "has_sign";
        String HAS_STAT_FIRST_CORRECT_SHOW = "has_stat_correct_show";
        String HAS_STAT_FIRST_FILTER_SHOW = "has_stat_filter_show";
    }

    /**
     * Step ids used as keys by markStep; the numbers only name steps, and getStepInterval's result
     * depends on argument order, not on these values.
     */
    public @interface STEP {
        int CONTEXT_CREATE = 0;
        int FIRST_CORRECT_SHOW = 3;
        int FIRST_FILTER_SHOW = 4;
        int WINDOW_CREATE = 1;
        int WINDOW_SHOW = 2;
    }

    /**
     * NORMAL is the default, and only TOPIC locks the session.
     */
    public enum Mode {
        BOOK,
        TOPIC,
        NORMAL
    }
}
