/*
 * Decodes JPEG bytes from a cache item into a Bitmap on whatever thread runs it. It then posts
 * FastQuestionResultBgView.applyBitmap with that bitmap through ThreadManager.post with id 2.
 */
package study.fastquestion.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview.FastQuestionResultBgView;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

public final class BitmapDecodeTask implements Runnable {
    public BitmapDecodeTask(CacheItem resource, FastQuestionResultBgView view) {
        this.bitmapSource = resource;
        this.bgView = view;
    }

    public final CacheItem bitmapSource;

    public final FastQuestionResultBgView bgView;

    @Override
    public final void run() {
        int defaultValue = FastQuestionResultBgView.defaultValue;

        // The cast requires the CacheItem to be a JpegCache, otherwise run throws
        // ClassCastException; decodeByteArray returns null for bytes it cannot decode, and that
        // null is still posted.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(((CacheItem.JpegCache) bitmapSource).getData(), 0, ((CacheItem.JpegCache) bitmapSource).getData().length);

        // The bitmap is declared final so the anonymous Runnable can capture it.
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                FastQuestionResultBgView.applyBitmap(bgView, bitmap);
            }
        });
    }
}
