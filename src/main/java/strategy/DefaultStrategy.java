package strategy;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.CyleRioUtils;

import java.util.ArrayList;
import java.util.List;

import app.camera.jsbridge.ImageActionParams;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import paper.task.ShapeData;

/**
 * Shows the request's cached image and hands its OCR text to the result page as it is, with no
 * boxes over the image. Loads off the main thread.
 */
public class DefaultStrategy implements ResultStrategy {

    @Override
    public Observable<ResultData> load(final ImageActionParams params) {
        return Observable.fromCallable(() -> build(params)).subscribeOn(Schedulers.io());
    }

    protected ResultData build(ImageActionParams params) {
        ResultData data = new ResultData();
        data.setId(params.getResultId());
        data.setText(params.getOcrResult());
        String imagePath = resolveImagePath(params);
        data.setImageSource(imagePath);
        data.setShapes(buildShapes(params, imagePath));
        data.setResult(params.getOcrResult());
        data.setCode(0);
        return data;
    }

    /** The file behind the request's image cache id, or null when there is none. */
    protected String resolveImagePath(ImageActionParams params) {
        String cacheId = params.getImageSource();
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        String path = CyleRioUtils.resolveCacheText(cacheId);
        return TextUtils.isEmpty(path) ? null : path;
    }

    protected List<ShapeData> buildShapes(ImageActionParams params, String imagePath) {
        return new ArrayList<>();
    }
}
