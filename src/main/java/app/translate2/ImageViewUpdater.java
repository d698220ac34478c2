/*
 * Process listener that, when a node reports a result, shows an image in a translate page
 * container. It only acts if the container still holds the uuid captured at construction. Success
 * and failure are treated alike; the start, message, cancel and finish callbacks do nothing.
 */
package app.translate2;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;
import com.alrivik.brivanix.cache.CacheItem;

import app.walle.ProcessListener;

public final class ImageViewUpdater implements ProcessListener {
    public final String uuid;
    public final TranslateImageViewContainer container;
    public final ImageItem2 imageItem;

    public ImageViewUpdater(final String uuid, final TranslateImageViewContainer container, final ImageItem2 imageItem) {
        this.uuid = uuid;
        this.container = container;
        this.imageItem = imageItem;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        String currentUuid = container.getUuid();
        // 容器已被复用到其他图片时不再更新
        if (!TextUtils.equals(uuid, currentUuid)) {
            return;
        }
        // The loading view is hidden before the image is set, for a failed result as well as a
        // successful one.
        container.hideLoading();
        String imagePath = imageItem.imagePath;
        // The item's image path is preferred; when it is null or empty, the bitmap is resolved
        // from the item's cache key instead.
        if (TextUtils.isEmpty(imagePath)) {
            container.setImageBitmap(CacheItem.resolvePath(imageItem.cacheKey));
        } else {
            container.setImageBitmap(CacheItem.resolvePath(imagePath));
        }
    }

    @Override
    public void onNodeMessage(int msg, IProcessNode node, Object data) {
        // ignore
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
        // ignore
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
        // ignore
    }

}
