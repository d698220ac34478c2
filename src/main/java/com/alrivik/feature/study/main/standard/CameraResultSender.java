/*
 * Turns cached captures into result items and broadcasts them as a SHOW_CAMERA_RESULT message
 * carrying a CameraResultParams. Each cache entry becomes a CaptureItem with its file path,
 * rotation and index; the task holder from createTaskFactory converts it into a page item, or,
 * when that holder is null, a plain ImageItem2 is built from the capture and cache key. sendSingle
 * and sendList differ only in how many entries they feed in and in the rotation used.
 * CommonCameraResultController receives the message and picks the result UI by sub-tab.
 */
package com.alrivik.feature.study.main.standard;

import app.capture.CaptureItem;
import app.capture.ScanSource;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

public abstract class CameraResultSender<I extends ImageItem2, C extends CameraResultParams<I>> implements CameraResultProvider<I,C> {
    protected BaseImageTaskManager<I> taskHolder;
    protected NorsaNixID subTabId;

    public CameraResultSender(NorsaNixID subTabId) {
        this.subTabId = subTabId;
        // Called from this constructor, so a subclass's createTaskFactory runs before the
        // subclass's own fields are set; the same holder is shared by every result this sender
        // sends.
        taskHolder = createTaskFactory();
    }

    /**
     * A null cache adds nothing, so outItems can end up shorter than the input and indices can
     * skip values.
     */
    private void buildResultItems(CacheItem cache, String sourceFrom, List<I> outItems,int index,int degree){
        if (cache == null) {
            return;
        }
        CaptureItem captureItem = new CaptureItem(sourceFrom);
        // Only SmartImageCache and FileCache supply a path; any other cache type yields a capture
        // item with no file image.
        if (cache instanceof CacheItem.SmartImageCache) {
            captureItem.setFileImage(new ScanSource(((CacheItem.SmartImageCache) cache).getPath2()));
        } else if (cache instanceof CacheItem.FileCache) {
            captureItem.setFileImage(new ScanSource(((CacheItem.FileCache) cache).getFilePath()));
        }
        captureItem.setRotation(degree);
        captureItem.setIndex(index);
        I item = null;
        if(taskHolder != null) {
            item = taskHolder.addPage(captureItem);
        }
        else{
            // Fallback without a task manager: the item's id and source come from the capture item
            // and its cacheKey links it back to the cache entry.
            item = (I) new ImageItem2();
            item.id = captureItem.getTaskId();
            item.sourceFrom = captureItem.getSourcePath();
            item.cacheKey = cache.getKey();
        }
        outItems.add(item);
    }

    /**
     * Sends exactly one entry at index 0 with the given rotation; a null cacheItem still sends a
     * result, with an empty item list.
     */
    public <Cache extends CacheItem> void sendSingle(Cache cacheItem,String sourceFrom,int degree){
        List<I> resultItems = new ArrayList<>();
        buildResultItems(cacheItem,sourceFrom,resultItems,0,degree);
        C resultParams = createParams();
        resultParams.resultHolder = taskHolder;
        resultParams.items = resultItems;
        // The source label, for example "shoot" or "photo", is stored under SOURCE_FROM so result
        // handlers can read it back through getConfigString.
        resultParams.setConfig(RenneToKeys.SOURCE_FROM,sourceFrom);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CAMERA_RESULT, 0, 0, resultParams);
    }

    /**
     * Each entry keeps its list position as its index and rotation 0; for [a, null, b] the result
     * holds two items with indices 0 and 2.
     */
    public <Cache extends CacheItem> void sendList(List<Cache> items,String sourceFrom){
        List<I> resultItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            buildResultItems(items.get(i),sourceFrom,resultItems,i,0);
        }
        C resultParams = createParams();
        resultParams.resultHolder = taskHolder;
        resultParams.items = resultItems;
        resultParams.setConfig(RenneToKeys.SOURCE_FROM,sourceFrom);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CAMERA_RESULT, 0, 0, resultParams);
    }

}
