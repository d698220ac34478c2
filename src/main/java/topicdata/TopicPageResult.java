package topicdata;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a TOPIC action result: the detected blocks of one page, with the page's index and
 * the number of pages.
 */
public class TopicPageResult {
    private final int pageIndex;
    private final int pageTotal;
    @NonNull
    private final List<TopicBlock> blocks;

    public TopicPageResult(int pageIndex, int pageTotal, List<TopicBlock> blocks) {
        this.pageIndex = pageIndex;
        this.pageTotal = pageTotal;
        this.blocks = blocks == null ? new ArrayList<>() : blocks;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    @NonNull
    public List<TopicBlock> getBlocks() {
        return blocks;
    }
}
