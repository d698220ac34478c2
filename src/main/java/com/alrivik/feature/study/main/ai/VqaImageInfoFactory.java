/*
 * Task manager that turns each CaptureItem into an ImageItem2 and gives it a process chain made of
 * a single AiStubProcessNode. createInfo copies the task id, source path, rotation, cache key,
 * corners and output path. createProcessNode starts the chain from that item as a value and
 * appends the stub node, so processing finishes without altering the image.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;
import app.util5.StringUtils2;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

public class VqaImageInfoFactory extends BaseImageTaskManager {
    public VqaImageInfoFactory(String str) {
        super(str);
    }

    @Override // com.alrivik.feature.study.edit.task.main.BaseImageTaskManager
    protected BaseImageInfo createInfo(CaptureItem captureItem) {
        ImageItem2 imageItem2 = new ImageItem2();
        imageItem2.id = captureItem.getTaskId();
        imageItem2.sourceFrom = captureItem.getSourcePath();
        // A rotation of 0 is not stored, so a missing "device_rotation" extra means no rotation.
        if (captureItem.getRotation() != 0) {
            imageItem2.extras.put("device_rotation", captureItem.getRotation());
        }
        imageItem2.cacheKey = BaseImageTaskManager.buildCacheKey(captureItem, false);
        // When corners exist, the same corner values become both the crop rect and the detect
        // rect, and the edit rect is left untouched.
        if (captureItem.getCorners() != null) {
            imageItem2.setCropRect(captureItem.getCorners().getCorners());
            imageItem2.detectRect = captureItem.getCorners().getCorners();
        } else {
            // Without corners the edit rect covers the whole 0-to-1 range on both axes as x,y
            // pairs (0,0), (1,0), (1,1) and (0,1). The crop and detect rects stay unset.
            imageItem2.setEditRect(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
        }
        // A blank output path keeps ImageItem2's own outputPath value.
        if (!StringUtils2.isBlank(captureItem.getOutputPath())) {
            imageItem2.outputPath = captureItem.getOutputPath();
        }
        return imageItem2;
    }

    @Override // com.alrivik.feature.study.edit.task.main.BaseImageTaskManager
    protected ProcessChainBuilder createProcessNode(BaseImageInfo baseImageInfo) {
        ProcessChainBuilder fromValue = ProcessChainBuilder.fromValue((ImageItem2) baseImageInfo, ImageItem2.class);
        // The stub node gets an empty name.
        return fromValue.then(new AiStubProcessNode(this, ""));
    }
}
