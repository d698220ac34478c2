/*
 * Pairs the source pages with their result pages and keeps the source page IDs in first-seen
 * order, with repeats removed.
 */
package app.paper.split2;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.PaperPage;

import java.util.LinkedHashSet;
import java.util.List;

public class PaperPageGroup {
    
    @NonNull
    private final List<PaperPage> sourcePages;
    @NonNull
    private final List<PaperPage> resultPages;
    @NonNull
    private final LinkedHashSet<String> pageIds;

    public PaperPageGroup(@NonNull List<PaperPage> sourcePages, @NonNull List<PaperPage> resultPages) {
        this.sourcePages = sourcePages;
        this.resultPages = resultPages;

        // A LinkedHashSet keeps insertion order, so an ID that appears twice stays at its first
        // position.
        pageIds = new LinkedHashSet<>(sourcePages.size());
        for (PaperPage sourcePage : sourcePages) {
            pageIds.add(sourcePage.getId());
        }
    }

    @NonNull
    public List<PaperPage> getResultPages() {
        // Returns the list passed to the constructor, not a new list.
        return resultPages;
    }

    @NonNull
    public LinkedHashSet<String> getPageIds() {
        return pageIds;
    }
}
