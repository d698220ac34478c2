/*
 * Coordinates topic-box editing on a scanned paper page. It exposes LiveData flags and one-shot
 * EventLiveData actions to the toolbar and bottom panels. It reacts to those actions by updating a
 * TopicAdjustManager, opening crop windows through EventDispatcher, switching the bottom panel
 * type, and opening web windows whose data is passed through ExpiringCache2. Setup order matters:
 * attachTopicHandler must find a manager in topic mode before bindViewModel registers observers
 * and before setPanel binds a page, because all three stop early without a handler. The current
 * page's TopicSource supplies box lists through createPageResult, while the handler keeps
 * selection and page keys across pages.
 */
package app.cylerio.topic;

import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.IndexRange;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.tool.EditToolBarState;
import com.alrivik.feature.study.edit.topiccrop.CropStatTracker;
import com.alrivik.feature.study.edit.topiccrop.CropUiState;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.testpaper.model.TopicAdjustApi;
import com.alrivik.feature.study.testpaper.model.TopicAdjustManager;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.quabetor.CropNodeGroup;
import app.quabetor.CropNode;
import app.quabetor.ImageSource;
import message.EventDispatcher;
import message.MessageIds;
import topicdata.TopicBox;
import topicdata.TopicModel;
import topicadjust.TopicImage;
import app.remover.RemoverResultRepository;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.state.ExpiringCache2;
import renneto.RenneToKeys;
import app.support.MainThreadExecutor;
import account.ids.ToolbarItemIds;
import paper.stat.PaperStatUtil;
import topic.TopicLayoutHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are tied to one edit context. Toolbar and panels read the MutableLiveData fields; the
 * UI posts to the EventLiveData fields, and observers registered in bindViewModel consume those
 * posts.
 */
public class PaperTopicController {

    /**
     * Supplies the sign config, lifecycle owner, entry config value and tab ids. Every statistic
     * and crop window built here reads from it.
     */
    private final CyleRioContext editContext;
    /**
     * Assigned in bindViewModel. Handlers that change the panel type, tip text, loading state or
     * selection dereference it, so they must only run after binding.
     */
    private CyleRioViewModel editViewModel;

    // 题框数量为 0 时为 true
    private final MutableLiveData<Boolean> reorganizeEnabled = new MutableLiveData<>();

    // 题框微调面板：全选
    private final MutableLiveData<Boolean> allSelected = new MutableLiveData<>();
    // 题框微调面板：题框数量计数
    private final MutableLiveData<Integer> topicCount = new MutableLiveData<>(0);

    // 编辑面板：题框美化图标
    private final MutableLiveData<Boolean> beautifyFlag = new MutableLiveData<>();

    // 编辑面板：自动框选图标
    private final MutableLiveData<Boolean> autoSelectFlag = new MutableLiveData<>();

    // 题框微调面板：全选
    private final EventLiveData<ActionContract.ActionParams2> allAction = new EventLiveData<>();
    // 面板：取消
    private final EventLiveData<ActionContract.ActionParams2> cancelAction = new EventLiveData<>();
    // 编辑面板：题框微调
    private final EventLiveData<ActionContract.ActionParams2> topicAdjustAction = new EventLiveData<>();
    // 编辑面板：题框美化
    private final EventLiveData<ActionContract.ActionParams2> beautifyAction = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> questSpaceEditAction = new EventLiveData<>();
    // 编辑面板：自动框选
    private final EventLiveData<ActionContract.ActionParams2> autoSelectAction = new EventLiveData<>();
    // 手动框选
    private final EventLiveData<ActionContract.ActionParams2> cropAction = new EventLiveData<>();
    // 添加错题
    private final EventLiveData<ActionContract.ActionParams2> addWrongAction = new EventLiveData<>();
    // 题目重组
    private final EventLiveData<ActionContract.ActionParams2> reorganizeAction = new EventLiveData<>();
    // 错题本
    private final EventLiveData<ActionContract.ActionParams2> incorQuestBookAction = new EventLiveData<>();

    /**
     * Stays null unless attachTopicHandler found a TopicAdjustManager while the context is in
     * topic mode. Most entry points return early or log through Logger2.checkState when it is
     * null.
     */
    @Nullable
    private TopicAdjustManager topicHandler;

    /**
     * The preview currently shown. When it is a PagePreviewViewModel, beautifyObserver is attached
     * to its finished LiveData, and that observer has to be detached when the panel changes.
     */
    private PagePreviewViewModelBase<PaperPageModel> panel;
    /**
     * Edit state of the current page, or null when the panel is not a PagePreviewViewModel.
     * Actions that need the page's boxes return early while it is null.
     */
    private TopicSource topicState;
    /**
     * The emitted value is not used. refreshBeautifyState recomputes the flag from whichever panel
     * is current when the change arrives.
     */
    private final Observer<Boolean> beautifyObserver = beautify -> refreshBeautifyState(this, beautify);

    public PaperTopicController(CyleRioContext editContext, EditToolBarState toolBarState) {
        this.editContext = editContext;

        // Seeds the toolbar's auto-select icon from the stored sign config. Once bindViewModel
        // observes autoSelectFlag, LiveData delivers this initial value, which starts or stops
        // detection to match.
        autoSelectFlag.setValue(editContext.getSignConfig().isAutoSelected());

        // The toolbar state holds beautifyFlag and autoSelectFlag under item keys 21 and 22. Later
        // setValue calls on these fields are what it sees.
        toolBarState.putItemState(21, beautifyFlag);

        toolBarState.putItemState(22, autoSelectFlag);
    }

