/*
 * RxJava flatMap step that turns a cache id into an Observable of the paper Bitmap.
 */
package app.testpaper.node;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.alinnkit.image.CacheIdObservableSource;

import app.bitmap.BitmapLoader;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * 2. 根据原图缓存Id加载图片 cacheId -> bitmap
 */
public final class LoadPaperBitmap implements Function {
    public final PaperImageInfo paperImage;
    
    public LoadPaperBitmap(PaperImageInfo paperImageInfo) {
        this.paperImage = paperImageInfo;
    }
    
    @Override
    public final Object apply(Object cacheId) {
        Bitmap img = BitmapLoader.load((String) cacheId, false);
        Observable<Bitmap> source;
        // A cached Bitmap is emitted at once. Otherwise the image comes from a
        // CacheIdObservableSource built on the PaperImageInfo's originImageUrl, not on the cache
        // id that missed.
        if (img != null) {
            source = Observable.just(img);
        } else {
            source = Observable.create(new CacheIdObservableSource(this.paperImage.originImageUrl));
        }
        return source;
    }
}
