/*
 * Fans out package lifecycle events to registered IParsObserver listeners. The listeners sit in
 * one list guarded by this object's monitor. Each dispatch method loops over a cloned snapshot
 * from getListeners, so callbacks run outside the lock and may add or remove listeners without
 * disturbing the loop in progress. A single-package event reaches a listener only when
 * isObserverFocused accepts it, while onParsBundlesLoaded filters a whole map by each listener's
 * focus type list. Callbacks run on whatever thread calls the dispatch method.
 */
package com.uc.pars.bundle;

import com.uc.pars.api.IParsObserver;
import com.uc.pars.util.ParsLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util5.StringUtils2;

public class BundleStateBroadcaster {
    /**
     * Adds, removes and snapshots all lock this object's monitor.
     */
    public ArrayList<IParsObserver> mListeners = new ArrayList<>();

    public final ArrayList<IParsObserver> getListeners() {
        synchronized (this) {
            // The shallow clone lets callers iterate without holding the lock; the listener
            // objects themselves are shared with the list.
            return (ArrayList<IParsObserver>) mListeners.clone();
        }
    }

    public void addBundleListener(IParsObserver listener) {
        synchronized (this) {
            // contains uses equals, so registering the same listener twice keeps one entry, and
            // that listener is notified once per event.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void didParsInitialized() {
        for (IParsObserver listener : getListeners()) {
            listener.didParsInitialized();
        }
    }

    public void onManifestDownload(PackageInfo bundleInfo, String manifestContent, int resultCode) {
        if (bundleInfo == null) {
            return;
        }
        for (IParsObserver listener : getListeners()) {
            ParsLogUtils.log("onManifestDownload isTypeFocused(listener, bundleInfo)="
                    + isObserverFocused(listener, bundleInfo) + ",manifest=" + manifestContent);
            // The content is stored on the shared bundleInfo inside the loop, before the focus
            // check. It is therefore set whenever at least one listener is registered, even if
            // none is focused, and it is not set at all when the list is empty.
            bundleInfo.setManifestContent(manifestContent);
            if (isObserverFocused(listener, bundleInfo)) {
                listener.didManifestDownload(bundleInfo, manifestContent, resultCode);
            }
        }
    }

    public void onParsBundleDelete(PackageInfo bundleInfo) {
        if (bundleInfo == null) {
            return;
        }
        for (IParsObserver listener : getListeners()) {
            if (isObserverFocused(listener, bundleInfo)) {
                // A deleted package is reported to observers as a rollback.
                listener.didPackageRollback(bundleInfo);
            }
        }
    }

    public void onParsBundleDownload(PackageInfo bundleInfo, int resultCode) {
        if (bundleInfo == null) {
            return;
        }
        for (IParsObserver listener : getListeners()) {
            if (isObserverFocused(listener, bundleInfo)) {
                listener.didPackageDownload(bundleInfo, resultCode);
            }
        }
    }

    public void onParsBundleLoaded(PackageInfo bundleInfo) {
        if (bundleInfo == null) {
            return;
        }
        for (IParsObserver listener : getListeners()) {
            if (isObserverFocused(listener, bundleInfo)) {
                listener.didPackageUpgrade(bundleInfo);
            } else {
                ParsLogUtils.log("Broadcaster.onParsBundleLoaded not focus");
            }
        }
    }

    public void onParsBundlesLoaded(Map<String, PackageInfo> loadedBundleInfoMap) {
        if (loadedBundleInfoMap == null) {
            return;
        }
        ParsLogUtils
                .log("onParsBundlesLoaded. size=" + loadedBundleInfoMap.size() + ",listener.size=" + mListeners.size());
        // Locking the map keeps other code that also synchronizes on it from changing it while
        // listeners read its values.
        synchronized (loadedBundleInfoMap) {
            for (IParsObserver listener : getListeners()) {
                if (listener != null) {
                    List<String> focusOnList = listener.getFocusOnPackageTypeList();
                    // A listener with no type filter receives the live values view of the whole
                    // map rather than a copy.
                    if (focusOnList == null || focusOnList.isEmpty()) {
                        listener.didParsLoad(loadedBundleInfoMap.values());
                    } else {
                        ArrayList<PackageInfo> infoList = new ArrayList<>();
                        // The list is built in focus-type order: with focus types [plugin,
                        // bundle], every plugin entry comes first, then every bundle entry.
                        for (String type : focusOnList) {
                            Iterator<PackageInfo> it = loadedBundleInfoMap.values().iterator();
                            while (it.hasNext()) {
                                PackageInfo info = it.next();
                                if (StringUtils2.isEquals(info.getBundleType(), type)) {
                                    infoList.add(info);
                                }
                            }
                        }
                        listener.didParsLoad(infoList);
                    }
                }
            }
        }
    }

    public void removeBundleListener(IParsObserver listener) {
        ParsLogUtils.log("removeBundleListener size= " + mListeners.size() + ",this=" + this);
        synchronized (this) {
            mListeners.remove(listener);
        }
    }

    /**
     * Accepts the observer when it names this package through isFocused. Otherwise it accepts when
     * the observer's focus type list is empty, meaning every type, or contains the package's type.
     * A null observer is never focused, and bundleInfo must be non-null, which every caller here
     * checks.
     */
    public final boolean isObserverFocused(IParsObserver observer, PackageInfo bundleInfo) {
        if (observer != null) {
            if (observer.isFocused(bundleInfo.name, bundleInfo.bundleType)) {
                return true;
            } else {
                if (observer.getFocusOnPackageTypeList().isEmpty()
                        || observer.getFocusOnPackageTypeList().contains(bundleInfo.bundleType)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

}