    /**
     * Records an exposure only for topic panels; a null or non-topic panel type exits first. The
     * panel's stat name is added as "panel" on top of the common PaperStatUtil parameters.
     */
    public static void onPanelTypeChanged(PaperTopicController topicController, BottomPanel.Type panelType) {
        if (panelType == null || !panelType.isTopicPanel()) return;

        String panelName = panelType.getStatName();
        StatEvent event = StatEvent.create("page_visual_panel", "panel_test_show", SpmUtils.joinWithDots("visual", "panel", "test", "show"), "visual");
        Map<String, String> statMap = PaperStatUtil.buildStatParams(topicController.editContext, null);
        statMap.put("panel", panelName);
        StatAgent.exposureEvent(event, statMap);
    }

    /**
     * The Boolean argument is ignored. With a PagePreviewViewModel panel, the flag follows that
     * page's finished LiveData; otherwise it falls back to the stored beautify setting in the sign
     * config.
     */
    public static void refreshBeautifyState(PaperTopicController topicController, Boolean value) {
        boolean flag;
        if (topicController.panel instanceof PagePreviewViewModel) {
            // Comparing with Boolean.TRUE makes a null or unset finished value count as false.
            flag = ((PagePreviewViewModel<?>) topicController.panel).getEditStateHelper().getFinishedLive().getValue() == Boolean.TRUE;
        } else {
            flag = topicController.editContext.getSignConfig().isBeautify();
        }
        topicController.beautifyFlag.setValue(flag);
    }

    /**
     * Only a TRUE confirmation applies. FALSE or null leaves both the stored beautify setting and
     * the page filter unchanged.
     */
    public static void onBeautifyToggleResult(PaperTopicController topicController, boolean beautified, CyleRioWindowManager windowManager, IndexRange range, Boolean confirmed) {
        if (confirmed == Boolean.TRUE) {
            // Store the opposite of the state the user started from, then apply the range's filter
            // (range.start: PaperImageType 8 = enhanced, 32 = plain rectified) to the page.
            topicController.editContext.getSignConfig().setBeautify(!beautified);
            windowManager.changeFilter(range);
        }
    }

    /**
     * Opens the crop window in manual-add mode. The click statistic is sent first, even when no
     * page is bound.
     */
    public static void onManualBoxClick(PaperTopicController topicController, ActionContract.ActionParams2 params) {
        CyleRioContext editContext = topicController.editContext;
        CropNodeGroup group = null;
        // KEY1 equal to "menu" marks a click from the panel menu. Anything else, including null
        // params, is reported as a preview click with the params' stat map when present.
        if (params != null && TextUtils.equals("menu", (String) params.get(ActionContract.ActionParams2.KEY1, null))) {
            StatAgent.clickEvent(StatEvent.create("page_visual_panel", "manualbox_click",
                    SpmUtils.joinWithDots("visual", "panel", "manualbox", "click"), "visual"), PaperStatUtil.buildStatParams(editContext, params.getStatMap()));
        } else {
            Map<String, String> statParam = params != null ? params.getStatMap() : null;
            StatAgent.clickEvent(StatEvent.create("page_visual_preview", "manualbox_click",
                    SpmUtils.joinWithDots("visual", "preview", "manualbox", "click"), "visual"), PaperStatUtil.buildStatParams(editContext, statParam));
        }
        // Without a bound page there is no TopicDetectModel to crop against, so nothing is opened.
        if (topicController.topicState == null) return;
        CropUiState cropUiState = topicController.createTopicPanelParams();
        TopicDetectModel detectModel = topicController.topicState.getDetectModel();
        TopicModel topicModel = detectModel.createPageResult();
        if (topicModel != null && topicModel.pageInfo != null) {
            RemoverResultRepository.RemoverResult data = topicModel.pageInfo;
            List<CropNode> nodeList = new ArrayList<>();
            for (TopicBox box : topicModel.boxes) {
                // Detected boxes are skipped, so only boxes not marked detected reach the crop
                // window. For example, boxes [A detected, B not detected] give a single node B.
                if (box.isDetected()) {
                    continue;
                }
                nodeList.add(new CropNode(box.getId(), box.getArea(), box.isDetected(), false));
            }
            ImageSource source = new ImageSource();
            source.setPath(data.getResultImage());
            source.setSize(topicModel.size);
            source.setCropPath(data.getResultType());
            // The group starts with node index 0 selected and uses the page's result image path,
            // size and result type as its image source.
            group = new CropNodeGroup(topicModel.pageId, source, nodeList, 0);
        }
        if (group == null) return;
        cropUiState.setCropConfig(group);
        // This manual-add setup enables cutting and the extra-add option, disables manual mode and
        // hides back. openQuestPreview uses the opposite settings for adjusting.
        cropUiState.setCutEnabled(true);
        cropUiState.setShowOneMore(true);
        cropUiState.setManualEnabled(false);
        cropUiState.setShowBack(false);
        cropUiState.setEntry(editContext.getConfigValue(RenneToKeys.ENTRY, "default"));
        cropUiState.setPageType(CropStatTracker.manualPage);
        NorsaNixID norsaNix = editContext.getNorsaNix();
        if (norsaNix != null) {
            cropUiState.setTabType(norsaNix.getTab());
            cropUiState.setSubTab(norsaNix.getSubTab());
        }
        // On success with a non-null result, the result is merged into the same TopicDetectModel
        // read above and the panel switches to CROP_ADD_FINISH. A failed or null result changes
        // nothing.
        cropUiState.setListener((success, cropResult) -> {
            if (success && cropResult != null) {
                detectModel.mergeUpdate(cropResult);
                topicController.editViewModel.getPanelTypeLiveData().setValue(BottomPanel.Type.CROP_ADD_FINISH);
            }
        });
        // Hands cropUiState to the handler of SHOW_TOPIC_CROP_WINDOW. The listener set above is
        // the only route back into this controller.
        EventDispatcher.getInstance().dispatch(ToolbarItemIds.SHOW_TOPIC_CROP_WINDOW, 0, 0, cropUiState);
    }

