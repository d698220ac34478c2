/*
 * Holds a main page model and a list of page models, both fixed at construction.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import java.util.List;

public class PaperPageGroup {

    @NonNull
    private final PaperPageModelInternal mainPage;
    @NonNull
    private final List<PaperPageModelInternal> pages;

    public PaperPageGroup(
            @NonNull PaperPageModelInternal paperPageModelInternal,
            @NonNull List<PaperPageModelInternal> pages) {
        this.mainPage = paperPageModelInternal;
        // The list reference is kept, not copied, so later changes made through the caller's list
        // show up in getPages; nothing checks that the main page is in the list.
        this.pages = pages;
    }

    @NonNull
    public PaperPageModelInternal getMainPage() {
        return mainPage;
    }

    @NonNull
    public List<PaperPageModelInternal> getPages() {
        return pages;
    }
}
