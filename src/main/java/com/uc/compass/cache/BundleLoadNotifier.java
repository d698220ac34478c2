/*
 * Runnable that walks a collection of PackageInfo objects. For each one it logs whether the
 * package carries manifest content and passes it to the listener's manifestNotifier.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.pars.bundle.PackageInfo;

import java.util.Collection;
import java.util.Iterator;

public final class BundleLoadNotifier implements Runnable {
    public final ParsService listener;
    public final Collection packageInfos;

    public BundleLoadNotifier(ParsService listener, Collection packageInfos) {
        this.listener = listener;
        this.packageInfos = packageInfos;
    }

    @Override
    public final void run() {
        ParsService ffileLRUCache = this.listener;
        Collection packageInfos = this.packageInfos;
        Iterator it = packageInfos.iterator();
        while (true) {
            // A Throwable raised while handling one package is swallowed and the loop moves on to
            // the next one. The method returns only when the iterator has no more elements.
            try {
                if (it.hasNext()) {
                    PackageInfo next = (PackageInfo) it.next();
                    boolean hasContent = !TextUtils.isEmpty(next.getManifestContent());
                    Log.w("ParsService", "didParsLoad has content=" + hasContent + ", packageInfo=" + next);
                    ffileLRUCache.manifestNotifier.onManifestLoad(next);
                } else {
                    return;
                }
            } catch (Throwable unused) {
            }
        }
    }
}