    public EventLiveData<ActionContract.ActionParams2> getIncorQuestBookAction() {
        return incorQuestBookAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getAutoSelectAction() {
        return autoSelectAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getCancelAction() {
        return cancelAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getAddWrongAction() {
        return addWrongAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getQuestSpaceEditAction() {
        return questSpaceEditAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getTopicAdjustAction() {
        return topicAdjustAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getCropAction() {
        return cropAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getAllAction() {
        return allAction;
    }

    public MutableLiveData<Integer> getTopicCount() {
        return topicCount;
    }

    public EventLiveData<ActionContract.ActionParams2> getBeautifyAction() {
        return beautifyAction;
    }

    public EventLiveData<ActionContract.ActionParams2> getReorganizeAction() {
        return reorganizeAction;
    }

    /**
     * Consumes back only while the ADD_WRONG, TOPIC_ADJUST or CROP_ADD_FINISH panel is shown. When
     * unbound, or with any other panel, it returns false so the caller handles back itself.
     */
    public boolean handleBackPressed() {
        if (editViewModel == null) return false;
        if (editViewModel.getPanelTypeLiveData().getValue() != BottomPanel.Type.ADD_WRONG
                && editViewModel.getPanelTypeLiveData().getValue() != BottomPanel.Type.TOPIC_ADJUST
                && editViewModel.getPanelTypeLiveData().getValue() != BottomPanel.Type.CROP_ADD_FINISH) {
            return false;
        }
        // getValue() is non-null here, because it just matched one of the three panel types above.
        Map<String, String> statParam = Collections.singletonMap("panel", editViewModel.getPanelTypeLiveData().getValue().getStatName());
        ActionContract.ActionParams2 actionParams2 = new ActionContract.ActionParams2();
        actionParams2.put(ActionContract.ActionParams2.KEY1, "menu");
        actionParams2.put(ActionContract.ActionParams2.STAT_MAP, statParam);
        // The posted event reaches onCancelClick through the observer from bindViewModel. That
        // method calls cancelAdjust on the handler and logs cancel_click with this panel name.
        cancelAction.post(actionParams2);
        // The panel is closed after posting the cancel event. Returning true tells the caller that
        // back was consumed.
        editViewModel.getPanelTypeLiveData().setValue(BottomPanel.Type.NULL);
        return true;
    }

    public void setPanel(PagePreviewViewModelBase<PaperPageModel> panel) {
        // Without a handler nothing is bound, and panel and topicState keep their previous values.
        if (topicHandler == null) return;
        // Detaches beautifyObserver from the previous page first; otherwise that page's finished
        // state would keep driving beautifyFlag.
        if (this.panel instanceof PagePreviewViewModel) {
            ((PagePreviewViewModel<?>) this.panel).getEditStateHelper().getFinishedLive().removeObserver(beautifyObserver);
        }
        this.panel = panel;
        if (panel instanceof PagePreviewViewModel) {
            // ensureTopicState registers the page's TopicDetectModel with the handler on the first
            // visit only. Later visits reuse the bound model.
            TopicSource editState = ensureTopicState((PagePreviewViewModel<PaperPageModel>) panel);
            // Observing with the context's lifecycle owner means later finished-state changes on
            // this page refresh beautifyFlag.
            editState.getFinishedLive().observe(editContext.getLifecycleOwner(), beautifyObserver);
            // Tells the handler which page's model is selected. A null page is passed when no
            // editable preview is shown.
            topicHandler.setSelectedPage(editState.getDetectModel());
            topicState = editState;
        } else {
            topicHandler.setSelectedPage(null);
            topicState = null;
        }
    }

    // 屏内裁切打开编辑页面
    public boolean openQuestPreview(@Nullable String id) {
        if (this.topicState == null) {
            Logger2.fail();
            return false;
        }
        CropUiState cropUiState = createTopicPanelParams();
        cropUiState.setPageType(CropStatTracker.adjustPage);
        TopicDetectModel detectModel = topicState.getDetectModel();
        TopicModel result = detectModel.createPageResult();
        int select = -1;
        // Linear search by id that stops at the first match.
        for (int i = 0, n = result.boxes.size(); i < n; i++) {
            TopicBox data = result.boxes.get(i);
            if (TextUtils.equals(data.getId(), id)) {
                select = i;
                break;
            }
        }
        // An unknown id, or a null id that matches no box, falls back to the last box. For
        // example, boxes [a, b, c] with id "x" select index 2.
        if (select < 0) {
            select = result.boxes.size() - 1;
        }
        // With no boxes, the fallback is 0 - 1 = -1, so the method returns false before building
        // anything.
        if (select < 0) return false;
        // The page result is built a second time. The index chosen above is applied to this list,
        // so both calls must order boxes the same way.
        TopicModel topicModel = detectModel.createPageResult();
        CropNodeGroup group = null;
        if (topicModel != null && topicModel.pageInfo != null) {
            List<CropNode> nodeList = new ArrayList<>();
            RemoverResultRepository.RemoverResult data = topicModel.pageInfo;
            for (TopicBox box : topicModel.boxes) {
                // Unlike manual-add mode, every box is passed along with its detected flag.
                nodeList.add(new CropNode(box.getId(), box.getArea(), box.isDetected(), false));
            }
            ImageSource source = new ImageSource();
            source.setPath(data.getResultImage());
            source.setSize(topicModel.size);
            source.setCropPath(data.getResultType());
            group = new CropNodeGroup(topicModel.pageId, source, nodeList, select);
        }
        if (group == null) return false;
        cropUiState.setCropConfig(group);
        // The adjust setup disables cutting and the extra-add option and enables manual mode and
        // back, the opposite of onManualBoxClick.
        cropUiState.setCutEnabled(false);
        cropUiState.setShowOneMore(false);
        cropUiState.setManualEnabled(true);
        cropUiState.setShowBack(true);
        cropUiState.setExtraTag(ResourceUtil.getString(R.string.TopicViewModel_1e820b2e));
        // A TopicCropListener tied to this page's detect model receives the crop window's result.
        cropUiState.setListener(new TopicCropListener(detectModel));
        EventDispatcher.getInstance().dispatch(ToolbarItemIds.SHOW_TOPIC_CROP_WINDOW, 0, 0, cropUiState);
        // The questspace_edit statistic is sent only after the window was actually requested, so
        // failed lookups are not counted.
        StatAgent.clickEvent(StatEvent.create("page_visual_preview", "questspace_edit",
                        SpmUtils.joinWithDots("visual", "preview", "questspace", "click"),
                        "visual")
                , PaperStatUtil.buildStatParams(editContext, null));
        return true;
    }

    /**
     * Marks the box as the handler's selected detection and reports the selection. It requires
     * bindViewModel to have run, because editViewModel is read without a null check.
     */
    public void onTopicBoxSelected(@NonNull TopicLayoutHolder holder, @NonNull TopicBox box) {
        Logger2.checkState(topicHandler != null);
        if (topicHandler == null) return;
        topicHandler.updateSelectedDetect(box.getId());
        PaperStatUtil.reportVisualSelect(editContext, true);
        // Only when no panel is open (NULL or unset) does selecting a box bring up
        // CROP_ADD_FINISH; an open panel is left as is.
        if (editViewModel.getPanelTypeLiveData().getValue() == BottomPanel.Type.NULL || editViewModel.getPanelTypeLiveData().getValue() == null) {
            editViewModel.getPanelTypeLiveData().setValue(BottomPanel.Type.CROP_ADD_FINISH);
        }
    }

    /**
     * Deselection goes through updateSelectedTag with the box id, and the statistic is reported
     * with false.
     */
    public void onTopicBoxDeselected(TopicLayoutHolder holder, TopicBox box) {
        Logger2.checkState(topicHandler != null);
        if (topicHandler == null) return;
        topicHandler.updateSelectedTag(box.getId());
        PaperStatUtil.reportVisualSelect(editContext, false);
    }

    /**
     * Despite its name, this writes the auto-select setting and starts or stops the handler's
     * detection. It is called from the autoSelectFlag observers, so it runs on every flag change,
     * including the initial value.
     */
    private void syncBeautifyState(boolean beautify) {
        editContext.getSignConfig().setAutoSelected(beautify);
        Logger2.checkState(topicHandler != null);
        if (topicHandler == null) return;
        if (beautify) {
            topicHandler.startDetect();
        } else {
            topicHandler.stopDetect();
        }
    }

    /**
     * Stores the view model even when no handler is attached, but registers observers only with a
     * handler. Every observer uses the context's lifecycle owner, so they stop with it.
     */
    public void bindViewModel(CyleRioWindowManager windowManager, CyleRioViewModel editViewModel) {
        this.editViewModel = editViewModel;
        if (topicHandler == null) return;
        editViewModel.getPanelTypeLiveData().observe(editContext.getLifecycleOwner(), panelType -> onPanelTypeChanged(this, panelType));

        this.autoSelectAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onAutoSelectClick(this, params));
        this.addWrongAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onAddWrongClick(this, editViewModel, params));
        // topicAdjustAction is routed to onQuestReorganizeClick, which opens the TOPIC_ADJUST
        // panel.
        this.topicAdjustAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onQuestReorganizeClick(this, editViewModel, params));
        // reorganizeAction is routed to onTopicAdjustClick, which filters pages and then opens the
        // regroup web window.
        this.reorganizeAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onTopicAdjustClick(this, windowManager, params));
        this.incorQuestBookAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onIncorQuestBookClick(this, windowManager, params));
        this.beautifyAction.observeEvent(editContext.getLifecycleOwner(), params -> PaperTopicController.onBeautifyClick(this, windowManager, params));

        // Each autoSelectFlag change, including the value seeded in the constructor, runs
        // syncBeautifyState; a null value counts as false.
        autoSelectFlag.observe(editContext.getLifecycleOwner(), autoSelectEnabled -> syncBeautifyState(autoSelectEnabled == Boolean.TRUE));
        cropAction.observeEvent(editContext.getLifecycleOwner(), params -> onManualBoxClick(this, params));
        autoSelectFlag.observe(editContext.getLifecycleOwner(), autoSelectEnabled -> syncBeautifyState(autoSelectEnabled == Boolean.TRUE));
        allAction.observeEvent(editContext.getLifecycleOwner(), params -> onSelectAllClick(this, params));
        cancelAction.observeEvent(editContext.getLifecycleOwner(), params -> onCancelClick(this, params));
    }

    /** The edit session's topic mode (CyleRioContext.isTopicMode), for the view model. */
    public boolean isTopicMode() {
        return editContext.isTopicMode();
    }

    /**
     * Requires both a TopicAdjustManager in the session and topic mode. Otherwise topicHandler
     * stays unset, and bindViewModel and setPanel will do nothing.
     */
    public void attachTopicHandler(PaperSession session) {
        TopicAdjustManager manager = session.findComponent(TopicAdjustManager.class);
        if (manager == null || !editContext.isTopicMode()) return;
        topicHandler = manager;
        // The manager's listener is a WorkerTask wrapping this controller.
        manager.setListener(new WorkerTask(this));
    }

    /**
     * Returns null when no handler is attached. Otherwise it returns the panel's edit state with
     * its detect model bound.
     */
    public TopicSource ensureTopicState(@NonNull PagePreviewViewModel<PaperPageModel> panel) {
        if (topicHandler == null) return null;
        TopicSource topicSource = panel.getEditStateHelper();
        // The isModelAttached check keeps a page's model from being added to the handler twice
        // when the user revisits the page.
        if (!topicSource.isModelAttached()) {
            TopicDetectModel model = panel.getPageModel().getModel(TopicDetectModel.class);
            topicHandler.addPage(model);
            topicSource.bindModel(model);
        }
        return panel.getEditStateHelper();
    }

    /**
     * Base crop window state shared by both crop modes: the entry config value (default "default")
     * and, when a tab id exists, its tab and sub-tab.
     */
    private CropUiState createTopicPanelParams() {
        CropUiState cropUiState = new CropUiState();
        cropUiState.setEntry(editContext.getConfigValue(RenneToKeys.ENTRY, "default"));
        NorsaNixID norsaNix = editContext.getNorsaNix();
        if (norsaNix != null) {
            cropUiState.setTabType(norsaNix.getTab());
            cropUiState.setSubTab(norsaNix.getSubTab());
        }
        return cropUiState;
    }

    // 刷新题框数量
    public static void refreshPageCount(PaperTopicController topicController) {
        // Dereferences topicHandler without a check, so callers need an attached handler. The box
        // count drives both topicCount and reorganizeEnabled.
        int pageCount = topicController.topicHandler.getBoxCount();
        topicController.topicCount.setValue(pageCount);
        topicController.reorganizeEnabled.setValue(pageCount == 0);
    }

    /**
     * A button name of "selected" selects every box through refreshSelectedPage. Any other name,
     * or null params, clears the selection through resetSelectedPage.
     */
    public static void onSelectAllClick(PaperTopicController topicController, ActionContract.ActionParams2 params) {
        String btnName = null;
        if (params != null) {
            btnName = params.getName();
        }
        boolean selectAll = TextUtils.equals("selected", btnName);
        if (selectAll) {
            Logger2.checkState(topicController.topicHandler != null);
            if (topicController.topicHandler != null) {
                topicController.topicHandler.refreshSelectedPage();
            }
        } else {
            Logger2.checkState(topicController.topicHandler != null);
            if (topicController.topicHandler != null) {
                topicController.topicHandler.resetSelectedPage();
            }
        }
        // allSelected mirrors the chosen branch even when the handler was missing and no selection
        // changed.
        topicController.allSelected.setValue(selectAll);
        Map<String, String> statParam = null;
        if (params != null) {
            statParam = params.getStatMap();
        }
        StatEvent event = StatEvent.create("page_visual_panel", "all_click", SpmUtils.joinWithDots("visual", "panel", "all", "click"), "visual");
        Map<String, String> statMap = PaperStatUtil.buildStatParams(topicController.editContext, null);
        // The caller's stat map entries are merged over the common parameters, so they win on
        // duplicate keys.
        if (statParam != null) statMap.putAll(statParam);
        StatAgent.clickEvent(event, statMap);
    }

    /**
     * Toggles auto-select. For example, a stored false yields nextState true, reports "selected"
     * as "1", and through the autoSelectFlag observer calls startDetect.
     */
    public static void onAutoSelectClick(PaperTopicController topicController, ActionContract.ActionParams2 params) {
        CyleRioContext editContext = topicController.editContext;
        boolean autoSelect = !editContext.getSignConfig().isAutoSelected();
        StatEvent event = StatEvent.create("page_visual_preview", "autoselection_click", SpmUtils.joinWithDots("visual", "preview", "autobox", "click"), "visual");
        Map<String, String> statMap = PaperStatUtil.buildStatParams(editContext, null);
        statMap.put("selected", autoSelect ? "1" : "0");
        StatAgent.clickEvent(event, statMap);
        // Read again before writing, so this equals autoSelect above.
        boolean nextState = !editContext.getSignConfig().isAutoSelected();
        editContext.getSignConfig().setAutoSelected(nextState);
        // Setting the flag triggers syncBeautifyState via the observer from bindViewModel. That
        // writes the same config value again and starts or stops detection.
        topicController.autoSelectFlag.setValue(nextState);
    }

    /**
     * With no boxes, a toast is shown and nothing else happens. Otherwise the statistic is logged,
     * a tip text is posted and the TOPIC_ADJUST panel opens.
     */
    public static void onQuestReorganizeClick(PaperTopicController topicController, CyleRioViewModel editViewModel, ActionContract.ActionParams2 params) {
        if (topicController.topicState == null) return;
        TopicModel model = topicController.topicState.getDetectModel().createPageResult();
        if (model.boxes.isEmpty()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TopicViewModel_1647a60e), 1);
            return;
        }
        StatAgent.clickEvent(StatEvent.create("page_visual_preview", "questreorgan_click", SpmUtils.joinWithDots("visual", "preview", "questreorgan", "click"), "visual"), PaperStatUtil.buildStatParams(topicController.editContext, null));
        // postValue delivers the tip asynchronously on the main thread, while the panel type below
        // is set immediately.
        topicController.editViewModel.getTipTextLiveData().postValue(ResourceUtil.getString(R.string.TopicViewModel_98b7c746));
        editViewModel.getPanelTypeLiveData().setValue(BottomPanel.Type.TOPIC_ADJUST);
    }

