package com.alrivik.feature.searchpage.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

/**
 * The search page window: it holds one SearchPage (search bar, suggestion list, history and the
 * AI panels) as its layer; the presenter drives the page, the window only hosts it and reports
 * its switches and stat parameters.
 */
public class SearchPageWindow extends AbsWindow {

    private final SearchPage searchPage;

    /** Set while another window covers this one, cleared when it comes back on top. */
    private boolean switchedAway = false;

    public SearchPageWindow(Context context) {
        super(context);
        setStatusBarShow(false);
        searchPage = new SearchPage(getContext());
        searchPage.setPageWindow(this);
        searchPage.setSearchPageWindow(this);
        searchPage.getSearchBar().setEvoVoiceButtonListener(new SearchPageEventListener(this));
        addLayer(searchPage);
        setWindowNickName("SearchPageWindow");
    }

    public SearchPage getSearchPage() {
        return searchPage;
    }

    /**
     * Called when the window being left is this one: the search bar learns that its page is hidden
     * so it stops what it runs while shown.
     */
    public void onWindowSwitch(boolean switchedAway) {
        this.switchedAway = switchedAway;
        if (switchedAway) {
            searchPage.getSearchBar().onPageHidden();
        } else {
            searchPage.getSearchBar().onPageShown();
        }
    }

    public boolean isSwitchedAway() {
        return switchedAway;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        searchPage.onThemeChanged();
    }

    @Override
    protected void onWindowStateChange(byte newStatus) {
        super.onWindowStateChange(newStatus);
        if (newStatus == 17) {
            switchedAway = false;
            searchPage.getSearchBar().onPageShown();
        } else if (newStatus == 16) {
            searchPage.getSearchBar().onPageHidden();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handed to the search page handling as one message on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_PAGE_BACK);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stat parameters of the page: the text given (or the bar's current text), whether the
     * keyboard is up and whether the page is showing.
     */
    public HashMap<String, String> buildStatParams(String text) {
        HashMap<String, String> params = new HashMap<>();
        String query = text;
        if (TextUtils.isEmpty(query)) {
            query = searchPage.getSearchBar().getSearchText();
        }
        params.put("query", query == null ? "" : query);
        params.put("keyboard", searchPage.isKeyBoardShowing() ? "1" : "0");
        params.put("page_showing", searchPage.isSearchPageShowing() ? "1" : "0");
        return params;
    }
}
