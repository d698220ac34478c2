/*
 * A fixed, non-scrolling horizontal strip of eight slots. Slot 0 is an "add" button, and slots 1
 * to 7 start empty and are filled with colours later. handleItemClick, reached through the static
 * dispatchItemClick, selects a filled slot and reports its colour, or opens the colour panel for
 * "add". The event listener must be a ColorPanelEventListener, because its panelLayout is read by
 * casting. addColor, updateColor and setSelect let the panel write colours back and mark the slot
 * matching an effect colour.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.editor.common.view.SelectCircleColorImageView;
import com.veltatix.engine.bean.EffectColor;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectLayout extends RecyclerView {
    /**
     * Side of each slot view. It is also used to share the leftover screen width as spacing.
     */
    private static final int itemSize = DensityUtils.dp2px(34f);//项目宽度
    private ColorListAdapter adapter;//适配器引用
    private OnEventChangedListener onEventChangedListener;//事件监听器

    public ColorSelectLayout(@NonNull Context context) {
        this(context, null);
    }

    public ColorSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //横向布局管理器，不可横向滚动
        setLayoutManager(new ColorSelectLayoutManager(this, getContext(), RecyclerView.HORIZONTAL, false));
        int padding = DensityUtils.dp2px(20f);//边界
        // For instance, a 1080 px screen at 3x density has padding 60 and itemSize 102. That gives
        // (1080 - 120 - 816) / 14 = 10 px, with integer division.
        int spacing = (ScreenUtils.getScreenWidth() - padding * 2 - itemSize * 8) / 14;//均分
        addItemDecoration(new GridSpacingDecoration(spacing, spacing, padding, padding));
        adapter = new ColorListAdapter();
        adapter.setItems(getColorList());
        setAdapter(adapter);
        //点击监听
        adapter.setOnItemClickListener(new ColorSelectItemListener(this));
    }

    public static void dispatchItemClick(ColorSelectLayout selectLayout, ColorItem item, int position) {
        selectLayout.handleItemClick(item, position);
    }

    /**
     * 获取颜色列表，首项为添加，之后为7个空的颜色项
     *
     * @return 首项为添加，之后为7个空的颜色项
     */
    private List<ColorItem> getColorList() {
        // Always eight entries. Only colorInfo changes in place, until fillColor starts shifting
        // entries once all seven colour slots are full.
        List<ColorItem> list = new ArrayList<>();

        list.add(new ColorItem(null, R.mipmap.icon_eidt_pick_color_add, "add", 0));

        for (int i = 0; i < 7; ++i) {
            list.add(new ColorItem(null, 0, "select_color", 0));
        }

        return list;
    }


    /**
     * Does nothing without an event listener. Empty colour slots are ignored. A filled slot
     * becomes selected whether or not the panel layout has a listener, but onColorSelected is only
     * called when it does.
     */
    private void handleItemClick(ColorItem item, int position) {
        String cmd = item.cmd;
        if (onEventChangedListener != null) {
            if ("select_color".equals(cmd)) {
                if (item.colorInfo != null) {
                    OnEventChangedListener eventChangedListener = onEventChangedListener;
                    float a = item.colorInfo.a;
                    float r = item.colorInfo.r;
                    float g = item.colorInfo.g;
                    float b = item.colorInfo.b;

                    // Throws ClassCastException if the listener is not a ColorPanelEventListener.
                    ColorPanelLayout panelLayout = ((ColorPanelEventListener) eventChangedListener).panelLayout;
                    if (panelLayout.listener != null) {
                        eventChangedListener.onColorSelected(a, r, g, b);
                    }
                    adapter.setSelected(position);
                }
            } else if ("add".equals(cmd)) {
                ColorPanelLayout.setPanelVisible(((ColorPanelEventListener) onEventChangedListener).panelLayout, true);
            }
        }
    }


    /**
     * 向LIST中添加颜色值
     *
     * @param alpha a
     * @param red   r
     * @param green g
     * @param blue  b
     */
    public void addColor(float alpha, float red, float green, float blue) {
        // Fills the first empty slot, or pushes the colour in at slot 1 when all are full; see
        // fillColor.
        adapter.fillColor(alpha, red, green, blue);
    }

    /**
     * The colour panel's current colour: the selected slot takes it; with no slot selected it
     * fills a free slot (as addColor) and that slot becomes the selected one.
     */
    public void updateColor(float alpha, float red, float green, float blue) {
        adapter.updateColor(alpha, red, green, blue);
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        onEventChangedListener = listener;
    }

    /**
     * A null EffectColor, or one matching no slot, clears the selection.
     */
    public void setSelect(EffectColor effectColor) {
        if (adapter != null) {
            adapter.selectColor(effectColor);
        }
    }

    public interface OnEventChangedListener {
        void onColorSelected(float alpha, float red, float green, float blue);

        void onColorChanged(float alpha, float red, float green, float blue);
    }

    /**
     * Interface for Item Click related to recycler view
     */
    interface OnItemClickListener {
    }

    /**
     * selectedIndex is a list position, with -1 meaning none. Item views show a selection ring
     * only for the selected position.
     */
    class ColorListAdapter extends RecyclerView.Adapter {
        List<ColorItem> items;//初始颜色集合
        OnItemClickListener itemClickListener;
        private int selectedIndex = -1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SelectCircleColorImageView imageView = new SelectCircleColorImageView(parent.getContext());
            imageView.setOnClickListener(new AppWidgetRegistry(this, imageView));
            imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new ColorViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder h = (BaseViewHolder) holder;
            ColorItem colorItem = items.get(position);
            SelectCircleColorImageView imageView = (SelectCircleColorImageView) h.itemView;
            // Views are recycled, so any previous icon is cleared before binding. Otherwise a
            // reused view could keep the add icon.
            imageView.setBitmapResource(0, 0);
            // An icon takes priority over a colour. Its size is itemSize minus resPadding on each
            // side, and setArgbColor takes channels in r, g, b, a order.
            if (colorItem.resId > 0) {
                imageView.setBitmapResource(colorItem.resId, itemSize - colorItem.resPadding * 2);
            } else if (null != colorItem.colorInfo) {
                imageView.setArgbColor(colorItem.colorInfo.r, colorItem.colorInfo.g, colorItem.colorInfo.b, colorItem.colorInfo.a, selectedIndex == position);
            } else {
                imageView.setArgbColor(0, 0, 0, 0, false);
            }

            h.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * 从list[1]开始把颜色填入第一个空项；
         * 没有空项时插入到list[1]，并移除最后一项
         *
         * @param alpha a
         * @param red   r
         * @param green g
         * @param blue  b
         */
        public void fillColor(float alpha, float red, float green, float blue) {
            // Example with slots 1 to 7 all full: the new colour goes in at 1 and the old slot 7
            // is dropped. A selection at 3 moves to 4. A selection at 7 would become 8, which
            // equals the size, so it becomes -1 because that item was removed.
            ColorItem.ColorInfo colorInfo = new ColorItem.ColorInfo(alpha, red, green, blue);
            int t = -1;
            for (int i = 1; i < items.size(); ++i) {
                ColorItem colorItem = items.get(i);
                if (colorItem.colorInfo == null) {
                    colorItem.colorInfo = colorInfo;
                    t = i;
                    notifyItemChanged(i);
                    break;
                }
            }

            if (t < 0) {
                items.add(1, new ColorItem(colorInfo, 0, "select_color", 0));
                items.remove(items.size() - 1);
                // Index 0 is the add slot and -1 means none, so only real colour selections are
                // shifted.
                if (selectedIndex > 0) {
                    selectedIndex = selectedIndex + 1 < items.size() ? selectedIndex + 1 : -1;
                }
                // Every slot from 1 onward moved, so the whole list is refreshed.
                notifyDataSetChanged();
            }
        }

        public void updateColor(float alpha, float red, float green, float blue) {
            // The selected slot is overwritten only if it is in range and already holds a colour.
            if (selectedIndex > 0 && selectedIndex < getItemCount() && items.get(selectedIndex).colorInfo != null) {
                items.get(selectedIndex).colorInfo = new ColorItem.ColorInfo(alpha, red, green, blue);
                notifyItemChanged(selectedIndex);
                return;
            }
            fillColor(alpha, red, green, blue);
            // The new slot is found by exact float equality. The first match wins, so an earlier
            // slot already holding the same colour is selected instead of the one just filled.
            for (int i = 1; i < items.size(); ++i) {
                ColorItem.ColorInfo info = items.get(i).colorInfo;
                if (info != null && info.a == alpha && info.r == red && info.g == green && info.b == blue) {
                    setSelected(i);
                    break;
                }
            }
        }

        public void setItems(List<ColorItem> items) {
            this.items = items;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Refreshes the old and new positions so both redraw their ring state. An out-of-range
         * position is stored but not refreshed.
         */
        public void setSelected(int position) {
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }

            selectedIndex = position;

            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                notifyItemChanged(selectedIndex);
            }
        }

        public void selectColor(EffectColor effectColor) {
            if (effectColor == null) {
                setSelected(-1);
                return;
            }

            // The add slot has no colorInfo and is skipped. The first slot whose four channels all
            // equal the effect colour is selected.
            for (int i = 0; i < items.size(); ++i) {
                ColorItem e = items.get(i);

                if (e.colorInfo != null &&
                        e.colorInfo.r == effectColor.r &&
                        e.colorInfo.g == effectColor.g &&
                        e.colorInfo.b == effectColor.b &&
                        e.colorInfo.a == effectColor.a) {
                    // Skipping an already selected slot avoids a needless redraw.
                    if (selectedIndex != i) {
                        setSelected(i);
                    }

                    return;
                }
            }

            setSelected(-1);
        }

        class ColorViewHolder extends BaseViewHolder {
            public ColorViewHolder(View view) {
                super(view);
            }
        }
    }
}
