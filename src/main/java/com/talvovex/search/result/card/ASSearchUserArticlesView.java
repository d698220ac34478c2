/*
 * Shows a searched user's articles as a horizontal strip of fixed-width cards, followed by one
 * trailing "more" entry. setHeaderData stores the header model and passes its ASSearchUserInfo to
 * setSearchData. setSearchData rebuilds the shared items list, which the inner adapter, the
 * spacing decoration and handleAction all read. Cards are built by CardFactory with this view as
 * their ActionHandler. While a finger is down, touch dispatch turns off swiping of an enclosing
 * ViewPager2, so horizontal drags move the strip rather than the pager.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.keyboard.TextMeasureUtils;
import app.sysinfo.DimenUtil;

import com.talvovex.search.SearchStatReporter;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xlist.BaseListAdapter;
import com.talvovex.xlist.base.ExLinearLayoutManager;
import com.talvovex.xlist.base.ExRecyclerView;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo;

import action.ActionHandler;
import action.ActionKeys;
import app.card.factory.CardFactory;
import app.card.factory.CardType;
import app.card.factory.ItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ASSearchUserArticlesView extends FrameLayout implements ActionHandler {
    @Nullable
    private ASSearchUserInfo searchBean;
    /**
     * One list instance is kept for the view's lifetime and is cleared and refilled in place, so
     * every reader sees the current contents.
     */
    private List<ItemModel> items = new ArrayList<>();
    /**
     * Field initializers run after the FrameLayout super constructor, so getContext() already
     * returns the context here.
     */
    private ExRecyclerView recyclerView = new ExRecyclerView(getContext());
    private ArticleAdapter adapter;
    @Nullable
    private ItemModel headerData;

    public ASSearchUserArticlesView(@NonNull Context context) {
        super(context);
        recyclerView.setTouchSlop(1);
        ExLinearLayoutManager layoutManager = new ExLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // items.size() counts the trailing "more" entry. For example, three articles give
                // four items at positions 0..3: position 0 gets a 12dp left gap, positions 1..3
                // get 8dp, and position 3 also gets 12dp on the right.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                // The first item gets a 12dp left gap and every other item 8dp. The last
                // item also gets a 12dp right gap, so the strip has 12dp edges and 8dp spacing
                // between cards.
                outRect.left = pos == 0 ? DimenUtil.dpToPx(12f) : DimenUtil.dpToPx(8f);
                outRect.right = pos == items.size() - 1 ? DimenUtil.dpToPx(12f) : 0;
            }
        });

        adapter = new ArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtil.dpToPx(12f);
        addView(recyclerView, params);
    }

    public void setSearchData(ASSearchUserInfo searchBean) {
        this.searchBean = searchBean;
        items.clear();
        // With no bean or no articles, items stays empty and no "more" entry is added, so the
        // strip shows nothing.
        if (searchBean != null && searchBean.getArticles() != null && !searchBean.getArticles().isEmpty()) {
            List<ASHomeIdeaTemplateData> data = searchBean.getArticles();
            for (ASHomeIdeaTemplateData item : data) {
                ItemModel model = new ItemModel(item.getId(), item);
                // getItemViewType returns this progress value as the row's view type.
                model.setProgress(CardType.USER_ARTICLE);
                // Header extras are copied into each model at build time, so a later change to
                // headerData only shows after the next setSearchData.
                if (headerData != null) {
                    model.getExtras().putAll(headerData.getExtras());
                }
                items.add(model);
            }

            // trailing "more" entry, keyed by its card type
            ItemModel see = new ItemModel(String.valueOf(CardType.USER_ARTICLE_MORE), this.searchBean);
            see.setProgress(CardType.USER_ARTICLE_MORE);
            if (headerData != null) {
                see.getExtras().putAll(headerData.getExtras());
            }
            items.add(see);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setHeaderData(ItemModel itemModel) {
        this.headerData = itemModel;
        // headerData is set first so setSearchData can copy its extras; a null model clears both
        // the header and the list.
        setSearchData(itemModel != null ? (ASSearchUserInfo) itemModel.getTypedData() : null);
    }

    private class ArticleAdapter extends BaseListAdapter {
        public ArticleAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            ItemModel itemModel = (ItemModel) getItem(position);
            return itemModel.getProgress();
        }

        @Override
        public void bindItem(int position, View view) {
            XChannelAbsCard card = (XChannelAbsCard) view;
            card.setItemWidth(DimenUtil.dpToPx(179f));
            ItemModel item = (ItemModel) items.get(position);
            card.bindData(position, item);
            // The selected flag marks an article as already reported, so each article model sends
            // at most one exposure however often it is rebound. The "more" entry never reports
            // because its data is not an ASHomeIdeaTemplateData.
            if (item.getData() instanceof ASHomeIdeaTemplateData && !item.isSelected()) {
                SearchStatReporter.INSTANCE.exposeUserProfileWork(item);
                item.setSelected(true);
            }
        }

        @Override
        public View createItem(int position) {
            return CardFactory.getInstance().createCard(getContext(), ASSearchUserArticlesView.this, position, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN disables pager input, and both UP and CANCEL re-enable it, so an interrupted
        // gesture does not leave the pager locked. Other actions, such as MOVE, pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewPager2 viewPager2 = TextMeasureUtils.findParentOfType(this, ViewPager2.class);
            if (viewPager2 != null) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    viewPager2.setUserInputEnabled(false);
                } else {
                    viewPager2.setUserInputEnabled(true);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleAction(int i, Map<Object, Object> map, Map<Object, Object> map1) {
        switch (i) {
            case 5:
                map1.put(ActionKeys.KEY_ITEMS, items);
                return true;
        }
        return false;
    }
}
