package com.alrivik.feature.webwindow.manualadfilter;

/**
 * What AdBlockRulePresenter drives on the manual ad-filter rule page.
 */
public interface AdBlockRuleView {

    void showEmptyView(boolean show);

    void showRuleList(AdBlockRuleAdapter adapter, boolean show);

    void setAdFilterEnabled(boolean enabled);
}
