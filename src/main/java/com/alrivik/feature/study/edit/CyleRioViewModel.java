/*
 * Holds the state of a paper-edit screen as LiveData for its views and window: an ordered page
 * list, the selected index, a plain pageIndex that page-list changes set, panel and translate
 * switch states, and many event channels that views post clicks into. The constructor seeds these
 * from a CyleRioContext (tab-based export name, editability, OCR permission, guide visibility,
 * initial translate data) and registers with EventCenter; onDestroy undoes that registration
 * before clearing every page. Page-list methods run on the main thread, edit the list held by
 * pagesLiveData in place, republish it and update pageIndex. New pages go before a trailing
 * AddMorePage entry. Free-cost checks for filters run asynchronously and land in a shared map on
 * the main thread. Several getters are aliases of others.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.context2.AppContextHolder;
import debug.Assert;

import app.camera.brightness.BarStateListener;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.banner.BannerController;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.imgpreview.AddMorePage;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.edit.result.FilterResult;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.tool.EditToolBarState;
import com.alrivik.feature.study.edit.toppop.TopPopTipsVModel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import editmode.EditModes;

import event.EventCenter;
import event.EventListener2;

import app.support.MainThreadExecutor;

import image.ImageSet;

import imageocr.jsevent.PaperEvent;

import event.NotificationIds;

import app.study.ocreditor.OcrPelreTo;
import app.study.ocreditor.RequestParams2;

import app.paper.CyleRioLiveData;

import app.prefs2.SharedPrefs;

import app.study.progress.StudyProgressHolder;

import app.reorder.ReorderItem;

import app.cylerio.topic.PaperTopicController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements BarStateListener and EventListener2: onCreate, onShow and onHide are empty, onDestroy
 * tears down, and onEvent reacts to the free-cost refresh notification. The getters return the
 * MutableLiveData and EventLiveData fields themselves, not read-only views, so any holder of a
 * getter's result can post into it.
 */
public class CyleRioViewModel implements BarStateListener, EventListener2 {
    /**
     * Page last passed to setCurrentPage. getCurrentPage does not read it; it derives the page
     * from selectedIndexLiveData and pagesLiveData, so the two are kept separately.
     */
    private PagePreviewViewModelBase<PaperPageModel> currentPage;

    /**
     * Plain int, not LiveData. addPages, insertPagesAfter, replacePage, removePagesByIds and
     * reorderPages store here the index to show after the change, and setPageIndex overwrites it.
     * Nothing in this class posts it to observers.
     */
    private int pageIndex;

