/*
 * Keeps a list of AssetObserver registrations. notifyAssetChanged takes an AssetInfo and posts a
 * runnable to the UI thread that walks the registered observers from the last one back to the
 * first.
 */
package com.veltatix.editor.common.asset.observer;

import android.database.Observable;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.common.asset.bean.AssetInfo;

import observer.AssetObserver;

public class AssetObservable extends Observable<AssetObserver> {

    public void notifyAssetChanged(AssetInfo assetInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    // the observers are walked, but none of them is called back
                }
            }
        });
    }
}
