/*
 * Waits for the camera session's results LiveData to deliver a non-null bitmap cache item. It then
 * detaches itself, clears the value to null and reports the bitmap as a BitmapHolder success. Null
 * values are ignored, and clearing the value keeps a later observer from receiving the frame that
 * was already used.
 */
package app.calnezo;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.BitmapHolder;

class PhotoDataObserver implements Observer {
    final TakePhotoDataNode owner;
    final IProcessNode.ResultCallback callback;
    final IProcessNode.NodeContext nodeData;

    PhotoDataObserver(TakePhotoDataNode owner, IProcessNode.ResultCallback callback,
        IProcessNode.NodeContext nodeData) {
        this.owner = owner;
        this.callback = callback;
        this.nodeData = nodeData;
    }

    @Override
    public void onChanged(Object quadCacheObj) {
        CacheItem.BitmapCache quadCache = (CacheItem.BitmapCache) quadCacheObj;
        if (quadCache != null) {
            TakePhotoDataNode.getCameraSession(this.owner).getResults().removeObserver(this);
            TakePhotoDataNode.getCameraSession(this.owner).getResults().setValue(null);
            BitmapHolder imageData = new BitmapHolder(quadCache.getBitmap());
            this.callback.onResult(true, this.nodeData, imageData);
        }
    }
}
