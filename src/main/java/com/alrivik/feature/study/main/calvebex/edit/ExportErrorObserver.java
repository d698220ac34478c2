/*
 * Live-data observer for export errors. A non-null Throwable shows the manager's retake dialog
 * with two fixed strings, then reports a fail-show stat and a network-error stat carrying the
 * throwable's message. Null values are ignored.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.stat.CertStats;
import app.calvebex.CertificateStats;

public final class ExportErrorObserver implements Observer {
    public final CalveBexEditWindowManager manager;

    public ExportErrorObserver(CalveBexEditWindowManager manager) {
        this.manager = manager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Throwable th = (Throwable) obj;
        CalveBexEditWindowManager manager = this.manager;
        // Result unused; the call throws NullPointerException if manager is null.
        manager.getClass();
        if (th != null) {
            manager.showRetakeDialog(ResourceUtil.getString(R.string.CalveBexEditWindowManager_10ccb910), ResourceUtil.getString(R.string.CalveBexEditWindowManager_be5bd9b2));
            CertificateStats.reportFailShow();
            CertStats.reportNetworkError(th.getMessage());
        }
    }
}
