package classification;

import com.alrivik.feature.study.edit.classify.PaperClassifier;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;

/**
 * Handler of the form banner (tab "table"): extracts the table of the classified page's image
 * (PaperClassifier.extractTable); its progress texts go to the edit window's hint.
 */
public class FormNode implements PaperClassifyConfigProvider.ClassifyHandler {
    @Override
    public PaperClassifyProcessor.ClassifyOutcome handle(PaperClassifyConfigProvider.ClassifyParams context) {
        String image = ClassifyPageSource.imageOf(context);
        if (image == null) {
            return new PaperClassifyProcessor.ClassifyOutcome(false);
        }
        String sessionId = context.editContext != null ? context.editContext.getTabId() : null;
        PaperClassifier.extractTable(sessionId, context.session.getPageModel().getPaperId(), image, image, image,
                text -> {
                    if (context.viewModel != null) {
                        context.viewModel.getHintEvent().postValue(text);
                    }
                });
        return new PaperClassifyProcessor.ClassifyOutcome(true);
    }
}
