/*
 * Contract for the search page's view side, extending BasePresenter and declaring no behaviour of
 * its own. It groups several kinds of operations. Card operations insert, add, try to add and
 * remove cards. Display operations switch between results, suggestions, history, hot words,
 * panels, loading and network errors. Input operations set query text and keywords, clear the
 * input and hide the keyboard. UBox operations open, close and query the panel and expose its SGI
 * object. Lifecycle hooks cover entering, exiting, going back, destroying, refreshing the theme,
 * and resetting or restoring state.
 */
package com.alrivik.feature.searchpage.main;

import presenter.BasePresenter;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import searchevent.SearchEventData;

import org.json.JSONObject;

public interface SearchPageView extends BasePresenter {

    void init();

    boolean isSearchBoxFocused();

    void insertCardFirst(SearchEventData cardData);

    void addCardView(SearchEventData cardData);

    void removeCardView(SearchEventData cardData);

    void showCardList(Object obj);

    void showSearchResult(Object obj, boolean isSearch, boolean cancelAction);

    void showSuggestion(Object obj);

    void updateSugList(Object obj);

    void showHistory(Object obj);

    void addHistoryItem(Object obj);

    void showUBoxPanel(Object obj);

    void showResultPanel(Object obj);

    void dismissPanel();

    void showSugList(Object obj);

    void showHotWords(Object obj);

    void setQueryText(String text);

    void exitSearch();

    void refreshWebView();

    void onEnterSearch();

    void showLoading();

    void hideLoading();

    void showNetworkError(Object obj);

    void setKeywords(String[] keywords);

    void clearSearchInput();

    void hideKeyboard();

    /**
     * The suggestion view is exposed as an AiToolUBoxPresenter rather than as a plain view type.
     */
    AiToolUBoxPresenter getSugView();

    void handleUBoxData(JSONObject jsonData);

    void closeUBox();

    boolean isUBoxShowing();

    void onDestroyView();

    boolean tryAddCard(SearchEventData cardData);

    void setSearchEnabled(boolean enabled);

    void showWithAnimation(Object obj, boolean isSearch, int cardType);

    void selectTab(String cardType, int index);

    // 获取当前的query
    String getCurrentQuery();

    void setWebWindow(WebWindowParams params);

    void onBackPressed();

    void refreshTheme();

    void resetState();

    void restoreState();

    void showTopicCard(Object obj);

    UBoxSgiObj getUBoxSgiObj();

    void renderCmsData(JSONObject jsonData);

    void onLoginSuccess();
}
