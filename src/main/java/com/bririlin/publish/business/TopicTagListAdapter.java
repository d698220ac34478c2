/*
 * Adapter for topic suggestions. It shows fetched TopicTag rows and, while a non-empty keyword is
 * set, a leading row that offers to add that keyword as a new topic. setKeyword sets a searching
 * flag that shifts every tag row down by one, so getItemCount, getItemViewType, onBindViewHolder
 * and TopicHolder.onClick each add or subtract that one slot. updateItems replaces or appends the
 * list by page number. startLoading, stopLoading and isLoading only keep a flag for callers.
 * Clicks go to the listener given to setTagListener, which both holders cast to
 * TopicTagSelectListener.
 */
package com.bririlin.publish.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.publish.model.TopicTag;

import com.alrivik.util.DimenUtil;
import com.ucweb.common.util.thread.ThreadManager;

import format.HeatFormatter;

import java.util.ArrayList;
import java.util.List;

public class TopicTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Holders get the value current when they are created; with null, their clicks do nothing.
     */
    private OnTagClickListener tagListener;
    
    /**
     * Set and cleared only through startLoading and stopLoading; the adapter never reads it
     * itself.
     */
    private boolean loading;
    
    /**
     * True exactly when keyword is non-empty. It decides whether position 0 is the add-topic row.
     */
    private boolean searching;
    /**
     * On a first-page update the given list itself is stored, so later appends and clearItems
     * change that list.
     */
    private List<TopicTag> items = new ArrayList<>();
    private Context context;

    private String keyword = ""; // 原始搜索关键词

    public interface OnTagClickListener {
    }

    class TopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnTagClickListener listener;
        TopicLayout topicLayout;

        public TopicHolder(TopicLayout view, OnTagClickListener listener) {
            super(view);
            this.topicLayout = view;
            this.listener = listener;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            // While searching, position 1 is items[0], so position 3 maps to index 2. That index,
            // not the row position, is passed on.
            int newPos = getPosition();
            if (TopicTagListAdapter.this.searching) {
                newPos--;
            }
            TopicTag item = items.get(newPos);
            ((TopicTagSelectListener) this.listener).onTagSelected(view, newPos, item);
        }
    }

    class AddTipsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnTagClickListener listener;
        AddTipsLayout addTipsLayout;

        public AddTipsHolder(AddTipsLayout view, OnTagClickListener _l) {
            super(view);
            this.addTipsLayout = view;
            this.listener = _l;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            TopicTag ti = new TopicTag();
            // The new TopicTag carries only the keyword shown in the title view, and -99 tells the
            // listener this came from the add row.
            ti.name = addTipsLayout.titleView.getText().toString();
            ((TopicTagSelectListener) this.listener).onTagSelected(view, -99, ti);
        }
    }

    class TopicLayout extends RelativeLayout {
        TextView titleView;
        TextView countView;

        /**
         * Places the title on the left and the usage count on the right, both centred vertically
         * with 20 dp side margins.
         */
        public TopicLayout(Context context) {
            super(context);
            this.titleView = new TextView(getContext());
            this.titleView.setGravity(17);
            this.titleView.setTextColor(-14476736);
            this.titleView.setTextSize(1, 14.0f);

            LayoutParams leftParams = new LayoutParams(-2, -2);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            leftParams.leftMargin = DimenUtil.dpToPx(20.0f);
            addView(this.titleView, leftParams);
            this.countView = new TextView(getContext());
            this.countView.setGravity(17);
            this.countView.setTextColor(-4540225);
            this.countView.setTextSize(1, 12.0f);

            LayoutParams countParams = new LayoutParams(-2, -2);
            countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            countParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            countParams.rightMargin = DimenUtil.dpToPx(20.0f);
            addView(this.countView, countParams);
        }
    }

    class TipsLayout extends RelativeLayout {
        TextView loadingView;

        public TipsLayout(Context context) {
            super(context);
            this.loadingView = new TextView(getContext());
            this.loadingView.setGravity(17);
            this.loadingView.setTextColor(-4540225);
            this.loadingView.setTextSize(1, 12.0f);
            this.loadingView.setText("正在加载中......");

            LayoutParams leftParams = new LayoutParams(-2, -2);
            leftParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            addView(this.loadingView, leftParams);
        }
    }

    /**
     * 添加新话题
     */
    class AddTipsLayout extends RelativeLayout {
        public TextView titleView;
        public TextView addTopicView;

        /**
         * The 90 dp right margin keeps the ellipsized title from running under the add label on
         * the right.
         */
        public AddTipsLayout(Context context) {
            super(context);
            this.titleView = new TextView(getContext());
            this.titleView.setSingleLine(true);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            this.titleView.getPaint().setFakeBoldText(true);
            this.titleView.setTextColor(-14476736);
            this.titleView.setText("");
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.titleView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams leftParams = new LayoutParams(-2, -2);
            leftParams.leftMargin = DimenUtil.dpToPx(20.0f);
            leftParams.rightMargin = DimenUtil.dpToPx(90.0f);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            addView(this.titleView, leftParams);

            this.addTopicView = new TextView(getContext());
            this.addTopicView.setSingleLine(true);
            this.addTopicView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            this.addTopicView.getPaint().setFakeBoldText(true);
            this.addTopicView.setTextColor(-12493417);
            this.addTopicView.setText("添加新话题");
            this.addTopicView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutParams countParams = new LayoutParams(-2, -2);
            countParams.rightMargin = DimenUtil.dpToPx(20.0f);
            countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            countParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            addView(this.addTopicView, countParams);
        }
    }

    public TopicTagListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With keyword "cat" and 5 tags the count is 6; with an empty keyword it is 5.
        int _c = items.size();
        if (searching) {
            return _c + 1;
        }
        return _c;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0, the add-topic row, exists only at position 0 while searching. Every other row is
        // type 1, which onCreateViewHolder builds as a TopicHolder.
        if (position == 0) {
            if (searching) {
                return 0;
            }
        }
        return 1;
    }

    public void clearItems() {
        if (items == null) {
            return;
        }
        // The list is emptied in place, so a caller's list stored by updateItems is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    public void stopLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateItems(List<TopicTag> _d, int page) {
        // Page 2 or later appends; page 1 or lower replaces. No notify happens here, so the view
        // shows the change only after a later notify, such as the one setKeyword posts.
        if (page > 1) {
            items.addAll(_d);
        } else {
            items = _d;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicHolder) {
            int p = position;
            if (searching) {
                p--;
            }
            TopicHolder h = (TopicHolder) holder;

            // p is the index into items; position 1 while searching binds items[0].
            TopicTag item = items.get(p);
            String title = item.name;
            // The count text comes from HeatFormatter and is shown with a usage suffix; the name
            // is shown with a leading "#".
            String count = HeatFormatter.format(item.itemCount);
            h.topicLayout.titleView.setText("#" + title);
            h.topicLayout.countView.setText(count + "篇笔记使用");
            return;
        }
        if (!(holder instanceof AddTipsHolder)) {
            return;
        }
        AddTipsHolder holder2 = (AddTipsHolder) holder;
        // The add row shows the raw keyword, which AddTipsHolder reads back as the new tag's name.
        holder2.addTipsLayout.titleView.setText(keyword);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            AddTipsLayout m = new AddTipsLayout(this.context);
            // Both row types are 40 dp high.
            m.setLayoutParams(new ViewGroup.LayoutParams(-2, DimenUtil.dpToPx(40.0f)));
            return new AddTipsHolder(m, this.tagListener);
        }
        TopicLayout n = new TopicLayout(this.context);
        n.setLayoutParams(new ViewGroup.LayoutParams(-2, DimenUtil.dpToPx(40.0f)));
        return new TopicHolder(n, this.tagListener);
    }

    public void setTagListener(OnTagClickListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setKeyword(String key) {
        keyword = key;
        // searching changes at once, while the list refresh is handed to
        // ThreadManager.runOnUiThread.
        searching = !TextUtils.isEmpty(keyword);
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TopicTagListAdapter.this.notifyDataSetChanged();
            }

        }
        );
    }

    public void startLoading() {
        loading = true;
    }
}// class TopicTagListAdapter
