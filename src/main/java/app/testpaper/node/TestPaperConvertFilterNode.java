/*
 * Processing node that turns a smart image cache entry into a PaperInfo tagged wipe_write and
 * always reports success. The PaperInfo gets the cache key, plus the original image url and crop
 * corners from the PaperImageInfo in the node context's global.
 */
package app.testpaper.node;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;

import org.jetbrains.annotations.NotNull;

public class TestPaperConvertFilterNode extends IProcessNode {

    public TestPaperConvertFilterNode() {
        super("TestPaperConvertFilter");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeContext, Object o, @NonNull @NotNull ResultCallback resultCallback) {

        CacheItem cacheItem = (CacheItem.SmartImageCache) o;
        // A null input gives a null cache id rather than an error. An input of another CacheItem
        // type fails the cast.
        String smartCacheId = cacheItem != null ? cacheItem.getKey() : null;
        PaperImageInfo data = (PaperImageInfo) nodeContext.global;
        PaperInfo paperInfo = new PaperInfo(null, null, smartCacheId, data.originImageUrl,"wipe_write", -1);
        float[] cropQuads = data.cropRectF;
        // Only an array of exactly eight floats is sent, joined by commas. For example,
        // {0,0,100,0,100,80,0,80} becomes 0.0,0.0,100.0,0.0,100.0,80.0,0.0,80.0. Any other length
        // leaves document_poly out.
        if (cropQuads != null && cropQuads.length == 8) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cropQuads.length; i++) {
                builder.append(cropQuads[i]);
                if (i != cropQuads.length - 1) {
                    builder.append(",");
                }
            }
            paperInfo.putParam("document_poly", builder.toString());
        }
        resultCallback.onResult(true, nodeContext, paperInfo);
    }
}
