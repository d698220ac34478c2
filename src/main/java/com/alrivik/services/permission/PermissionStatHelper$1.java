/*
 * Runnable that sends one storage-permission button click: button0 when granted, button1
 * otherwise. AccessibleManager.reportClick builds it and either runs it inline or posts it. entry,
 * visibility and the grant flag are fixed at construction, but agreeSource and the page name are
 * read only when the task runs.
 */
package com.alrivik.services.permission;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

import app.stat4.SpmUtils;

class PermissionStatHelper$1 implements Runnable {
    final String entry;
    final boolean dialogVisible;
    final boolean granted;

    PermissionStatHelper$1(String entry, boolean dialogVisible, boolean granted) {
        this.entry = entry;
        this.dialogVisible = dialogVisible;
        this.granted = granted;
    }

    @Override
    public void run() {
        AccessibleManager.getAgreeSource();
        // StatAgent2.isEnabled is checked at run time, not when the task was created, so a posted
        // task honours a later change.
        if (StatAgent2.isEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("agree_srce", "" + AccessibleManager.getAgreeSource());
            String entryValue = this.entry;
            // A null or empty entry is sent as an empty string.
            if (TextUtils.isEmpty(entryValue)) {
                entryValue = "";
            }
            params.put("entry", entryValue);
            params.put("dialog_visible", this.dialogVisible ? "1" : "0");
            params.put("", "permission_ask");
            String pageName = AccessibleManager.getPageName();
            if (this.granted) {
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "storage_permission_window", "button0");
                StatAgent.trackEvent(null, 19999, "button0_click", null, null, spmab, params);
            } else {
                String spmab = SpmUtils.withPrefixAndTwoParts(pageName, "storage_permission_window", "button1");
                StatAgent.trackEvent(null, 19999, "button1_click", null, null, spmab, params);
            }
        }
    }
}
