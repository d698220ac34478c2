package photosize;

import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

/**
 * A photo size that also keeps the chosen gradient background and the beauty/colour parameters
 * of the pose photo. The pose edit window sets the gradient; the export reads both.
 */
public class PhotoSizeWithColor extends PhotoSizeModel {

    private GradientBgModel gradientBg;
    private FaceBeautifyParams faceBeautifyParams;

    public GradientBgModel getGradientBg() {
        return gradientBg;
    }

    public void setGradientBg(GradientBgModel gradientBg) {
        this.gradientBg = gradientBg;
    }

    public FaceBeautifyParams getFaceBeautifyParams() {
        return faceBeautifyParams;
    }
}
