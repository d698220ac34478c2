/*
 * For each observed file cache item, adds it to the process as a photo with the flag true and a
 * new BooleanCallback, one per change.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import app.fileshare.BooleanCallback;
import com.alrivik.brivanix.cache.CacheItem;

public final class VqaResultObserver implements Observer {
    public final VQAMultiTakePicProcess process;

    public VqaResultObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CacheItem.FileCache fileCache = (CacheItem.FileCache) obj;
        BooleanCallback booleanCallback = new BooleanCallback();
        this.process.addPhoto(fileCache, true, booleanCallback);
    }
}
