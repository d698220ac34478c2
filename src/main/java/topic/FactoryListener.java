package topic;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;

import app.paper.edit.PaperPageDetail;
import paper.edit.request.RequestObserver;

/**
 * Request step of topic (locked) sessions: once a page's request has produced its images, the
 * page's topic model reads the detected topic blocks of the new result (TopicDetectModel.updatePage).
 */
public class FactoryListener implements RequestObserver {

    @Override
    public void execute(@NonNull IProcessNode.NodeContext<PaperPageDetail> node, @NonNull ValueCallback<Boolean> callback) {
        PaperPageDetail page = node.global;
        TopicDetectModel topicModel = page.findResult(TopicDetectModel.class);
        if (topicModel != null) {
            topicModel.updatePage(page);
        }
        callback.onReceiveValue(Boolean.TRUE);
    }
}
