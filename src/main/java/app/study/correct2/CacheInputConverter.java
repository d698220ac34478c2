/*
 * Turns a cached image into the first part of the processing chain. A file cache is resolved to a
 * path and decoded by a BitmapDecoder named "origin". Any other cache item yields its bitmap
 * wrapped in a BitmapHolder, with no decoding step.
 */
package app.study.correct2;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

/**
 * 取得缓存中的图片，构造成后面节点所需要的图片信息，并返回图片结构类型或者需要执行的节点链构造器
 */
public final class CacheInputConverter implements ProcessChainBuilder.ChainFactory
{
    public final CacheItem cache;

    public CacheInputConverter(CacheItem cache)
    {
        this.cache = cache;
    }

    @Override
    public ProcessChainBuilder createChain(Object inputValue, IProcessNode.NodeContext context)
    {
        // Any input that is not a CacheItem fails this cast with a ClassCastException.
        CacheItem inputCache = (CacheItem) inputValue;
        if (inputCache instanceof CacheItem.FileCache)
        {
            ScanSource param = new ScanSource(CacheItem.resolvePath(inputCache.getKey()));
            ProcessChainBuilder<Object, ScanSource, OcrImageInfo> fileChain = ProcessChainBuilder.fromValue(param, OcrImageInfo.class);
            BitmapDecoder<OcrImageInfo> bitmapDecorder = new BitmapDecoder<>("origin");
            return new ChainBuilderView<>(fileChain.then(bitmapDecorder));
        }
        else // Bitmap
        {
            // The bitmap comes from the cache passed to the constructor, not from inputValue, and
            // AutoCropper passes the same item to both. A non-file item that is not a BitmapCache
            // fails this cast.
            BitmapHolder param = new BitmapHolder(((CacheItem.BitmapCache)this.cache).getBitmap());
            ProcessChainBuilder<Object, BitmapHolder, OcrImageInfo> fileChain = ProcessChainBuilder.fromValue(param, OcrImageInfo.class);
            return new ChainBuilderView<>(fileChain);
        }

    }
}
