/*
 * Processing-chain step that registers the recorder's file with the shared cacher and records the
 * grade and the cache key on the chain's global OcrImageInfo. It then passes the same
 * FilterRecorder on unchanged. RectifyNode later reads both values from that global.
 */
package edit;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class CacheUploadNode implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        imageedit.FilterRecorder filterRecorder = (imageedit.FilterRecorder) obj;
        ((OcrImageInfo) nodeContext.global).setGrade(filterRecorder.getGrade());
        // The constructor argument evaluates to 600000.
        final CacheItem.FileCache fileCache = new CacheItem.FileCache(1000 * 60 * 10);
        fileCache.setFilePath(filterRecorder.getFilePath());
        com.alrivik.brivanix.cache.CacheManager.getInstance().getCacher().put(fileCache);
        // The cache key, not the file path, becomes the subject name that RectifyNode passes into
        // PaperInfo.
        final String key = fileCache.getKey();
        ((OcrImageInfo) nodeContext.global).setSubjectName(key);
        return filterRecorder;
    }
}
