/*
 * Holds the single model name list and supplies the predownload and preload steps of the walle
 * chain as observables, which start their work only on subscription. isReady ANDs
 * ensureModuleReady over every name, while ensureModels calls it for each name and discards the
 * results.
 */
package search.worddict;

import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

public class ModelDownloadHelper {

    private final static List<String> MODEL_NAMES = Collections.singletonList("trans_ocr");

    public static ObservableSource preDownload(ModelDownloadHelper helper, StepListener stepListener, Boolean b) {
        return Observable.create(new PreDownloadAction(MODEL_NAMES));
    }

    public static ObservableSource preLoad(ModelDownloadHelper helper, StepListener stepListener, Boolean b) {
        return Observable.create(new PreLoadAction(helper, MODEL_NAMES));
    }

    public boolean isReady() {
        boolean ready = true;
        for (String model_name : MODEL_NAMES) {
            ready &= BrivaNixImageJsApi.ensureModuleReady(model_name);
        }
        return ready;
    }

    public void ensureModels() {
        for (String model_name : MODEL_NAMES) {
            BrivaNixImageJsApi.ensureModuleReady(model_name);
        }
    }

    interface StepListener {}
}
