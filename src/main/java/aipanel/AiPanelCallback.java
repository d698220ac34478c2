package aipanel;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;
import zenmetro.SearchAiView;

/**
 * Base presenter of the search page's AI tool panels (translate, scholarship, AI write, UBox tools,
 * customize panels). It keeps the search action that opened the page, the panel's open state and
 * the common search / stat helpers; subclasses override the hooks they need.
 *
 * The panel views run their show flow in dismissAiTool() and their hide flow in showAiTool(), so
 * show() and closePanel() call them that way round.
 */
public abstract class AiPanelCallback implements BasePresenter {
    protected final SearchAiView baseView;

    /** The search action that opened the page; actionParam and searchActionParam are the same value. */
    protected SearchPageController.SearchActionParam actionParam;
    protected SearchPageController.SearchActionParam searchActionParam;
    protected String searchQuery = "";
    protected String inputText = "";
    protected String currentUrl = "";
    protected String extraParams;
    protected boolean visible;

    private boolean opening;
    private boolean opened;

    public AiPanelCallback(SearchAiView view) {
        this.baseView = view;
    }

    // ---------------------------------------------------------------- search action

    /** Takes the search action and the window it was started from. */
    public void onSearchAction(AbsWindow window, SearchPageController.SearchActionParam param) {
        actionParam = param;
        searchActionParam = param;
        searchQuery = param != null && param.query != null ? param.query : "";
        inputText = searchQuery;
        currentUrl = window != null ? window.getUrl() : "";
    }

    public String getQuery() {
        return searchQuery;
    }

    private String actionValue(String key) {
        SearchPageController.SearchActionParam param = actionParam != null ? actionParam : searchActionParam;
        if (param == null) {
            return "";
        }
        String value = param.params.get(key);
        return value != null ? value : "";
    }

    public String getSearchSource() {
        SearchPageController.SearchActionParam param = actionParam != null ? actionParam : searchActionParam;
        String from = param != null ? param.getSearchFrom() : null;
        return from != null ? from : "";
    }

    public String getScene() {
        return actionValue("scene");
    }

    public String getStatScene() {
        return getScene();
    }

    public String getStatEntry() {
        return actionValue("entry");
    }

    public String getOriginEntrance() {
        return actionValue("origin_entrance");
    }

    // ---------------------------------------------------------------- searching

    /** Entry for a search from the page: onSearch -> handleSearch -> handleOldGenerate2; override one. */
    public boolean onSearch(WebWindowParams params) {
        return handleSearch(params);
    }

    public boolean handleSearch(WebWindowParams params) {
        return handleOldGenerate2(params);
    }

    public boolean handleOldGenerate2(WebWindowParams params) {
        return false;
    }

    public boolean canHandleSearch() {
        return isAvailable();
    }

    public void openWebWindow(WebWindowParams params) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    public void loadSearch(WebWindowParams params) {
        openWebWindow(params);
    }

    // ---------------------------------------------------------------- tool identity

    public String getToolKey() {
        QkEvoSearchAiConfig config = baseView != null ? baseView.getAiConfig() : null;
        return config != null ? config.getKey() : "";
    }

    public String getToolId() {
        return getToolKey();
    }

    public String getPanelKey() {
        return getToolId();
    }

    public SearchAiToolCmsData.AiToolData getAiToolData() {
        String key = getToolId();
        return TextUtils.isEmpty(key) ? null : SearchAiToolConfigManager.getInstance().findToolByKey(key);
    }

    /** isAvailable -> shouldShow -> isDefaultShow; a tool overrides the one it decides by. */
    public boolean isAvailable() {
        return shouldShow();
    }

    public boolean shouldShow() {
        return isDefaultShow();
    }

    public boolean isDefaultShow() {
        return "1".equals(actionValue("default_show")) && TextUtils.equals(actionValue("tool_id"), getToolId());
    }

    // ---------------------------------------------------------------- panel state

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public boolean isOpen() {
        return opened;
    }

    public void setToolOpened(boolean opened) {
        this.opened = opened;
    }

    public void show() {
        if (baseView != null) {
            baseView.dismissAiTool();
        }
    }

    public void closePanel() {
        if (baseView != null) {
            baseView.showAiTool();
        }
    }

    public void refresh() {
        if (baseView != null) {
            baseView.refreshAiTool();
        }
    }

    public boolean canDismiss() {
        return true;
    }

    /** Closes an open panel and takes the back press. */
    public boolean onBackPressed(WebWindowParams params) {
        if (isOpen() && canDismiss()) {
            closePanel();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- lifecycle hooks

    public void onPrepareShow() {
    }

    public void prepareTool() {
        onPrepareShow();
    }

    public void onShow() {
        reportShow();
    }

    public void onToolShown() {
        visible = true;
        opened = true;
        onShow();
    }

    public void onHide() {
        visible = false;
        opened = false;
        opening = false;
    }

    public void onHidden() {
        onHide();
    }

    public void onToolHidden() {
        onHide();
    }

    public void onDismiss(boolean animated) {
        onHide();
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }

    public void onAppear() {
    }

    public void onReload() {
    }

    public void onLoadFailed() {
    }

    public void onDestroy() {
        onHide();
        actionParam = null;
        searchActionParam = null;
    }

    public void reset() {
        visible = false;
        actionParam = null;
        searchActionParam = null;
        currentUrl = "";
    }

    public void refreshView() {
    }

    public void resetScroll() {
    }

    public void focusInput() {
    }

    public void reportShow() {
    }
}
