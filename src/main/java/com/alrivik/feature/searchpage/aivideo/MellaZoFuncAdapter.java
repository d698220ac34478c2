/*
 * Lays out a list of AI function items, each with a bold title, an optional icon and an optional
 * expand arrow. One item can be highlighted through selectedIndex, where -1 means none. A click is
 * ignored if it comes within 800ms of the last accepted click. Otherwise it updates the selection,
 * rebinds every item with payload 1 so only the look refreshes, and forwards the item to the
 * listener. Full binds also set each item's margins from its place in the list. The origin-size
 * item shows no arrow and is not clickable. setItems does not notify, while clearSelection does.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.MellaZoFunListData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import search.tools.MellaZoSwitch;
import mellazo.search.MellaZoImageHelper;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MellaZoFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MellaZoFunListData> items = new ArrayList<>();
    /**
     * -1 means nothing is highlighted, and a selection appears only after a click.
     */
    private int selectedIndex = -1;

    /**
     * One timestamp is shared by all items, so the debounce applies across the whole list, not per
     * item.
     */
    private long lastClickTime = 0;

    private OnFuncItemClickListener listener;

    public MellaZoFuncAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MellaZoFunListData getItem(int position) {
        // Returns null when items is null or the position is past the end.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * Left empty because the payload overload below does all the binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_page_ai_pic_func_list_item, parent, false);
        return new FuncViewHolder(view);
    }

    public void clearSelection() {
        selectedIndex = -1;
        // A full data-set change rebinds with no payload, so margins are reapplied too.
        notifyDataSetChanged();
    }

    public void setItems(List<MellaZoFunListData> items) {
        this.items = items;
    }

    public void setListener(OnFuncItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        FuncViewHolder viewHolder = (FuncViewHolder) holder;
        MellaZoFunListData data = (items.size() > position) ? items.get(position) : null;
        // Custom backgrounds are cleared before every bind, so bind falls back to its generated
        // stroke drawables here.
        viewHolder.setBackgrounds(null, null);
        viewHolder.bind(selectedIndex, position, data);
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With three items, item 0 gets left 20dp and right 8dp, item 1 gets 0 and 8dp, and
            // item 2 gets 0 and 20dp. A single item gets 20dp on both sides.
            lp.leftMargin = position == 0 ? (DimenUtil.dpToPx(20.0f)) : 0;
            lp.rightMargin = position == items.size() - 1 ? (DimenUtil.dpToPx(20.0f)) : DimenUtil.dpToPx(8.0f);
            viewHolder.itemView.setLayoutParams(lp);
        }
        // The origin-size item gets no new click listener and is made non-clickable.
        if (isOriginSizeItem(data)) {
            viewHolder.itemView.setClickable(false);
        } else {
            viewHolder.itemView.setClickable(true);
            final MellaZoFunListData item = data;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long curTime = System.currentTimeMillis();
                    // After a click accepted at 1000ms, a click at 1700 is dropped (700 ≤ 800) and
                    // one at 1801 is accepted. Dropped clicks do not move lastClickTime.
                    if (curTime - lastClickTime <= 800L) return;
                    lastClickTime = curTime;
                    // The headTailFrame item clears the highlight instead of taking it, but the
                    // listener is still called.
                    if (item!=null && "headTailFrame".equals(item.getId())){
                        selectedIndex=-1;
                    }else {
                        selectedIndex = viewHolder.position;
                    }
                    if (getItemCount() > 0) {
                        // Every item gets payload 1, so the old and new highlight redraw without a
                        // layout reset.
                        for (int i = 0; i < getItemCount(); i++) {
                            notifyItemChanged(i, 1);
                        }
                    }
                    if (listener != null) {
                        // The data comes from the bind-time position and is null if that position
                        // is now past the end of the list.
                        listener.onItemClick(viewHolder.itemView, getItem(position), viewHolder.position);
                    }
                }
            });
        }
    }

    public static boolean isOriginSizeItem(MellaZoFunListData data) {
        // True only for a non-null item with id "size" whose title equals the configured title for
        // "origin", and only while the MellaZo switch is on.
        return data != null && MellaZoSwitch.isEnabled() && "size".equals(data.getId())
                && AiVideoConfigManager.getInstance().getSizeTitle("origin").equals(data.getTitle());
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public ImageView iconView;
        public ImageView expandView;
        /**
         * Optional overrides for the generated backgrounds; null means bind builds its own.
         */
        private Drawable selectedBackground, normalBackground;
        public int position;
        /**
         * The async icon callback compares against this to drop loads that finish after the holder
         * was rebound.
         */
        private MellaZoFunListData boundData;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.title_textView);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            iconView = itemView.findViewById(R.id.icon_imageView);
            expandView = itemView.findViewById(R.id.expand_imageView);
        }

        // 显示数据和选中状态 根据当前状态 进行不同颜色的显示
        public void bind(int selectedIndex, int position, MellaZoFunListData data) {
            // Position and data are stored even when data is null, so an older pending icon load
            // is still discarded.
            this.position = position;
            this.boundData = data;
            if (data == null) {
                return;
            }
            titleView.setText(StringUtils2.isBlank(data.getTitle()) ? "" : data.getTitle());
            // Disabled items use grey text, and the same rule tints the icons below.
            titleView.setTextColor(ResourceUtil.getColorWithAlpha(data.isDisable() ? "Text_Grey3" : "Text_Black", 1f));
            // The four MellaZo ids never show the selected background, even when their index is
            // the selected one.
            if (selectedIndex == position &&
                    !(StringUtils2.equalsNullSafe(data.getId(),"mellaZoPrompt")
                            || StringUtils2.equalsNullSafe(data.getId(),"mellaZoExpand")
                            || StringUtils2.equalsNullSafe(data.getId(),"mellaZoEnhance")
                            || StringUtils2.equalsNullSafe(data.getId(),"mellaZoHistory"))
            ) {
                if (selectedBackground != null) {
                    itemView.setBackground(selectedBackground);
                } else {
                    // The selected look is a grey fill with a 1-unit grey stroke and 8dp corners.
                    // The normal look below uses a white fill instead.
                    itemView.setBackground(ResourceUtil.getRoundRectStrokeDrawable(
                            ResourceUtil.getColorWithAlpha("Text_Grey3", 1f),
                            1,
                            ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1f),
                            ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1f),
                            DimenUtil.dpToPx(8.0f)
                    ));
                }
            } else {
                if (normalBackground != null) {
                    itemView.setBackground(normalBackground);
                } else {
                    itemView.setBackground(ResourceUtil.getRoundRectStrokeDrawable(
                            ResourceUtil.getColorWithAlpha("Text_Grey3", 1f),
                            1,
                            ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f),
                            ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f),
                            DimenUtil.dpToPx(8.0f)
                    ));
                }
            }
            // Resetting the filter first stops a tint from the previous item carrying over while a
            // network icon loads.
            iconView.setColorFilter(null);
            if (StringUtils2.isBlank(data.getIcon())) {
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                // There are three icon sources: the MellaZo helper for MellaZo-mode ids, Glide
                // with 3dp rounded corners for network URLs, and a named local drawable. The last
                // two are tinted by the disabled state.
                if (MellaZoImageHelper.isMellaZoMode(data.getId())) {
                    MellaZoImageHelper.loadRoundedImage(iconView, data.getIcon(), data.getId(), data.isWebIcon());
                } else if (URLUtil.isNetworkUrl(data.getIcon())) {
                    Glide.with(AppContextHolder.getContext()).load(data.getIcon()).transform(new RoundedCorners(ResourceUtil.dp(3.0f))).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // A reference check: if the holder was rebound to other data before
                            // the load finished, the result is dropped.
                            if (boundData != data) {
                                return;
                            }
                            Drawable drawable = (Drawable) resource;
                            iconView.setImageDrawable(drawable);
                            iconView.setColorFilter(ResourceUtil.getColorWithAlpha(data.isDisable() ? "Text_Grey3" : "Text_Black", 1f));
                        }
                    });
                } else {
                    iconView.setImageDrawable(ResourceUtil.getDrawable(data.getIcon()));
                    iconView.setColorFilter(ResourceUtil.getColorWithAlpha(data.isDisable() ? "Text_Grey3" : "Text_Black", 1f));
                }
            }
            if (data.getShowExpandIcon()) {
                expandView.setVisibility(View.VISIBLE);
                expandView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
                // The history item shows a jump icon instead of the usual arrow.
                if (data.getId().equals("mellaZoHistory")){
                    expandView.setImageDrawable(ResourceUtil.getDrawable("icon_ai_pic_jump_history.png"));
                }else {
                    expandView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_func_arrow.png"));
                }
            } else {
                expandView.setVisibility(View.GONE);
                expandView.setImageDrawable(null);
            }
            // Applied last, so the origin-size item hides the expand icon even when its data asks
            // for one.
            if (isOriginSizeItem(data)) {
                expandView.setVisibility(View.GONE);
                expandView.setImageDrawable(null);
            }
        }

        public void setBackgrounds(Drawable normalBackground, Drawable selectedBackground) {
            this.normalBackground = normalBackground;
            this.selectedBackground = selectedBackground;
        }
    }

    /**
     * Click callback. The data may be null when the position is past the end of the list.
     */
    public interface OnFuncItemClickListener {

        void onItemClick(View view, MellaZoFunListData data, int position);
    }
}
