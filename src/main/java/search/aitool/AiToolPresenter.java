/*
 * Presenter for the AI tool strip on the search page, reacting to search page callbacks through
 * GuidePresenter. The constructor binds itself to the view and hooks CMS updates, which replace
 * the items only outside custom page mode; onPageModeChanged reloads them from the custom tool
 * cache or the CMS tool list. Visibility is recomputed from SearchPageModel on visibility,
 * page-mode, asking-mode and tool changes. A click opens an AI panel, a deep link window or
 * nothing, may close the search page, and reports a stat, as do show and scroll-idle events.
 */
package search.aitool;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import log.Logger2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.aitool.WelleVex2CollapseClickListener;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelCache;
import com.alrivik.feature.searchpage.cms.SearchCustomizeToolCache;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;

import app.ai.search.GuidePresenter;
import app.ai.search.SearchPageModel;

import search.tools.MellaZoSwitch;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

public class AiToolPresenter implements WelleVex2CollapseClickListener, GuidePresenter {
    private static final String TAG = "QkAiToolPresenter";

    /**
     * Also cast to QkEvoSearchAiToolView and to View below, so any implementation passed in must
     * be both or those casts throw.
     */
    private final AiToolView2 view;

    public AiToolPresenter(AiToolView2 view) {
        this.view = view;
        // The view gets its presenter before the CMS callback is registered, so setItems calls
        // from the callback reach a view that is already wired.
        view.setPresenter(this);
        // 注册CMS回调，及时更新工具列表
        registerCmsCallback();
    }

    /**
     * 注册CMS更新回调
     */
    private void registerCmsCallback() {
        SearchAiToolConfigManager configManager = SearchAiToolConfigManager.getInstance();
        configManager.setDataCallback(data -> {
            // 处理AI工具数据
            if (data == null) {
                return;
            }

            // 获取AI工具列表并更新
            List<SearchAiToolCmsData.AiToolData> aiToolList = data.aiToolList;
            // Null data or an empty list leaves the current items untouched rather than clearing
            // the strip.
            if (aiToolList == null || aiToolList.isEmpty()) {
                return;
            }
            
            // 自定义页模式下，使用专门的自定义工具缓存，不更新为默认工具
            SearchPageModel searchPageModel = SearchPageModel.INSTANCE;
            // In custom page mode the CMS default list is ignored, and the custom list loaded in
            // onPageModeChanged stays.
            if (!searchPageModel.isCustomPageMode()) {
                // Copied into a list of BaseAiToolData because setItems takes that type, not a
                // list of the CMS subtype.
                ArrayList<BaseAiToolData> aiToolDataList = new ArrayList<>(data.aiToolList);
                view.setItems(aiToolDataList);
                Logger2.debug(TAG, "registerCmsCallback for SearchAiToolCmsModel");
            }
        });
    }

