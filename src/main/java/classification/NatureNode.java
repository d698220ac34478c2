package classification;

import com.alrivik.feature.study.edit.classify.PaperClassifier;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;

/**
 * Handler of the nature banner (tab "natural_pic"): opens the result page for the classified page's image
 * (PaperClassifier.openResultPage); the outcome is false when the page has no cached result.
 */
public class NatureNode implements PaperClassifyConfigProvider.ClassifyHandler {
    @Override
    public PaperClassifyProcessor.ClassifyOutcome handle(PaperClassifyConfigProvider.ClassifyParams context) {
        String image = ClassifyPageSource.imageOf(context);
        if (image == null) {
            return new PaperClassifyProcessor.ClassifyOutcome(false);
        }
        return PaperClassifier.openResultPage(image, null, image);
    }
}