    /**
     * Filters the window's pages to those the handler knows, then opens the regroup web window on
     * the main thread. The menu statistic is sent only for menu clicks.
     */
    public static void onTopicAdjustClick(PaperTopicController topicController, CyleRioWindowManager windowManager, ActionContract.ActionParams2 params) {
        Logger2.checkState(topicController.topicHandler != null);
        if (topicController.topicHandler == null) return;
        if (params != null && TextUtils.equals("menu", (String) params.get(ActionContract.ActionParams2.KEY1, null))) {
            StatEvent event = StatEvent.create("page_visual_panel", "questreorgan_click", SpmUtils.joinWithDots("visual", "panel", "questreorgan", "click"), "visual");
            StatAgent.clickEvent(event, PaperStatUtil.buildStatParams(topicController.editContext, params.getStatMap()));
        }
        // Receives openTopicRegroup's success flag once the regroup attempt finishes or is
        // skipped.
        PaperOwnerCallback anchorDelayRunnable = new PaperOwnerCallback(topicController);
        Logger2.checkState(topicController.topicHandler != null);
        if (topicController.topicHandler == null) {
            // Reached only if the handler became null between the earlier check and this one; it
            // reports failure.
            anchorDelayRunnable.onReceiveValue(false);
        } else {
            // LinkedHashSet keeps the handler's page order while dropping duplicate keys.
            LinkedHashSet<String> keys = new LinkedHashSet<>(topicController.topicHandler.getPageKeys());
            // openTopicRegroup runs only after page filtering completes, and MainThreadExecutor
            // makes it run on the main thread.
            windowManager.filterPagesAsync(keys).addListener(() -> openTopicRegroup(topicController, anchorDelayRunnable), MainThreadExecutor.getInstance());
        }
    }

