/*
 * Orders SubtitleInfo items by their external similarity score, reading o2's score before o1's, so
 * the order is the reverse of compareValues on o1 then o2. An item with no external extra info
 * counts as 0.
 */
package subtitle;

import app.sort.ComparisonUtil;

import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;

import java.util.Comparator;

public final class SimilarityComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        // Elements must be SubtitleInfo, or the cast throws ClassCastException.
        SubtitleInfo si1 = (SubtitleInfo) o2;
        ExternalSubtitleExtraInfo extra1 = si1.getExternalExtraInfo();
        Float sim1 = 0.0f;
        if (extra1 != null) {
            sim1 = extra1.getSimilarity();
        }
        SubtitleInfo si2 = (SubtitleInfo) o1;
        ExternalSubtitleExtraInfo extra2 = si2.getExternalExtraInfo();
        Float sim2 = 0.0f;
        if (extra2 != null) {
            sim2 = extra2.getSimilarity();
        }
        // Example: o1 at 0.9 and o2 at 0.4 leads to compareValues(0.4, 0.9).
        return ComparisonUtil.compareValues(sim1, sim2);
    }
}
