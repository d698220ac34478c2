/*
 * Carries the images, options and task context for one restoration run from the camera tab to the
 * result screen. Images sit in a map keyed by cacheKey and options in a mutable config. The task
 * group and task id are set by setters that return this, so calls can be chained. The nested
 * ImageItem2 holds the local and remote URLs that the processing pipeline fills in as it runs.
 */
package com.alrivik.feature.study.main.restoration;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.HashMap;
import java.util.Map;

public class RestorationRequest {

    /**
     * Keyed by cacheKey, so adding a second item with the same key replaces the first.
     */
    private final Map<String, ImageItem2> imageItems = new HashMap<>();
    private final MutableConfig config = MutableConfig.create();
    public boolean autoSave = false;
    public boolean autoClose = false;
    public int position = -1;

    private BaseImageTaskManager<ImageItem2> taskGroup;
    private String taskId;


    /**
     * Items with the same non-empty cacheKey are equal; items without one use the base equality.
     * The hash is the cacheKey's hash, otherwise the base hash.
     */
    public static class ImageItem2 extends BaseImageInfo {
        /**
         * Serves as the map key in addImage and as the cache lookup key in the pipeline's first
         * node.
         */
        public String cacheKey;
        public String imageUrl;
        // 用于图片上传的
        public String uploadUrl;
        public String previewUrl;
        public String resultUrl;
        public String remoteUrl;
        public String remoteResultUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ImageItem2)) {
                return false;
            }
            ImageItem2 other = (ImageItem2) o;
            // For example, keys "a" and "" compare unequal here, so an item that has a key never
            // equals one without.
            if (!TextUtils.isEmpty(cacheKey) || !TextUtils.isEmpty(other.cacheKey)) {
                return TextUtils.equals(cacheKey, other.cacheKey);
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Equal items with a key share that key, so their hashes match as equals requires.
            if (!TextUtils.isEmpty(cacheKey)) {
                return cacheKey.hashCode();
            }
            return super.hashCode();
        }
    }

    public RestorationRequest addImage(ImageItem2 imageItem2) {
        Logger2.assertNotNull(imageItem2);
        // The key must be non-empty because it becomes the map key below.
        Logger2.assertTrue(!TextUtils.isEmpty(imageItem2.cacheKey));
        // With no preview URL, the cacheKey stands in as the preview source until the update_data
        // node sets previewUrl to the remote URL.
        if (TextUtils.isEmpty(imageItem2.previewUrl)) {
            imageItem2.previewUrl = imageItem2.cacheKey;
        }
        imageItems.put(imageItem2.cacheKey, imageItem2);
        return this;
    }

    public <ValueT> RestorationRequest setOption(@NonNull Config.Option2<ValueT> option, @Nullable ValueT value) {
        config.put(option, value);
        return this;
    }

    public RestorationRequest setTaskGroup(BaseImageTaskManager<ImageItem2> taskGroup) {
        this.taskGroup = taskGroup;
        return this;
    }

    public RestorationRequest setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * Returns the map itself, so changes made by a caller change this request.
     */
    public Map<String, ImageItem2> getImageItems() {
        return imageItems;
    }

    public BaseImageTaskManager<ImageItem2> getTaskGroup() {
        return taskGroup;
    }

    public String getTaskId() {
        return taskId;
    }

    public <ValueT> ValueT getOption(Config.Option2<ValueT> option, ValueT defValue) {
        return config.getOrDefault(option, defValue);
    }
}
