/*
 * Binds the accounts of one category page into RecyclerView cells of type AccountItemView and
 * forwards each cell's gestures to an AdapterActionListener. setData supplies the CategoryPageData
 * list, setSelectedItem marks one account as selected, and setFollowModel supplies a follow list
 * that decides the followed state in place of each bean's own flag. setData and setSelectedItem
 * call notifyDataSetChanged, so every visible cell is rebound. setFollowModel does not, so its
 * list is only read the next time cells bind.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.follow.view.AccountItemView;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.ui.resource.ResourceUtil;

import app.net.model.AccountItemBean;
import app.category.CategoryPageData;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements AccountItemView.AccountItemListener {
    /**
     * A null value means an empty page: getItemCount returns 0 and binding finds no bean.
     */
    private CategoryPageData data;

    private final AdapterActionListener listener;

    /**
     * Matched against each bound bean with Util.isSameAccount. Null clears the selection, which is
     * what hideContextMenu passes.
     */
    private AccountItemBean selectedItem;

    private MyFollowModel followModel;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        AccountItemView view;
        view = new AccountItemView(context);
        // The adapter listens to every cell it creates, so all cell gestures arrive through the
        // AccountItemListener callbacks below.
        view.setEnableCategory(false);
        view.setListener(this);
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 2, so CategoryPageSpanLookup gives each cell one of the
        // grid's two columns.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder.itemView instanceof AccountItemView)) {
            return;
        }
        AccountItemBean accountItemBean = null;
        if (data != null) {
            ArrayList<AccountItemBean> list = data.getItems();
            // A position outside the list leaves the bean null, and the cell keeps whatever it was
            // last bound with.
            if (position >= 0 && position < list.size()) {
                accountItemBean = list.get(position);
            }
        }
        if (accountItemBean != null) {
            AccountItemView itemView = (AccountItemView) holder.itemView;
            itemView.setData(accountItemBean);
            itemView.setConnerViewVisible(accountItemBean.isInNavi());
            boolean hasAdded;
            // With a follow list, each bind scans it linearly by account id. A bean whose id is
            // null never matches, because equals on a non-null id returns false, so that bean
            // shows as not followed. Without a follow list, the bean's own isFollow flag is used.
            if (followModel != null && followModel.getFollowList() != null) {
                // Followed when the account id is in the user's follow list
                hasAdded = false;
                String accountId = accountItemBean.getAccountId();
                for (AccountItemBean followed : followModel.getFollowList().getItems()) {
                    if (followed.getAccountId() != null && followed.getAccountId().equals(accountId)) {
                        hasAdded = true;
                        break;
                    }
                }
            } else {
                hasAdded = accountItemBean.isFollow();
            }
            itemView.setHasAdded(hasAdded);
            itemView.setTitle(accountItemBean.getName());
            String category = accountItemBean.getCategory();
            // An empty category or the text "NULL" in any letter case falls back to the localized
            // follow label.
            if (TextUtils.isEmpty(category) || "NULL".equalsIgnoreCase(category)) {
                category = ResourceUtil.getString(R.string.quark_read_my_follow);
            }
            itemView.setCategory(category);
            itemView.setIconUrl(accountItemBean.getIconUrl());
            itemView.setSelected(Util.isSameAccount(selectedItem, accountItemBean));
            // Called after all the setters above, so the theme is applied to the cell's final
            // state.
            itemView.onThemeChanged();
        }
    }

    public CategoryAdapter(AdapterActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.getItems().size() : 0;
    }

    public void setData(CategoryPageData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onFollow(Object data) {
        // The cast throws ClassCastException if a cell reports anything other than an
        // AccountItemBean.
        AccountItemBean accountItemBean = (AccountItemBean) data;
        listener.onItemFollow(accountItemBean);
    }

    @Override
    public void onOpen(Object data) {
        AccountItemBean accountItemBean = (AccountItemBean) data;
        listener.onItemMenuRequest(accountItemBean);
    }

    @Override
    public void onLongPress(Object data) {
        AccountItemBean accountItemBean = (AccountItemBean) data;
        listener.onItemOpen(accountItemBean);
    }

    @Override
    public void onUnfollow(Object data) {
    }

    /**
     * Only keeps the view. Binding reads holder.itemView directly.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {

        View view;

        public AccountViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public interface AdapterActionListener {
        void onItemOpen(AccountItemBean item);
        void onItemMenuRequest(AccountItemBean item);
        void onItemFollow(AccountItemBean item);
    }

    public void setSelectedItem(AccountItemBean selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setFollowModel(MyFollowModel followModel) {
        this.followModel = followModel;
    }
}
