package com.alrivik.feature.searchpage.main;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateFetcher;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryRefreshTask;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryTagBean;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;
import com.alrivik.feature.searchpage.searchbar.SearchEditor;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.history.HistoryItem;
import history.InputHistoryManager1;
import message.EventDispatcher;
import message.MessageIds;
import searchevent.SearchEventData;

/**
 * Drives the search page: it shows and hides the page window, keeps the input, hint, keywords,
 * suggestions (matching input history and the cloud associate words) and history the page
 * displays, and turns a submitted query into a search URL that opens in the search result window
 * (or, with that window switched off, a web window), recording the query in the input history;
 * a typed address opens in the web window as it is.
 */
public class SearchPagePresenter implements SearchPageContract.Presenter {

    /** Listener for the page's keyboard layout, handed to the panels' presenters. */
    public interface KeyboardLayoutListener {
    }

    /**
     * Set while a search started from the page is opening its web window; the web window posts
     * SEARCH_PAGE_REVEAL when it is shown with this set.
     */
    public static volatile boolean sRevealPending = false;

    private static final String PAGE_FROM_MESSAGE = "message";

    private final Activity activity;
    private final WindowManager2 windowManager;
    private final SearchPageWindow window;
    private final AbsSearchPage page;

    private final List<Object> historyItems = new ArrayList<>();
    private final List<SearchEventData> cards = new ArrayList<>();
    private final List<SearchEventData> runningEvents = new ArrayList<>();
    private final List<Object> files = new ArrayList<>();
    private final Map<String, Object> state = new HashMap<>();

    private boolean pageVisible = false;
    private boolean panelShowing = false;
    private boolean searchEnabled = true;
    private boolean intentionSearchEnabled = false;
    private boolean loading = false;
    private boolean voiceInput = false;
    private boolean uBoxShowing = false;
    private Boolean switchState;
    private String[] keywords;
    private String hint;
    private Object suggestion;
    private Object tool;
    private Object mode;
    private Object extra;
    private Object config;
    private SearchPageController.SearchActionParam actionParam;
    private WebWindowParams webWindowParams;
    private UBoxSgiObj uBoxSgiObj;
    private AiToolUBoxPresenter sugView;
    private JSONObject cmsData;
    private Object savedInput;
    private CloudAssociateFetcher cloudAssociateFetcher;

