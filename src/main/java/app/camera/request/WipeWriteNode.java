package app.camera.request;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.study.oss.UploadLogger;

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.cache.CacheItem;

import app.study.oss.ImageBytesCodec;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Upload node named "WipeWriteNode" that turns a processed image response into a PaperInfo.
 * buildResult records the query and result URLs in mStatInfo, writes the returned bytes to a
 * cached file, logs the file size and puts the cache key into the result. finishNode logs the
 * failure, sets filter_success to 0 and reports a failed result with no data.
 */
public class WipeWriteNode<Global extends BaseImageInfo> extends FilterUploadNode<Global> {
    public WipeWriteNode() {
        super("WipeWriteNode");
    }

    @Override
    protected void finishNode(@NotNull IProcessNode.NodeContext nodeContext, @NonNull IProcessNode.ResultCallback resultCallback) {
        UploadLogger.log("WipeWriteFilterUploadNode onFailure");
        this.mStatInfo.put("filter_success", "0");
        resultCallback.onResult(false, nodeContext, null);
    }

    @Override
    protected PaperInfo buildResult(@NonNull IProcessNode.NodeContext<Global> nodeContext, Pair<PhotoResponseBean.Data, byte[]> pair, String label, int category, List<String> list) {
        String queryImgUrl = pair.first.getQueryImgUrl();
        String retImgUrl = pair.first.getRetImgUrl();
        // Unlike FilterUploadNode2, the bytes are used without a null or empty check, so
        // pair.second must be non-null here.
        byte[] resultBytes = pair.second;
        int length = resultBytes.length / 1024;
        this.mStatInfo.put("filter_success", "1");
        if (queryImgUrl != null && !queryImgUrl.isEmpty()) {
            this.mStatInfo.put("filter_origin_url", queryImgUrl);
        }
        if (retImgUrl != null) {
            this.mStatInfo.put("filter_result_url", retImgUrl);
        }
        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
        fileCache.setFilePath(ImageBytesCodec.saveToFile(resultBytes));
        CacheItem.SmartImageCache convertToSmartImageWithQuality = CacheItem.SmartImageCache.convertToSmartImageWithQuality(fileCache, 1.0f);
        String key = null;
        // If the conversion returns null, the result carries a null key and no file size is
        // recorded.
        if (convertToSmartImageWithQuality != null) {
            File file = new File(convertToSmartImageWithQuality.getPath2());
            this.mStatInfo.put("filter_file_size", String.valueOf(file.length()));
            key = convertToSmartImageWithQuality.getKey();
        }
        UploadLogger.log("WipeWriteFilterUploadNode onSuccess");
        String primaryPath;
        // The first input path is used whenever any exist, so three paths give the first one and
        // none gives null.
        if (list == null || list.isEmpty()) {
            primaryPath = null;
        } else {
            primaryPath = list.get(0);
        }
        return new PaperInfo(retImgUrl, key, primaryPath, queryImgUrl, label, category);
    }
}
