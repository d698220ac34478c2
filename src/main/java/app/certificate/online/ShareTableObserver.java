/*
 * LiveData observer that ignores the value and logs a new-photo success show from the share table
 * on every change.
 */
package app.certificate.online;

import androidx.lifecycle.Observer;

import app.camera.stat.CertificateStats;

public final class ShareTableObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        CertificateStats.newPhotoSuccessShow("from_new", "share_table");
    }
}