    private final MutableLiveData<Pair<Boolean, BannerUIData>> bannerPairLiveData = new MutableLiveData<>();
    private final MutableLiveData<BannerUIData> bannerShowLiveData = new MutableLiveData<>();
    private final MutableLiveData<BannerUIData> bannerHideLiveData = new MutableLiveData<>();
    private final EventLiveData<Boolean> refreshLiveData = new EventLiveData<>();
    private final EventLiveData<PaperEvent> paperEventLiveData = new EventLiveData<>();
    private final MutableLiveData<String> tipTextLiveData = new MutableLiveData<>();
    /**
     * Starts at BottomPanel.Type.NULL, set in the constructor.
     */
    private final MutableLiveData<BottomPanel.Type> panelTypeLiveData;
    /**
     * Non-null source of the tab id, the context config (filter infos, free-cost setup),
     * editability, OCR flags, edit mode and the initial result data that the constructor and later
     * methods read.
     */
    @NonNull
    private final CyleRioContext editContext;
    /**
     * Built from editContext; closeBanner reports each closed banner's page id and type to it.
     */
    private final BannerController bannerController;
    private final TopPopTipsVModel topPopTipsVModel;
    /**
     * Index into pagesLiveData's list, counting AddMorePage entries too, starting at 0.
     * getCurrentPage and the mutators that clamp pageIndex read it; no method in this class writes
     * it.
     */
    private final MutableLiveData<Integer> selectedIndexLiveData;
    /**
     * Ordered page list of PagePreviewViewModel paper pages plus other entries such as an
     * AddMorePage. It starts as an empty ArrayList. The mutators edit that list instance in place
     * and republish it, so observers receive the same object each time, and getValue already shows
     * an edit before a posted update is delivered.
     */
    private final MutableLiveData<List<PagePreviewViewModelBase<PaperPageModel>>> pagesLiveData;
    public final EventLiveData<ActionContract.ActionParams2> actionLiveData;
    public final EventLiveData<Boolean> hideOriginPicEvent = new EventLiveData<>();
    public final EventLiveData<String> showOriginPicEvent = new EventLiveData<>();
    public final MutableLiveData<Boolean> pdfEditStatus = new MutableLiveData<>();
    /**
     * Exposed through getFilterAppliedEvent; observers receive an IndexRange.
     */
    private final EventLiveData<IndexRange> indexRangeLiveData;
    private final EventLiveData<ActionContract.ActionParams2> eraseActionLiveData;
    private final EventLiveData<String> pathLiveData;
    private final EventLiveData<Boolean> selectLiveData;
    private final EventLiveData<String> renameLiveData;
    private final EventLiveData<ActionContract.ActionParams2> deleteActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> replaceActionLiveData;
    private final MutableLiveData<Boolean> scanLiveData;
    private final EventLiveData<ActionContract.ActionParams2> removeActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> pageActionLiveData;
    private final MutableLiveData<String> exportNameLiveData;
    public final EventLiveData<String> shareNameLiveData;
    private final MutableLiveData<Boolean> hasPageLiveData;
    private final MutableLiveData<Boolean> editEnabledLiveData;
    private final MutableLiveData<TranslateArgs> resultDataLiveData;
    private final MutableLiveData<String> textLiveData;
    private final EventLiveData<ActionContract.ActionParams2> ocrActionLiveData;
    private final EventLiveData<Integer> deleteIndexLiveData;
    private final EventLiveData<ActionContract.ActionParams2> cropActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> undoActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> reorderActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> watermarkActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> paintActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> toolActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> saveActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> translateActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> sessionActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> editActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> autoCropActionLiveData;
    private final EventLiveData<Object> resultObjectLiveData;
    private final EventLiveData<Object> objectDataLiveData;
    private final EventLiveData<ActionContract.ActionParams2> pageDeleteActionLiveData;
    private final MutableLiveData<Integer> progressLiveData;
    private final MutableLiveData<Boolean> processingLiveData;
    private final EventLiveData<Boolean> filterEnabledLiveData;
    private final EventLiveData<Boolean> signLiveData;
    private final EventLiveData<Boolean> resetLiveData;
    private final EventLiveData<Boolean> uploadLiveData;
    private final EventLiveData<ActionContract.ActionParams2> pageMoveActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> filterActionLiveData;
    private final EventLiveData<ClassifyBannerData> classifyLiveData;
    /**
     * Free-cost check result per filter id, starting as an empty HashMap. refreshFreeCost puts
     * into this same map on the main thread and republishes it, storing null for a check that
     * failed.
     */
    private final MutableLiveData<HashMap<Integer, PaperSvipFreeCostManager.CheckResult2>> freeCostLiveData;
    /**
     * Built from editContext.getContextConfig(); refreshFreeCost queries it once per eligible
     * filter.
     */
    @NonNull
    private final PaperSvipFreeCostManager freeCostManager;
    /**
     * Seeded from editContext.isOcrAllowed(); setImageOcrEnabled changes it together with the
     * saved setting.
     */
    private final MutableLiveData<Boolean> imageOcrEnabledLiveData;
    public final EventLiveData<Boolean> editableLiveData;
    public final EventLiveData<Boolean> exportLiveData;
    public final EventLiveData<Boolean> dismissLiveData;
    public final EventLiveData<Boolean> retryLiveData;
    private final MutableLiveData<Integer> currentCountLiveData;
    private final EventLiveData<ActionContract.ActionParams2> classifyActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> shareActionLiveData;
    private final EventLiveData<ActionContract.ActionParams2> exportActionLiveData;
    /** The export limit index; -1 means no limit (CyleRioExportProvider.getLimitIndex). */
    private final MutableLiveData<Integer> limitIndexLiveData;
    public final MutableLiveData<Boolean> pendingLoadingLiveData;
    private final EventLiveData<Boolean> pendingFlagLiveData;
    private final EventLiveData<Boolean> ocrTipLiveData;
    private final EventLiveData<String> titleLiveData;
    private final EventLiveData<String> sessionIdLiveData;
    private final EventLiveData<Boolean> webJsLiveData;
    private final EventLiveData<Boolean> isExportingLiveData;
    private final EventLiveData<Boolean> pageFlagLiveData;
    private final MutableLiveData<Boolean> toolbarVisibleLiveData;
    private final MutableLiveData<Boolean> toolbarEnabledLiveData;
    private final EventLiveData<Integer> maxCountLiveData;
    private final EventLiveData<ActionContract.ActionParams2> rotateActionLiveData;
    private final EventLiveData<Boolean> topicEnabledLiveData;
    private final EventLiveData<Boolean> topicResultLiveData;
    private final EventLiveData<RequestParams2> requestParamsLiveData;
    private final MutableLiveData<Boolean> loadingLiveData;
    private final MutableLiveData<Boolean> loadingStateLiveData;
    private final EventLiveData<RequestParams2> retryRequestLiveData;
    private final EventLiveData<Object> webObjectLiveData;
    /**
     * Computed once in the constructor from the saved guide flag, OCR availability, a CMS switch
     * and the edit context; no method in this class changes it later.
     */
    public final MutableLiveData<Boolean> guideVisibleLiveData;
    private final MutableLiveData<List<Level2BottomPanel.ActionItem>> level2ItemsLiveData;
    private final MutableLiveData<List<FilterInfo2>> filterInfoLiveData;
    private final EventLiveData<Boolean> compareLiveData;
    private final EventLiveData<Boolean> watermarkEnabledLiveData;
    private final EventLiveData<Boolean> fullScreenLiveData;
    private final EventLiveData<ActionContract.ActionParams2> signActionLiveData;
    private final StudyProgressHolder progressHolder;
    /**
     * Shared with topicController, which is built with it; setCurrentPage also tells it the
     * current page.
     */
    private final EditToolBarState editToolBarState;
    private final PaperTopicController topicController;
    private final LangViewModel langViewModel;
    private final CyleRioLiveData cyleRioLiveData;
    private final MutableLiveData<Boolean> switchingLiveData;
    private final EventLiveData<ActionContract.ActionParams2> moreActionLiveData;
    public final MutableLiveData<Integer> switchPageLiveData;
    private final EventLiveData<Boolean> openMosaicEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> openTextEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> mosaicEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> textEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> graffitiEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> ocrEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> rightSwipeEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> leftSwipeEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> clearSelectionEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> requireHandwriteEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> requireHandwriteOffEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> dataLoadedEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> previewEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> translateFlagEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> restoreEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> watermarkFlag = new EventLiveData<>();
    public final EventLiveData<Boolean> translateModeFlag = new EventLiveData<>();
    public final EventLiveData<Boolean> handwriteFlag = new EventLiveData<>();
    /** Short messages for the window to toast (privacy mode refusals, filter tips). */
    private final EventLiveData<String> toastEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> privacyBannerVisible = new MutableLiveData<>(false);
    /** A filter type whose list item is redrawn; -1 stops every item animation. */
    private final EventLiveData<Integer> filterItemRefreshEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> applyAllLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> recentlyEntryVisibleLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> filterHighlightLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<List<FilterInfo2>> recentlyUsedFiltersLiveData = new MutableLiveData<>();
    /** Image type of the bound preview's image; -1 when no page preview is bound. */
    private final MutableLiveData<Integer> previewResultType = new MutableLiveData<>(-1);
    /** Image type whose highlight guide runs; -1 once the highlight is reset. */
    private final EventLiveData<Integer> highlightGuideType = new EventLiveData<>();
    private final EventLiveData<Boolean> retryFilterEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> transformDisabledLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> webLoadingVisible = new MutableLiveData<>(false);
    private final MutableLiveData<String> debugInfoLiveData = new MutableLiveData<>();
    /** The OCR tab bridge (PaperScanOcrManager) forwards its lifecycle and results through these. */
    private final EventLiveData<Boolean> ocrStartEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> ocrPauseEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> ocrResumeEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> ocrResetEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> ocrEditable = new MutableLiveData<>(false);
    private final EventLiveData<String> ocrErrorEvent = new EventLiveData<>();
    private final EventLiveData<String> ocrTextEvent = new EventLiveData<>();
    /** Index of the selected OCR tab. */
    private final MutableLiveData<Integer> selectedOcrTab = new MutableLiveData<>(0);
    /** Whether the user is a member; CameraSVIPHelper posts the current state into it. */
    private final MutableLiveData<Boolean> vipLiveData = new MutableLiveData<>(false);
    /**
     * Starts true; onExportCheckFinished posts true back into it.
     */
    private final MutableLiveData<Boolean> exportEnabledLiveData = new MutableLiveData<>(true);
    // Click events the paper-edit views send (Level2BottomPanel, AddMorePageView, ImagePreviewToolContianer,
    // PageSwitchIndicator, CompareView, ContinueAddClickListener, CyleRioWindowBannerListener, UndoRedoView,
    // FilterSelectPanel); the value is the click source where the sender gives one.
    public final EventLiveData<Object> addPicEvent = new EventLiveData<>();
    public final EventLiveData<String> addMoreEvent = new EventLiveData<>();
    private final EventLiveData<Object> addMoreTipsEvent = new EventLiveData<>();
    public final EventLiveData<Object> deletePageEvent = new EventLiveData<>();
    private final EventLiveData<Object> prevPageEvent = new EventLiveData<>();
    private final EventLiveData<Object> nextPageEvent = new EventLiveData<>();
    private final EventLiveData<Object> comparePressEvent = new EventLiveData<>();
    private final EventLiveData<Object> compareReleaseEvent = new EventLiveData<>();
    public final EventLiveData<String> continueAddEvent = new EventLiveData<>();
    private final EventLiveData<BannerUIData> bannerClick = new EventLiveData<>();
    private final EventLiveData<Object> redoEvent = new EventLiveData<>();
    private final EventLiveData<Object> recentlyTabClickEvent = new EventLiveData<>();
    private final EventLiveData<Object> feedbackClickEvent = new EventLiveData<>();
    // Events the edit window manager observes: back/exit, the multi-column section switch, the
    // report switch, the word tab switch and the word request.
    private final EventLiveData<ActionContract.ActionParams2> exitEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> sectionEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> switchEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> switchTabEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> requestWordEvent = new EventLiveData<>();
    // Events the edit window manager observes: page change and page state (index), state, recover,
    // record, load, clear (the top bar's clear-all), sign, rotate, filter done (the filter text),
    // display (pages shown or hidden), page count, save state, loading, full page, animation, hint.
    private final EventLiveData<Integer> pageChangeEvent = new EventLiveData<>();
    private final MutableLiveData<Integer> stateEvent = new MutableLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> recoverEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> recordEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> loadEvent = new EventLiveData<>();
    /** The page session the window edits; the window binds each new one. */
    public final EventLiveData<PaperSession> sessionLiveData = new EventLiveData<>();
    private final EventLiveData<Integer> clearEvent = new EventLiveData<>();
    private final EventLiveData<Integer> pageStateEvent = new EventLiveData<>();
    private final SignEvent signEvent = new SignEvent();
    private final EventLiveData<ActionContract.ActionParams2> rotateEvent = new EventLiveData<>();
    private final EventLiveData<String> filterDoneEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> displayEvent = new EventLiveData<>();
    private final EventLiveData<Integer> pageCountEvent = new EventLiveData<>();
    private final EventLiveData<Integer> pageIndexEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> saveStateEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> loadingEvent = new MutableLiveData<>(false);
    private final FullPageEvent fullPageEvent = new FullPageEvent();
    private final MutableLiveData<Boolean> animEvent = new MutableLiveData<>(false);
    // Whether the page banners are enabled (the window compares it when it sets up the page
    // transition), the page the translate panel works on (cleared when the panel opens) and the
    // filter result of the current filter selection (cleared when the filter panel opens).
    private final MutableLiveData<Boolean> bannerEnabledLiveData = new MutableLiveData<>();
    private final MutableLiveData<PagePreviewViewModel<PaperPageModel>> selectedPageLiveData = new MutableLiveData<>();
    private final MutableLiveData<FilterResult> filterResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> hintEvent = new MutableLiveData<>();
    private final PanelState panelState = new PanelState();
    private final UiState uiState = new UiState();
    private final TranslateState translateState = new TranslateState();
    private final TranslateEvents translateEvents = new TranslateEvents();
    private final TranslateHolder translateHolder;

