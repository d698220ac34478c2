/*
 * Live-data observer for load errors. A non-null Throwable shows the manager's retake dialog with
 * two fixed strings and reports a no-result stat. Null values are ignored, and unlike the export
 * observer, no network-error stat is sent.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.calvebex.CertificateStats;

public final class LoadErrorObserver implements Observer {
    public final CalveBexEditWindowManager manager;

    public LoadErrorObserver(CalveBexEditWindowManager manager) {
        this.manager = manager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Throwable th = (Throwable) obj;
        CalveBexEditWindowManager manager = this.manager;
        // Result unused; the call throws NullPointerException if manager is null.
        manager.getClass();
        if (th != null) {
            manager.showRetakeDialog(ResourceUtil.getString(R.string.CalveBexEditWindowManager_70c63601), ResourceUtil.getString(R.string.CalveBexEditWindowManager_48153d6d));
            CertificateStats.reportNoResultShow();
        }
    }
}
