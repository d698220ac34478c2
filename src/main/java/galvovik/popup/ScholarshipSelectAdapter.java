/*
 * Backs the list inside a scholarship selection popup, showing each item's title and subtitle and
 * keeping selection in the items' own selected and disable flags. In single-select mode with a
 * listener set, a click makes the clicked item the only selected one and reports it at once. In
 * multi-select mode, or with no listener, a click toggles the item, keeps the "all" entry
 * consistent with the rest and rebinds every row with payload 1; getSelectedItems later collects
 * the checked items.
 */
package galvovik.popup;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.mellazo.ScholarshipItemCallback;
import com.alrivik.feature.searchpage.cms.GalvoVikData;
import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 展示学术搜索的选择弹层，如学术搜索工具提供的文库、范围、时间列表（可单选，也可多选）
 */
public class ScholarshipSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed row height of 40dp in pixels, computed once when the class loads.
     */
    private static final int itemHeight = ResourceUtil.convertDpToPixel(40.0f);
    private List<GalvoVikData.ListData> items = new ArrayList<>();
    private ScholarshipItemCallback selectionListener;
    private boolean multiSelect;

    public ScholarshipSelectAdapter() {
        setHasStableIds(true);
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    // 创建 ViewHolder 实例
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.search_page_scholarship_select_item, parent, false);
        // The holder takes the mode when it is created, so setMultiSelect must be called before
        // rows are created for the checkbox icons to match.
        return new ItemViewHolder(view, multiSelect);
    }

    // 绑定数据到 ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Positions past the end of the list bind a null item, which bind ignores.
        itemHolder.bind(position, items.size() > position ? items.get(position) : null);
        // Full rebinds get the fixed-height layout params; partial rebinds from onItemClicked
        // carry payload 1 and keep the existing params.
        if (payloads.isEmpty() || ((Integer) payloads.get(0)).intValue() != 1) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
            itemHolder.itemView.setLayoutParams(params);
        }
        // The click listener is set again on each bind so it always refers to this holder.
        itemHolder.itemView.setOnClickListener(v -> onItemClicked(itemHolder, v));
    }

    public void onItemClicked(ItemViewHolder holder, View v) {
        if (multiSelect || selectionListener == null) {
            holder.item.selected = !holder.item.selected;
            // selectedAll stays true only if every non-null item other than "all" is selected; an
            // empty list also leaves it true.
            boolean selectedAll = true;
            for (GalvoVikData.ListData item : items) {
                if (item == null || "all".equals(item.id)) {
                    continue;
                }
                if (selectedAll && item.selected) {
                    continue;
                }
                selectedAll = false;
            }
            // Selecting the last unselected item switches to "all": with items all, A and B and A
            // already selected, clicking B selects "all", disables A and B and clears their flags.
            // Without an "all" item the rows are only refreshed.
            if (selectedAll == true) {
                GalvoVikData.ListData allItem = null;
                for (GalvoVikData.ListData item : items) {
                    if (item != null && "all".equals(item.id)) {
                        allItem = item;
                    }
                }
                if (allItem == null) {
                    for (int i = 0; i < getItemCount(); ++i) {
                        notifyItemChanged(i, 1);
                    }
                    return;
                }
                allItem.selected = true;
                applyAllSelection(allItem);
                if (getItemCount() > 0) {
                    for (int i = 0; i < getItemCount(); ++i) {
                        notifyItemChanged(i, 1);
                    }
                }
            } else {
                // applyAllSelection acts only when the clicked item is "all": turning it on
                // disables and clears the others, turning it off enables them again.
                applyAllSelection(holder.item);
                if (getItemCount() > 0) {
                    for (int i = 0; i < getItemCount(); ++i) {
                        notifyItemChanged(i, 1);
                    }
                }
            }
        } else {
            // 单选模式
            for (GalvoVikData.ListData item : items) {
                // Single-select clears every flag so only the clicked item stays selected before
                // the listener receives it.
                item.selected = false;
            }
            holder.item.selected = true;
            selectionListener.onItemSelected(holder.item);
        }
    }

    /**
     * Copies the "all" item's selected flag into every item's disable flag, clears the selection
     * of items it disables and then re-enables "all" itself; any argument other than "all" is
     * ignored.
     */
    private void applyAllSelection(GalvoVikData.ListData allItem) {
        if (allItem == null || !"all".equals(allItem.id)) {
            return;
        }
        for (GalvoVikData.ListData item : items) {
            if (item != null) {
                item.disable = allItem.selected;
                if (item.disable && !"all".equals(item.id)) {
                    item.selected = false;
                }
            }
        }
        allItem.disable = false;
    }

    /**
     * Returns a new list of the items whose selected flag is set, in list order; empty when
     * nothing is selected or no list is set.
     */
    public List<GalvoVikData.ListData> getSelectedItems() {
        ArrayList<GalvoVikData.ListData> selected = new ArrayList<>();
        if (items == null) {
            return selected;
        }
        for (GalvoVikData.ListData item : items) {
            if (item != null && item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    // 返回数据项数量
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<GalvoVikData.ListData> items) {
        // The list is kept as given, not copied, so flags changed by clicks show up in the
        // caller's list.
        this.items = items;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectionListener(ScholarshipItemCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    // 定义 ViewHolder 类
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        /**
         * Item last bound to this holder; onItemClicked reads and flips its flags.
         */
        public GalvoVikData.ListData item;
        public View itemView;
        private final boolean multiSelect;

        public ItemViewHolder(@NonNull View itemView, boolean multiSelect) {
            super(itemView);
            this.itemView = itemView;
            this.multiSelect = multiSelect;
            titleView = itemView.findViewById(R.id.title_textView);
            subtitleView = itemView.findViewById(R.id.subtitle_textView);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            iconView = itemView.findViewById(R.id.icon_imageView);
            iconView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        }

        /**
         * A null item leaves the row as it was. Multi-select rows show a checked or unchecked box
         * and are dimmed to 30% opacity and disabled when the item is disabled; single-select rows
         * show the selected item's title in blue.
         */
        public void bind(int position, GalvoVikData.ListData item) {
            if (item == null) {
                return;
            }
            this.item = item;
            String title = StringUtils2.isBlank(item.title) ? "" : item.title;
            titleView.setText(title);
            String subtitle = StringUtils2.isBlank(item.subtitle) ? "" : item.subtitle;
            subtitleView.setText(subtitle);
            if (multiSelect) {
                if (item.selected) {
                    iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_tool_checkbox_on.png"));
                    iconView.setColorFilter(null);
                } else {
                    iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_tool_checkbox_off.png"));
                    iconView.setColorFilter(ResourceUtil.getColor("Line", 1.0f));
                }
                titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
                if (item.disable) {
                    itemView.setAlpha(0.3f);
                    itemView.setEnabled(false);
                } else {
                    itemView.setAlpha(1.0f);
                    itemView.setEnabled(true);
                }
            } else {
                if (item.selected) {
                    titleView.setTextColor(ResourceUtil.getColor("Icon_Blue", 1.0f));
                } else {
                    titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
                }
            }
            subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0f));
        }
    }
}