    /**
     * Builds every LiveData with its starting value, derives the export name and the guide flag
     * from the edit context and settings, and registers with EventCenter. Order matters in places:
     * resultDataLiveData exists before translateHolder and langViewModel use it, and
     * editToolBarState exists before topicController takes it. The setValue on exportNameLiveData
     * ties the constructor to the main thread, as LiveData.setValue requires.
     */
    public CyleRioViewModel(@NonNull CyleRioContext editContext) {
        panelTypeLiveData = new MutableLiveData<>(BottomPanel.Type.NULL);
        this.editContext = editContext;
        bannerController = new BannerController(editContext);
        topPopTipsVModel = new TopPopTipsVModel();
        selectedIndexLiveData = new MutableLiveData<>(0);
        pagesLiveData = new MutableLiveData<>(new ArrayList<>());
        actionLiveData = new EventLiveData<>();
        indexRangeLiveData = new EventLiveData<>();
        eraseActionLiveData = new EventLiveData<>();
        pathLiveData = new EventLiveData<>();
        selectLiveData = new EventLiveData<>();
        renameLiveData = new EventLiveData<>();
        deleteActionLiveData = new EventLiveData<>();
        replaceActionLiveData = new EventLiveData<>();
        scanLiveData = new MutableLiveData<>();
        removeActionLiveData = new EventLiveData<>();
        pageActionLiveData = new EventLiveData<>();
        new EventLiveData<>();
        exportNameLiveData = new MutableLiveData<>();
        shareNameLiveData = new EventLiveData<>();
        hasPageLiveData = new MutableLiveData<>(true);
        // Seeded from editContext.isEditable() at construction time.
        editEnabledLiveData = new MutableLiveData<>(editContext.isEditable());
        String generatedExportName;
        // Switching on a String calls its hashCode, so a null tab id throws NullPointerException
        // here; getTabId must return non-null.
        String tabId = editContext.getTabId();
        switch (tabId) {
            // Each known tab builds its localized label, an underscore and the time as
            // ExportNameHelper formats it. For tab "paper" that is the sk_paper string, then "_",
            // then the current time.
            case "paper":
                generatedExportName = ResourceUtil.getString(R.string.sk_paper) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "scan_book":
                generatedExportName = ResourceUtil.getString(R.string.sk_scan_book) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "line_draw":
                generatedExportName = ResourceUtil.getString(R.string.sk_line_draw) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "screen_recorder":
                generatedExportName = ResourceUtil.getString(R.string.sk_screen_recorder) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "mistake_record":
                generatedExportName = ResourceUtil.getString(R.string.sk_mistake_record) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "remove_answer":
                generatedExportName = ResourceUtil.getString(R.string.sk_test_paper_remove_answer) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "homework_beautify":
                generatedExportName = ResourceUtil.getString(R.string.sk_test_paper_beauty) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            case "test_paper_scan":
                generatedExportName = ResourceUtil.getString(R.string.sk_test_paper_scan) + "_" + ExportNameHelper.formatCurrentTime();
                break;
            // scan_document and any unlisted tab id share ExportNameHelper's default name.
            case "scan_document":
            default:
                generatedExportName = ExportNameHelper.defaultExportName();
        }
        // setValue rather than postValue, so the name is in place before any observer attaches.
        exportNameLiveData.setValue(generatedExportName);
        // May hold null: the guide flag and langViewModel below both test getResultData() for
        // null.
        resultDataLiveData = new MutableLiveData<>(editContext.getResultData());
        // translateHolder wraps this same LiveData object, so TranslateHolder.getTranslateLiveData
        // and getResultDataLiveData read and write one value.
        translateHolder = new TranslateHolder(resultDataLiveData);
        textLiveData = new MutableLiveData<>();
        new EventLiveData<>();
        ocrActionLiveData = new EventLiveData<>();
        deleteIndexLiveData = new EventLiveData<>();
        cropActionLiveData = new EventLiveData<>();
        undoActionLiveData = new EventLiveData<>();
        reorderActionLiveData = new EventLiveData<>();
        watermarkActionLiveData = new EventLiveData<>();
        paintActionLiveData = new EventLiveData<>();
        toolActionLiveData = new EventLiveData<>();
        saveActionLiveData = new EventLiveData<>();
        translateActionLiveData = new EventLiveData<>();
        sessionActionLiveData = new EventLiveData<>();
        editActionLiveData = new EventLiveData<>();
        autoCropActionLiveData = new EventLiveData<>();
        resultObjectLiveData = new EventLiveData<>();
        objectDataLiveData = new EventLiveData<>();
        pageDeleteActionLiveData = new EventLiveData<>();
        progressLiveData = new MutableLiveData<>();
        processingLiveData = new MutableLiveData<>();
        filterEnabledLiveData = new EventLiveData<>();
        signLiveData = new EventLiveData<>();
        resetLiveData = new EventLiveData<>();
        uploadLiveData = new EventLiveData<>();
        pageMoveActionLiveData = new EventLiveData<>();
        filterActionLiveData = new EventLiveData<>();
        classifyLiveData = new EventLiveData<>();
        // Starts with an empty map so refreshFreeCost has a map to put into; a null value would
        // make it post null instead.
        freeCostLiveData = new MutableLiveData<>(new HashMap<>());
        freeCostManager = new PaperSvipFreeCostManager(editContext.getContextConfig());
        imageOcrEnabledLiveData = new MutableLiveData<>(editContext.isOcrAllowed());
        editableLiveData = new EventLiveData<>();
        exportLiveData = new EventLiveData<>();
        dismissLiveData = new EventLiveData<>();
        retryLiveData = new EventLiveData<>();
        currentCountLiveData = new MutableLiveData<>(0);
        new EventLiveData<>();
        classifyActionLiveData = new EventLiveData<>();
        shareActionLiveData = new EventLiveData<>();
        exportActionLiveData = new EventLiveData<>();
        limitIndexLiveData = new MutableLiveData<>(-1);
        pendingLoadingLiveData = new MutableLiveData<>(false);
        pendingFlagLiveData = new EventLiveData<>();
        ocrTipLiveData = new EventLiveData<>();
        titleLiveData = new EventLiveData<>();
        sessionIdLiveData = new EventLiveData<>();
        webJsLiveData = new EventLiveData<>();
        isExportingLiveData = new EventLiveData<>();
        pageFlagLiveData = new EventLiveData<>();
        toolbarVisibleLiveData = new MutableLiveData<>(true);
        toolbarEnabledLiveData = new MutableLiveData<>(true);
        // Registration happens partway through the constructor. editContext, freeCostManager and
        // freeCostLiveData, which onEvent's refreshFreeCost path reads, are assigned before this
        // point. onDestroy unregisters.
        EventCenter.getInstance().register(this);
        maxCountLiveData = new EventLiveData<>();
        rotateActionLiveData = new EventLiveData<>();
        topicEnabledLiveData = new EventLiveData<>();
        topicResultLiveData = new EventLiveData<>();
        requestParamsLiveData = new EventLiveData<>();
        loadingLiveData = new MutableLiveData<>(false);
        loadingStateLiveData = new MutableLiveData<>(false);
        retryRequestLiveData = new EventLiveData<>();
        webObjectLiveData = new EventLiveData<>();
        int defaultEditMode = EditModes.defaultMode;
        // True only when every condition holds. The "has_show_guide" preference in
        // "OCREditConstants" must still be false, and OcrPelreTo must report OCR enabled. The CMS
        // param "camera_imageocr_guide_enable" must equal "1"; its default is "0", so a missing
        // param hides the guide. The context must support OCR, its edit mode must be 0, and it
        // must carry no result data. The && chain stops at the first false.
        guideVisibleLiveData = new MutableLiveData<>(
                !SharedPrefs.getBooleanIn(AppContextHolder.getApplicationContext(), "OCREditConstants", "has_show_guide", false) && OcrPelreTo.isOcrEnabled()
                        && "1".equals(CMSService.getInstance().getParamConfig("camera_imageocr_guide_enable", "0"))
                        && editContext.isSupportOcr()
                        && editContext.getEditMode() == 0
                        && editContext.getResultData() == null
        );
        level2ItemsLiveData = new MutableLiveData<>(null);
        filterInfoLiveData = new MutableLiveData<>();
        compareLiveData = new EventLiveData<>();
        watermarkEnabledLiveData = new EventLiveData<>();
        fullScreenLiveData = new EventLiveData<>();
        signActionLiveData = new EventLiveData<>();
        progressHolder = new StudyProgressHolder();
        // Built before topicController, which receives it.
        editToolBarState = new EditToolBarState(editContext);
        topicController = new PaperTopicController(editContext, editToolBarState);
        // With result data, the language pair starts from its source and target languages; without
        // it, LangViewModel's defaults apply.
        langViewModel = editContext.getResultData() != null ? new LangViewModel(editContext.getResultData().getSourceLang(), editContext.getResultData().getTargetLang()) : new LangViewModel();
        cyleRioLiveData = new CyleRioLiveData();
        // Connects langViewModel to resultDataLiveData; both have to exist before this call.
        langViewModel.setLangChange(resultDataLiveData);
        switchingLiveData = new MutableLiveData<>(false);
        moreActionLiveData = new EventLiveData<>();
        switchPageLiveData = new MutableLiveData<>(0);
    }

    /**
     * Reads the CMS param "camera_doc_use_new_pdf_api" with default "1", so a missing param gives
     * true. Any value other than exactly "1" gives false.
     */
    public static boolean isNewPdfApi() {
        return "1".equals(CMSService.getInstance().getParamConfig("camera_doc_use_new_pdf_api", "1"));
    }

