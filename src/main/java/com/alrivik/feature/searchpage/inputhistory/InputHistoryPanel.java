/*
 * Contract for the input-history panel: it reports delete-button and visibility state and can fold
 * the list.
 */
package com.alrivik.feature.searchpage.inputhistory;

import presenter.PresenterAware;

public interface InputHistoryPanel extends PresenterAware {
    
    boolean isDeleteBtnShowing();
    
    boolean isShowing();
    
    void setListFold(boolean z);
}