    /**
     * Toggles beautify for the current page. Turning it off after a beautify result exists asks
     * for confirmation once; every other case applies immediately.
     */
    public static void onBeautifyClick(PaperTopicController topicController, CyleRioWindowManager windowManager, ActionContract.ActionParams2 params) {
        if (topicController.topicState == null) return;
        // A null flag counts as not beautified, so the first click turns beautify on.
        boolean beautified = topicController.beautifyFlag.getValue() == Boolean.TRUE;
        boolean nextState = !beautified;
        StatEvent event = StatEvent.create("page_visual_preview", "homework_beautify_click", SpmUtils.joinWithDots("visual", "preview", "homework_beautify", "click"), "visual");
        Map<String, String> statMap = PaperStatUtil.buildStatParams(topicController.editContext, null);
        statMap.put("selected", nextState ? "1" : "0");
        StatAgent.clickEvent(event, statMap);
        // Turning beautify off refreshes with IndexRange(32) and turning it on with IndexRange(8);
        // the numbers are PaperImageType filter types, read by CyleRioWindowManager.changeFilter.
        IndexRange range = beautified ? new IndexRange(32) : new IndexRange(8);
        CyleRioCallback callback = new CyleRioCallback(topicController, beautified, windowManager, range);
        // The dialog is considered only when turning beautify off for a page that has a beautify
        // result.
        if (topicController.topicState.hasBeautifyResult() && beautified) {
            // 取消美化的确认弹窗只展示一次
            if (SettingFlags.getBoolean("test_paper_scan_has_show_cancel_beautify_dialog", false)) {
                callback.onReceiveValue(Boolean.TRUE);
            } else {
                // The flag is stored before the dialog shows, so even a dismissed dialog counts as
                // shown.
                SettingFlags.setBoolean("test_paper_scan_has_show_cancel_beautify_dialog", true);
                // A one-element array gives the click and dismiss listeners one shared mutable
                // flag, so the outcome can be tracked between them.
                boolean[] handled = new boolean[1];
                ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                dialog.setTitleText(ResourceUtil.getString(R.string.TopicViewModel_68359f52));
                dialog.setMessageText(ResourceUtil.getString(R.string.TopicViewModel_f393ca65));
                dialog.setMessageMaxLines(3);
                dialog.setDialogType(1);
                dialog.setButtonTexts(ResourceUtil.getString(R.string.TopicViewModel_53794fba),
                        ResourceUtil.getString(R.string.TopicViewModel_d97ddd59));
                dialog.show();
                dialog.setOnClickListener(new ConfirmDialogListener(handled, callback));
                dialog.setOnDismissListener(new DismissCallback(handled, callback));
            }
        } else {
            // Turning beautify on, or turning it off without a beautify result, confirms straight
            // away.
            callback.onReceiveValue(Boolean.TRUE);
        }
    }