    public EventLiveData<ClassifyBannerData> getClassifyLiveData() {
        return classifyLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPageMoveActionLiveData() {
        return pageMoveActionLiveData;
    }

    public EventLiveData<Boolean> getFullScreenLiveData() {
        return fullScreenLiveData;
    }

    /** The id of the document being edited: the edit session's task id (GUESS). */
    public String getDocumentId() {
        return getEditContext().getSessionId();
    }

    public CyleRioContext getEditContext() {
        return editContext;
    }

    public EventLiveData<Boolean> getCompareLiveData() {
        return compareLiveData;
    }

    /**
     * Looks up the entry at selectedIndexLiveData's value in pagesLiveData's list. Returns null
     * when the index is unset, the list is null or the index is past the end; index 2 with two
     * entries gives null. A negative index passes the size check and List.get throws. The result
     * can be an AddMorePage, which getCurrentPaperPage filters out.
     */
    @Nullable
    public PagePreviewViewModelBase<PaperPageModel> getCurrentPage() {
        LiveData<Integer> selectedIndex = this.selectedIndexLiveData;
        if (selectedIndex.getValue() == null) {
            return null;
        }
        int intValue = selectedIndex.getValue();
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value != null && value.size() > intValue) {
            return value.get(intValue);
        }
        return null;
    }

    public MutableLiveData<Integer> getCurrentCountLiveData() {
        return currentCountLiveData;
    }

    public MutableLiveData<String> getExportNameLiveData() {
        return exportNameLiveData;
    }

    public EventLiveData<Boolean> getWatermarkEnabledLiveData() {
        return watermarkEnabledLiveData;
    }

    /**
     * Narrows getCurrentPage to a paper page. Returns null for an AddMorePage or any other entry
     * kind, and also when there is no current entry.
     */
    @Nullable
    public PagePreviewViewModel<PaperPageModel> getCurrentPaperPage() {
        PagePreviewViewModelBase<PaperPageModel> page = getCurrentPage();
        return page instanceof PagePreviewViewModel ? (PagePreviewViewModel<PaperPageModel>) page : null;
    }

    public EventLiveData<Boolean> getWebJsLiveData() {
        return webJsLiveData;
    }

    public MutableLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPageDeleteActionLiveData() {
        return pageDeleteActionLiveData;
    }

    public MutableLiveData<BottomPanel.Type> getPanelTypeLiveData() {
        return panelTypeLiveData;
    }

    public EventLiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public MutableLiveData<String> getTipTextLiveData() {
        return tipTextLiveData;
    }

    public EventLiveData<Object> getObjectDataLiveData() {
        return objectDataLiveData;
    }

    public EventLiveData<Boolean> getPageFlagLiveData() {
        return pageFlagLiveData;
    }

    public EventLiveData<Boolean> getIsExportingLiveData() {
        return isExportingLiveData;
    }

    public EventLiveData<Integer> getMaxCountLiveData() {
        return maxCountLiveData;
    }

    public MutableLiveData<Boolean> getHasPageLiveData() {
        return hasPageLiveData;
    }

