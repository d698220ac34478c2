package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;

/** A developer-menu action; the tree holds no work for it, so a tap does nothing. */
public class DpiTipClickListener implements ActionCallback {
    @Override
    public void onAction() {
    }
}
