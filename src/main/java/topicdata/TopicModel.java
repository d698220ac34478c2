package topicdata;

import androidx.annotation.NonNull;

import java.util.List;

import app.remover.RemoverResultRepository;

/**
 * A page's topic result: its boxes and the image size (size[0] width, size[1] height) they lie in.
 */
public class TopicModel {
    @NonNull
    public final String pageId;
    @NonNull
    public final List<TopicBox> boxes;
    public final RemoverResultRepository.RemoverResult pageInfo;
    @NonNull
    public final int[] size;

    public TopicModel(@NonNull String pageId, @NonNull List<TopicBox> boxes, RemoverResultRepository.RemoverResult pageInfo, int width, int height) {
        this.pageId = pageId;
        this.boxes = boxes;
        this.pageInfo = pageInfo;
        this.size = new int[]{width, height};
    }
}
