/*
 * Builds a menu bar from a horizontal RecyclerView of icon-and-label items plus a confirm button.
 * The items come from two parallel typed-array resources. The constructor reads the menu once and
 * picks item width and decoration spacing from canScroll, then passes both to MenuAdapter. Each
 * bound row and the confirm view get a click listener object holding the adapter or this bar, and
 * OnMenuEventListener carries menu selection and confirmation outward.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ScreenUtils;
import app.ui.decoration.EdgeAwareSpacingDecoration;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarForSingleEdit extends ConstraintLayout {
    /**
     * Outward callback for menu taps and confirm; null until setOnEventListener is called.
     */
    OnMenuEventListener eventListener;
    /**
     * Read only in the constructor, where it chooses fixed 44dp items with 24dp spacing or items
     * that share the screen width.
     */
    private boolean canScroll;
    private RecyclerView menuList;

    public NavigationBarForSingleEdit(Context context) {
        this(context, null);
    }

    private List<MenuItem2> getMenuData() {
        Context context = getContext();
        List<MenuItem2> data = new ArrayList<>();
        // The icon and text arrays are read by the same index, so the text array needs at least as
        // many entries as the icon array; an entry that is not a resource gives -1.
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.navigation_single_eidt_icon);
        TypedArray textArray = context.getResources().obtainTypedArray(R.array.navigation_single_eidt_text);
        for (int i = 0; i < typedArray.length(); i++) {
            data.add(new MenuItem2(typedArray.getResourceId(i, -1), textArray.getResourceId(i, -1)));
        }
        // TypedArrays are pooled by the framework and must be recycled once read.
        typedArray.recycle();
        textArray.recycle();
        return data;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnEventListener(OnMenuEventListener listener) {
        this.eventListener = listener;
    }

    public NavigationBarForSingleEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_navigation_bar_for_single_edit, this);
        menuList = (RecyclerView) rootView.findViewById(R.id.rl_menu_list);
        menuList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        List<MenuItem2> menuData = getMenuData();
        int itemWidth = DensityUtils.dpToPx(44.0f);
        int itemSpace;
        int itemDecorationSpace;
        if (canScroll) {
            itemSpace = DensityUtils.dpToPx(24.0f);
            itemDecorationSpace = DensityUtils.dpToPx(14.0f);
        } else {
            itemSpace = 0;
            itemDecorationSpace = DensityUtils.dpToPx(14.0f);
            // Splits the screen width minus both 14dp edges evenly, e.g. a 1080px screen at
            // density 3 with 6 items gives (1080 - 84) / 6 = 166px each; needs at least one menu
            // item.
            itemWidth = (ScreenUtils.getScreenWidth() - itemDecorationSpace * 2) / menuData.size();
        }
        this.menuList.addItemDecoration(new EdgeAwareSpacingDecoration(itemSpace, itemSpace, itemDecorationSpace, itemDecorationSpace));
        this.menuList.setAdapter(new MenuAdapter(menuData, itemWidth));
        rootView.findViewById(R.id.iv_confirm).setOnClickListener(new NavigationConfirmListener(this));
    }

    static class MenuItem2 {
        public int iconRes;
        public int textRes;

        public MenuItem2(int iconRes, int textRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    class MenuAdapter extends RecyclerView.Adapter {
        /**
         * Reference to the enclosing bar for listener objects built from this adapter.
         */
        final NavigationBarForSingleEdit navigationBar = NavigationBarForSingleEdit.this;
        private List<MenuItem2> items;
        private int itemWidth;

        public MenuAdapter(List<MenuItem2> list, int itemWidth) {
            this.items = list;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            List<MenuItem2> list = this.items;
            // A null list shows as an empty menu instead of failing.
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            MenuItem2 menuItem = this.items.get(position);
            MenuViewHolder holder = (MenuViewHolder) viewHolder;
            holder.icon.setImageResource(menuItem.iconRes);
            holder.text.setText(menuItem.textRes);
            // A fresh listener per bind captures the item at this position, so recycled rows
            // report their current item.
            viewHolder.itemView.setOnClickListener(new NavigationItemClickListener(this, menuItem));
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating against the parent without attaching gives the root RecyclerView layout
            // params, so the width can be set below.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_splice_single_edit_menu, viewGroup, false);
            // A width of zero or less keeps the width from the item layout.
            if (itemWidth > 0) {
                ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                layoutParams.width = itemWidth;
                inflate.setLayoutParams(layoutParams);
            }
            return new MenuViewHolder(inflate);
        }

        class MenuViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView text;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.image);
                text = (TextView) itemView.findViewById(R.id.text_view);
            }
        }
    }

    public interface OnMenuEventListener {
        void onMenuSelected(int id);

        void onConfirm();
    }
}
