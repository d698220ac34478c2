/*
 * Keeps the edit window's page counter and current paper type in step with the page being
 * selected. Nothing happens while the view model has no card.
 */
package com.alrivik.feature.study.main.license.edit;

import certificate.beauty.PageSelectListener;

import java.util.List;

class PageChangeListener implements PageSelectListener {

    final LicenseCardEditWindow window;

    PageChangeListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        LicenseCardEditData cardInfo = LicenseCardEditWindow.getViewModel(this.window).getCard();
        if (cardInfo == null) {
            return;
        }
        if (LicenseCardEditWindow.getPageIndexText(this.window) != null) {
            // Shows a 1-based position; for example, pageIndex 0 of 3 pages reads "1/3".
            LicenseCardEditWindow.getPageIndexText(this.window).setText((pageIndex + 1) + "/" + LicenseCardEditWindow.getPageCount(this.window));
        }
        LicenseCardEditWindow.getViewModel(this.window).setPageIndex(pageIndex);
        List<Integer> indexList = LicenseCardEditWindow.getViewModel(this.window).computeSelectedIndexes();
        // The first selected index must be a key in the card's pages. An empty list throws, and a
        // missing key leaves pageInfo null.
        LicenseCardEditData.LicensePageInfo pageInfo = cardInfo.getPages().get(indexList.get(0));
        int paperType = pageInfo.selectedType;
        // The page's selected paper type is posted as the current index value.
        LicenseCardEditWindow.getViewModel(this.window).getIndexLive().postValue(paperType);
    }
}
