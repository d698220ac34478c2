/*
 * Shows the home guide items as a vertical RecyclerView. GuidePresenter pushes data into setData,
 * which creates the adapter on the first call and swaps its list afterwards. Each bound row gets a
 * GuideItemClickListener that reaches the presenter through getListView and getPresenter. Row
 * height is computed for each created view from the screen width.
 */
package homepage.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.view.guide.HomeGuideItemView;
import com.meltabex.homepage.view.guide.SKGuideDataItem;
import com.meltabex.homepage.view.guide.SKHomeGuideData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public class GuideListView implements CalraTro {
    private Context context;
    private RecyclerView recyclerView;
    private GuideAdapter adapter;
    private WelleVex2WidgetHelper presenter;

    public GuideListView(Context context) {
        this.context = context;
        this.recyclerView = new RecyclerView(context);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Keeps up to four off-screen rows cached for reuse.
        this.recyclerView.setItemViewCacheSize(4);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.addOnScrollListener(new HomeGuideScrollListener(this));
    }

    public View getView() {
        return recyclerView;
    }

    /**
     * Asks each row between the first and last visible adapter positions to update its visibility.
     * Positions without a view holder are skipped, and any other layout manager type makes this a
     * no-op.
     */
    public void refreshVisibleItems() {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (; findFirstVisibleItemPosition <= findLastVisibleItemPosition; findFirstVisibleItemPosition++) {
                RecyclerView.ViewHolder viewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
                if (viewHolderForAdapterPosition != null) {
                    ((HomeGuideItemView) viewHolderForAdapterPosition.itemView).updateVisibility();
                }
            }
        }
    }

    public void setData(SKHomeGuideData guideData) {
        if (adapter == null) {
            // The adapter keeps the list reference it is given, so it sees the same item objects
            // the repository parsed.
            adapter = new GuideAdapter(guideData.items);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls replace the list and redraw everything with notifyDataSetChanged rather
            // than item-level updates.
            adapter.setItems(guideData.items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPresenter(WelleVex2WidgetHelper presenter) {
        this.presenter = presenter;
    }

    static WelleVex2WidgetHelper getPresenter(GuideListView guideListView) {
        return guideListView.presenter;
    }

    /**
     * Inner class, so getListView can return the enclosing GuideListView for click handling.
     */
    class GuideAdapter extends RecyclerView.Adapter {
        private List<SKGuideDataItem> items;

        public GuideAdapter(List<SKGuideDataItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public void setItems(List<SKGuideDataItem> list) {
            this.items = list;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            HomeGuideItemView homeGuideItemView = (HomeGuideItemView) ((GuideViewHolder) viewHolder).itemView;
            // A fresh click listener is attached on every bind, bound to the item at this
            // position, so recycled views never keep a stale item.
            SKGuideDataItem skDataItem = this.items.get(i);
            homeGuideItemView.setData(skDataItem);
            homeGuideItemView.setOnClickListener(new GuideItemClickListener(this, skDataItem));
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            HomeGuideItemView homeGuideItemView = new HomeGuideItemView(viewGroup.getContext());
            homeGuideItemView.toString();
            // For a 1080px screen at density 3: content width is 1080 - 120 = 960, image height is
            // 960 * 168 / 335 = 481 after integer division, and row height is 210 + 481 = 691 px.
            int contentWidth = ScreenUtil.getScreenWidth() - DimenUtil.dpToPx(40.0f);
            int screenWidth = ResourceUtil.screenWidth;
            // image keeps a 335:168 ratio of the content width, plus a fixed 70dp for the text area
            int itemHeight = DimenUtil.dpToPx(70.0f) + ((contentWidth * 168) / 335);
            // Width -1 is MATCH_PARENT; the 6dp top and bottom margins give 12dp between adjacent
            // rows.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, itemHeight);
            layoutParams.topMargin = DimenUtil.dpToPx(6.0f);
            layoutParams.bottomMargin = DimenUtil.dpToPx(6.0f);
            homeGuideItemView.setLayoutParams(layoutParams);
            return new GuideViewHolder(homeGuideItemView);
        }

        GuideListView getListView() {
            return GuideListView.this;
        }
    }

    private static class GuideViewHolder extends RecyclerView.ViewHolder {
        public GuideViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
