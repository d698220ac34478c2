/*
 * Result sink for a reorder session; ReorderPresenter calls either onResult or onCancel, at most
 * once per session.
 */
package app.reorder;

import androidx.annotation.NonNull;

import java.util.List;

public interface ReorderCallback {
    void onCancel();

    void onResult(
            @NonNull List<ReorderItem> sortedOrder,
            List<ReorderItem> toDelete,
            @NonNull List<ReorderItem> originalOrder
    );
}
