/*
 * Callback for changes to, and selection of, a face beauty model.
 */
package certificate.beauty;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

public interface FaceBeautyListener {

    void onModelChanged(FaceBeautyModel model);

    void onModelSelected(FaceBeautyModel model);
}
