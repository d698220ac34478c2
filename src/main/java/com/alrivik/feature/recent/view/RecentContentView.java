/*
 * Shows the recent-content panel: a horizontally scrolling list of section cards inside a stroked
 * container with a title, plus a tools view that callers reach through a getter. setRecentSections
 * first drops sections that have no items. setSectionListViewData then either hides the list or
 * sizes its height from the largest section and hands the list to SectionAdapter. The adapter
 * builds one RecentSectionView per section and registers itself as each card's listener, so row
 * and title clicks pass through SectionAdapter to the listener installed by
 * setRecentSectionItemListener. The sections field and the adapter hold the same list object.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Iterator;
import java.util.List;

import collection.CollectionUtils;

import recentmodel.AIGen2CloseClickListener;
import recentmodel.AIGen2LayoutObserver;

import app.sysinfo.DimenUtil;

import ui.decoration.HorizontalEdgeDecoration;

import raldetec.RaldeTecRecord;

public class RecentContentView extends FrameLayout {

    /**
     * Field initializers run right after the FrameLayout constructor returns, so getContext() is
     * already valid here and every child lookup below is done before the constructor body uses the
     * results; the inflated tree has no parent until addView(contentView).
     */
    private View contentView = inflate(getContext(), R.layout.layout_recent_content_view,null);
    private RecentToolsView toolsView = contentView.findViewById(R.id.recent_tools_view);
    private RecyclerView sectionListView = contentView.findViewById(R.id.section_listview);
    private View recentVideoSection = contentView.findViewById(R.id.rel_recent_video_section);
    private RecentTitleView titleView =  contentView.findViewById(R.id.recent_video_title_view);

    private SectionAdapter sectionAdapter;
    /**
     * After setRecentSections, this is the same list instance the adapter holds, already stripped
     * of sections with no items.
     */
    List<AIGen2LayoutObserver> sections;

    public RecentContentView(@NonNull Context context) {
        this(context, null);
    }

    public RecentContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecentContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView.setTitle(ResourceUtil.getString(R.string.title_recent_video));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Sections scroll sideways, one card each; SectionAdapter.applyItemWidth chooses the card
        // width.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sectionListView.setLayoutManager(linearLayoutManager);
        sectionListView.setOverScrollMode(OVER_SCROLL_NEVER);
        // This 20dp matches the 20dp that SectionAdapter subtracts on each side when a single card
        // fills the row.
        int marginSize = DimenUtil.dpToPx(20);
        sectionListView.addItemDecoration(new HorizontalEdgeDecoration(marginSize));
        addView(contentView);
        sectionAdapter = new SectionAdapter(getContext());
        sectionListView.setAdapter(sectionAdapter);
        recentVideoSection.setBackground(ResourceUtil.createStrokeDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPx(0.5F),0,0
                ,DimenUtil.dpToPx(14)));
    }

    /**
     * Only setRecentSections calls this, so each section here has already passed the non-empty
     * item check.
     */
    private void setSectionListViewData(List<AIGen2LayoutObserver> sections){
        if(CollectionUtils.isEmpty(sections)){
            sectionListView.setVisibility(GONE);
        }else{
            //根据条目数量计算sectionListView高度
            int maxTextCount = 0;
            if(sections!=null){
                for(AIGen2LayoutObserver section: sections){
                    if(section.getItems()!=null && section.getItems().size()>maxTextCount){
                        maxTextCount = section.getItems().size();
                    }
                }
                // Height is capped at five rows, so a section with eight items gets the same
                // height as one with five.
                if(maxTextCount>5){
                    maxTextCount = 5;
                }
            }
            int vecticalPadding = 61;
            // Height in dp is 61 of padding, 24 per row and 10 between rows; for a largest section
            // of 3 items that is 61 + 72 + 20 = 153dp, and the five-row cap gives 221dp.
            int height = vecticalPadding+24*maxTextCount+10*(maxTextCount-1);
            int marginSize = ResourceUtil.sideMargin;

            setSectionListViewHeight(DimenUtil.dpToPx(height));
            SectionAdapter.setSections(sectionAdapter,sections);
            // Visibility is restored here because an earlier empty update may have set it to GONE.
            sectionListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reuses the params the list got from the inflated layout, so they must exist; setLayoutParams
     * then requests a new layout at the new height.
     */
    private void setSectionListViewHeight(int height){
        ViewGroup.LayoutParams layoutParams = sectionListView.getLayoutParams();
        layoutParams.height = height;
        sectionListView.setLayoutParams(layoutParams);
    }

    public RecentToolsView getRecentToolsView() {
        return toolsView;
    }


    /**
     * The adapter keeps this listener and every card relays to it through the adapter, so it can
     * be set before or after data arrives without a rebind.
     */
    public void setRecentSectionItemListener(RecentSectionView.SectionItemListener recentSectionItemListener){
        sectionAdapter.setItemListener(recentSectionItemListener);
    }

    /**
     * Empty sections are removed from the caller's own list through the iterator, so that list
     * must support removal and the caller sees it shrink; a null or empty list hides the section
     * list.
     */
    public void setRecentSections(List<AIGen2LayoutObserver> recentSections){
        if(!CollectionUtils.isEmpty(recentSections)) {
            Iterator<AIGen2LayoutObserver> iterator = recentSections.iterator();
            while(iterator.hasNext()){
                if(CollectionUtils.isEmpty(iterator.next().getItems())){
                    iterator.remove();
                }
            }
        }
        sections = recentSections;
        setSectionListViewData(recentSections);
    }

    public void setRecentTools(List<RaldeTecRecord> recentTools) {
        toolsView.setRecentTools(recentTools);
    }

    public void setRecentVideoTitleViewListener(RecentTitleView.TitleListener titleListener){
        if(recentVideoSection!=null && recentVideoSection!=null){
            titleView.setListener(titleListener);
        }
    }

    /**
     * Toggles the whole recentVideoSection container by id, not the titleView field; GONE also
     * frees its layout space.
     */
    public void setShowRecentVideoTitleView(boolean visible){
        if(recentVideoSection!=null){
            recentVideoSection.setVisibility(visible?VISIBLE:GONE);
        }
    }

    /**
     * The cast in the constructor depends on onCreateViewHolder always creating a
     * RecentSectionView as the item view.
     */
    private static class SectionViewHolder extends RecyclerView.ViewHolder{
        private RecentSectionView sectionView;
        private SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            sectionView = (RecentSectionView)itemView;
        }

        RecentSectionView getSectionView() {
            return sectionView;
        }
    }

    /**
     * Adapter with one RecentSectionView per section; it is the listener of every card and relays
     * each callback to itemListener only when one is set.
     */
    private static class SectionAdapter extends RecyclerView.Adapter implements  RecentSectionView.SectionItemListener {

        private RecentSectionView.SectionItemListener itemListener;

        private Context context;
        private List<AIGen2LayoutObserver> sections;

        /**
         * Both widths are static, so they are computed once, when the class is first loaded;
         * contentWidth is the screen width minus 20dp on each side.
         */
        private static final int cardWidth = DimenUtil.dpToPx(268);
        private static final int contentWidth = ScreenMetrics.INSTANCE.getScreenWidth()- DimenUtil.dpToPx(20)*2;

        public SectionAdapter(Context context){
            this.context = context;
        }

        /**
         * Swaps in the list and rebinds every card, which also re-runs applyItemWidth, so cards
         * switch between full and fixed width when the count changes to or from one.
         */
        static void setSections(SectionAdapter adapter,List<AIGen2LayoutObserver> sections){
            adapter.sections = sections;
            adapter.notifyDataSetChanged();
        }

        /**
         * 当前列表只有一条时，铺满横向布局，否则使用固定卡片宽度
         * @param itemView ItemView
         */
        private void applyItemWidth(View itemView){
            if(itemView != null) {
                // Example: with one section the card is the screen width minus 40dp; with two or
                // more, each card is 268dp and later cards scroll into view.
                boolean full = getItemCount() == 1;
                int width = full ? contentWidth : cardWidth;
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // A freshly created RecentSectionView has not been added to a parent and has no
                // layout params yet; a recycled view keeps its params and only the width changes.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.width = width;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onItemClick(AIGen2CloseClickListener item, int position) {
            if(itemListener!=null){
                itemListener.onItemClick(item,position);
            }
        }

        @Override
        public void onItemLongClick(AIGen2CloseClickListener item, int position) {
            if(itemListener!=null){
                itemListener.onItemLongClick(item,position);
            }
        }

        @Override
        public int getItemCount() {
            return sections !=null? sections.size() : 0;
        }

        public void setItemListener(RecentSectionView.SectionItemListener itemListener){
            this.itemListener = itemListener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder viewHolder = ((SectionViewHolder) holder);
            AIGen2LayoutObserver section = sections.get(position);
            // Width is applied again on every bind because the section count may differ from when
            // this view was created or last bound.
            applyItemWidth(viewHolder.itemView);
            viewHolder.getSectionView().setData(section);
            // Registers this adapter rather than itemListener, so a later setItemListener call
            // also reaches cards that are already bound.
            viewHolder.getSectionView().setListener(SectionAdapter.this);
            viewHolder.itemView.setTag(section);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecentSectionView  recentSectionView= new RecentSectionView(context);
            applyItemWidth(recentSectionView);
            return new SectionViewHolder(recentSectionView);
        }

        @Override
        public void onSectionTitleClick(AIGen2LayoutObserver section) {
            if(itemListener!=null){
                itemListener.onSectionTitleClick(section);
            }
        }
    }

}
