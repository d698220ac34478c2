/*
 * Turns the smart image cache item from the previous stage into a PaperInfo built from two null
 * leading arguments, the cache key, the grade of the source OcrImageInfo, pageId and an event
 * source of -1. Non-null extras are merged in with putParams before the PaperInfo is passed on as
 * a success.
 */
package paper.task;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;

import java.util.HashMap;

// Builds a PaperInfo from the cached image, using the grade of the source image info
class ExtDataNode extends IProcessNode {

    final OcrImageInfo source;
    final String pageId;
    final HashMap extras;       // Other parameters

    ExtDataNode(final SaveState state, final String name, final OcrImageInfo source, final String pageId,
                final HashMap extras) {
        super(name);
        this.source = source;
        this.pageId = pageId;
        this.extras = extras;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
        final CacheItem.SmartImageCache aaCache = (CacheItem.SmartImageCache)input;
        int eventSource = -1;
        PaperInfo pi = new PaperInfo(null, null,
                aaCache.getKey(), source.getGrade(), pageId, eventSource);
        if (null != extras) {
            pi.putParams(extras);
        }

        resultCallback.onResult(true, nodeContext, pi);
    }
}
