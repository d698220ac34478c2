/*
 * Binds the followed-account list to a grid of account cards. It also turns the cards' open,
 * unfollow and long-press callbacks into typed calls on an action listener. The data object and
 * the selected account are held here, and setting either one rebinds every card through
 * notifyDataSetChanged. Each card is built in delete mode with this adapter as its listener. On
 * bind, a card gets the account at its position, its navi badge, title, category, highlight and
 * icon.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.view.AccountItemView;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.ui.resource.ResourceUtil;

import app.follow.MyFollowData;
import app.net.model.AccountItemBean;

import java.util.ArrayList;

public class MyFollowAdapter extends RecyclerView.Adapter implements AccountItemView.AccountItemListener {
    /**
     * Receives every card action; the presenter passes itself here.
     */
    private final ActionListener listener;
    private MyFollowData followData;
    /**
     * Account drawn highlighted while its context menu is open; each bound account is compared
     * against it with Util.isSameAccount.
     */
    private AccountItemBean selectedItem;

    public MyFollowAdapter(ActionListener listener) {
        this.listener = listener;
    }

    public void setFollowData(MyFollowData data) {
        this.followData = data;
        notifyDataSetChanged();
    }

    public void setSelectedItem(AccountItemBean item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Stays zero until follow data is set, so the grid is empty and the page shows its empty
        // view.
        int count = 0;
        if (followData != null) {
            count = followData.getItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so onCreateViewHolder ignores viewType and
        // all rows share one pool of card views.
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder.itemView instanceof AccountItemView) {
            AccountItemBean bean = null;
            if (followData != null) {
                ArrayList<AccountItemBean> items = followData.getItems();
                // A position outside the current list, or no data at all, leaves bean null, and
                // the recycled card keeps its previous content.
                boolean inRange = position >= 0 && position < items.size();
                if (inRange) {
                    bean = items.get(position);
                }
            }

            if (bean != null) {
                AccountItemView itemView = (AccountItemView) holder.itemView;
                itemView.setData(bean);
                itemView.setConnerViewVisible(bean.isInNavi());
                itemView.setIsDeleteMode(true);
                itemView.setTitle(bean.getName());
                String category = bean.getCategory();
                // A blank category, or the literal text NULL in any letter case, falls back to the
                // localized my-follow label.
                if (TextUtils.isEmpty(category) || "NULL".equalsIgnoreCase(category)) {
                    category = ResourceUtil.getString(R.string.quark_read_my_follow);
                }
                itemView.setSelected(Util.isSameAccount(selectedItem, bean));
                itemView.setCategory(category);
                itemView.setIconUrl(bean.getIconUrl());
                // Reapplies theme colors on every bind so reused cards pick up the current theme.
                itemView.onThemeChanged();
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        AccountItemView itemView = new AccountItemView(context);
        itemView.setIsDeleteMode(true);
        itemView.setListener(this);
        return new ItemViewHolder(itemView);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View contentView = null;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
        }
    }

    public interface ActionListener {
        void onItemOpen(AccountItemBean bean);

        void onItemLongPress(AccountItemBean bean);

        void onItemUnfollow(AccountItemBean bean);
    }

    /**
     * Cards report their item as Object; the cast relies on it being the AccountItemBean given to
     * setData during bind.
     */
    @Override
    public void onOpen(Object item) {
        AccountItemBean bean = (AccountItemBean) item;
        listener.onItemOpen(bean);
    }

    @Override
    public void onFollow(Object item) {
        AccountItemBean bean = (AccountItemBean) item;
        listener.onItemUnfollow(bean);
    }

    @Override
    public void onUnfollow(Object item) {
        AccountItemBean bean = (AccountItemBean) item;
        listener.onItemUnfollow(bean);
    }

    @Override
    public void onLongPress(Object item) {
        AccountItemBean bean = (AccountItemBean) item;
        listener.onItemLongPress(bean);
    }
}
