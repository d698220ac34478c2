/*
 * Calls the subclass's onLoadMore when scrolling settles with the last row fully visible, so a
 * list can fetch more at its end.
 */
package lorlalor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (llm == null) return;

        // An empty list also triggers it: no visible row gives -1, which matches a count of 0
        // minus 1.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

}
