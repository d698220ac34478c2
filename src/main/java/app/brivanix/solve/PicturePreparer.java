/*
 * Loads the picture a SearchRequest describes through ImageCacheLoader and reports the load time
 * with the loader's result code. On success it records the byte count as size and emits a
 * (request, image) Pair. A null request or an invalid image throws RxCustomException with code -1.
 */
package app.brivanix.solve;

import android.util.Pair;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.cache.ImageSource;

import io.reactivex.functions.Function;
import app.image3.CompressStats;

import java.util.HashMap;

public final class PicturePreparer implements Function {
    public final HashMap stats;

    public PicturePreparer(HashMap hashMap) {
        stats = hashMap;
    }

  @Override
  public final Object apply(Object obj) throws RxCustomException {
    byte[] imageData;
    SearchRequest searchRequest = (SearchRequest) obj;
    if (searchRequest.request == null) {
      throw new RxCustomException(
          -1,
          "invalid request picture");
    }
    long currentTimeMillis = System.currentTimeMillis();
    ImageSource load = ImageCacheLoader.load(searchRequest.request);
    CompressStats.reportCompressTime(
      System.currentTimeMillis() - currentTimeMillis,
      "flag",
      "study_result",
      "code",
      String.valueOf(load.code));
    if (load.isValid()) {
      HashMap hashMap = stats;
      // size is reported as -1 when the valid image has no byte data.
      int byteCount = -1;
      imageData = load.data;
      if (imageData != null) {
        byteCount = imageData.length;
      }
      hashMap.put("size",
        String.valueOf(byteCount));
      return new Pair<>(
          searchRequest,
          load);
    }
    throw new RxCustomException(
        -1,
        "get request picture error");
  }
}
