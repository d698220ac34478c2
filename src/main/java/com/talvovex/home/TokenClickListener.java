/*
 * On click it reports a token-entry click for the title bar's current tab, then calls
 * AccountLoginGuard.ensureLogin with a CreditCheckCallback. On a TRUE result, that callback uses
 * this listener's title bar to build the web-window request.
 */
package com.talvovex.home;

import android.view.View;

import account.ids.AccountLoginGuard;
import app.ui.widget.ThrottledClickListener;

class TokenClickListener extends ThrottledClickListener {

    final ASHomeTitleBar titleBar;

    TokenClickListener(ASHomeTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onThrottledClick(View view) {
        HomeStatReporter.reportTokenClick(ASHomeTitleBar.getTab(titleBar), ASHomeTitleBar.getCategory(titleBar), ASHomeUtil.getTabInfo(ASHomeTitleBar.getHomeData(titleBar)));
        AccountLoginGuard.ensureLogin(new CreditCheckCallback(this));
    }
}
