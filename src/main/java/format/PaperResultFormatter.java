package format;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;

/**
 * Carries the topic-detection switch onto a page being built: the split pages of
 * PaperPageModelInternal take over their source page's detect state, and pages of a test-paper
 * session follow the session's auto-select setting.
 */
public class PaperResultFormatter extends PaperPageModel.ModelHolder<TopicDetectModel> {

    public PaperResultFormatter(PaperPageModel.PageModelWrapper page) {
        super(page, TopicDetectModel.class);
    }

    /** Turns the page's topic detection on or off. */
    public void apply(boolean detectEnabled) {
        if (detectEnabled) {
            value.enableDetect();
        } else {
            value.disableDetect();
        }
    }
}
