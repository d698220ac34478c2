package certificates;

import android.graphics.Bitmap;

import com.alrivik.brivanix.utils.ProImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Decodes a picked image path into a bitmap scaled to at most 1500 px on its longer side, the size
 * the certificate tab also decodes camera captures to.
 */
public final class PathToBitmapMapper implements Function<String, ObservableSource<Bitmap>> {

    @Override
    public ObservableSource<Bitmap> apply(String path) {
        return Observable.just(ProImageUtils.decodeScaled(path, 1500L));
    }
}
