/*
 * Copies crop results onto the task. The incoming SmartImageCache's key becomes the subject name.
 * The node cache's "imageRotate" and "changedRect" entries, when present, become the rotation and
 * the crop rect. startCropWithCache places it last so that CropJsCallback can read these fields.
 */
package app.scan.crop;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.study.imagemodel.OcrImageInfo;

import java.util.HashMap;

class SetCacheIdNode extends IProcessNode {
    SetCacheIdNode(CropTaskManager taskManager, String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
        CacheItem.SmartImageCache result = (CacheItem.SmartImageCache) object;
        OcrImageInfo task = (OcrImageInfo) nodeContext.global;
        task.setSubjectName(result.getKey());
        HashMap cache = nodeContext.cache;
        // A key missing from the node cache leaves the task's existing value in place.
        if (cache.containsKey("imageRotate")) {
            task.setRotation((Integer) cache.get("imageRotate"));
        }

        if (cache.containsKey("changedRect")) {
            task.setCropRect((float[]) cache.get("changedRect"));
        }
        resultCallback.onResult(true, nodeContext, null);
    }
}
