/*
 * Shows navigation entries in two registered layouts and tracks one selected entry. Whenever u
 * receives a non-empty list, it computes an item width from the container width, gap and span
 * count given at construction. That width is then forced onto each type-0 view as it binds.
 * selectItem finds an entry by equality and refreshes both the old and new rows. The binder in k
 * dims disabled entries to about half opacity.
 */
package app.edit.navigation;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.view.bean.Navigation;
import com.bririlin.browser.R;

import java.util.List;

import app.adapter2.MultiItemQuickAdapter;

/**
 * 导航 Adapter
 */
public class NavigationAdapter extends MultiItemQuickAdapter {

    /**
     * Index into m() of the selected entry. Only selectItem changes it, and only to an index that
     * lies inside m().
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private int containerWidth;
    private int gap;
    private int spanCount;
    /**
     * Width forced onto type-0 item views. It stays 0 until u receives a non-empty list.
     */
    private int itemWidth;


    public NavigationAdapter(int containerWidth, int gap, int spanCount) {
        super(null);
        registerItemType(0, R.layout.item_navigation_default);
        registerItemType(1, R.layout.item_navigation_ratio);
        this.containerWidth = containerWidth;
        this.gap = gap;
        this.spanCount = spanCount;
    }

    /**
     * 选中指定项
     *
     * @param item 要选中的项
     * @return 当前选中的位置
     */
    public int selectItem(Navigation.a_2 item) {
        // indexOf compares with equals. An entry not in m() gives -1, fails the range check below,
        // and leaves the selection as it was, so the old position is returned.
        int newPosition = m().indexOf(item);
        if (selectedPosition != newPosition) {
            if (newPosition >= 0 && newPosition < m().size()) {
                // 更新选中状态
                notifyItemChanged(selectedPosition);
                selectedPosition = newPosition;
                notifyItemChanged(newPosition);
            }
        }
        return selectedPosition;
    }

    @Override
    protected void k(BaseViewHolder holder, Object entity) {
        Navigation.a_2 item = (Navigation.a_2) entity;
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        // A positive c() goes to TextView.setText(int), which takes a string resource id. Zero or
        // a negative value clears the title instead.
        if (item.c() > 0) {
            tvTitle.setText(item.c());
        } else {
            tvTitle.setText(null);
        }

        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        ivIcon.setImageResource(item.a());

        // 根据状态设置透明度
        boolean enabled = item.d();
        // Disabled entries get 0.5 text alpha and 127 of 255 image alpha, which is about half
        // opacity for both.
        if (enabled) {
            tvTitle.setAlpha(1.0f);
            ivIcon.setImageAlpha(255);
        } else {
            tvTitle.setAlpha(0.5f);
            ivIcon.setImageAlpha(127);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            // A view that already measures itemWidth skips the layout-param update. A view that
            // has not been laid out reports width 0, so its first bind sets the width unless
            // itemWidth is also 0.
            if (holder.itemView.getWidth() == itemWidth) {
                super.onBindViewHolder(holder, position);
                return;
            }
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams == null) {
                // Views without layout params get new RelativeLayout params, and only their width
                // is overwritten.
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder s_4(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.s_4(parent, viewType);
        // Type-1 views get a background on the title built from 15 and the black_2122 color. Every
        // other view type instead registers a click on ll_item_container.
        if (viewType == 1) {
            int id = R.id.tv_title;
            Drawable drawable = com.veltatix.base.utils.a_2.a(15, d.getResources().getColor(R.color.black_2122));
            baseViewHolder.getView(id).setBackground(drawable);
        } else {
            baseViewHolder.addOnClickListener(R.id.ll_item_container);
        }
        return baseViewHolder;
    }

    @Override
    public void u(@Nullable List list) {
        // A null or empty list keeps the previous itemWidth and is still passed to super.
        if (list != null && !list.isEmpty()) {
            if (list.size() >= spanCount) {
                // Each cell gets the container width minus the gaps between cells, split evenly
                // with integer division. For example, width 1000, gap 20 and span 4 give (1000 -
                // 60) / 4 = 235. With only 2 items the result is (1000 - 20) / 2 = 490, so fewer
                // items than spans stretch to fill the row.
                itemWidth = (containerWidth - gap * (spanCount - 1)) / spanCount;
            } else {
                itemWidth = (containerWidth - gap * (list.size() - 1)) / list.size();
            }
        }
        super.u(list);
    }
}
