/*
 * Scroll listener attached to the guide list that passes scroll events to the base implementation
 * with no further handling.
 */
package homepage.guide;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class HomeGuideScrollListener extends RecyclerView.OnScrollListener {

    HomeGuideScrollListener(GuideListView listView) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
