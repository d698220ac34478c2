package classification;

import com.alrivik.feature.study.edit.classify.PaperClassifier;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;

/**
 * Handler of the license banner (tab "certificates"): opens the license photo camera window for
 * the classified page's image (PaperClassifier.openLicensePhotoWindow).
 */
public class LicenseNode implements PaperClassifyConfigProvider.ClassifyHandler {
    @Override
    public PaperClassifyProcessor.ClassifyOutcome handle(PaperClassifyConfigProvider.ClassifyParams context) {
        String image = ClassifyPageSource.imageOf(context);
        if (image == null) {
            return new PaperClassifyProcessor.ClassifyOutcome(false);
        }
        return PaperClassifier.openLicensePhotoWindow(image);
    }
}
