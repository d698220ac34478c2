/*
 * Shows the user's recent tools as a five-column grid under a title bar, with a recommendation
 * panel that appears when there are few or no tools. The caller first sets a listener and then
 * pushes the list through setRecentTools, which caps the grid at ten items and decides whether the
 * title's more icon and the panel are shown. The adapter tags each cell with its record, so clicks
 * can be turned back into a record and index and passed to the listener, which is cast to
 * RecentWindow. The first list update may also schedule a one-time pin guide bubble whose shown
 * state is stored in settings.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.recent.RecentWindow;
import com.alrivik.feature.recent.cms.ToolConfigData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import collection.CollectionUtils;
import ui.decoration.GridSpacingDecoration;
import events.ConditionResult;
import raldetec.RaldeTecRecord;
import settings.SettingsManager;
import app.recent.stats.RecentStats;
import app.sysinfo.DimenUtil;
import app.toolconfig.ToolConfigManager;

import java.util.List;

public class RecentToolsView extends FrameLayout {

    /**
     * Created lazily by getOrCreateBubbleTipView; stays null until the pin guide first fires.
     */
    private TextView bubbleTipView;

    public interface RecentToolsListener {
    }

    /**
     * Cell holder; the static getters give IconLoadTarget and the adapter access to its private
     * views.
     */
    static class ToolViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private View iconContainer;
        private ImageView pinView;

        static View getIconContainer(ToolViewHolder holder) {
            return holder.iconContainer;
        }

        static ImageView getIconView(ToolViewHolder holder) {
            return holder.iconView;
        }

        static ImageView getPinView(ToolViewHolder holder) {
            return holder.pinView;
        }

        static TextView getNameView(ToolViewHolder holder) {
            return holder.nameView;
        }

        private ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            pinView = itemView.findViewById(R.id.iv_pin);
            iconContainer = itemView.findViewById(R.id.rel_icon);
        }
    }

    /**
     * Binds records to cells and turns clicks on a cell back into its record through the view tag.
     */
    static class ToolsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

        private List<RaldeTecRecord> items;
        private Context context;
        private RecentToolsListener listener;

        public ToolsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list reference and redraws every cell; the list is not copied, so later
         * changes to it show up on the next bind.
         */
        static void setItems(ToolsAdapter adapter, List<RaldeTecRecord> items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list, before any setItems call, counts as an empty grid.
            return items != null ? items.size() : 0;
        }

        public void setListener(RecentToolsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            ToolViewHolder holder = (ToolViewHolder) vh;
            RaldeTecRecord item = items.get(position);
            // The background is rebuilt on every bind, as an 18dp rounded rect in the grey page
            // color.
            ToolViewHolder.getIconContainer(holder).setBackground(
                    RecentUtils.createRoundRectDrawable(DimenUtil.dp(18f),
                            ResourceUtil.getColor("onpage_bg_grey"))
            );
            ToolViewHolder.getNameView(holder).setText(item.getLabel());
            ToolViewHolder.getNameView(holder).setTextColor(ResourceUtil.getColor("text_grey1"));
            // Both branches set visibility because holders are recycled: a cell that showed a pin
            // must hide it when it is bound to an unpinned record.
            if (item.isPinned()) {
                ToolViewHolder.getPinView(holder).setImageDrawable(ResourceUtil.getDrawable("recent_tool_pin.png"));
                ToolViewHolder.getPinView(holder).setVisibility(View.VISIBLE);
            } else {
                ToolViewHolder.getPinView(holder).setVisibility(View.GONE);
            }
            ConditionResult conditionResult = ConditionResult.getInstance();
            String code = item.getToolId();
            ToolConfigData toolConfigData = ToolConfigManager.getInstance().findToolConfig(code);
            // A preset icon is looked up only if ToolConfigManager knows the tool id; otherwise
            // iconDrawable stays null and the network path below is used.
            Drawable iconDrawable = toolConfigData == null ? null : conditionResult.getIconDrawable(code, toolConfigData.iconUrl);
            if (iconDrawable != null) {
                ToolViewHolder.getIconView(holder).setImageDrawable(iconDrawable);
            }  else {
                // Falls back to loading the record's icon URL; IconLoadTarget sets the result or
                // the default icon when the load finishes.
                Glide.with(context)
                        .asDrawable()
                        .load(item.getIconUrl())
                        .into(new IconLoadTarget(this, holder));
            }

            // onClick and onLongClick read this tag back, so it must match the record now shown in
            // the cell.
            holder.itemView.setTag(item);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.layout_recent_tool_item_view, parent, false);
            // One adapter instance handles clicks for every cell; the tag tells which record was
            // hit.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ToolViewHolder holder = new ToolViewHolder(itemView);
            return holder;
        }

        @Override
        public void onClick(View v) {
            // Clicks before setListener are ignored.
            if (listener != null) {
                RaldeTecRecord item = (RaldeTecRecord) v.getTag();
                // indexOf uses equals on the capped list, so the index is at most 9, and if two
                // records are equal the first one's index is reported.
                int index = items.indexOf(item);
                ((RecentWindow) listener).onRaldeTecClick(item, index);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                RaldeTecRecord item = (RaldeTecRecord) v.getTag();
                int index = items.indexOf(item);
                ((RecentWindow) listener).onRaldeTecLongClick(item, index);
            }
            // Returning true consumes the long click, so no normal click fires after it.
            return true;
        }
    }

    private RecentToolsListener listener;
    private View rootView;
    private RecyclerView recyclerView;
    private RecentTitleView titleView;
    private RecommendToolsView moreToolsView;
    private ToolsAdapter adapter;
    /**
     * Full list from the last setRecentTools call, before the ten-item cap.
     */
    private List<RaldeTecRecord> recentTools;
    /**
     * Whether the panel was visible after the previous update; it lets the panel show be reported
     * only on a hidden-to-visible change.
     */
    private boolean moreToolsShown;

    /**
     * Cleared after the first setRecentTools call, whatever the outcome, so the pin guide is
     * checked at most once per view instance.
     */
    private boolean pinGuidePending = true; //图钉引导仅执行一次

    public RecentToolsView(@NonNull Context context) {
        this(context, null);
    }

    public RecentToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added with addView at the end of the
        // constructor.
        rootView = View.inflate(getContext(), R.layout.layout_recent_tools_view, null);
        recyclerView = rootView.findViewById(R.id.listview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        moreToolsView = rootView.findViewById(R.id.more_tools_view);
        titleView = rootView.findViewById(R.id.title);
        titleView.setTitle(ResourceUtil.getString(R.string.title_recent_tools));
        titleView.setListener(new TitleMoreClickListener(this));
        // Five columns; the spacing math below also uses 5 and must change with it.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        int itemWidth = (int) ResourceUtil.getDimension(R.dimen.recent_tool_item_width);
        int padding = (int) ResourceUtil.getDimension(R.dimen.recent_tool_view_horizontal_margin);

        // Screen width minus five items and both side paddings, shared among the four gaps between
        // columns. Example: width 1080, item 160, padding 40 gives (1080 - 800 - 80) / 4 = 50px;
        // integer division drops any remainder.
        int spacing = (ScreenMetrics.INSTANCE.getScreenWidth() - itemWidth * 5 - padding * 2) / 4;
        int topSpacing = DimenUtil.dp(12f);

        recyclerView.addItemDecoration(new GridSpacingDecoration(5, spacing, topSpacing));
        adapter = new ToolsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        addView(rootView);



    }

    static RecentToolsListener getListener(RecentToolsView view) {
        return view.listener;
    }

    static RecentTitleView getTitleView(RecentToolsView view) {
        return view.titleView;
    }

    /**
     * 图钉引导提示框
     */
    private View getOrCreateBubbleTipView() {

        if (bubbleTipView == null) {
            bubbleTipView = new TextView(getContext());
            bubbleTipView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            bubbleTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10f));
            bubbleTipView.setText(ResourceUtil.getString(R.string.recent_tool_pin_guide_tip));
            bubbleTipView.setPadding(0, DimenUtil.dp(4f), 0, 0);
            bubbleTipView.setGravity(Gravity.CENTER_HORIZONTAL);
            bubbleTipView.setBackground(ResourceUtil.getDrawable("recent_tool_pin_guide_bg.png"));

            //提示气泡
            int topMargin = DimenUtil.dp(22f);
            int width = DimenUtil.dp(82f);
            int height = DimenUtil.dp(26f);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = DimenUtil.dp(8f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bubbleTipView.setLayoutParams(layoutParams);
            bubbleTipView.setVisibility(View.GONE);
            addView(bubbleTipView);
        }
        return bubbleTipView;
    }

    /**
     * 关闭图钉提示气泡
     */
    public void hidePinGuideBubble() {
        // Safe to call before the bubble exists; it then does nothing.
        if (bubbleTipView != null) {
            bubbleTipView.setVisibility(View.GONE);
        }
    }

    public RecommendToolsView getRecommendToolsView() {
        return moreToolsView;
    }

    /**
     * Stored here for TitleMoreClickListener and passed to the adapter for cell clicks.
     */
    public void setListener(RecentToolsListener listener) {
        this.listener = listener;
        adapter.setListener(listener);
    }

    /**
     * Empty or null shows only the recommendation panel. Example: 3 tools show all 3 with the
     * panel and no more icon; 7 tools show 7 with the more icon and no panel; 14 tools show the
     * first 10 with the more icon.
     */
    public void setRecentTools(List<RaldeTecRecord> recentTools) {
        this.recentTools = recentTools;
        // The empty case leaves the adapter's old items and the more icon state unchanged, since
        // only visibility is switched.
        if (CollectionUtils.isEmpty(recentTools)) {
            moreToolsView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // At most two rows of five cells are shown.
            if (recentTools.size() > 10) {
                ToolsAdapter.setItems(adapter, recentTools.subList(0, 10));
            } else {
                ToolsAdapter.setItems(adapter, recentTools);
            }
            //常用工具标题
            if (recentTools.size() > 5) {
                titleView.setMoreIconVisible(true);
            } else {
                titleView.setMoreIconVisible(false);
            }
            //推荐面板
            boolean showMore = recentTools.size() <= 5;
            moreToolsView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        }
        //统计
        boolean moreToolsVisible = moreToolsView.getVisibility() == View.VISIBLE;
        if (moreToolsVisible && !moreToolsShown) {
            RecentStats.reportGuideShow("panel");
        }
        moreToolsShown = moreToolsVisible;
        // 运营图钉气泡引导
        if (pinGuidePending) {
            // Stored flag that stays true once the bubble has been shown, so across launches it
            // appears at most once.
            boolean showedPinGuide = SettingsManager.getInstance().getBoolean("recent_tool_pin_guide_bubble_show_state", false);
            if (!showedPinGuide && !CollectionUtils.isEmpty(recentTools)) {
                boolean hasPinTool = false;
                for (RaldeTecRecord record : recentTools) {
                    if (record.isPinned()) {
                        hasPinTool = true;
                        break;
                    }
                }
                // The guide only appears when the list has tools but none of them is pinned.
                if (!hasPinTool) {
                    // Shown one second later; the flag is written and the show reported only when
                    // the bubble is actually made visible.
                    ThreadManager.postDelayed(2, () -> {
                        View bubbleTip = getOrCreateBubbleTipView();
                        bubbleTip.setVisibility(View.VISIBLE);
                        SettingsManager.getInstance().putBoolean("recent_tool_pin_guide_bubble_show_state", true);
                        RecentStats.reportTopGuideShow();
                    }, 1000L);
                }
            }
            pinGuidePending = false;
        }

    }
}