    public MutableLiveData<Boolean> getToolbarEnabledLiveData() {
        return toolbarEnabledLiveData;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<Boolean> getToolbarVisibleLiveData() {
        return toolbarVisibleLiveData;
    }

    public MutableLiveData<Boolean> getScanLiveData() {
        return scanLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getReplaceActionLiveData() {
        return replaceActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getOcrActionLiveData() {
        return ocrActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPageActionLiveData() {
        return pageActionLiveData;
    }

    public MutableLiveData<Boolean> getLoadingStateLiveData() {
        return loadingStateLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getCropActionLiveData() {
        return cropActionLiveData;
    }

    public MutableLiveData<List<Level2BottomPanel.ActionItem>> getLevel2ItemsLiveData() {
        return level2ItemsLiveData;
    }

    public EventLiveData<Boolean> getOcrTipLiveData() {
        return ocrTipLiveData;
    }

    @NonNull
    public PaperSvipFreeCostManager getFreeCostManager() {
        return freeCostManager;
    }

    public MutableLiveData<Integer> getLimitIndexLiveData() {
        return limitIndexLiveData;
    }

    public EventLiveData<Boolean> getPendingFlagLiveData() {
        return pendingFlagLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getSessionActionLiveData() {
        return sessionActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPaintActionLiveData() {
        return paintActionLiveData;
    }

    public EventLiveData<Boolean> getSelectLiveData() {
        return selectLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getToolActionLiveData() {
        return toolActionLiveData;
    }

    public EventLiveData<Object> getResultObjectLiveData() {
        return resultObjectLiveData;
    }

    /**
     * Copies the paper pages out of pagesLiveData in order, skipping other entry kinds, into a new
     * list on each call, so edits to the result do not touch the shared list. The loop needs
     * pagesLiveData to hold a non-null list, as the constructor and clearPages leave it.
     */
    public List<PagePreviewViewModel<PaperPageModel>> getPaperPages() {
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        ArrayList<PagePreviewViewModel<PaperPageModel>> list = new ArrayList<>();
        for (PagePreviewViewModelBase<PaperPageModel> page : value) {
            if (page instanceof PagePreviewViewModel) {
                list.add((PagePreviewViewModel<PaperPageModel>) page);
            }
        }
        return list;
    }

    /** The preview image of each paper page, in page order (null for a page with none yet). */
    public List<PaperImage> getImageList() {
        ArrayList<PaperImage> list = new ArrayList<>();
        for (PagePreviewViewModel<PaperPageModel> page : getPaperPages()) {
            list.add(page.getPreviewImageLiveData().getValue());
        }
        return list;
    }

    /** The same as getPaperPages. */
    public List<PagePreviewViewModel<PaperPageModel>> getPageList() {
        return getPaperPages();
    }

    /** The same as getPaperPages. */
    public List<PagePreviewViewModel<PaperPageModel>> getPages() {
        return getPaperPages();
    }

    /** The same as getPaperPages. */
    public List<PagePreviewViewModel<PaperPageModel>> getPageViewModels() {
        return getPaperPages();
    }

    /** The page whose model has the given id (a reorder item id), or null when none has. */
    @Nullable
    public PagePreviewViewModel<PaperPageModel> findPreviewById(String id) {
        for (PagePreviewViewModel<PaperPageModel> page : getPaperPages()) {
            // Pages without a model are skipped. TextUtils.equals treats two nulls as equal, so a
            // null id matches a model whose id is null.
            if (page.getPageModel() != null && TextUtils.equals(page.getPageModel().getId(), id)) {
                return page;
            }
        }
        return null;
    }

    /** The same as getCurrentPaperPage. */
    @Nullable
    public PagePreviewViewModel<PaperPageModel> getCurrentPageViewModel() {
        return getCurrentPaperPage();
    }

    /** The same as getCurrentPaperPage. */
    @Nullable
    public PagePreviewViewModel<PaperPageModel> getCurrentPreviewModel() {
        return getCurrentPaperPage();
    }

    /** The same as getPaperPages. */
    public List<PagePreviewViewModel<PaperPageModel>> getPreviewModels() {
        return getPaperPages();
    }

    /** The same as getSelectedIndexLiveData: the index of the current page. */
    public MutableLiveData<Integer> getCurrentIndexLiveData() {
        return selectedIndexLiveData;
    }

    /** The same as getCyleRioLiveData. */
    public CyleRioLiveData getLiveDataHolder() {
        return cyleRioLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getAutoCropActionLiveData() {
        return autoCropActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getEditActionLiveData() {
        return editActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getSignActionLiveData() {
        return signActionLiveData;
    }

    public EventLiveData<RequestParams2> getRequestParamsLiveData() {
        return requestParamsLiveData;
    }

    public EventLiveData<IndexRange> getFilterAppliedEvent() {
        return indexRangeLiveData;
    }

    public EventLiveData<Object> getWebObjectLiveData() {
        return webObjectLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getDeleteActionLiveData() {
        return deleteActionLiveData;
    }

    public EventLiveData<RequestParams2> getRetryRequestLiveData() {
        return retryRequestLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getEraseActionLiveData() {
        return eraseActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getSaveActionLiveData() {
        return saveActionLiveData;
    }

    public EditToolBarState getEditToolBarState() {
        return editToolBarState;
    }

    /**
     * Forwards both arguments to topicController.bindViewModel; the view model passed in is used
     * as given, not replaced by this.
     */
    public void attachWindowManager(CyleRioWindowManager manager, CyleRioViewModel model) {
        topicController.bindViewModel(manager, model);
    }

    public LangViewModel getLangViewModel() {
        return langViewModel;
    }

    public TopPopTipsVModel getTopPopTipsVModel() {
        return topPopTipsVModel;
    }

    /**
     * Main-thread only (asserted). Null or empty input does nothing. New pages are inserted as one
     * block after the last paper page, and pageIndex points at the first of them.
     */
    @UiThread
    public void addPages(List<PagePreviewViewModel<PaperPageModel>> list) {
        Assert.assertTrue(ThreadManager.isMainThread());
        if (list != null && !list.isEmpty()) {
            List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
            if (value == null) {
                // Reached only when pagesLiveData holds null, for example after setPages(null);
                // nothing is inserted then.
                Assert.fail("should not happen");
                return;
            }
            // insert right after the last paper page
            int insertIndex = value.size();
            // Scans from the end for the last paper page. With [P0, P1, AddMore] and one new page
            // N, the insert index is 2, giving [P0, P1, N, AddMore] and pageIndex 2. With no paper
            // page at all, insertIndex stays at the list size, so the pages are appended after any
            // other entries.
            for (int i = value.size() - 1; i >= 0; i--) {
                if (value.get(i) instanceof PagePreviewViewModel) {
                    insertIndex = i + 1;
                    break;
                }
            }
            value.addAll(insertIndex, list);
            pageIndex = insertIndex;
            // setValue republishes the same, now longer list and notifies observers at once.
            pagesLiveData.setValue(value);
        }
    }

    public EventLiveData<ActionContract.ActionParams2> getRotateActionLiveData() {
        return rotateActionLiveData;
    }

    public PaperTopicController getTopicController() {
        return topicController;
    }

    /**
     * Unregisters from EventCenter first, so onEvent gets no further notifications through it. It
     * then calls onCleared on every entry in the page list, AddMorePage entries included. The list
     * itself stays in pagesLiveData.
     */
    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(this);
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value != null) {
            for (PagePreviewViewModelBase<PaperPageModel> page : value) {
                page.onCleared();
            }
        }
    }

    public EventLiveData<ActionContract.ActionParams2> getTranslateActionLiveData() {
        return translateActionLiveData;
    }

    public MutableLiveData<TranslateArgs> getResultDataLiveData() {
        return resultDataLiveData;
    }

    /** The same as getResultDataLiveData: the translate languages the language switch posts into. */
    public MutableLiveData<TranslateArgs> getTranslateArgsLiveData() {
        return getResultDataLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getWatermarkActionLiveData() {
        return watermarkActionLiveData;
    }

    /**
     * Main-thread only. Inserts the given pages right after the paper page with id pageId; the
     * caller expects that page at expectedIndex, and both expectations are asserted. Returns false
     * for null or empty input or a null list, and true once pages were inserted. Unlike addPages
     * it keeps the current selection rather than moving to the new pages.
     */
    @UiThread
    public boolean insertPagesAfter(String pageId, int expectedIndex, List<PagePreviewViewModel<PaperPageModel>> list) {
        Assert.assertTrue(ThreadManager.isMainThread());
        if (list != null && !list.isEmpty()) {
            List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
            if (value == null) {
                Assert.fail("should not happen");
                return false;
            }
            // Linear search over the whole list. Entries that are not paper pages never match, and
            // foundIndex becomes -1 when no page has the id.
            int foundIndex = 0;
            while (true) {
                if (foundIndex >= value.size()) {
                    foundIndex = -1;
                    break;
                }
                PagePreviewViewModelBase<PaperPageModel> page = value.get(foundIndex);
                if (page instanceof PagePreviewViewModel
                        && TextUtils.equals(pageId, ((PagePreviewViewModel<PaperPageModel>) page).getPageModel().getId())) {
                    break;
                }
                foundIndex++;
            }
            Assert.assertTrue(foundIndex != -1);
            Assert.assertTrue(foundIndex == expectedIndex);
            // When the id was not found, the pages go at the end (size - 1 + 1). Example: in [A,
            // B, AddMore] with pageId of A at 0, the insert goes at 1, giving [A, N, B, AddMore].
            value.addAll((foundIndex == -1 ? value.size() - 1 : foundIndex) + 1, list);
            LiveData<Integer> selectedIndex = this.selectedIndexLiveData;
            // pageIndex is the current selection clamped to 0..size-1 of the grown list; a missing
            // selection counts as 0. The index is not shifted for the inserted pages, so the same
            // slot may now hold another page: in the example, slot 2 held AddMore before and holds
            // B after.
            pageIndex = Math.max(0, Math.min(selectedIndex.getValue() != null ? selectedIndex.getValue().intValue() : 0, value.size() - 1));
            pagesLiveData.setValue(value);
            return true;
        }
        return false;
    }

    public EventLiveData<PaperEvent> getPaperEventLiveData() {
        return paperEventLiveData;
    }

    public CyleRioLiveData getCyleRioLiveData() {
        return cyleRioLiveData;
    }

    /**
     * Hands the session to topicController.attachTopicHandler; this class keeps no reference to
     * it.
     */
    public void bindSession(PaperSession session) {
        topicController.attachTopicHandler(session);
    }

    /**
     * Not kept in step with selectedIndexLiveData. Holds whatever the last page-list change or
     * setPageIndex stored, or 0 before any.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public EventLiveData<Boolean> getResetLiveData() {
        return resetLiveData;
    }

    /**
     * Reacts only to NotificationIds.REFRESH_FREE_COST, by running refreshFreeCost again; the data
     * argument is not used, and other ids do nothing.
     */
    @Override
    public void onEvent(int id, Object data) {
        if (id == NotificationIds.REFRESH_FREE_COST) {
            refreshFreeCost();
        }
    }

    public EventLiveData<Boolean> getTopicEnabledLiveData() {
        return topicEnabledLiveData;
    }

    /**
     * onCreate, onShow and onHide have empty bodies.
     */
    @Override
    public void onCreate() {}

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Boolean> getProcessingLiveData() {
        return processingLiveData;
    }

    @Override
    public void onShow() {}

    public MutableLiveData<List<PagePreviewViewModelBase<PaperPageModel>>> getPagesLiveData() {
        return pagesLiveData;
    }

    public MutableLiveData<String> getTextLiveData() {
        return textLiveData;
    }

    /**
     * Replaces the list with a new empty one via setValue, so it runs on the main thread.
     * Selection and pageIndex are left unchanged, and the dropped entries receive no onCleared
     * call from this method.
     */
    public void clearPages() {
        pagesLiveData.setValue(new ArrayList<>());
    }

    public EventLiveData<ActionContract.ActionParams2> getUndoActionLiveData() {
        return undoActionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getClassifyActionLiveData() {
        return classifyActionLiveData;
    }

    /**
     * Main-thread only. Builds one ReorderItem per paper page, in list order, with the page id, a
     * running index that counts paper pages only, and one image path. Returns null when the page
     * list is null. Example: [P(a), AddMore, P(b)] gives items (a, 0) and (b, 1).
     */
    public List<ReorderItem> getReorderItems() {
        Assert.assertTrue(ThreadManager.isMainThread());
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value == null) {
            return null;
        }
        ArrayList<ReorderItem> list = new ArrayList<>();
        int index = 0;
        for (PagePreviewViewModelBase<PaperPageModel> page : value) {
            if (page instanceof PagePreviewViewModel) {
                PagePreviewViewModel<PaperPageModel> paperPage = (PagePreviewViewModel<PaperPageModel>) page;
                // The inner loop runs over a single-element list, so each continue just ends that
                // one pass and exactly one path is added per page.
                List<PagePreviewViewModel<PaperPageModel>> singlePage = Collections.singletonList(paperPage);
                ArrayList<String> paths = new ArrayList<>();
                for (PagePreviewViewModel<PaperPageModel> item : singlePage) {
                    ImageSet.ImageItem editedImage = item.getPageModel().getEditedImage();
                    ImageSet.ImageItem filteredImage = item.getPageModel().getFilteredImage();
                    // The page's own filter-result LiveData, cast to FilterResult; a null value
                    // falls through to the later checks.
                    FilterResult filterResult = (FilterResult) item.getFilterResultLiveData().getValue();
                    // prefer the edited image, then the filter result, then the filtered image, else the origin
                    if (editedImage != null && !TextUtils.isEmpty(editedImage.getPath())) {
                        paths.add(editedImage.getPath());
                        continue;
                    }
                    // A filter result counts only when isSuccess() is true; a failed one falls
                    // through to the stored filtered image.
                    if (filterResult != null && filterResult.isSuccess()) {
                        paths.add(filterResult.getPath());
                        continue;
                    }
                    // The stored filtered image counts only when isAvailable() reports it usable.
                    if (filteredImage != null && filteredImage.isAvailable()) {
                        paths.add(filteredImage.getPath());
                        continue;
                    }
                    // Last resort: the origin image's path, taken with no availability check, so
                    // the origin image has to be set.
                    paths.add(item.getPageModel().getOriginImage().getPath());
                }
                // paths holds exactly one entry at this point, so each paper page yields an item
                // whose path is that entry.
                if (paths.size() > 0) {
                    ReorderItem reorderItem = new ReorderItem(paperPage.getPageModel().getId(), index);
                    reorderItem.setPath(paths.get(0));
                    list.add(reorderItem);
                    index++;
                    continue;
                }
                Assert.fail();
            }
        }
        return list;
    }

    public MutableLiveData<Boolean> getImageOcrEnabledLiveData() {
        return imageOcrEnabledLiveData;
    }

    public MutableLiveData<List<FilterInfo2>> getFilterInfoLiveData() {
        return filterInfoLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getRemoveActionLiveData() {
        return removeActionLiveData;
    }

    /**
     * Main-thread only. Finds the first paper page whose model id equals pageId and removes it
     * through removePage, returning that page. Returns null when none matches; removePage(null)
     * then returns at once and nothing changes.
     */
    public PagePreviewViewModel<PaperPageModel> removePageById(String pageId) {
        Assert.assertTrue(ThreadManager.isMainThread());
        PagePreviewViewModel<PaperPageModel> found = null;
        for (PagePreviewViewModel<PaperPageModel> page : getPaperPages()) {
            if (TextUtils.equals(page.getPageModel().getId(), pageId)) {
                found = page;
                break;
            }
        }
        removePage(found);
        return found;
    }

    public EventLiveData<ActionContract.ActionParams2> getMoreActionLiveData() {
        return moreActionLiveData;
    }

    @Override
    public void onHide() {}

    public MutableLiveData<Boolean> getSwitchingLiveData() {
        return switchingLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getShareActionLiveData() {
        return shareActionLiveData;
    }

    /**
     * Main-thread only (asserted). Null is ignored. Removes the entry from the shared list in
     * place and posts the list, then calls onCleared on the page even when the list was null.
     * pageIndex and the selection are left as they are.
     */
    public void removePage(PagePreviewViewModel<PaperPageModel> page) {
        Assert.assertTrue(ThreadManager.isMainThread());
        if (page == null) {
            return;
        }
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value != null) {
            value.remove(page);
            // postValue delivers later, but the list was edited in place, so
            // getPagesLiveData().getValue() already lacks the page. replacePage reads the list
            // right after this call and sees the page gone.
            pagesLiveData.postValue(value);
        }
        page.onCleared();
    }

    public EventLiveData<ActionContract.ActionParams2> getExportActionLiveData() {
        return exportActionLiveData;
    }

    /**
     * Null data does nothing. A banner whose config is single-page is dismissed on the given page
     * only; any other banner is dismissed on every paper page. bannerController is then told the
     * given page's id and the banner type, so page must be non-null and carry a model.
     */
    public void closeBanner(PagePreviewViewModel<PaperPageModel> page, BannerUIData data) {
        if (data == null) {
            return;
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = getPaperPages();
        if (data.getConfig().isSinglePage()) {
            page.dismissBanner(data.getType());
        } else {
            for (PagePreviewViewModel<PaperPageModel> item : pages) {
                item.dismissBanner(data.getType());
            }
        }
        String id = page.getPageModel().getId();
        BannerUIData.TYPE type = data.getType();
        bannerController.onBannerClosed(id, type);
    }

    public EventLiveData<Boolean> getTopicResultLiveData() {
        return topicResultLiveData;
    }

    public boolean isTopicMode() {
        return topicController.isTopicMode();
    }

    public EventLiveData<ActionContract.ActionParams2> getFilterActionLiveData() {
        return filterActionLiveData;
    }

    public EventLiveData<String> getRenameLiveData() {
        return renameLiveData;
    }

    /**
     * Replaces the whole list with setValue, so it runs on the main thread. The list passed in
     * becomes the shared instance that later mutators edit in place, so it must be mutable;
     * addPages, for example, calls addAll on it.
     */
    public void setPages(List<PagePreviewViewModelBase<PaperPageModel>> list) {
        pagesLiveData.setValue(list);
    }

    public EventLiveData<Boolean> getUploadLiveData() {
        return uploadLiveData;
    }

    /**
     * Null is ignored. Stores the page and passes it to topicController and editToolBarState
     * before the toolbar flags change. An AddMorePage hides and disables the toolbar, a paper page
     * shows and enables it, and any other entry kind leaves both flags as they were. The flags go
     * through postValue, so they change after this method returns.
     */
    public void setCurrentPage(PagePreviewViewModelBase<PaperPageModel> page) {
        if (page == null) {
            return;
        }
        boolean wasPaperPage = currentPage instanceof PagePreviewViewModel;
        currentPage = page;
        topicController.setPanel(page);
        editToolBarState.setCurrentPage(currentPage);
        if (page instanceof AddMorePage) {
            toolbarVisibleLiveData.postValue(false);
            toolbarEnabledLiveData.postValue(false);
            return;
        }
        if (page instanceof PagePreviewViewModel) {
            toolbarVisibleLiveData.postValue(true);
            toolbarEnabledLiveData.postValue(true);
        }
    }

    public MutableLiveData<Boolean> getEditEnabledLiveData() {
        return editEnabledLiveData;
    }

    public EventLiveData<Boolean> getSignLiveData() {
        return signLiveData;
    }

    /**
     * Main-thread only. Drops every paper page whose id is in pageIds, then clamps pageIndex from
     * the selection to the last paper slot, treating one AddMorePage as a trailing entry. Returns
     * false only when the list is null; it republishes and returns true even when no id matched.
     * The removed pages get no onCleared call here.
     */
    @UiThread
    public boolean removePagesByIds(HashSet<String> pageIds) {
        Assert.assertTrue(ThreadManager.isMainThread());
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value == null) {
            return false;
        }
        ArrayList<PagePreviewViewModelBase<PaperPageModel>> removed = new ArrayList<>();
        int addMoreCount = 0;
        for (PagePreviewViewModelBase<PaperPageModel> page : value) {
            if (page instanceof PagePreviewViewModel) {
                if (pageIds.contains(((PagePreviewViewModel<PaperPageModel>) page).getPageModel().getId())) {
                    removed.add(page);
                }
                continue;
            }
            if (page instanceof AddMorePage) {
                // Set to 1, not incremented, so any number of AddMorePage entries subtracts one
                // slot in the clamp below.
                addMoreCount = 1;
            }
        }
        if (!removed.isEmpty()) {
            value.removeAll(removed);
        }
        Integer selectedIndex = selectedIndexLiveData.getValue();
        // Example: [A, B, C, AddMore] with {C} removed leaves [A, B, AddMore], so the bound is 3 -
        // 1 - 1 = 1 and a selection of 2 gives pageIndex 1. A null selection gives 0, and with no
        // paper page left, the max keeps the index at 0.
        pageIndex = selectedIndex != null ? Math.max(Math.min(selectedIndex.intValue(), value.size() - 1 - addMoreCount), 0) : 0;
        pagesLiveData.setValue(value);
        return true;
    }

    public MutableLiveData<BannerUIData> getBannerHideLiveData() {
        return bannerHideLiveData;
    }

    public EventLiveData<Boolean> getFilterEnabledLiveData() {
        return filterEnabledLiveData;
    }

    /**
     * Main-thread only. Rebuilds the shared list in the order of the given ReorderItems, matching
     * each item id to a paper page, then appends the first AddMorePage found. Null items are
     * skipped. Paper pages whose id is in no item, and other non-paper entries, are left out of
     * the new list without an onCleared call. Example: [A, B, AddMore] with items (b, a) becomes
     * [B, A, AddMore].
     */
    @UiThread
    public void reorderPages(List<ReorderItem> list) {
        Assert.assertTrue(ThreadManager.isMainThread());
        List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
        if (value == null) {
            return;
        }
        // Copy first: value.clear() below empties the very list being read, and matching runs
        // against this copy.
        ArrayList<PagePreviewViewModelBase<PaperPageModel>> oldPages = new ArrayList<>(value);
        value.clear();
        for (ReorderItem item : list) {
            if (item == null) {
                continue;
            }
            PagePreviewViewModelBase<PaperPageModel> matched = null;
            // The copy is searched afresh for each item, so two items with the same id each add
            // the same page.
            for (PagePreviewViewModelBase<PaperPageModel> page : oldPages) {
                if (!(page instanceof PagePreviewViewModel)) {
                    continue;
                }
                PagePreviewViewModel<PaperPageModel> paperPage = (PagePreviewViewModel<PaperPageModel>) page;
                if (TextUtils.equals(paperPage.getPageModel().getId(), item.getItemId())) {
                    matched = paperPage;
                    break;
                }
            }
            // An id with no matching page only triggers the assertion, so matched is null here;
            // that item is then skipped.
            if (matched == null) {
                Assert.fail();
                continue;
            }
            value.add(matched);
        }
        PagePreviewViewModelBase<PaperPageModel> addMorePage = null;
        for (PagePreviewViewModelBase<PaperPageModel> page : oldPages) {
            if (page instanceof AddMorePage) {
                addMorePage = page;
                break;
            }
        }
        if (addMorePage != null) {
            value.add(addMorePage);
        }
        Integer selectedIndex = selectedIndexLiveData.getValue();
        // Clamps the selection to the last paper slot of the new list; in [B, A, AddMore] a
        // selection of 2 becomes 1.
        pageIndex = selectedIndex != null ? Math.max(Math.min(selectedIndex.intValue(), value.size() - 1 - (addMorePage == null ? 0 : 1)), 0) : 0;
        // Published with postValue, so observers are notified on a later main-thread pass, while
        // getValue already returns the reordered list.
        pagesLiveData.postValue(value);
    }

    public MutableLiveData<BannerUIData> getBannerShowLiveData() {
        return bannerShowLiveData;
    }

    public EventLiveData<Integer> getDeleteIndexLiveData() {
        return deleteIndexLiveData;
    }

    /**
     * Main-thread only. Removes oldPage through removePage, which posts the list and clears the
     * old page. It then inserts newPage at index, clamped to 0..(one past the last paper page), so
     * the page never lands after a trailing AddMorePage. A null newPage makes this a plain
     * removal. pageIndex points at the inserted page.
     */
    public void replacePage(int index, PagePreviewViewModel<PaperPageModel> newPage,
            PagePreviewViewModel<PaperPageModel> oldPage) {
        Assert.assertTrue(ThreadManager.isMainThread());
        removePage(oldPage);
        Assert.assertTrue(ThreadManager.isMainThread());
        if (newPage != null) {
            List<PagePreviewViewModelBase<PaperPageModel>> value = pagesLiveData.getValue();
            if (value != null) {
                int insertLimit = value.size();
                int i = value.size();
                while (--i >= 0) {
                    if (value.get(i) instanceof PagePreviewViewModel) {
                        insertLimit = i + 1;
                        break;
                    }
                }
                // Example: replacing B at 1 in [A, B, AddMore] leaves [A, AddMore] after removal.
                // The last paper page is A, so the limit is 1, and index 1 gives [A, N, AddMore]
                // with pageIndex 1. Index 5 would also clamp to 1, and -1 to 0.
                int insertIndex = Math.min(insertLimit, Math.max(0, index));
                value.add(insertIndex, newPage);
                pageIndex = insertIndex;
                // setValue delivers now. The post queued by removePage holds the same list object,
                // so its later delivery carries the final contents as well.
                pagesLiveData.setValue(value);
                return;
            }
            Assert.fail("should not happen");
        }
    }

    public MutableLiveData<Pair<Boolean, BannerUIData>> getBannerPairLiveData() {
        return bannerPairLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getReorderActionLiveData() {
        return reorderActionLiveData;
    }

    /**
     * Stored as given, with no range check against the page list.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public BannerController getBannerController() {
        return bannerController;
    }

    public EventLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    /**
     * postValue, so it may be called from any thread; several posts before delivery collapse into
     * the last text.
     */
    public void postText(String text) {
        textLiveData.postValue(text);
    }

    public EventLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public StudyProgressHolder getProgressHolder() {
        return progressHolder;
    }

    /**
     * Marks the tab id as authorized with PrivacyFeatureManager whether OCR is being turned on or
     * off, and saves the choice through CameraSettings. It then updates the LiveData with
     * setValue, so it must run on the main thread.
     */
    public void setImageOcrEnabled(boolean enabled) {
        PrivacyFeatureManager.getInstance().markAuthorized(editContext.getTabId());
        CameraSettings.setImageOcrEnabled(enabled);
        imageOcrEnabledLiveData.setValue(enabled);
    }

    public EventLiveData<String> getSessionIdLiveData() {
        return sessionIdLiveData;
    }

    /**
     * Starts one asynchronous check, with the CACHE request flag, for each filter that both has a
     * disable tip and is selectable; other filters are skipped. Each check finishes on the main
     * thread, puts its result under the filter id in freeCostLiveData's map and posts the map, so
     * observers get one update per finished check. A check that throws stores null for that id.
     */
    public void refreshFreeCost() {
        for (FilterInfo2 filter : editContext.getContextConfig().getFilterInfos()) {
            if (filter.hasDisableTip() && filter.isSelectable()) {
                int filterId = filter.getId();
                PaperSvipFreeCostManager.RequestFlag flag = PaperSvipFreeCostManager.RequestFlag.CACHE;
                ListenableFuture future = freeCostManager.checkFreeCost(filterId, flag, null);
                future.addListener(() -> {
                    PaperSvipFreeCostManager.CheckResult2 result = null;
                    try {
                        // The listener runs after the future completes, so get() returns at once
                        // or throws; any failure leaves result null.
                        result = (PaperSvipFreeCostManager.CheckResult2) future.get();
                    } catch (Exception e) {
                    }
                    MutableLiveData<HashMap<Integer, PaperSvipFreeCostManager.CheckResult2>> data = freeCostLiveData;
                    try {
                        HashMap<Integer, PaperSvipFreeCostManager.CheckResult2> value = data.getValue();
                        // When the LiveData holds null, nothing is stored and null is posted.
                        if (value != null) {
                            value.put(filter.getId(), result);
                        }
                        data.postValue(value);
                    } catch (Exception e) {
                        Assert.fail("", e);
                    }
                }, MainThreadExecutor.getInstance());
            }
        }
    }

    /**
     * The container the window shows: 0 is the image tab, other values the word/excel/web
     * containers. Starts at 0, since callers unbox the value.
     */
    public MutableLiveData<Integer> getSwitchState() {
        return switchPageLiveData;
    }

    public EventLiveData<Boolean> getOpenMosaicEvent() {
        return openMosaicEvent;
    }

    public EventLiveData<Boolean> getOpenTextEvent() {
        return openTextEvent;
    }

    public EventLiveData<Boolean> getMosaicEvent() {
        return mosaicEvent;
    }

    public EventLiveData<Boolean> getTextEvent() {
        return textEvent;
    }

    public EventLiveData<Boolean> getGraffitiEvent() {
        return graffitiEvent;
    }

    public EventLiveData<Boolean> getOcrEvent() {
        return ocrEvent;
    }

    public EventLiveData<Boolean> getRightSwipeEvent() {
        return rightSwipeEvent;
    }

    public EventLiveData<Boolean> getLeftSwipeEvent() {
        return leftSwipeEvent;
    }

    public EventLiveData<Boolean> getClearSelectionEvent() {
        return clearSelectionEvent;
    }

    public EventLiveData<Boolean> getRequireHandwriteEvent() {
        return requireHandwriteEvent;
    }

    public EventLiveData<Boolean> getRequireHandwriteOffEvent() {
        return requireHandwriteOffEvent;
    }

    public EventLiveData<Boolean> getDataLoadedEvent() {
        return dataLoadedEvent;
    }

    public EventLiveData<Boolean> getTranslateFlagEvent() {
        return translateFlagEvent;
    }

    public EventLiveData<Boolean> getPreviewEvent() {
        return previewEvent;
    }

    public EventLiveData<Boolean> getRestoreEvent() {
        return restoreEvent;
    }

    public MutableLiveData<Boolean> getVipLiveData() {
        return vipLiveData;
    }

    public MutableLiveData<Boolean> getExportEnabledLiveData() {
        return exportEnabledLiveData;
    }

    /** The export's login and charge check has finished: export can be started again. */
    public void onExportCheckFinished() {
        // postValue, so a worker-thread callback may call it.
        exportEnabledLiveData.postValue(true);
    }

    public EventLiveData<String> getToastEvent() {
        return toastEvent;
    }

    public MutableLiveData<Boolean> getPrivacyBannerVisible() {
        return privacyBannerVisible;
    }

    public void setPrivacyBannerVisible(boolean visible) {
        // setValue, so callers must be on the main thread.
        privacyBannerVisible.setValue(visible);
    }

    public EventLiveData<Integer> getFilterItemRefreshEvent() {
        return filterItemRefreshEvent;
    }

    public MutableLiveData<Boolean> getApplyAllLiveData() {
        return applyAllLiveData;
    }

    public MutableLiveData<Boolean> getRecentlyEntryVisibleLiveData() {
        return recentlyEntryVisibleLiveData;
    }

    public MutableLiveData<Boolean> getFilterHighlightLiveData() {
        return filterHighlightLiveData;
    }

    public MutableLiveData<Boolean> getPanelVisibleLiveData() {
        // Not a field of this class: returns editToolBarState's panel-visible LiveData, so both
        // share one value.
        return editToolBarState.getPanelVisible();
    }

    public MutableLiveData<List<FilterInfo2>> getRecentlyUsedFiltersLiveData() {
        return recentlyUsedFiltersLiveData;
    }

    public MutableLiveData<Integer> getPreviewResultType() {
        return previewResultType;
    }

    public EventLiveData<Integer> getHighlightGuideType() {
        return highlightGuideType;
    }

    public EventLiveData<Boolean> getRetryFilterEvent() {
        return retryFilterEvent;
    }

    public MutableLiveData<Boolean> getTransformDisabledLiveData() {
        return transformDisabledLiveData;
    }

    public MutableLiveData<Boolean> getWebLoadingVisible() {
        return webLoadingVisible;
    }

    public MutableLiveData<String> getDebugInfoLiveData() {
        return debugInfoLiveData;
    }

    public EventLiveData<Boolean> getOcrStartEvent() {
        return ocrStartEvent;
    }

    public EventLiveData<Boolean> getOcrPauseEvent() {
        return ocrPauseEvent;
    }

    public EventLiveData<Boolean> getOcrResetEvent() {
        return ocrResetEvent;
    }

    public MutableLiveData<Boolean> getOcrEditable() {
        return ocrEditable;
    }

    public EventLiveData<String> getOcrErrorEvent() {
        return ocrErrorEvent;
    }

    public EventLiveData<String> getOcrTextEvent() {
        return ocrTextEvent;
    }

    public MutableLiveData<Integer> getSelectedOcrTab() {
        return selectedOcrTab;
    }

    /**
     * Alias of getSelectedOcrTab; both return the same LiveData.
     */
    public MutableLiveData<Integer> getCurrentOcrTab() {
        return getSelectedOcrTab();
    }

    public EventLiveData<Object> getAddMoreTipsEvent() {
        return addMoreTipsEvent;
    }

    public EventLiveData<Object> getPrevPageEvent() {
        return prevPageEvent;
    }

    public EventLiveData<Object> getNextPageEvent() {
        return nextPageEvent;
    }

    public EventLiveData<Object> getComparePressEvent() {
        return comparePressEvent;
    }

    public EventLiveData<Object> getCompareReleaseEvent() {
        return compareReleaseEvent;
    }

    public EventLiveData<BannerUIData> getBannerClick() {
        return bannerClick;
    }

    public EventLiveData<Object> getRedoEvent() {
        return redoEvent;
    }

    public EventLiveData<Object> getRecentlyTabClickEvent() {
        return recentlyTabClickEvent;
    }

    public EventLiveData<Object> getFeedbackClickEvent() {
        return feedbackClickEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getExitEvent() {
        return exitEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getSectionEvent() {
        return sectionEvent;
    }

    public EventLiveData<Boolean> getSwitchEvent() {
        return switchEvent;
    }

    public EventLiveData<Boolean> getSwitchTabEvent() {
        return switchTabEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getRequestWordEvent() {
        return requestWordEvent;
    }

    /** The same as getExportActionLiveData: the done button starts the export. */
    public EventLiveData<ActionContract.ActionParams2> getDoneEvent() {
        return exportActionLiveData;
    }

    /** The same as addMoreEvent: the capture-more click, with its source ("last", "right_bottom", ...). */
    public EventLiveData<String> getCaptureEvent() {
        return addMoreEvent;
    }

    /** The same as getUiState().getHandwriteLiveData(): the handwrite switch state. */
    public MutableLiveData<Boolean> getFlagEvent() {
        return uiState.getHandwriteLiveData();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public UiState getUiState() {
        return uiState;
    }

    public TranslateEvents getTranslateEvents() {
        return translateEvents;
    }

    public TranslateState getTranslateState() {
        return translateState;
    }

    public EventLiveData<Integer> getPageChangeEvent() {
        return pageChangeEvent;
    }

    public MutableLiveData<Integer> getStateEvent() {
        return stateEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getRecoverEvent() {
        return recoverEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getRecordEvent() {
        return recordEvent;
    }

    public EventLiveData<Boolean> getLoadEvent() {
        return loadEvent;
    }

    public EventLiveData<Integer> getClearEvent() {
        return clearEvent;
    }

    public EventLiveData<Integer> getPageStateEvent() {
        return pageStateEvent;
    }

    public SignEvent getSignEvent() {
        return signEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getRotateEvent() {
        return rotateEvent;
    }

    public EventLiveData<String> getFilterDoneEvent() {
        return filterDoneEvent;
    }

    public EventLiveData<Boolean> getDisplayEvent() {
        return displayEvent;
    }

    public EventLiveData<Integer> getPageCountEvent() {
        return pageCountEvent;
    }

    /** A page index whose page opens in the crop window for a second edit. */
    public EventLiveData<Integer> getPageIndexEvent() {
        return pageIndexEvent;
    }

    public EventLiveData<Boolean> getSaveStateEvent() {
        return saveStateEvent;
    }

    /** GUESS: saving while the last save state posted is true (back is swallowed meanwhile). */
    public boolean isSaving() {
        // Compares by reference with Boolean.TRUE, which autoboxed true and Boolean.valueOf(true)
        // both return. A null value (nothing posted yet) or false gives false.
        return saveStateEvent.getValue() == Boolean.TRUE;
    }

    public MutableLiveData<Boolean> getLoadingEvent() {
        return loadingEvent;
    }

    public FullPageEvent getFullPageEvent() {
        return fullPageEvent;
    }

    public MutableLiveData<Boolean> getAnimEvent() {
        return animEvent;
    }

    /** The edit config of the window: the edit context's settings (whether the extra editor is on). */
    public CyleRioContext getEditConfig() {
        return editContext;
    }

    public MutableLiveData<Boolean> getBannerEnabledLiveData() {
        return bannerEnabledLiveData;
    }

    public MutableLiveData<PagePreviewViewModel<PaperPageModel>> getSelectedPageLiveData() {
        return selectedPageLiveData;
    }

    public MutableLiveData<FilterResult> getFilterResultLiveData() {
        return filterResultLiveData;
    }

    /**
     * Posts the current page list again, so its observers redraw the pages (the window calls it
     * on a worker thread once it is created).
     */
    public void refreshPages() {
        List<PagePreviewViewModelBase<PaperPageModel>> pages = pagesLiveData.getValue();
        // A null list is not posted, so observers are never handed null from here.
        if (pages != null) {
            pagesLiveData.postValue(pages);
        }
    }

    public MutableLiveData<String> getHintEvent() {
        return hintEvent;
    }

    /** Sign state of the pages: the pages signed and the sign results. */
    public static class SignEvent {
        /**
         * Both flags start false.
         */
        private final MutableLiveData<Boolean> pages = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> results = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getPages() {
            return pages;
        }

        public MutableLiveData<Boolean> getResults() {
            return results;
        }
    }

    /** The full-page view's status events. */
    public static class FullPageEvent {
        private final EventLiveData<Boolean> statusEvent = new EventLiveData<>();

        public EventLiveData<Boolean> getStatusEvent() {
            return statusEvent;
        }
    }

    /** The translate request's state: the args it produced (the same LiveData as getResultDataLiveData) and a failure flag. */
    public TranslateHolder getTranslateHolder() {
        return translateHolder;
    }

    /** Translate args of the last request and whether it failed (CyleRioRequestCallback posts both). */
    public static class TranslateHolder {
        private final MutableLiveData<TranslateArgs> translateLiveData;
        /**
         * Starts false; no method in this class sets it.
         */
        private final MutableLiveData<Boolean> failureLiveData = new MutableLiveData<>(false);

        /**
         * Package-private, so code outside this package obtains the holder through
         * getTranslateHolder.
         */
        TranslateHolder(MutableLiveData<TranslateArgs> translateLiveData) {
            this.translateLiveData = translateLiveData;
        }

        public MutableLiveData<TranslateArgs> getTranslateLiveData() {
            return translateLiveData;
        }

        public MutableLiveData<Boolean> getFailureLiveData() {
            return failureLiveData;
        }
    }

    /** Which bottom panels are open: translate, level-2 edit, multi-column, watermark, answer removal. */
    public static class PanelState {
        /**
         * All five flags start false.
         */
        private final MutableLiveData<Boolean> translateLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> level2LiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> multicolLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> watermarkLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> answerLiveData = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getTranslateLiveData() {
            return translateLiveData;
        }

        public MutableLiveData<Boolean> getLevel2LiveData() {
            return level2LiveData;
        }

        public MutableLiveData<Boolean> getMulticolLiveData() {
            return multicolLiveData;
        }

        public MutableLiveData<Boolean> getWatermarkLiveData() {
            return watermarkLiveData;
        }

        public MutableLiveData<Boolean> getAnswerLiveData() {
            return answerLiveData;
        }
    }

    /** Switch states of the edit window: translate shown, translate mode, a filter picked, handwrite removal. */
    public static class UiState {
        /**
         * All four flags start false; getFlagEvent returns handwriteLiveData as well.
         */
        private final MutableLiveData<Boolean> translateLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> translateModeLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> filterSelectedLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> handwriteLiveData = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getHandwriteLiveData() {
            return handwriteLiveData;
        }

        public MutableLiveData<Boolean> getTranslateLiveData() {
            return translateLiveData;
        }

        public MutableLiveData<Boolean> getTranslateModeLiveData() {
            return translateModeLiveData;
        }

        public MutableLiveData<Boolean> getFilterSelectedLiveData() {
            return filterSelectedLiveData;
        }
    }

    /** Clicks of the translate panel (TranslatePanelView): its tool items and touches on the panel. */
    public static class TranslateEvents {
        /**
         * Touches carry an Integer and the clicks a plain Object. The fields are public and final
         * and are read directly, without getters.
         */
        public final EventLiveData<Integer> panelTouchEvent = new EventLiveData<>();
        public final EventLiveData<Object> divideEvent = new EventLiveData<>();
        public final EventLiveData<Object> outlineEvent = new EventLiveData<>();
        public final EventLiveData<Object> copyEvent = new EventLiveData<>();
        public final EventLiveData<Object> editOriginEvent = new EventLiveData<>();
    }

    /** Translate panel state: batch mode, the panel, the result view. */
    public static class TranslateState {
        /**
         * All three flags start false.
         */
        private final MutableLiveData<Boolean> batchModeLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> translatePanelLiveData = new MutableLiveData<>(false);
        private final MutableLiveData<Boolean> translateResultLiveData = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getBatchModeLiveData() {
            return batchModeLiveData;
        }

        public MutableLiveData<Boolean> getTranslatePanelLiveData() {
            return translatePanelLiveData;
        }

        public MutableLiveData<Boolean> getTranslateResultLiveData() {
            return translateResultLiveData;
        }
    }

    public enum TipsAction {
        RE_REQUEST_FILTER
    }
}
