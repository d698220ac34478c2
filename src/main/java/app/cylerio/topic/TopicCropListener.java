/*
 * Crop result handler that merges a successful crop into the topic model given at construction.
 */
package app.cylerio.topic;

import app.quabetor.CropResultHolder;

import com.alrivik.feature.study.edit.topiccrop.ResultCallback;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;

public final class TopicCropListener implements ResultCallback {
    public final TopicDetectModel topicModel;

    public TopicCropListener(TopicDetectModel topicModel) {
        this.topicModel = topicModel;
    }

    @Override
    public final void onResult(boolean success, CropResultHolder cropResultHolder) {
        // A failed crop or a null holder leaves the model as it was.
        if (success && cropResultHolder != null) {
            topicModel.mergeUpdate(cropResultHolder);
        }
    }
}
