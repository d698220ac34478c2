/*
 * Callback surface for a multi-page scan editor: each method reports one kind of change, mostly
 * keyed by page index, covering additions, updates, removals, selection, visibility, locking,
 * naming, corner edits and refreshes. Implementers only receive these events; nothing here fixes
 * their order.
 */
package app.scan;

import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PageEditListener {
    public void onPageAdded(final int index, @NotNull ScanDataParameter data);
    public void onPageUpdated(final @NotNull ScanDataParameter data);
    public void onPageRemoved(final int index);
    public void onPageVisibilityChanged(final int index, final boolean visible);
    public void onPageSelected(final int index);
    public void onPageDataChanged(final int index, @NotNull TranslateArgs data);
    public void onPageFlagChanged(final int index, final boolean update);
    public void onTitleChanged(final @NotNull String title);
    public void onPageCornersChanged(final int index, @NotNull float[] corners, final int rotation);
    public void onPageLocked(final int index, final boolean lock);
    public void onPageNameChanged(final int index, @NotNull String name);
    public void onPageRefreshed(final int index);
    /**
     * Hands over the whole page list at once rather than one index at a time.
     */
    public void onPagesReset(@NotNull List<? extends PaperPage> pages);
}
