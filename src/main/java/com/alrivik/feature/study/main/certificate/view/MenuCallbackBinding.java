/*
 * Binds an EditSizeMenuView to SizeGroupAdapter.MenuCallback by holding a reference; it overrides
 * nothing itself.
 */
package com.alrivik.feature.study.main.certificate.view;

import app.certificate.adapter.SizeGroupAdapter;

public final class MenuCallbackBinding implements SizeGroupAdapter.MenuCallback {
    public final EditSizeMenuView menu;

    public MenuCallbackBinding(EditSizeMenuView menu) {
        this.menu = menu;
    }
}
