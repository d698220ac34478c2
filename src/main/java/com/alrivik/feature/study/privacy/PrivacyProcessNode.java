/*
 * Processing node named "privacy_ct" that records the result of a privacy scan. It takes the
 * cached output image and the output_image_id that PrivacyScanFlowCallback stored in the node
 * context, and registers both with the page's RequestCache. It then reports success with a
 * ResultHolder that holds the image key as the remote URL and the id as extra info.
 */
package com.alrivik.feature.study.privacy;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;

import app.capture.PaperInfo;
import app.scan.detect.ResultHolder;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import resultcache.RequestCache;
import resultcache.ResultUrls;
import app.paper.result.StudyEditDependencies;

public class PrivacyProcessNode<Global extends PaperPageDetail> extends IProcessNode {

    public PrivacyProcessNode() {
        super("privacy_ct");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The input must be a SmartImageCache, and context.global must be a PaperPageDetail whose
        // dependencies are StudyEditDependencies; otherwise these casts throw ClassCastException.
        CacheItem.SmartImageCache cacheImage = (CacheItem.SmartImageCache) input;
        PaperInfo paperInfo = new PaperInfo();
        final ResultHolder cache = new ResultHolder();
        RemoverCacheKey key = ResultUrls.buildFullUrl(((PaperPageDetail) context.global).getInfo());
        HashMap<String, Object> cacheContext = context.cache;
        // Null when no earlier step stored an id, and that null is passed on to both the holder
        // and the request cache.
        String outputImageId = cacheContext.containsKey("output_image_id")
                ? cacheContext.get("output_image_id").toString() : null;
        cache.getRemoteUrl().setValue(cacheImage.getKey());
        cache.getExtraInfo().setValue(outputImageId);
        RequestCache requestCache = (RequestCache) ((StudyEditDependencies) ((PaperPageDetail) context.global)
                .getDependencies()).getFinisher();
        requestCache.createResult(key, cacheImage.getKey(), outputImageId);
        callback.onResult(true, context, cache);
    }
}
