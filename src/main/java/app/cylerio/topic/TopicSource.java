/*
 * Holds a page's topic-detection state and publishes it through two LiveData values: topicLive
 * carries the layout built from the model's page result, and finishedLive tells whether the page
 * filter has type 8. bindModel must run before buildTopicData or refreshTopic, which read the
 * model without a null check. bind must run before refresh, which reads the page model. Page tag
 * changes reported by the model trigger a rebuild on a posted task.
 */
package app.cylerio.topic;

import androidx.lifecycle.MutableLiveData;

import topicdata.TopicModel;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;
import com.alrivik.feature.study.testpaper.model.TopicPageListener;
import com.ucweb.common.util.thread.ThreadManager;

import topic.TopicLayoutHolder;

public class TopicSource implements TopicPageListener {
    /**
     * Starts as false, so hasBeautifyResult is false before the first refresh.
     */
    private final MutableLiveData<Boolean> finishedLive = new MutableLiveData<>(false);
    private final MutableLiveData<TopicLayoutHolder> topicLive = new MutableLiveData<>();
    private PaperPageModel editController;
    private boolean modelAttached;
    private TopicDetectModel topicModel;

    public void bindModel(TopicDetectModel model) {
        topicModel = model;
        topicModel.addListener(this);
        modelAttached = topicModel != null;
    }

    public void bind(PaperPageModel controller) {
        this.editController = controller;
        controller.getId();
    }

    public MutableLiveData<TopicLayoutHolder> getTopicLive() {
        return topicLive;
    }

    public MutableLiveData<Boolean> getFinishedLive() {
        return finishedLive;
    }

    public TopicDetectModel getTopicModel() {
        return topicModel;
    }

    /** The same model under the name the topic controller uses. */
    public TopicDetectModel getDetectModel() {
        return getTopicModel();
    }

    @Override
    public void onPageTagChanged(String id, Tag tag) {
        Runnable task = () -> {
            TopicLayoutHolder holder = buildTopicData();
            // LiveData.setValue must run on the main thread; refreshTopic calls it directly and
            // has the same requirement.
            topicLive.setValue(holder);
        };
        ThreadManager.post(2, task);
    }

    /**
     * True when the page's current filter is the enhanced (beautify) one, the finished state that
     * refresh keeps; a null state counts as no result.
     */
    public boolean hasBeautifyResult() {
        // The identity comparison works because autoboxed booleans are the cached Boolean.TRUE and
        // Boolean.FALSE instances.
        return finishedLive.getValue() == Boolean.TRUE;
    }

    public boolean isModelAttached() {
        return modelAttached;
    }

    public boolean hasValidTopics() {
        if (topicModel == null) {
            return false;
        }
        return topicModel.hasPendingItems();
    }

    public TopicLayoutHolder buildTopicData() {
        TopicModel topicModel = this.topicModel.createPageResult();
        // A missing result and a result with no boxes both yield null, which refreshTopic
        // publishes as it is, so observers then see null.
        if (topicModel == null || topicModel.boxes.isEmpty()) {
            return null;
        }
        return new TopicLayoutHolder(topicModel);
    }

    public void refreshTopic() {
        TopicLayoutHolder data = buildTopicData();
        topicLive.setValue(data);
    }

    public void refresh() {
        PaperPageModel paperPageModel = editController;
        Object state = paperPageModel.getPageState();
        ExpectPageStateReader reader = (ExpectPageStateReader) state;
        PaperFilterType filter = reader.getCropRect();
        // Without a filter the previous finished value is kept.
        if (filter == null) {
            return;
        }
        int type = filter.getType();
        // Any type other than 8 sets finished to false.
        boolean isTopic = type == 8;
        finishedLive.setValue(isTopic);
    }
}
