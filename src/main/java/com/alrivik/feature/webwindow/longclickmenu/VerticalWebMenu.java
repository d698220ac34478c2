/*
 * Shows long-press menu items in a dialog at ContextMenuManager's anchor point. The dialog has an
 * optional title, a top row of up to three icon buttons, a vertical list for the remaining items,
 * and a bottom bar with a toolbox button. setItems splits the items between the top row and the
 * list according to the WebMenuType given to the constructor. Tapping a top button, a list row or
 * the toolbox closes the dialog and passes an item to the listener, which onStart and onStop also
 * notify. The bottom bar's visibility follows the active-window-changed events that the
 * constructor subscribes to.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import app.contextmenu.ContextMenuManager;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;
import app.velreria.params.VelreRiaParams;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebMenuHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu.WebMenuType;
import webwindow.longclick.LongClickItemCallback;
import webwindow.longclick.LongClickMenuDismisser;
import webwindow.longclick.LongClickMenuItem;
import webwindow.longclick.LongClickNoopListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

public class VerticalWebMenu extends WebMenuDialog {

    private ViewGroup contentView;
    private TextView titleView;
    private LinearLayout topMenu;
    private View divideLine;
    private RecyclerView listView;
    private VerticalMenuAdapter adapter;
    private MenuActionListener listener;

    private String title;
    private List<LongClickMenuItem> items;

    private View bottomDivider;
    private TextView smartHelper;
    private ImageView toolboxIcon;

    public static final int DEFAULT_FLAGS = 0;

    private WebMenuType menuType;

    public VerticalWebMenu(Context context, String title, WebMenuType menuType) {
        super(context, R.style.contextmenu);
        this.title = title;
        this.menuType = menuType;
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_long_click_web_menu, null);
        titleView = contentView.findViewById(R.id.top_title);
        // Giving the title its own click listener makes it clickable, so taps on it are handled
        // there instead of by the content view's LongClickMenuDismisser.
        titleView.setOnClickListener(new LongClickNoopListener());
        // A null or empty title removes the title view from the layout completely.
        if (TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
        }
        topMenu = contentView.findViewById(R.id.top_menu);
        divideLine = contentView.findViewById(R.id.divide_line);
        listView = contentView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new VerticalMenuAdapter(getContext());
        adapter.setItemClickListener(item -> onItemSelected(item));
        listView.setAdapter(adapter);

        bottomDivider =  contentView.findViewById(R.id.divide_line_bottom);
        smartHelper = contentView.findViewById(R.id.smart_helper);
        toolboxIcon = contentView.findViewById(R.id.toolbox_icon);
        contentView.findViewById(R.id.toolbox_container).setOnClickListener(v -> onToolboxClicked(v));
        // Until ACTIVE_WINDOW_CHANGED arrives, the bottom layout keeps the visibility set by its
        // layout resource. The callback treats the event payload as an AbsWindow.
        EventDispatcher.getInstance().addListener(MessageIds.ACTIVE_WINDOW_CHANGED, DEFAULT_FLAGS,
                DEFAULT_FLAGS, (ValueCallback<AbsWindow>) absWindow -> updateBottomVisibility(absWindow));

        contentView.setBackgroundDrawable(ResourceUtil.getDrawable("webmenu_bg.9.png"));
        divideLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        titleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        bottomDivider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        smartHelper.setTextColor(ResourceUtil.getColor("text_black"));
        toolboxIcon.setImageDrawable(ResourceUtil.getIconDrawable("home_toolbar_toolbox.png"));

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // Taps on the content outside the list and the buttons go to LongClickMenuDismisser, which
        // is given this dialog.
        contentView.setOnClickListener(new LongClickMenuDismisser(this));
        getWindow().setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * The top row is cleared before it is filled, so calling setItems again does not stack up
     * buttons. Each button is a 62 dp square, with a 3 dp gap before every button except the
     * first. A disabled item is drawn at 30% opacity in both its text and icon, and
     * setEnabled(false) stops its click listener from firing.
     */
    private void addTopItems(List<LongClickMenuItem> items) {
        topMenu.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            LongClickMenuItem item = items.get(i);
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_long_click_web_menu_top_item, null);
            view.setBackgroundDrawable(ResourceUtil.getRippleDrawable());
            TextView titleView = (TextView) view.findViewById(R.id.tv_name);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView.setText(item.title);
            float alpha = 1.0f;
            if (item.enabled) {
                alpha = 1.0f;
            } else {
                alpha = 0.3f;
            }
            titleView.setTextColor(ResourceUtil.getColorWithAlpha(
                    "default_maintext_gray", alpha));
            String iconName = WebMenuHelper.getMenuIconName(item.itemType);
            // Item types that have no icon name keep the image set by the item layout.
            if (!TextUtils.isEmpty(iconName)) {
                iconView.setImageDrawable(ResourceUtil
                        .getDrawable(iconName, "default_maintext_gray", alpha));
            }
            view.setEnabled(item.enabled);
            view.setOnClickListener(v -> onTopItemClicked(item, v));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DimenUtil.dp2px(62.0F), DimenUtil.dp2px(62.0F));
            layoutParams.leftMargin = (i == 0) ? 0 : DimenUtil.dp2px(3.0F);
            topMenu.addView(view, layoutParams);
        }
    }

    /**
     * Windows that are neither a WebWindow nor a BaseSearchWebWindow leave the bar as it was. For
     * the other windows, the bar is shown only when all of these hold: the URL is a network URL,
     * VelreRiaParams.hasBizStr is false for it, and the address bar style is 3 or 5. In every
     * other case the bar is hidden.
     */
    private void updateBottomVisibility(AbsWindow activeWindow) {
        if (!(activeWindow instanceof WebWindow)
                && !(activeWindow instanceof BaseSearchWebWindow)) {
            return;
        }
        int visible = View.GONE;

        String url = activeWindow.getUrl();
        if (URLUtil.isNetworkUrl(url)) {
            if (!VelreRiaParams.hasBizStr(url)) {
                int addressbarStyle = AddressBarConfigs.getAddressBarStyle();
                if (addressbarStyle == 3
                        || addressbarStyle == 5) {
                    visible = View.VISIBLE;
                }
            }
        }
        contentView.findViewById(R.id.menu_bottom_layout).setVisibility(visible);

    }

    /**
     * A new item is built here instead of taken from the list, so the toolbox entry works whatever
     * items were set. Like the other tap handlers, it closes the dialog before passing the item
     * on.
     */
    private void onToolboxClicked(View v) {
        LongClickMenuItem item = new LongClickMenuItem("toolbox", 20114);
        dismiss();
        if (listener != null) {
            ((LongClickWebMenu) listener).onItemSelected(item);
        }
    }

    /**
     * The listener is cast to LongClickWebMenu because MenuActionListener declares no methods. On
     * the main thread, dismiss runs onStop first, so onMenuHidden reaches the listener before
     * onItemSelected.
     */
    private void onItemSelected(LongClickMenuItem item) {
        dismiss();
        if (item != null && listener != null) {
            ((LongClickWebMenu) listener).onItemSelected(item);
        }
    }

    private void onTopItemClicked(LongClickMenuItem item, View v) {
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

        // The bar height is reserved at the bottom of the screen, and the dialog is expected to
        // end above maxBottom.
        int barheight = (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height);
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int maxBottom = screenHeight - barheight;

        // Unlike the horizontal menu, the whole content view is measured here, padding included,
        // at its natural size with no limit from the screen.
        contentView.measure(0, 0);
        int dialogWidth = contentView.getMeasuredWidth();
        int dialogHeight = contentView.getMeasuredHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int anchorX = ContextMenuManager.getInstance().getAnchorX();
        int anchorY = ContextMenuManager.getInstance().getAnchorY();
        // Subtracting the padding lines the content, rather than the background's edge, up with
        // the anchor.
        int screenX = anchorX - contentView.getPaddingLeft();
        int screenY = anchorY - contentView.getPaddingTop();

        lp.x = screenX;
        lp.y = screenY;
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        // Horizontal placement works as in HorizontalWebMenu: the dialog flips to the left of the
        // anchor, and if that passes the left edge it is pinned to the right edge.
        if (lp.x + dialogWidth > screenWidth) {
            lp.x = lp.x - dialogWidth;
            if (lp.x < 0) {
                lp.x = screenWidth - dialogWidth;
            }
        }

        // Example on a 2000-pixel-high screen with a 150-pixel bar: maxBottom is 1850. Anchor y
        // 1700 with top padding 20 gives 1680, and a 400-high dialog would end at 2080, so the
        // dialog flips above the anchor to 1280. A 1800-high dialog would flip to -120, so it is
        // placed at 200 instead, measured from the full screen height rather than maxBottom.
        if (lp.y + dialogHeight > maxBottom) {
            lp.y = lp.y - dialogHeight;
            if (lp.y < 0) {
                lp.y = screenHeight - dialogHeight;
            }
        }
    }

    @Override
    protected void onStop() {
        if (listener != null) {
            ((LongClickWebMenu) listener).onMenuHidden();
        }
    }

    /**
     * VERTICAL_LIST puts every item in the list and hides the top row and its divider. Any other
     * type fills the top row first. With five items, items 0 to 2 become buttons, items 3 and 4 go
     * to the list, and the divider is shown. With three or fewer items, all become buttons and the
     * adapter is not updated, so it keeps whatever list it held before.
     */
    @Override
    public void setItems(List<LongClickMenuItem> items) {
        if (items != null) {
            this.items = items;
            if (this.menuType == WebMenuType.VERTICAL_LIST) {
                VerticalMenuAdapter.updateItems(adapter, items);
                topMenu.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
            } else {
                topMenu.setVisibility(View.VISIBLE);
                if (items.size() > 3) {
                    // subList returns views backed by the caller's list, so adding to or removing
                    // from that list afterwards makes both views invalid.
                    addTopItems(items.subList(0, 3));
                    List<LongClickMenuItem> listItems = items.subList(3, items.size());
                    VerticalMenuAdapter.updateItems(adapter, listItems);
                    divideLine.setVisibility(View.VISIBLE);

                } else {
                    addTopItems(items);
                    divideLine.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    private static class VerticalItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private ImageView iconView;

        private VerticalItemHolder(View rootView) {
            super(rootView);
            titleView = rootView.findViewById(R.id.tv_name);
            iconView = rootView.findViewById(R.id.iv_icon);
        }
    }

    private static class VerticalMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private List<LongClickMenuItem> items;
        private LongClickItemCallback listener;

        private int textColor;

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            VerticalItemHolder holder = (VerticalItemHolder) viewHolder;
            LongClickMenuItem item = items.get(i);

            holder.itemView.setBackgroundDrawable(ResourceUtil.getRippleDrawable());
            holder.titleView.setText(item.title);
            holder.titleView.setTextColor(textColor);
            // The icon uses the text colour as its tint. It is cleared when either the name or
            // the drawable is missing.
            String iconName = WebMenuHelper.getMenuIconName(item.itemType);
            Drawable drawable = null;
            if (!TextUtils.isEmpty(iconName)) {
                drawable = ResourceUtil.getTintedDrawable(iconName, textColor);
            }
            holder.iconView.setImageDrawable(drawable);
            // As in the horizontal adapter, the plain tag holds the item for onClick to read back,
            // and the ui_auto tag holds its extra data.
            holder.itemView.setTag(item);
            holder.itemView.setTag(R.id.ui_auto, item.getExtraData());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.layout_long_click_web_menu_list_item, viewGroup, false);
            rowView.setOnClickListener(this);
            return new VerticalItemHolder(rowView);
        }

        public VerticalMenuAdapter(Context context) {
            this.context = context;
            this.textColor = ResourceUtil.getColor("default_maintext_gray");
        }

        /**
         * Swaps in the list and redraws every row, keeping a reference to the list it was given.
         */
        static void updateItems(VerticalMenuAdapter adapter, List<LongClickMenuItem> items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }


        public void setItemClickListener(LongClickItemCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // The row's tag read back here is the item stored in onBindViewHolder.
            if (listener != null) {
                listener.onItemSelected((LongClickMenuItem) view.getTag());
            }
        }
    }
}
