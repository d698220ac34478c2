/*
 * Shows a pop-up list of saved form entries next to the context-menu anchor and turns the user's
 * choice into a value sent back to the page. FillFormPromptHandler fills the dialog through
 * setItems and setListener. A row click travels through MenuAdapter.onItemClick and the
 * MenuItemForwarder that holds this dialog into onItemClicked, which sends the row's index. The
 * enter link sends -1 and opens the password box, and both paths dismiss the dialog. onStart sizes
 * and places the window so it stays on screen.
 */
package app.saveform2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.adrequest.DeeplinkRegistrar;
import app.contextmenu.ContextMenuManager;
import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;
import app.sysinfo.DimenUtil;
import webkit.param.ValuesCallbackParams;

public class FillFormMenuDialog extends BaseProDialog2 {

    /**
     * Whenever this is non-null it must be a FillFormPromptHandler.MenuSelectionCallback, because
     * both click handlers cast it to that type.
     */
    private SelectionCallback listener;
    private final ViewGroup menuView;
    private TextView titleView;
    private TextView enterView;
    private MenuAdapter adapter;

    public FillFormMenuDialog(Context context) {
        super(context, R.style.contextmenu);
        // Inflated without a parent because it becomes the dialog's whole content in onCreate.
        menuView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.fill_form_data_menu_layout, null);
        titleView = menuView.findViewById(R.id.form_menu_title);
        RecyclerView recyclerView = menuView.findViewById(R.id.form_data_listView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MenuAdapter();
        // The forwarder keeps a reference to this dialog so that a row click can reach
        // onItemClicked.
        adapter.setItemClickListener(new MenuItemForwarder(this));
        recyclerView.setAdapter(adapter);
        enterView = menuView.findViewById(R.id.form_menu_enter_tv);
        enterView.setOnClickListener(v -> onEnterClicked(this, v));
        getWindow().setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * With no listener this only dismisses. Otherwise it reports -1 to the page, as a cancel
     * would, opens the password box deep link tagged fill_menu, records stats for the page URL,
     * and dismisses.
     */
    public static void onEnterClicked(FillFormMenuDialog dialog, View v) {
        if (dialog.listener == null) {
            dialog.dismiss();
            return;
        }
        final FillFormPromptHandler.MenuSelectionCallback listener =
                (FillFormPromptHandler.MenuSelectionCallback) dialog.listener;
        ValuesCallbackParams param = listener.valuesParams;
        if (param.getCallback() != null) {
            param.getCallback().onReceiveValue(-1);
        }
        String url = PasswordBoxDeepHandler.buildPasswordBoxUrl("fill_menu");
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
        SaveFormStats.statApplyManage(FormDataSyncHelper.canSync(), listener.url);
        SaveFormLog.log("FillFormDataPromptHandler prompt positive");
        dialog.dismiss();
    }

    /**
     * Sends the chosen row's index, which is its position in the page's values array, to the page
     * callback. The dialog is dismissed even when item or listener is null, and in that case
     * nothing is reported.
     */
    public static void onItemClicked(FillFormMenuDialog dialog,
                                     FillFormItem item) {
        if (item != null && dialog.listener != null) {
            FillFormPromptHandler.MenuSelectionCallback listener =
                    (FillFormPromptHandler.MenuSelectionCallback) dialog.listener;
            ValuesCallbackParams param = listener.valuesParams;
            if (param.getCallback() != null) {
                param.getCallback().onReceiveValue(item.index);
            }
            SaveFormStats.statApplyUse(FormDataSyncHelper.canSync(), listener.url);
            SaveFormLog.log("FillFormDataPromptHandler prompt item click"
                    + (item.text != null ? item.text : ""));
        }
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(menuView);
        // A touch outside cancels the dialog, which fires the cancel listener that
        // FillFormPromptHandler sets.
        setCanceledOnTouchOutside(true);
        // Fixed width of DimenUtil.toPx(250) with a wrap-content height; onStart later overrides
        // the height in the window attributes.
        getWindow().setLayout(DimenUtil.toPx(250.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.setBackground(ResourceUtil.getDrawable("webmenu_bg.9.png"));
        titleView.setTextColor(ResourceUtil.getColor("text_grey2", 1.0f));
        enterView.setTextColor(ResourceUtil.getColor("text_black", 1.0f));
    }

    @Override
    protected void onStart() {
        // Places the menu at the context-menu anchor and flips it to the other side of the anchor
        // when it would run off screen.
        super.onStart();
        int searchbarHeight = (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height);
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Vertical room available once the search bar height is taken off the screen height.
        int maxHeight = screenHeight - searchbarHeight;
        // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the view reports its natural
        // size.
        menuView.measure(0, 0);
        final int contentWidth = menuView.getMeasuredWidth();
        int contentHeight = menuView.getMeasuredHeight();
        // The height is capped at DimenUtil.toPx(300) however many rows there are.
        if (contentHeight > DimenUtil.toPx(300.0f)) {
            contentHeight = DimenUtil.toPx(300.0f);
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = contentHeight;
        int anchorX = ContextMenuManager.getInstance().getAnchorX();
        int anchorY = ContextMenuManager.getInstance().getAnchorY();
        // Subtracting the padding lines the menu's content, rather than its background edge, up
        // with the anchor point.
        int startX = anchorX - menuView.getPaddingLeft();
        int startY = anchorY - menuView.getPaddingTop();
        layoutParams.x = startX;
        layoutParams.y = startY;
        // START|TOP makes x and y offsets from the top-left corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // If the menu would overflow the right edge, flip it left of the anchor; if that goes
        // negative, pin it to the right edge. With screenWidth 1080 and contentWidth 600, startX
        // 400 stays, startX 700 becomes 100, and startX 500 gives -100 and so becomes 480.
        if (startX + contentWidth > screenWidth) {
            layoutParams.x = startX - contentWidth;
            if (layoutParams.x < 0) {
                layoutParams.x = screenWidth - contentWidth;
            }
        }
        // The same flip applies vertically against maxHeight, but the fallback pins against the
        // full screenHeight. With screenHeight 2000, a search bar of 200 and contentHeight 600,
        // startY 1500 becomes 900.
        if (startY + contentHeight > maxHeight) {
            layoutParams.y = startY - contentHeight;
            if (layoutParams.y < 0) {
                layoutParams.y = screenHeight - contentHeight;
            }
        }
    }

    @Override
    protected void onStop() {
    }

    public void setItems(List<FillFormItem> items) {
        // A null list is ignored and leaves the current rows in place.
        if (items == null) {
            return;
        }
        MenuAdapter.setData(adapter, items);
    }

    public void setListener(SelectionCallback callback) {
        listener = callback;
    }

    public interface ItemClickListener {
    }

    /**
     * Raw-typed adapter. Its items field refers to the caller's list directly rather than a copy
     * of it.
     */
    private static class MenuAdapter extends RecyclerView.Adapter {
        private List<FillFormItem> items;
        private ItemClickListener itemClickListener;

        public MenuAdapter() {
        }

        /**
         * Replaces the list and redraws every row, because notifyDataSetChanged carries no finer
         * change detail.
         */
        static void setData(MenuAdapter adapter, List items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Shows zero rows until setData is called.
            return items != null ? items.size() : 0;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FormItemViewHolder itemViewHolder = (FormItemViewHolder) holder;
            FillFormItem formItem = items.get(position);
            FormItemViewHolder.getAccountView(itemViewHolder).setText(formItem.text);
            FormItemViewHolder.getAccountView(itemViewHolder).setTextColor(ResourceUtil.getColor("text_black", 1.0f));
            FormItemViewHolder.getPasswordView(itemViewHolder).setTextColor(ResourceUtil.getColor("text_black", 1.0f));
            holder.itemView.setOnClickListener(v -> onItemClick(this, position, v));
        }

        /**
         * Does nothing without a listener. Otherwise the listener must be a MenuItemForwarder,
         * since that is how the row reaches its owning dialog.
         */
        public static void onItemClick(MenuAdapter menuAdapter, int p, View v) {
            if (menuAdapter.itemClickListener != null) {
                FillFormItem item = menuAdapter.items.get(p);
                FillFormMenuDialog.onItemClicked(((MenuItemForwarder) menuAdapter.itemClickListener).menu, item);
            }
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fill_form_data_menu_item, parent, false);
            return new FormItemViewHolder(v);
        }
    }

    private static class FormItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView accountView;
        private final TextView passwordView;

        private FormItemViewHolder(View itemView) {
            super(itemView);
            accountView = itemView.findViewById(R.id.fill_form_data_account);
            passwordView = itemView.findViewById(R.id.fill_form_data_password);
        }

        /**
         * Static accessors let the enclosing adapter read the private views.
         */
        static TextView getAccountView(FormItemViewHolder formItemViewHolder) {
            return formItemViewHolder.accountView;
        }

        static TextView getPasswordView(FormItemViewHolder formItemViewHolder) {
            return formItemViewHolder.passwordView;
        }
    }
}