    /**
     * The value is ignored; it only clears the loading state and needs a bound view model.
     */
    public static void onLoadingDone(PaperTopicController topicController, Boolean value) {
        topicController.editViewModel.getLoadingStateLiveData().setValue(false);
    }

    /**
     * Cancels the handler's adjustment and logs cancel_click. Without a handler, neither happens
     * beyond the state check.
     */
    public static void onCancelClick(PaperTopicController topicController, ActionContract.ActionParams2 params) {
        Logger2.checkState(topicController.topicHandler != null);
        TopicAdjustManager topicHandler = topicController.topicHandler;
        if (topicHandler != null) {
            topicHandler.cancelAdjust();
            Map<String, String> statParam = params != null ? params.getStatMap() : null;
            StatAgent.clickEvent(StatEvent.create("page_visual_panel", "cancel_click", SpmUtils.joinWithDots("visual", "panel", "cancel", "click"),
                    "visual"), PaperStatUtil.buildStatParams(topicController.editContext, statParam));
        }
    }

    /**
     * Sends the handler's regroup request data to a web window through ExpiringCache2. The
     * callback receives true only when the handler exists and at least one image was listed; every
     * path calls it exactly once.
     */
    public static void openTopicRegroup(PaperTopicController caller, ValueCallback<Boolean> callback) {
        boolean success = false;
        if (caller.topicHandler == null) {
            Logger2.fail();
        } else {
            List<TopicImage> images = caller.topicHandler.buildRequestData().images;
            if (!images.isEmpty()) {
                JSONObject payload = new JSONObject();
                try {
                    JSONArray imgList = new JSONArray();
                    JSONArray boxes = new JSONArray();
                    JSONArray predict = new JSONArray();
                    JSONArray rotation = new JSONArray();
                    // Builds four parallel arrays, one entry per image with a path. For one image
                    // "p" with rect (10,20,110,220), imgList is ["p"] and boxes is
                    // [[[10,20,110,220]]].
                    for (TopicImage img : images) {
                        // Images without a path are left out of all four arrays, so the indexes
                        // stay aligned.
                        if (TextUtils.isEmpty(img.path)) {
                            continue;
                        }
                        JSONArray boxArray = new JSONArray();
                        imgList.put(img.path);
                        predict.put(img.predictRotation);
                        rotation.put(img.rotation);
                        for (Rect rect : img.boxes) {
                            JSONArray mBox = new JSONArray();
                            // Each box is written as [left, top, right, bottom] in the image's
                            // rect coordinates.
                            mBox.put(rect.left);
                            mBox.put(rect.top);
                            mBox.put(rect.right);
                            mBox.put(rect.bottom);
                            boxArray.put(mBox);
                        }
                        boxes.put(boxArray);
                    }
                    payload.put("imgList", imgList);
                    payload.put("boxes", boxes);
                    payload.put("predict_rotation", predict);
                    payload.put("rotation", rotation);
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
                // The payload stays cached under "scan_paper_collect" for 5 * 60 * 1000 = 300000
                // ms, i.e. five minutes, for the web page to read.
                ExpiringCache2.getInstance().putWithExpiry("scan_paper_collect", payload, 5 * 60 * 1000L);
                // The page address comes from the CMS parameter when configured, with the literal
                // as the default.
                String url = CMSService.getInstance().getParamConfig("cms_test_paper_scan_topic_regroup_url", "https://vt.webapp.example/blm/paper-collect-771/combine?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3AFORCE_USER_SELECT%400&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr&currentModeSelect=wiped");
                // When CameraDevSettings.isPubEnv() is true, the host is swapped for its "pre-"
                // prefixed counterpart.
                if (CameraDevSettings.isPubEnv()) {
                    url = url.replace("https://vt.webapp.example", "https://pre-vt.webapp.example");
                }
                // The entry config value and tab id are appended as "entry" and "sub_tab" query
                // parameters.
                url = URLUtil.appendParam(url, "entry", caller.editContext.getConfigValue(RenneToKeys.ENTRY, "default"), true);
                url = URLUtil.appendParam(url, "sub_tab", caller.editContext.getTabId(), true);
                WebWindowParams params = new WebWindowParams();
                params.channel = url;
                params.sourceUrl = "camera";
                params.progressStyle = 1;
                // dispatchSync opens the web window before success is set and the callback runs.
                EventDispatcher.getInstance().dispatchSync(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                success = true;
            }
        }
        callback.onReceiveValue(success);
    }

    /**
     * With no boxes, a toast is shown instead. Otherwise the statistic is logged, a tip is posted
     * and the ADD_WRONG panel opens; editViewModel is the same instance bindViewModel stored.
     */
    public static void onAddWrongClick(PaperTopicController topicController, CyleRioViewModel editViewModel, ActionContract.ActionParams2 params) {
        if (topicController.topicState == null) return;
        TopicModel model = topicController.topicState.getDetectModel().createPageResult();
        if (model.boxes.isEmpty()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TopicViewModel_f123d977), 1);
            return;
        }
        StatAgent.clickEvent(
                StatEvent.create(
                        "page_visual_preview",
                        "incorquestbook_click",
                        SpmUtils.joinWithDots(
                                "visual",
                                "preview",
                                "incorquestbook",
                                "click"
                        ),
                        "visual"
                ),
                PaperStatUtil.buildStatParams(topicController.editContext, null)
        );
        topicController.editViewModel.getTipTextLiveData().postValue(ResourceUtil.getString(R.string.TopicViewModel_e3073e84));
        editViewModel.getPanelTypeLiveData().setValue(BottomPanel.Type.ADD_WRONG);
    }

