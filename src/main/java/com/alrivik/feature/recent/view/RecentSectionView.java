/*
 * Renders one recent-content section as a card: a RecentTitleView holding the section title above
 * a vertical list of item rows that all share one tinted icon. setData pushes the section's title,
 * icon name and items into the inner ItemAdapter. setListener gives one SectionItemListener to
 * both the title handler and the adapter. On a click or long click, a row reads the record stored
 * as its view tag, finds that record's index in the current item list and reports both. A title
 * click reports the whole section last passed to setData.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import recentmodel.AIGen2CloseClickListener;
import recentmodel.AIGen2LayoutObserver;

import app.sysinfo.DimenUtil;

import ui.decoration.TopSpacingDecoration;

import video.model.VideoItem;

public class RecentSectionView extends FrameLayout {

    private View contentView = inflate(getContext(), R.layout.layout_recent_section_view,null);
    private RecentTitleView titleView = contentView.findViewById(R.id.title);
    private RecyclerView listView;
    private ItemAdapter adapter;
    private SectionItemListener itemListener;
    /**
     * Holds the last value passed to setData, possibly null; a title click reports this value.
     */
    private AIGen2LayoutObserver sectionData;

    public RecentSectionView(@NonNull Context context) {
        this(context, null);
    }

    public RecentSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置RecentTitleView
        titleView.setListener(()->{
            if(itemListener!=null){
                itemListener.onSectionTitleClick(sectionData);
            }
        });
        //初始化RecyclerView
        listView = contentView.findViewById(R.id.listview);
        int marginSize = ResourceUtil.sideMargin;
        int itemSpaceSize = DimenUtil.dpToPx(10);
        listView.addItemDecoration(new TopSpacingDecoration(itemSpaceSize));
        // Rows stack vertically, the default LinearLayoutManager orientation, under a 10dp
        // TopSpacingDecoration.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new ItemAdapter(getContext());
        listView.setAdapter(adapter);
        contentView.setBackground(getContainerBackground());
        addView(contentView);
    }

    private Drawable getContainerBackground(){
        return ResourceUtil.createStrokeDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPx(0.5F),0,0
                ,DimenUtil.dpToPx(14));
    }

    /**
     * A null section only clears sectionData; the title and rows of the previous section stay on
     * screen. The icon name goes in before the items because only setItems triggers a rebind, and
     * that rebind picks up the new icon.
     */
    public void setData(AIGen2LayoutObserver data){
        this.sectionData = data;
        if(data!=null){
            titleView.setTitle(data.getTitle());
            ItemAdapter.setIconName(adapter,data.getIconName());
            ItemAdapter.setItems(adapter,data.getItems());
        }
    }

    /**
     * The title lambda and the row adapter share this one listener, so title and row events reach
     * the same receiver.
     */
    public void setListener(SectionItemListener sectionItemListener){
        this.itemListener = sectionItemListener;
        adapter.setItemListener(sectionItemListener);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private ImageView iconView;
        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Row adapter that is the click and long-click listener of every row it creates, so a handler
     * reads the clicked record from the view tag instead of a captured position.
     */
    private static class ItemAdapter extends RecyclerView.Adapter implements View.OnClickListener
            , View.OnLongClickListener{

        private SectionItemListener listener;
        private Context context;
        private String iconName;
        private List<AIGen2CloseClickListener> items;

        public ItemAdapter(Context context){
            this.context = context;
        }

        static void setIconName(ItemAdapter adapter,String iconName){
            adapter.iconName = iconName;
        }

        /**
         * Takes a raw List; onBindViewHolder reads each element as an AIGen2CloseClickListener, so
         * the list must hold only those.
         */
        static void setItems(ItemAdapter adapter,List items){
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items!=null?items.size():0;
        }

        public void setItemListener(SectionItemListener itemListener){
            this.listener = itemListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //创建ItemView
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_section_item_view, parent, false);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //绑定数据
            ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            AIGen2CloseClickListener record = items.get(position);
            String name = record.getRecord().getTitle();
            // The record's title is used first; only when it is empty and the record is a
            // VideoItem does the row use the video name.
            if(TextUtils.isEmpty(name) && record.getRecord() instanceof VideoItem){
                name = ((VideoItem) record.getRecord()).getName();
            }
            itemViewHolder.titleView.setText(name);
            itemViewHolder.titleView.setTextColor(ResourceUtil.getColor("text_black"));
            // Every row in a section shows the same icon: the section's iconName tinted with
            // "text_grey3".
            itemViewHolder.iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName,("text_grey3")));
            // onClick and onLongClick read this tag, so it is refreshed on every bind as rows are
            // recycled.
            itemViewHolder.itemView.setTag(record);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                AIGen2CloseClickListener tag = (AIGen2CloseClickListener) v.getTag();
                // indexOf matches with equals, so a duplicate record reports the first match's
                // index and a record no longer in the list reports -1.
                int index = items.indexOf(tag);
                listener.onItemClick(tag,index);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(listener!=null){
                AIGen2CloseClickListener tag = (AIGen2CloseClickListener) v.getTag();
                int index = items.indexOf(tag);
                listener.onItemLongClick(tag,index);
            }
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        }
    }

    /**
     * Callbacks from a section card: taps and long presses on a row, each with the row's index,
     * and taps on the section title.
     */
    public interface SectionItemListener{
        void onItemClick(AIGen2CloseClickListener item, int position);
        void onItemLongClick(AIGen2CloseClickListener item, int position);
        void onSectionTitleClick(AIGen2LayoutObserver section);
    }

}