    public SearchPagePresenter(Activity activity, WindowManager2 windowManager, SearchPageWindow window, AbsSearchPage page) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.window = window;
        this.page = page;
        if (page != null) {
            page.setPresenter(this);
        }
    }

    // ---- static accessors used by the page's helpers and the JS bridges ----

    public static void fillInputText(SearchPagePresenter presenter, String text) {
        if (presenter != null) {
            presenter.setSearchText(text);
        }
    }

    public static List<Object> getHistoryItems(SearchPagePresenter presenter) {
        return presenter == null ? null : Collections.unmodifiableList(presenter.historyItems);
    }

    public static void setPageVisible(SearchPagePresenter presenter, boolean visible) {
        presenter.pageVisible = visible;
    }

    public static void closeUBoxView(SearchPagePresenter presenter) {
        presenter.closeUBox();
    }

    public void setIntentionSearchEnabled(boolean enabled) {
        intentionSearchEnabled = enabled;
    }

    // ---- opening and closing ----

    @Override
    public void init() {
        if (window != null) {
            window.setVisibility(View.VISIBLE);
        }
        if (page != null && page.getSearchBar() instanceof SearchEditor) {
            new SearchBarPresenter((SearchEditor) page.getSearchBar(), this);
            page.getSearchBar().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    requestSuggestions(s == null ? "" : s.toString());
                }
            });
        }
        pageVisible = false;
    }

    /**
     * Offers, under the search bar, the input history entries that contain the typed text, then
     * adds the cloud associate words the suggestion service returns for it; an empty text hides
     * the list.
     */
    private void requestSuggestions(String text) {
        if (!(page instanceof SearchPage)) {
            return;
        }
        final String typed = text.trim();
        final List<String> words = new ArrayList<>();
        if (!typed.isEmpty()) {
            for (HistoryItem item : InputHistoryManager1.getInstance().queryHistory(
                    h -> h.getQuery() != null && h.getQuery().contains(typed), 10)) {
                words.add(item.getQuery());
            }
        }
        showSuggestionWords(words);
        if (typed.isEmpty()) {
            return;
        }
        if (cloudAssociateFetcher == null) {
            cloudAssociateFetcher = new CloudAssociateFetcher();
        }
        cloudAssociateFetcher.requestSuggestions(typed, (keyword, items) -> {
            if (items == null || items.isEmpty()) {
                return;
            }
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                // An answer for text that is no longer in the bar is dropped.
                if (!TextUtils.equals(keyword, getCurrentQuery().trim())) {
                    return;
                }
                List<String> merged = new ArrayList<>(words);
                for (CloudAssociateItem item : items) {
                    if (!TextUtils.isEmpty(item.getTitle()) && !merged.contains(item.getTitle())) {
                        merged.add(item.getTitle());
                    }
                }
                showSuggestionWords(merged);
            });
        }, null);
    }

    /** Shows the words in the page's associate list (a tap searches one), or hides it for none. */
    private void showSuggestionWords(List<String> words) {
        SearchPage searchPage = (SearchPage) page;
        if (words.isEmpty()) {
            if (searchPage.getAssociateView() != null) {
                searchPage.getAssociateView().clearContent();
                searchPage.getAssociateView().setVisibility(View.GONE);
            }
            showSuggestion(null);
            return;
        }
        searchPage.ensureAssociateView();
        SearchAssociateWrapperView associateView = searchPage.getAssociateView();
        associateView.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, words));
        associateView.getAssociateView().setOnItemClickListener((parent, view, position, id) -> doSearch(words.get(position)));
        associateView.showAssociate(false, 0);
        showSuggestion(words);
    }

    /** Reloads the input history from its store and shows it on the page, newest first. */
    private void refreshHistoryView() {
        if (!(page instanceof SearchPage)) {
            return;
        }
        SearchPage searchPage = (SearchPage) page;
        InputHistoryManager manager = InputHistoryManager.getInstance();
        // The task hands the new tags to the UI thread; the page shows them right after.
        new InputHistoryRefreshTask(manager).run();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            List<InputHistoryTagBean> tags = manager.getTags();
            if (!tags.isEmpty()) {
                searchPage.ensureInputHistoryView();
            }
            if (searchPage.getInputHistoryView() != null) {
                searchPage.getInputHistoryView().setTags(tags);
            }
            List<String> queries = new ArrayList<>();
            for (InputHistoryTagBean tag : tags) {
                queries.add(tag.getHistoryItem().getQuery());
            }
            showHistory(queries);
        });
    }

    public void openSearchPage(Object request, boolean immediately, boolean voice) {
        SearchPageController.SearchActionParam param = null;
        if (request instanceof SearchPageController.SearchActionParam) {
            param = (SearchPageController.SearchActionParam) request;
        } else if (request instanceof String) {
            param = new SearchPageController.SearchActionParam();
            param.query = (String) request;
        }
        showPage(param, immediately);
        if (voice) {
            startVoiceInput();
        }
    }

    public void openSearchPageWithData(Object searchData) {
        if (searchData instanceof JSONObject) {
            JSONObject data = (JSONObject) searchData;
            SearchPageController.SearchActionParam param = new SearchPageController.SearchActionParam();
            param.query = data.optString("query", null);
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                param.params.put(key, data.optString(key));
            }
            showPage(param, false);
        } else {
            openSearchPage(searchData, false, false);
        }
    }

    private void showPage(SearchPageController.SearchActionParam param, boolean immediately) {
        actionParam = param;
        if (windowManager != null && window != null && windowManager.getCurrentWindow() != window) {
            windowManager.pushWindow(window, !immediately);
        }
        pageVisible = true;
        if (page instanceof SearchPage) {
            ((SearchPage) page).enterSearch(PAGE_FROM_MESSAGE, immediately, param, null);
        }
        if (param != null && !TextUtils.isEmpty(param.query)) {
            setQueryText(param.query);
        }
        if (param != null && param.params.get(SearchPageController.PARAM_KEY_HINT) != null) {
            setHint(param.params.get(SearchPageController.PARAM_KEY_HINT));
        }
        refreshHistoryView();
        EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_PAGE_SHOWN);
    }

    public void closeSearchPage() {
        if (!pageVisible) {
            return;
        }
        hideKeyboard();
        if (page instanceof SearchPage) {
            ((SearchPage) page).onSearchExit(new PresenterCallback(this));
        }
        pageVisible = false;
        panelShowing = false;
        closeUBox();
        if (windowManager != null && windowManager.getCurrentWindow() == window) {
            windowManager.popWindow(false);
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SEARCH_PAGE_CLOSED);
    }

    @Override
    public void exitSearch() {
        closeSearchPage();
    }

    @Override
    public void onBackPressed() {
        if (uBoxShowing) {
            closeUBox();
        } else if (panelShowing) {
            dismissPanel();
        } else {
            closeSearchPage();
        }
    }

    public boolean isSearchPageShowing() {
        return pageVisible && (page == null || page.isSearchPageShowing());
    }

    /** Busy while a search is loading or a search event has started and not ended. */
    public boolean isBusy() {
        return loading || !runningEvents.isEmpty();
    }

    public void refreshSearchPage() {
        if (page != null) {
            page.requestLayout();
            page.invalidate();
        }
    }

    public void resetSearchPage() {
        if (page instanceof SearchPage) {
            ((SearchPage) page).resetSearchPage();
        } else if (page != null) {
            page.reset();
        }
        resetState();
    }

    @Override
    public void resetState() {
        suggestion = null;
        actionParam = null;
        cards.clear();
        files.clear();
        loading = false;
        panelShowing = false;
    }

    @Override
    public void restoreState() {
        if (savedInput instanceof String) {
            setQueryText((String) savedInput);
        }
    }

    public Object getState() {
        state.put("showing", isSearchPageShowing());
        state.put("busy", isBusy());
        state.put("input", getInput());
        state.put("mode", mode);
        state.put("tool", tool);
        return new HashMap<>(state);
    }

    // ---- input ----

    private AbsSearchBar bar() {
        return page == null ? null : page.getSearchBar();
    }

    public void setInput(Object inputValue) {
        if (inputValue != null) {
            setQueryText(String.valueOf(inputValue));
        }
    }

    public void setSearchText(String text) {
        setQueryText(text);
    }

    @Override
    public void setQueryText(String text) {
        AbsSearchBar bar = bar();
        if (bar != null) {
            bar.setInputText(text == null ? "" : text);
        }
        savedInput = text;
    }

    public Object getInput() {
        AbsSearchBar bar = bar();
        return bar == null ? savedInput : bar.getInputText();
    }

    @Override
    public String getCurrentQuery() {
        Object input = getInput();
        return input == null ? "" : input.toString();
    }

    public void setHint(Object newHint) {
        hint = newHint == null ? null : String.valueOf(newHint);
        AbsSearchBar bar = bar();
        if (bar != null && hint != null) {
            bar.setTempHint(hint);
        }
    }

    public void clearInput() {
        clearSearchInput();
    }

    @Override
    public void clearSearchInput() {
        setQueryText("");
        suggestion = null;
        updateSugList(null);
    }

    @Override
    public boolean isSearchBoxFocused() {
        AbsSearchBar bar = bar();
        EditText editText = bar == null ? null : bar.getEditText();
        return editText != null && editText.hasFocus();
    }

    @Override
    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
        if (keywords != null && keywords.length > 0 && TextUtils.isEmpty(getCurrentQuery())) {
            setHint(keywords[0]);
        }
    }

    public void addFiles(Object addedFiles) {
        if (addedFiles instanceof List) {
            files.addAll((List<?>) addedFiles);
        } else if (addedFiles != null) {
            files.add(addedFiles);
        }
    }

    public Object getFiles() {
        AbsSearchBar bar = bar();
        if (bar != null && bar.getFileItems() != null) {
            return bar.getFileItems();
        }
        return new ArrayList<>(files);
    }

    public void setTool(Object newTool) {
        tool = newTool;
    }

    public void setMode(Object newMode) {
        mode = newMode;
    }

    public void setSwitchState(Boolean on) {
        switchState = on;
        state.put("switch", on);
    }

    public void setExtra(Object newExtra) {
        extra = newExtra;
        state.put("extra", newExtra);
    }

    public void setConfig(Object newConfig) {
        config = newConfig;
        state.put("config", newConfig);
    }

    public void reloadConfig() {
        onConfigChanged();
    }

    public void onConfigChanged() {
        refreshTheme();
    }

    // ---- keyboard and voice ----

    @Override
    public void hideKeyboard() {
        AbsSearchBar bar = bar();
        EditText editText = bar == null ? null : bar.getEditText();
        if (editText != null && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void startVoiceInput() {
        voiceInput = true;
        AbsSearchBar bar = bar();
        if (bar != null) {
            bar.setInEvoVoiceModel(true);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("trigger_mode", "0");
        EventDispatcher.getInstance().sendMessage(MessageIds.START_VOICE_SEARCH, 1, 0, param);
    }

    public void stopVoiceInput() {
        voiceInput = false;
        AbsSearchBar bar = bar();
        if (bar != null) {
            bar.setInEvoVoiceModel(false);
        }
    }

    // ---- suggestions, history and panels ----

    public void updateSuggestion(Object suggestionData) {
        showSuggestion(suggestionData);
    }

    @Override
    public void showSuggestion(Object suggestionData) {
        suggestion = suggestionData;
        updateSugList(suggestionData);
    }

    @Override
    public void updateSugList(Object suggestionData) {
        suggestion = suggestionData;
        panelShowing = suggestionData != null;
    }

    @Override
    public void showSugList(Object suggestionData) {
        updateSugList(suggestionData);
    }

    @Override
    public void showHotWords(Object hotWords) {
        if (hotWords instanceof String[]) {
            setKeywords((String[]) hotWords);
        } else if (hotWords instanceof List) {
            List<?> list = (List<?>) hotWords;
            String[] words = new String[list.size()];
            for (int i = 0; i < words.length; i++) {
                words[i] = String.valueOf(list.get(i));
            }
            setKeywords(words);
        }
    }

    public void updateHistory(Object historyData) {
        showHistory(historyData);
    }

    @Override
    public void showHistory(Object historyData) {
        historyItems.clear();
        if (historyData instanceof List) {
            historyItems.addAll((List<?>) historyData);
        } else if (historyData != null) {
            historyItems.add(historyData);
        }
    }

    @Override
    public void addHistoryItem(Object historyItem) {
        if (historyItem != null) {
            historyItems.remove(historyItem);
            historyItems.add(0, historyItem);
        }
    }

    public void selectItem(Object selectedItem, boolean search, int index) {
        if (selectedItem == null) {
            return;
        }
        String text = String.valueOf(selectedItem);
        if (search) {
            doSearch(text);
        } else {
            setQueryText(text);
        }
    }

    public void showPanel() {
        panelShowing = true;
    }

    public void hidePanel() {
        panelShowing = false;
    }

    @Override
    public void dismissPanel() {
        panelShowing = false;
        closeUBox();
    }

    @Override
    public void showUBoxPanel(Object obj) {
        uBoxShowing = true;
    }

    @Override
    public void showResultPanel(Object obj) {
        panelShowing = true;
    }

    @Override
    public AiToolUBoxPresenter getSugView() {
        return sugView;
    }

    @Override
    public void handleUBoxData(JSONObject jsonData) {
        if (jsonData != null) {
            showUBoxPanel(jsonData);
        }
    }

    @Override
    public void closeUBox() {
        uBoxShowing = false;
    }

    @Override
    public boolean isUBoxShowing() {
        return uBoxShowing;
    }

    @Override
    public UBoxSgiObj getUBoxSgiObj() {
        return uBoxSgiObj;
    }

    @Override
    public void renderCmsData(JSONObject jsonData) {
        cmsData = jsonData;
    }

    public void showGuide() {
        state.put("guide_shown", true);
    }

    // ---- cards and search events ----

    @Override
    public void insertCardFirst(SearchEventData cardData) {
        if (cardData != null) {
            cards.add(0, cardData);
        }
    }

    @Override
    public void addCardView(SearchEventData cardData) {
        if (cardData != null) {
            cards.add(cardData);
        }
    }

    @Override
    public void removeCardView(SearchEventData cardData) {
        cards.remove(cardData);
    }

    @Override
    public boolean tryAddCard(SearchEventData cardData) {
        if (cardData == null || cards.contains(cardData)) {
            return false;
        }
        cards.add(cardData);
        return true;
    }

    @Override
    public void showCardList(Object obj) {
        panelShowing = true;
    }

    @Override
    public void showTopicCard(Object obj) {
        showCardList(obj);
    }

    @Override
    public void selectTab(String cardType, int index) {
        state.put("tab", cardType + ":" + index);
    }

    public void onSearchEventStart(SearchEventData data) {
        if (data != null) {
            runningEvents.add(data);
        }
        showLoading();
    }

    public void onSearchEventUpdate(SearchEventData data) {
        if (data != null && !runningEvents.contains(data)) {
            runningEvents.add(data);
        }
    }

    public void onSearchEventFinish(SearchEventData data) {
        runningEvents.remove(data);
        if (runningEvents.isEmpty()) {
            hideLoading();
        }
    }

    public void onSearchEventCancel(SearchEventData data) {
        onSearchEventFinish(data);
    }

    public void onVideoTaskQueued() {
        hideLoading();
        closeSearchPage();
    }

    // ---- searching ----

    /**
     * A SearchActionParam opens the page with its query, tool and files; a String is searched at
     * once.
     */
    public void startSearchAction(Object action) {
        if (action instanceof SearchPageController.SearchActionParam) {
            SearchPageController.SearchActionParam param = (SearchPageController.SearchActionParam) action;
            if (param.getFileItems() != null) {
                files.addAll(param.getFileItems());
            }
            if (param.params.get("tool_id") != null) {
                tool = param.params.get("tool_id");
            }
            showPage(param, false);
            param.handled = true;
        } else if (action instanceof String) {
            doSearch((String) action);
        }
    }

    /** Searches the current input. */
    public void doSearch() {
        doSearch(getCurrentQuery());
    }

    private void doSearch(String query) {
        if (!searchEnabled || TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        if (UrlTypeResolver.resolveInputType(query.trim()) == URLUtil.InputType.URL) {
            // A typed address opens in the web window as it is; other text is searched.
            loadUrl(URLUtil.normalizeUrl(query), WebWindowParams.SOURCE_URL);
            return;
        }
        String url = SearchEngineManager.INSTANCE.buildSearchUrl(query.trim());
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.channel = url;
        params.chapterId = query;
        if (SearchWebInterceptor.isSearchWebEnabled()) {
            // The search result window opens for the query and saves it to the input history.
            addHistoryItem(query);
            SearchWebInterceptor.openSearchWindow(params, query, windowManager == null ? -1 : windowManager.getCurrentStackIndex(), null);
            closeSearchPage();
            return;
        }
        InputHistoryManager.getInstance().addHistoryAndRefresh2(query, url, mode == null ? null : String.valueOf(mode), params);
        addHistoryItem(query);
        loadWebWindow(params);
    }

    public void loadUrl(String url, int from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.channel = url;
        params.loadFromWhere = from;
        loadWebWindow(params);
    }

    public void loadWebWindow(WebWindowParams params) {
        if (params == null) {
            return;
        }
        webWindowParams = params;
        sRevealPending = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.LOAD_URL_BY_PARAM, 0, 0, params);
        closeSearchPage();
    }

    @Override
    public void setWebWindow(WebWindowParams params) {
        webWindowParams = params;
    }

    @Override
    public void showSearchResult(Object searchText, boolean isSearch, boolean cancelAction) {
        if (cancelAction) {
            hideLoading();
        } else if (isSearch && searchText != null) {
            doSearch(String.valueOf(searchText));
        }
    }

    @Override
    public void showWithAnimation(Object request, boolean isSearch, int cardType) {
        openSearchPage(request, false, false);
        if (isSearch && request instanceof String) {
            doSearch((String) request);
        }
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    @Override
    public void onEnterSearch() {
        pageVisible = true;
    }

    @Override
    public void refreshWebView() {
        if (webWindowParams != null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.LOAD_URL_BY_PARAM, 0, 0, webWindowParams);
        }
    }

    public void handleTranslateEntry(JSONObject data) {
        tool = "translate";
        openSearchPageWithData(data);
    }

    public void handleEntry(JSONObject data) {
        if (data == null) {
            return;
        }
        String query = data.optString("query", "");
        if (!TextUtils.isEmpty(query)) {
            setQueryText(query);
        }
        if (data.optBoolean("search", false)) {
            doSearch(query);
        }
    }

    // ---- loading, errors, theme, login ----

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showNetworkError(Object errorInfo) {
        hideLoading();
        state.put("error", errorInfo);
    }

    @Override
    public void refreshTheme() {
        if (window != null) {
            window.onThemeChanged();
        }
    }

    @Override
    public void onLoginSuccess() {
        state.put("login", true);
        refreshSearchPage();
    }

    @Override
    public void onDestroyView() {
        dismissPanel();
        historyItems.clear();
        cards.clear();
        runningEvents.clear();
    }
}