    /**
     * Requires login before sending the adjust request. The click statistic below is recorded
     * whether or not login succeeds.
     */
    public static void onIncorQuestBookClick(PaperTopicController topicController, CyleRioWindowManager windowManager, ActionContract.ActionParams2 params) {
        Logger2.checkState(topicController.topicHandler != null);
        if (topicController.topicHandler == null) return;

        Logger2.checkState(topicController.topicHandler != null);
        if (topicController.topicHandler != null) {
            AccountLoginHelper.requireLogin(AccountDefine.LoginEntry.SCAN_EXPORT, isLogin -> {
                // Any non-TRUE login result, including null, stops here without showing loading.
                if (isLogin != Boolean.TRUE) return;
                topicController.editViewModel.getLoadingStateLiveData().setValue(true);
                // Clears the current selection before the pages are filtered and the adjust
                // request is sent.
                topicController.editViewModel.getClearSelectionEvent().setValue(null);
                LinkedHashSet<String> keys = new LinkedHashSet<>(topicController.topicHandler.getPageKeys());
                // requestAdjust runs on the main thread after filtering finishes, and its response
                // is handled by onRegroupResponse, which also clears the loading state.
                windowManager.filterPagesAsync(keys).addListener(() -> topicController.topicHandler.requestAdjust(response -> onRegroupResponse(topicController, response)), MainThreadExecutor.getInstance());
            });
        }
        // KEY1 "menu" reports a panel click; any other or missing KEY1 reports a preview click.
        if (params != null && TextUtils.equals("menu", (String) params.get(ActionContract.ActionParams2.KEY1, null))) {
            StatEvent event = StatEvent.create("page_visual_panel", "incorquestbook_click", SpmUtils.joinWithDots("visual", "panel", "incorquestbook", "click"), "visual");
            StatAgent.clickEvent(event, PaperStatUtil.buildStatParams(topicController.editContext, params.getStatMap()));
        } else {
            StatEvent event = StatEvent.create("page_visual_preview", "incorquestbook_click", SpmUtils.joinWithDots("visual", "preview", "incorquestbook", "click"), "visual");
            StatAgent.clickEvent(event, PaperStatUtil.buildStatParams(topicController.editContext, params != null ? params.getStatMap() : null));
        }
    }

    /**
     * Opens the notebook web window only when the response carries at least one cropped image. The
     * loading state set in onIncorQuestBookClick is cleared on every path, including a null
     * response.
     */
    public static void onRegroupResponse(PaperTopicController topicController, TopicAdjustApi.Response response) {
        if (response != null) {
            if (response.data != null && response.data.croppedImages != null && !response.data.croppedImages.isEmpty()) {
                JSONObject payload = new JSONObject();
                try {
                    JSONArray list = new JSONArray();
                    for (String img : response.data.croppedImages) {
                        list.put(img);
                    }
                    payload.put("list", list);
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
                // Stored with put, without the five-minute expiry used for the regroup payload.
                ExpiringCache2.getInstance().put("scan_paper_wrong_collect", payload);
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://vt.webapp.example/blm/qks-notebook-634/note-entry?uc_param_str=utkpddprfrlo&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%401&x_render_type=ssr&scene=add&entry=scan_king&from=smw";
                params.progressStyle = 1;
                EventDispatcher.getInstance().dispatchSync(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            }
        }
        // Runs whether or not a window was opened, so the loading indicator never stays on after a
        // response.
        topicController.editViewModel.getLoadingStateLiveData().setValue(false);
    }

}
