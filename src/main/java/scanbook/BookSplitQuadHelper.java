package scanbook;

import com.alrivik.feature.study.edit.task.process.paper.BookSplitNode;

/**
 * The fixed half-page quads of a book spread, used when no split line was detected. Quads are
 * normalized 0..1 corners in the order top-left, top-right, bottom-right, bottom-left.
 */
public final class BookSplitQuadHelper {

    private BookSplitQuadHelper() {
    }

    /** The left half (LEFT_RIGHT) or the upper half (TOP_BOTTOM). */
    public static float[] getFirstHalfQuad(BookSplitNode.Mode mode) {
        if (mode == BookSplitNode.Mode.LEFT_RIGHT) {
            return new float[]{0, 0, 0.5F, 0, 0.5F, 1, 0, 1};
        }
        return new float[]{0, 0, 1, 0, 1, 0.5F, 0, 0.5F};
    }

    /** The right half (LEFT_RIGHT) or the lower half (TOP_BOTTOM). */
    public static float[] getSecondHalfQuad(BookSplitNode.Mode mode) {
        if (mode == BookSplitNode.Mode.LEFT_RIGHT) {
            return new float[]{0.5F, 0, 1, 0, 1, 1, 0.5F, 1};
        }
        return new float[]{0, 0.5F, 1, 0.5F, 1, 1, 0, 1};
    }
}
