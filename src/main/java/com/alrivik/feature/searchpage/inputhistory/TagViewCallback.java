/*
 * Presenter interface behind the history chips and header. Chips call onTagClick, onTagTouch and
 * onTagDelete with their bean and the text they show. The remaining methods cover clearing, edit
 * mode, folding, refresh and configuration changes.
 */
package com.alrivik.feature.searchpage.inputhistory;

import presenter.BasePresenter;

import android.content.res.Configuration;
import android.view.View;

public interface TagViewCallback extends BasePresenter {
    
    void onTagDelete(InputHistoryTagBean bean);
    
    void onClearHistory();
    
    void onExitEditMode(View view);
    
    void onFoldChanged(boolean folded);
    
    void onTagClick(InputHistoryTagBean bean, String text);
    
    void onListRefresh();
    
    void onTagTouch(InputHistoryTagBean bean, String text);
    
    void onConfigurationChanged(Configuration config);
    
    void onEnterEditMode();
}
