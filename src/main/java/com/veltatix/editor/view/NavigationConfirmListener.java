/*
 * Forwards a click to the navigation bar's event listener as onConfirm. The listener is read at
 * click time, so one set after construction is used, and with none the click does nothing.
 */
package com.veltatix.editor.view;

import android.view.View;

/**
 * 完成图片编辑点击回调
 */
class NavigationConfirmListener implements View.OnClickListener {

    final NavigationBarForSingleEdit navigationBar;

    NavigationConfirmListener(NavigationBarForSingleEdit navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onClick(View view) {
        final NavigationBarForSingleEdit nav = navigationBar;
        if (nav.eventListener != null) {
            nav.eventListener.onConfirm();
        }
    }
}
