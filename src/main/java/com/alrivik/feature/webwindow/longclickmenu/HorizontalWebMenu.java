/*
 * Shows long-press menu items as one horizontally scrolling row in a dialog placed at the anchor
 * point read from ContextMenuManager. The constructor builds the row list and its adapter, and
 * setItems hands the list to the adapter. A tapped row goes from the adapter's click handler
 * through onItemClicked, which closes the dialog and passes the item to the listener. onStart and
 * onStop report showing and hiding to the listener, and onStart also works out the window
 * position, so setListener must run before show for those notices to go out.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import app.contextmenu.ContextMenuManager;
import webwindow.longclick.LongClickDismissListener;
import webwindow.longclick.LongClickItemCallback;
import webwindow.longclick.LongClickMenuItem;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class HorizontalWebMenu extends WebMenuDialog {

    private ViewGroup contentView;
    private RecyclerView listView;
    private HorizontalMenuAdapter adapter;
    private MenuActionListener listener;
    private List<LongClickMenuItem> items;

    public HorizontalWebMenu(Context context) {
        super(context, R.style.contextmenu);
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_long_click_horizontal_web_menu, null);
        listView = contentView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new HorizontalMenuAdapter(getContext());
        // The adapter only reports the item stored in the tapped row's tag. Routing it through
        // onItemClicked lets the dialog close itself before the selection is passed on.
        adapter.setItemClickListener(item -> onItemClicked(item));
        listView.setAdapter(adapter);

        contentView.setBackgroundDrawable(ResourceUtil.getDrawable("webmenu_bg.9.png"));
        // refreshTheme re-reads the same text and divider colours the adapter constructor loaded,
        // then rebinds any existing rows.
        adapter.refreshTheme();

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // Taps on the padded area around the list reach the content view, which hands them to
        // LongClickDismissListener along with this dialog.
        contentView.setOnClickListener(new LongClickDismissListener(this));
        getWindow().setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * The dialog is dismissed first, whatever the item. On the main thread Dialog.dismiss runs
     * onStop, so the listener hears onMenuHidden before onItemSelected. A null item or a missing
     * listener only closes the menu. MenuActionListener declares no methods, so the listener is
     * cast to LongClickWebMenu to reach its callbacks, and a listener of any other class would
     * throw ClassCastException here.
     */
    private void onItemClicked(LongClickMenuItem item) {
        dismiss();
        if (item != null && listener != null) {
            ((LongClickWebMenu) listener).onItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            ((LongClickWebMenu) listener).onMenuShown();
        }
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        // A measure spec of 0 is UNSPECIFIED, so the list reports its natural size with all items
        // on one line, not limited by the screen.
        listView.measure(0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int anchorX = ContextMenuManager.getInstance().getAnchorX();
        int anchorY = ContextMenuManager.getInstance().getAnchorY();
        // Subtracting the padding puts the list's first item at the anchor, rather than the
        // background's edge.
        int screenX = anchorX - contentView.getPaddingLeft();
        int screenY = anchorY - contentView.getPaddingTop();

        lp.x = screenX;
        lp.y = screenY;
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        // The padding is counted twice on each axis, which takes the right and bottom padding to
        // equal the left and top.
        int dialogWidth = listView.getMeasuredWidth() + contentView.getPaddingLeft() * 2;
        int dialogHeight = listView.getMeasuredHeight() + contentView.getPaddingTop() * 2;

        // Example on a 1080-pixel-wide screen with anchor x 900, padding 10 and list width 300:
        // dialogWidth is 320 and lp.x is 890. Since 890 + 320 is more than 1080, the dialog flips
        // to the left of the anchor at 570. With a 1000-wide dialog and lp.x of 190, flipping
        // gives -810, so the dialog is pinned to the right edge at 80.
        if (lp.x + dialogWidth > screenWidth) {
            lp.x = lp.x - dialogWidth;
            if (lp.x < 0) {
                lp.x = screenWidth - dialogWidth;
            }
        }
        // There is no flip vertically: a dialog that would run off the bottom is moved up until
        // its bottom meets the screen edge.
        if (lp.y + dialogHeight > screenHeight) {
            lp.y = screenHeight - dialogHeight;
        }
    }

    @Override
    protected void onStop() {
        if (listener != null) {
            ((LongClickWebMenu) listener).onMenuHidden();
        }
    }

    @Override
    public void setItems(List<LongClickMenuItem> items) {
        // A null list is ignored and the adapter keeps its current rows. A non-null list is used
        // as given, not copied.
        if (items != null) {
            this.items = items;
            HorizontalMenuAdapter.updateItems(adapter, items);
        }
    }

    @Override
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    private static class HorizontalItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private View dividerView;

        private HorizontalItemHolder(View rootView) {
            super(rootView);
            titleView = rootView.findViewById(R.id.tv_name);
            dividerView = rootView.findViewById(R.id.divider);
        }
    }

    private static class HorizontalMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private List<LongClickMenuItem> items;
        private LongClickItemCallback listener;

        private int textColor;
        private int dividerColor;

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            HorizontalItemHolder holder = (HorizontalItemHolder) viewHolder;
            LongClickMenuItem item = items.get(i);

            holder.dividerView.setBackgroundColor(dividerColor);
            // The first row hides its divider, so dividers appear only between neighbouring items.
            holder.dividerView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            holder.itemView.setBackgroundDrawable(ResourceUtil.getRippleDrawable());
            holder.titleView.setText(item.title);
            holder.titleView.setTextColor(textColor);
            // The plain tag carries the item itself for onClick to read back, and the ui_auto tag
            // carries the item's extra data.
            holder.itemView.setTag(item);
            holder.itemView.setTag(R.id.ui_auto, item.getExtraData());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.layout_horizontal_web_menu_list_item, viewGroup, false);
            rowView.setOnClickListener(this);
            return new HorizontalItemHolder(rowView);
        }

        public HorizontalMenuAdapter(Context context) {
            this.context = context;
            this.textColor = ResourceUtil.getColor("default_maintext_gray");
            this.dividerColor = ResourceUtil.getColor("line_grey4");
        }

        /**
         * Swaps in the list and redraws every row. The adapter keeps the caller's list object, so
         * later changes to that list show up on the next bind.
         */
        static void updateItems(HorizontalMenuAdapter adapter, List<LongClickMenuItem> items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        public void refreshTheme() {
            this.textColor = ResourceUtil.getColor("default_maintext_gray");
            this.dividerColor = ResourceUtil.getColor("line_grey4");
            notifyDataSetChanged();
        }

        public void setItemClickListener(LongClickItemCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemSelected((LongClickMenuItem) view.getTag());
            }
        }
    }
}
