package strategy;

import app.camera.jsbridge.ImageActionParams;

import io.reactivex.Observable;

/**
 * Loads what the camera word/translate result window shows for one request: the image, the boxes
 * drawn over it and the result handed to the result page. Chosen by ResultPresenter from the biz type.
 */
public interface ResultStrategy {
    Observable<ResultData> load(ImageActionParams params);
}
