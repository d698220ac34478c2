/*
 * When run, attaches a listener to the adapter's future so that
 * LicenseEditAdapter.onFutureCompleted is called with that adapter on the main-thread executor
 * once the future completes.
 */
package app.certificate.adapter;

import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;

import app.support.MainThreadExecutor;

public final class LicenseEditTask implements java.lang.Runnable {
    public final LicenseEditAdapter adapter;

    public LicenseEditTask(LicenseEditAdapter licenseEditAdapter) {
        this.adapter = licenseEditAdapter;
    }

    @Override
    public final void run() {
        LicenseEditAdapter adapter = this.adapter;
        adapter.getFuture().addListener(() -> LicenseEditAdapter.onFutureCompleted(adapter), MainThreadExecutor.getInstance());
    }
}
