package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of selectable items (icon + title) built from {@link ItemData}. Each item is shown by a
 * view of the given {@link SelectItemView} class; rows hold {@code expectFillCount} items. With
 * "last item obvious" all items sit in one horizontally scrolling row whose last visible item is cut
 * in half, showing that the row scrolls. A click reports the item's id to the selected-item listener
 * and, when selectable, moves the selection to that item.
 */
public class UI4ItemSelectListView extends LinearLayout {

    private static final int DEFAULT_ICON_IMAGE_SIZE = 24;

    private final Class<? extends SelectItemView> itemViewClass;
    private final int itemWidthDp;
    private final int itemHeightDp;
    private final List<SelectItemView> itemViews = new ArrayList<>();
    private final List<ItemData> items = new ArrayList<>();
    private int expectFillCount = 4;
    private boolean lastItemObvious;
    private boolean selectable = true;
    private boolean divideEqually = true;
    private int horizontalMargin;
    private int checkedIndex = -1;
    private ListDialog.OnItemSelectedListener selectedItemListener;

    public UI4ItemSelectListView(@NonNull Context context, @NonNull Class<? extends SelectItemView> itemViewClass) {
        this(context, itemViewClass, -1, -1);
    }

    /** Width and height of each item in dp; -1 keeps the item view's own size. */
    public UI4ItemSelectListView(@NonNull Context context, @NonNull Class<? extends SelectItemView> itemViewClass,
                                 int itemWidthDp, int itemHeightDp) {
        super(context);
        this.itemViewClass = itemViewClass;
        this.itemWidthDp = itemWidthDp;
        this.itemHeightDp = itemHeightDp;
        setOrientation(VERTICAL);
    }

    public void setExpectFillCount(int count) {
        expectFillCount = Math.max(1, count);
        rebuild();
    }

    public void setLastItemObvious(boolean obvious) {
        lastItemObvious = obvious;
        rebuild();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        updateSelection();
    }

    public void setDivideEqually(boolean divideEqually) {
        this.divideEqually = divideEqually;
        rebuild();
    }

    public void setHorizontalMargin(int marginPx) {
        horizontalMargin = marginPx;
        rebuild();
    }

    public void setSelectedItemListener(ListDialog.OnItemSelectedListener listener) {
        selectedItemListener = listener;
    }

    public void setItems(List<ItemData> data, int checkIndex) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        checkedIndex = checkIndex;
        rebuild();
    }

    public void setItemList(List<ItemData> data, int checkIndex) {
        setItems(data, checkIndex);
    }

    public void setData(List<ItemData> data, int checkIndex) {
        setItems(data, checkIndex);
    }

    public void onThemeChanged() {
        for (SelectItemView view : itemViews) {
            view.onThemeChanged();
        }
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        if (items.isEmpty()) {
            return;
        }
        int available = getResources().getDisplayMetrics().widthPixels - 2 * horizontalMargin;
        if (lastItemObvious && items.size() > expectFillCount) {
            // Half of one more item shows at the end, so the row reads as scrollable.
            int itemWidth = (int) (available / (expectFillCount + 0.5f));
            LinearLayout row = newRow();
            for (int i = 0; i < items.size(); i++) {
                row.addView(createItemView(i), new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(scrollView, rowParams());
        } else {
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                if (i % expectFillCount == 0) {
                    row = newRow();
                    addView(row, rowParams());
                }
                LayoutParams lp;
                if (divideEqually) {
                    lp = new LayoutParams(available / expectFillCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                row.addView(createItemView(i), lp);
            }
        }
        updateSelection();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private LayoutParams rowParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = horizontalMargin;
        lp.rightMargin = horizontalMargin;
        return lp;
    }

    private View createItemView(final int position) {
        SelectItemView itemView = newItemView();
        final ItemData data = items.get(position);
        itemView.setData(data);
        itemView.setOnClickListener(v -> onItemClick(position, data));
        itemViews.add(itemView);
        View view = itemView.getView();
        view.setEnabled(data.isEnabled());
        return view;
    }

    private void onItemClick(int position, ItemData data) {
        if (!data.isEnabled()) {
            return;
        }
        if (selectable) {
            checkedIndex = position;
            updateSelection();
        }
        if (selectedItemListener != null) {
            selectedItemListener.onItemSelected(data.getId());
        }
    }

    private void updateSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(selectable && i == checkedIndex);
        }
    }

    private SelectItemView newItemView() {
        Context context = getContext();
        try {
            if (itemWidthDp > 0 && itemHeightDp > 0) {
                for (Constructor<?> c : itemViewClass.getConstructors()) {
                    Class<?>[] types = c.getParameterTypes();
                    if (types.length == 3 && types[1] == int.class && types[2] == int.class) {
                        return (SelectItemView) c.newInstance(context, itemWidthDp, itemHeightDp);
                    }
                    if (types.length == 4 && types[1] == int.class && types[2] == int.class && types[3] == int.class) {
                        return (SelectItemView) c.newInstance(context, itemWidthDp, itemHeightDp, DEFAULT_ICON_IMAGE_SIZE);
                    }
                }
            }
            return itemViewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create item view " + itemViewClass.getName(), e);
        }
    }

    /** One item: id reported on click, icon (by name or drawable), title and optional subtitle. */
    public static class ItemData {
        private final int id;
        private String iconName;
        private Drawable iconDrawable;
        private String themedIconName;
        private String iconColorName;
        private String textColorName;
        private final String title;
        private String subtitle;
        private final boolean blocked;
        private boolean enabled = true;
        private boolean isNew;
        private String action;

        public ItemData(int id, String iconName, String title) {
            this(id, iconName, title, false);
        }

        public ItemData(int id, String iconName, String title, boolean blocked) {
            this.id = id;
            this.iconName = iconName;
            this.title = title;
            this.blocked = blocked;
        }

        public ItemData(int id, Drawable iconDrawable, String title) {
            this(id, (String) null, title, false);
            this.iconDrawable = iconDrawable;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubTitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIcon(String iconName) {
            this.iconName = iconName;
        }

        public void setIcon(Drawable drawable) {
            setIconDrawable(drawable);
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public void setIconDrawable(Drawable drawable) {
            this.iconDrawable = drawable;
        }

        public String getThemedIconName() {
            return themedIconName;
        }

        /** The icon drawn tinted when themed icons are on. */
        public void setTintDrawableName(String name) {
            this.themedIconName = name;
        }

        public void setIconColorName(String colorName) {
            this.iconColorName = colorName;
        }

        /** Tint of a named icon: the set colour name, else the main text gray. */
        public int getIconColor() {
            return ResourceUtil.getColor(iconColorName != null ? iconColorName : "default_maintext_gray");
        }

        public String getTextColorName() {
            return textColorName;
        }

        public void setTextColorName(String colorName) {
            this.textColorName = colorName;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
