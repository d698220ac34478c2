/*
 * Second stage: it casts the input to a smart image cache item and builds a PaperInfo from its
 * key, the result view model's current origin url, pageId and an event source of -1, merging in
 * non-null extras before passing it on. The origin url is read when this node runs, so it is null
 * here unless something set it earlier; PairEmitNode fills it only later, from the secondary path.
 */
package paper.task;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;

import java.util.HashMap;

// Processing chain stage 2: Build a PaperInfo from the cached image and the result's origin url
class ResultNode extends IProcessNode {

    final UniversalResultViewModel result;
    final String pageId;
    final HashMap extras;       // Other parameters

    ResultNode(final EmptyHolder holder, final String name, final UniversalResultViewModel result,
               final String pageId, final HashMap extras) {
        super(name);
        this.result = result;
        this.pageId = pageId;
        this.extras = extras;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {

        final CacheItem.SmartImageCache aaCache = (CacheItem.SmartImageCache)input;
        int eventSource = -1;
        PaperInfo pi = new PaperInfo(null, null,
                aaCache.getKey(), result.getOriginUrl(), pageId, eventSource);
        if (null != extras) {
            pi.putParams(extras);
        }

        resultCallback.onResult(true, nodeContext, pi);
    }
}
