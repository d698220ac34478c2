/*
 * Size-adapter entrance listener that keeps the SelectSizeMenuView it was built with in menuView.
 */
package com.alrivik.feature.study.main.certificate.view;

import app.certificate.adapter.SizeEntranceAdapter;

public final class SelectSizeListener implements SizeEntranceAdapter.EntranceListener {
    public final SelectSizeMenuView menuView;

    public SelectSizeListener(SelectSizeMenuView view) {
        this.menuView = view;
    }
}
