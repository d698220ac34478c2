/*
 * Opens the search page for each scan event by dispatching SEARCH_ACTION. The event value is only
 * cast, so every ActionParams2 produces the same request.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.study.main.ActionContract;

import message.EventDispatcher;
import message.MessageIds;

public final class SearchObserver implements Observer {
    public SearchObserver() {
    }

    @Override
    public final void onChanged(Object value) {
        ActionContract.ActionParams2 params = (ActionContract.ActionParams2)value;
        SearchPageController.SearchActionParam searchParam = new SearchPageController.SearchActionParam();
        // pageMode 1 together with TOOLBAR_STYLE 1 and BACK_BTN_STYLE 0 is fixed for every
        // dispatch.
        searchParam.pageMode = 1;
        searchParam.extraParams.put("TOOLBAR_STYLE", "1");
        searchParam.extraParams.put("BACK_BTN_STYLE", "0");
        EventDispatcher.getInstance().dispatch(MessageIds.SEARCH_ACTION, 0, 0, searchParam);
    }
}
