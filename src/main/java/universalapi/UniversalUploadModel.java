package universalapi;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.universal.result.UniversalResultBridge;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.main.universal.result.model.UniversalIdentifyDirectModel;
import com.alrivik.feature.study.result.CameraResultBuilder;

/**
 * The universal result's recognition when the direct connection is switched off
 * ("cms_universal_enable_direct_connect"): the image is compressed, uploaded and recognized through the same
 * chain the direct model runs, with its result going to the same view model.
 */
public class UniversalUploadModel {

    private final UniversalIdentifyDirectModel model;

    public UniversalUploadModel(CameraResultBuilder.QrResultBuilder resultParams, UniversalResultViewModel viewModel) {
        this.model = new UniversalIdentifyDirectModel(resultParams, viewModel, new UniversalResultBridge(viewModel));
    }

    /**
     * @param recycleSource whether the bitmap may be recycled once it was compressed
     * @param withRect      whether the recognized area is posted as the crop rect
     */
    public void upload(Bitmap bitmap, boolean recycleSource, boolean withRect) {
        model.recognize(bitmap, recycleSource, withRect);
    }
}
