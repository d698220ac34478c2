package topicadjust;

import com.alrivik.feature.study.testpaper.model.TopicAdjustApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What a topic adjust request sends: the images with their boxes, the adjust mode, whether the
 * cropped image urls should be returned, and the tag the request is sent under.
 */
public class TopicAdjustRequest {
    public final List<TopicImage> images = new ArrayList<>();
    /** GUESS: loose unless a caller asks for tight boxes. */
    public TopicAdjustApi.Mode mode = TopicAdjustApi.Mode.loose;
    public boolean returnCroppedUrls;
    public final String requestTag = UUID.randomUUID().toString().replace("-", "");
}
