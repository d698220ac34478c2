/*
 * Relays filter-bar events from the license edit window to its view model. Selecting a filter
 * updates the bar, publishes the filter type as the current index and crop value, logs a click
 * stat and clears the model value. Toggling apply-all updates the bar and publishes both the type
 * and the visibility. Both handlers do nothing while the view model has no card.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.main.license.view.LicenseFilterSelectView;

class LicenseFilterSelectListener implements LicenseFilterSelectView.FilterChangeListener {

    final LicenseCardEditWindow window;

    LicenseFilterSelectListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onFilterSelected(FilterInfo2 data, boolean isClick) {
        if (LicenseCardEditWindow.getViewModel(this.window).getCard() != null) {
            if (LicenseCardEditWindow.getFilterSelectView(this.window) != null) {
                // The current visible value is passed as the apply-all state, which
                // onApplyAllChanged stores in that same value.
                LicenseCardEditWindow.getFilterSelectView(this.window).updateFilterState(data,
                        LicenseCardEditWindow.getViewModel(this.window).getVisibleLive().getValue(), isClick);
            }
            // indexLive is posted, so its observers see it later on the main thread. cropLive is
            // set at once, so its observers run before the index update lands.
            LicenseCardEditWindow.getViewModel(this.window).getIndexLive().postValue(data.getType());
            LicenseCardEditWindow.getViewModel(this.window).getCropLive().setValue(data.getType());
            LicenseEditStat.reportFilterClick(data.getType(), LicenseCardEditWindow.getViewModel(this.window).getCard().getExtras());
            LicenseCardEditWindow.getViewModel(this.window).getModelLive().setValue(null);
        }
    }

    @Override
    public void onApplyAllChanged(boolean isApplyAll, FilterInfo2 data) {
        if (LicenseCardEditWindow.getViewModel(this.window).getCard() != null) {
            if (LicenseCardEditWindow.getFilterSelectView(this.window) != null) {
                LicenseCardEditWindow.getFilterSelectView(this.window).updateFilterState(data, isApplyAll, false);
            }
            LicenseCardEditWindow.getViewModel(this.window).getIndexLive().postValue(data.getType());
            // Posted rather than set, so the visibility reaches observers only after this call
            // returns.
            LicenseCardEditWindow.getViewModel(this.window).getVisibleLive().postValue(isApplyAll);
        }
    }
}
