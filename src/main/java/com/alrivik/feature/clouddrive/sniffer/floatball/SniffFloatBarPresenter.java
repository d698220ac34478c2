/*
 * Callbacks the float views use to report an expansion and a tap, plus the query that decides
 * whether the count badge may show.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import presenter.BasePresenter;

public interface SniffFloatBarPresenter extends BasePresenter {
    void onFloatBarExpanded();

    void onFloatBarClick();

    boolean shouldShowCount();
}
