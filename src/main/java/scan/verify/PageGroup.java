/*
 * A group of page outlines under one groupId. valid starts out true.
 */
package scan.verify;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PageGroup {

    public final List<PageOutline> pages = new ArrayList<>();
    public final @NonNull String groupId;

    public boolean valid = true;//是否有效

    public PageGroup(@NonNull String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns a new list of the outlines whose page id differs from groupId, in their original
     * order, so a caller can change it without altering pages.
     */
    public List<PageOutline> getPagesExcludingGroup() {
        List<PageOutline> excludingGroup = new ArrayList<>(pages.size());
        for (PageOutline page : pages) {
            if (!TextUtils.equals(page.getPageId(), groupId)) {
                excludingGroup.add(page);
            }
        }
        return excludingGroup;
    }
}
