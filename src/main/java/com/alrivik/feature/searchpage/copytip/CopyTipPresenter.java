package com.alrivik.feature.searchpage.copytip;

import android.view.View;

import app.ai.search.SearchPageModel;
import app.search.stat.SearchStat;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import talvabex.SearchRequestManager;

import searchevent.SearchEventData;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class CopyTipPresenter implements CopyTipActions {

    private CopyTipDisplay displayView;
    private boolean isUrlMode = false;
    private String currentText = "";

    /**
     * The view is told about this presenter right away, so clicks work once construction is done.
     */
    public CopyTipPresenter(CopyTipDisplay displayView) {
        this.displayView = displayView;
        this.displayView.setPresenter(this);
    }

    /**
     * do search
     *
     * @param url resolved search url, or null to use the current text
     */
    public static void dispatchSearch(CopyTipPresenter presenter, String url) {
        if (url == null) {
            if (presenter.isUrlMode) {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0,
                        WebWindowParams.SOURCE_URL_3,
                        presenter.currentText);
            } else {
                if (SearchPageModel.INSTANCE.isDeepThink()) {
                    String query = presenter.currentText;
                    SearchEventData data = new SearchEventData(false, query, false, false, "", "", null);
                    EventDispatcher.getInstance().sendMessage(MessageIds.DEEP_THINK_SEARCH, 0, 0, data);
                } else {
                    EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_QUERY, 0, 0, presenter.currentText);
                }
            }
        } else {
            // A resolved url always wins over url mode and deep-think mode.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, -1,
                    0, url);
        }
    }

    @Override
    public void onTextClicked(CharSequence text) {
        // The stored raw text is used, not the shown text, which has the label in front.
        SearchRequestManager.getInstance().queryDirectLink(currentText, null, searchUrl -> dispatchSearch(this, searchUrl));
        SearchStat.reportPrimaryStat(SearchPageModel.INSTANCE.isDeepThink() ? "deepthink" : "normal", isUrlMode ? "url" : "query");
    }

    @Override
    public void onActionClicked(CharSequence text) {
        // This fills the query box with the raw text and does not search.
        EventDispatcher.getInstance().sendMessage(MessageIds.FILL_QUERY, 0, 0, currentText);
        SearchStat.reportSecondaryStat(SearchPageModel.INSTANCE.isDeepThink() ? "deepthink" : "normal", isUrlMode ? "url" : "query");
    }

    public void showSuggestion(boolean isShow, String result) {
        if (displayView == null) {
            return;
        }
        displayView.setIsCanShow(isShow);
        if (isShow) {
            // The result counts as a URL only when exactly one URL is found. Zero or several URLs
            // are treated as a plain search query.
            List<String> list = URLUtil.extractUrls(result);
            if (list.size() == 1) {
                displayView.setText(ResourceUtil.getString(R.string.search_address_bar_text_visit) + " " + list.get(0));
                isUrlMode = true;
                currentText = list.get(0);
            } else {
                displayView.setText(ResourceUtil.getString(R.string.search_address_bar_text_search) + " " + result);
                isUrlMode = false;
                currentText = result;
            }
            // The flag set above decides this. The cast assumes the view is always a CopyTipView.
            if (displayView.isCanShow()) {
                CopyTipView copyTipView = (CopyTipView) displayView;
                // Show and notify only when the tip is hidden or partly faded, so repeated calls
                // do not send the visible event again. The stat is still reported on every call.
                if (copyTipView.getVisibility() != View.VISIBLE || copyTipView.getAlpha() != 1.0f) {
                    copyTipView.setVisibility(View.VISIBLE);
                    copyTipView.setAlpha(1.0f);
                    copyTipView.post(CopyTipView::show);
                }
                SearchStat.reportTertiaryStat(SearchPageModel.INSTANCE.isDeepThink() ? "deepthink" : "normal", isUrlMode ? "url" : "query");
            }
        } else {
            ((CopyTipView) displayView).hide();
        }
    }
}