    // 根据页面状态调整工具栏的展现
    private void updateVisibility() {
        SearchPageModel pageModel = SearchPageModel.INSTANCE;
        boolean isAskingMode = pageModel.isAskingMode();
        boolean hasAiToolId = pageModel.hasAiToolId();
        boolean isAssociateVisible = pageModel.isAssociateVisible();
        boolean isRecommendEnabled = AiRecommendSwitch.isAiToolRecommendEnabled();
        // Any one of asking mode, an active AI tool, a visible associate list or a disabled
        // recommend switch hides the strip.
        boolean shouldHide = isAskingMode || hasAiToolId || isAssociateVisible || !isRecommendEnabled;
        // Counts as shown only when VISIBLE with alpha exactly 1. A view mid-fade at alpha 0.5 is
        // treated as hidden and will be shown again.
        boolean hide = !(((QkEvoSearchAiToolView)view).getVisibility() == View.VISIBLE && ((QkEvoSearchAiToolView)view).getAlpha() == 1);
        // Nothing is done when the target state already matches, so repeated callbacks do not
        // restart show or hide.
        if (shouldHide == hide) {
            return;
        }
        Logger2.debug(TAG, "handleVisibility() called: shouldHide: " + shouldHide);
        if (shouldHide) {
            ((QkEvoSearchAiToolView)view).hide(false, 0L, 0L);
        } else {
            ((QkEvoSearchAiToolView)view).show(false, 0L, 0L);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The flag is ignored, and the state is recomputed from the page model.
        updateVisibility();
    }

    @Override
    public void onTextChanged(@NonNull String newText) {

    }

    @Override
    public void onShown() {
        List<BaseAiToolData> l = view.getItems();
        // No show stat is sent for an empty strip.
        if (l.isEmpty()) {
            return;
        }
        StringBuilder titles = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        // Titles and keys are joined with "^". A separator is skipped before the first non-null
        // item, so null items never add a separator.
        boolean first = true;
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) == null) {
                continue;
            }
            if (!first) {
                titles.append("^");
                keys.append("^");
            }
            first = false;
            titles.append(l.get(i).title);
            keys.append(l.get(i).key);
        }
        // For items A (key a), null, B (key b), this reports titles A^B and keys a^b.
        SearchStatReporter.reportModuleToolShow(titles.toString(), keys.toString());
    }

    @Override
    public void onQueryChanged(@NonNull String newQuery) {

    }

    @Override
    public void onCountChanged(int input_search_word_count) {
    }

    @Override
    public void onFlagChanged(boolean manual) {
    }

    @Override
    public void onEventChanged(boolean inputPanelVisible, @NonNull String event) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onActiveChanged(boolean showSoftKeyBoard) {
    }

    @Override
    public void onItemClick(int position) {
        // The position must index the current items. A null item stops here with no action and no
        // stat.
        BaseAiToolData item = view.getItems().get(position);
        if (item == null) {
            return;
        }
        String key = item.key;
        switch (key) {
            case "ai_pic":
            case "ai_video":
            case "ai_write":
            case "ai_decision":
            case "deep_think_panel":
            case "ai_translate":
            case "academic_search":
                // MellaZoSwitch can handle the click itself. Only when it returns false does the
                // page switch to that tool's AI panel.
                if (!MellaZoSwitch.handleToolClick(key, "quark_search_middle_page", (View) view)) {
                    SearchPageModel.INSTANCE.changeAiPanelState2(key);
                }
                break;
            // For any other key, a tool configured for the current custom page gets the same
            // handling as the built-in keys above; otherwise a non-empty deep link opens in a new
            // web window. With neither, nothing opens, but the close and stat steps below still
            // run.
            default:
                // 自定义页中配置的工具按内置工具处理
                SearchPageModel pageModel = SearchPageModel.INSTANCE;
                boolean internalTool = pageModel.isCustomPageMode()
                        && SearchCustomizePanelCache.INSTANCE.findTool(pageModel.getBizId(), key) != null;
                if (internalTool) {
                    if (!MellaZoSwitch.handleToolClick(key, "quark_search_middle_page", (View) view)) {
                        SearchPageModel.INSTANCE.changeAiPanelState2(key);
                    }
                } else if (!TextUtils.isEmpty(item.getDeeplink())) {
                    WebWindowParams params = new WebWindowParams();
                    params.progressStyle = 1;
                    params.channel = item.getDeeplink();
                    // The deep link travels as the window's channel through the message bus, and
                    // the keyboard is then hidden against the strip view.
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, params);
                    SystemUtil.hideSoftKeyboard(AppContextHolder.getActivityContext(), (View) view);
                }
        }
        // Runs after every branch, so a tool with closeSearchPage set to "1" closes the page even
        // when MellaZoSwitch handled the click.
        if (TextUtils.equals("1", item.closeSearchPage)) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.CLOSE_SEARCH_PAGE);
        }
        // Every non-null clicked item is reported, including one that triggered no action.
        SearchStatReporter.reportModuleToolClick(item.title, item.key);
    }

    @Override
    public void onPageModeChanged(@NonNull PageMode pageMode) {
        // Visibility is settled before the list is swapped.
        updateVisibility();
        // 更新工具列表
        SearchPageModel pageModel = SearchPageModel.INSTANCE;
        if (pageModel.isCustomPageMode()) {
            // 自定义搜索页模式
            List<BaseAiToolData> customTools = SearchCustomizeToolCache.INSTANCE.getTools(pageModel.getBizId());
            view.setItems(customTools);
            Logger2.debug(TAG, "refreshData for custom page：" + customTools.size());
        } else {
            // 常规搜索页模式
            List<? extends BaseAiToolData> tools = SearchAiToolConfigManager.getInstance().getToolList();
            // Copied for the same generic-type reason as in the CMS callback.
            ArrayList<BaseAiToolData> toolList = new ArrayList<>(tools);
            view.setItems(toolList);
            Logger2.debug(TAG, "refreshData for common page：" + (tools != null ? tools.size() : 0));
        }
    }

    @Override
    public void onModelChanged(@NonNull AiSearchModelConfig.AiModelItem modelId) {
    }

    @Override
    public boolean canShow() {
        // Uses the same switch that forces a hide in updateVisibility, so both agree on whether
        // recommendations are allowed.
        return AiRecommendSwitch.isAiToolRecommendEnabled();
    }

    @Override
    public void onSearchActionChanged(@NonNull SearchAction searchAction) {
    }

    @Override
    public void onAskingModeChanged(boolean fromHistoryClick) {
        updateVisibility();
    }

    @Override
    public void onFileListChanged(boolean refresh) {
    }

    @Override
    public void onScrollIdle() {
        // Reports the scroll event on each call, with no other data.
        StatAgent.commitEvent(19999, SearchStatKeys.AI_TOOL_SCROLL);
    }

    @Override
    public void onAiToolChanged(String modality, boolean flag) {
        // Both arguments are ignored, and only visibility is recomputed.
        updateVisibility();
    }
}
