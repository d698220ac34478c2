/*
 * Carries an InputHistoryView, so the title header can reach that view by casting its listener.
 */
package com.alrivik.feature.searchpage.inputhistory;

class InputHistoryViewTitleAdapter implements QkEvoInputHistoryTitle.TitleListener {
    final InputHistoryView view;

    InputHistoryViewTitleAdapter(InputHistoryView view) {
        this.view = view;
    }
}
