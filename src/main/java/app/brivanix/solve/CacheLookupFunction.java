package app.brivanix.solve;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.brivanix.cache.ImageSource;

import java.util.HashMap;

import io.reactivex.Observable;

// Per-request: if imageUrl present reuse it, else do a timed compress (with error/stat funcs).
public final class CacheLookupFunction implements functional.Function2 {
    public final HashMap statMap;

    public CacheLookupFunction(HashMap statMap) {
        this.statMap = statMap;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        SearchRequest request = (SearchRequest) input;
        // A request that already has an uploaded URL skips compression, paired with an empty
        // ImageSource.
        if (!TextUtils.isEmpty(request.imageUrl)) {
            return Observable.just(new Pair(request, new ImageSource()));
        }

        // startTimes[0] holds the start time shared by the compress step and its stat.
        long[] startTimes = new long[1];
        // The error logger sits before the stat step, so a failed compress is logged but never
        // reported as success.
        return Observable.just(request)
                .flatMap(given -> PhotoSearchManager.startCompress(startTimes, (SearchRequest) given))
                .map(new PicturePreparer(this.statMap))
                .doOnError(new CompressPicErrorLogger(startTimes, this.statMap))
                .map(new CompressStatFunction(startTimes, this.statMap));
    }
}
