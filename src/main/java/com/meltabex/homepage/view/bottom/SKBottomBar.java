/*
 * Builds a bottom navigation bar from a 62dp white row of five item views with an 88dp gap after
 * the second, a 4dp shadow strip above the row, and an 88dp photo button anchored bottom-center
 * over the gap. setConfig binds four PageState2 entries when the center button is shown, hiding
 * the third view so that later entries shift right by one. It binds five entries when the button
 * is hidden, and in both cases wires click, long-press and double-tap handlers. selectItem applies
 * the same index shift. Every handler calls the listener from setListener without a null check, so
 * it must be set before the user can tap.
 */
package com.meltabex.homepage.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import bottombar.AIGen2CollapseClickListener;
import bottombar.PageState2;
import bottombar.TransformListener;

import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

public class SKBottomBar extends FrameLayout implements TransformListener {
    private View centerSpacer; // 用于占位中间拍照按钮的空隙
    private ImageView takePhotoButton;
    private List<PageState2> configs;
    /**
     * Read by selectItem to decide whether indices above 1 shift; stays false until setConfig
     * runs.
     */
    private boolean hideCenter = false;
    /**
     * Always five views in layout order; the center spacer sits between indices 1 and 2, and index
     * 2 is the view hidden while the photo button shows.
     */
    private final List<SKBottomBarItemView> itemViews = new ArrayList<>();
    private AIGen2CollapseClickListener listener;

    public SKBottomBar(@NonNull Context context) {
        super(context);

        // 1. 顶部渐变阴影视图
        View shadowView = new View(context);
        shadowView.setBackgroundResource(R.drawable.sk_home_bottom_bar_top_shadow);
        LayoutParams shadowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dp(4)
        );
        // A bottom margin equal to the 62dp row height places the shadow strip directly on top of
        // the row.
        shadowParams.bottomMargin = DimenUtil.dp(62);
        shadowParams.gravity = Gravity.BOTTOM;
        addView(shadowView, shadowParams);

        // 2. 中间拍照按钮尺寸（88dp正方形）
        final int photoButtonSize = DimenUtil.dp(88);

        // 3. 底部导航容器
        LinearLayout navContainer = new LinearLayout(context);
        navContainer.setOrientation(LinearLayout.HORIZONTAL);
        navContainer.setBackgroundColor(Color.WHITE);

        // 左侧第一个导航项（带左边距）
        SKBottomBarItemView leftItem1 = new SKBottomBarItemView(context);
        LinearLayout.LayoutParams leftParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        leftParams1.weight = 1;
        leftParams1.leftMargin = DimenUtil.dp(10);
        leftParams1.gravity = Gravity.CENTER_VERTICAL;
        navContainer.addView(leftItem1, leftParams1);
        itemViews.add(leftItem1);

        // 左侧第二个导航项（带右边距）
        SKBottomBarItemView leftItem2 = new SKBottomBarItemView(context);
        LinearLayout.LayoutParams leftParams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        leftParams2.weight = 1;
        leftParams2.rightMargin = DimenUtil.dp(10);
        leftParams2.gravity = Gravity.CENTER_VERTICAL;
        navContainer.addView(leftItem2, leftParams2);
        itemViews.add(leftItem2);

        // 中间占位空隙（用于拍照按钮）
        centerSpacer = new View(context);
        // The spacer has a fixed width and no weight, so the weighted item views split whatever
        // width is left.
        navContainer.addView(
                centerSpacer,
                new LinearLayout.LayoutParams(photoButtonSize, LayoutParams.MATCH_PARENT)
        );

        // 右侧第一个导航项（带左边距）
        SKBottomBarItemView rightItem1 = new SKBottomBarItemView(context);
        LinearLayout.LayoutParams rightParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        rightParams1.weight = 1;
        rightParams1.leftMargin = DimenUtil.dp(10);
        rightParams1.gravity = Gravity.CENTER_VERTICAL;
        navContainer.addView(rightItem1, rightParams1);
        itemViews.add(rightItem1);

        // 右侧第二个导航项（带左边距）
        SKBottomBarItemView rightItem3 = new SKBottomBarItemView(context);
        LinearLayout.LayoutParams rightParams3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        rightParams3.weight = 1;
        rightParams3.leftMargin = DimenUtil.dp(10);
        rightParams3.gravity = Gravity.CENTER_VERTICAL;
        navContainer.addView(rightItem3, rightParams3);
        itemViews.add(rightItem3);

        // 右侧第三个导航项（带右边距）
        SKBottomBarItemView rightItem4 = new SKBottomBarItemView(context);
        LinearLayout.LayoutParams rightParams4 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        rightParams4.weight = 1;
        rightParams4.rightMargin = DimenUtil.dp(10);
        rightParams4.gravity = Gravity.CENTER_VERTICAL;
        navContainer.addView(rightItem4, rightParams4);
        itemViews.add(rightItem4);

        // 导航容器布局参数（底部固定，高度62dp）
        int navHeight = DimenUtil.dp(62);
        LayoutParams navParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                navHeight
        );
        navParams.gravity = Gravity.BOTTOM;
        addView(navContainer, navParams);

        // 4. 中间拍照按钮（固定在底部中间）
        takePhotoButton = new ImageView(context);
        takePhotoButton.setImageResource(R.drawable.sk_home_page_bottom_take_photo);

        LayoutParams takePhotoParams = new LayoutParams(
                photoButtonSize,
                photoButtonSize
        );
        // With bottom gravity the 88dp button rises 26dp above the 62dp row; it is added after the
        // row, so it is drawn over it.
        takePhotoParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 底部边距为0
        takePhotoParams.bottomMargin = DimenUtil.dp(0);
        addView(takePhotoButton, takePhotoParams);

        // 拍照按钮点击事件
        takePhotoButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onCollapseClick();
            }
        });
    }

    // 供双击处理取得监听器
    static AIGen2CollapseClickListener getListener(SKBottomBar bar) {
        // Lets SKBottomBarItemView reach the private listener when it dispatches a double tap.
        return bar.listener;
    }

    // 配置导航项数据
    public void setConfig(List<PageState2> items, boolean centerHidden) {
        // Only a mismatch is logged: the loop still reads expectedSize entries, so a shorter list
        // makes get throw IndexOutOfBoundsException and extra entries in a longer list are
        // ignored.
        int expectedSize = centerHidden ? 5 : 4; // 根据模式确定期望数量
        if (items.size() != expectedSize) {
            Logger2.warn();
        }

        // 显示/隐藏中间占位和拍照按钮
        centerSpacer.setVisibility(centerHidden ? GONE : VISIBLE);
        takePhotoButton.setVisibility(centerHidden ? GONE : VISIBLE);

        this.configs = items;
        this.hideCenter = centerHidden;

        // 填充导航项
        boolean skipFifthItem = false; // 标记是否跳过下标为2的ItemView
        for (int i = 0; i < expectedSize; i++) {
            PageState2 item = this.configs.get(i);

            // View 1 borders the spacer only when the center is shown, so its 10dp margin sits on
            // the right then and moves to the left when the spacer is gone; the params object is
            // edited in place.
            if (i == 1) {
                SKBottomBarItemView targetItemView = itemViews.get(i);
                ViewGroup.LayoutParams params = targetItemView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                    if (centerHidden) {
                        layoutParams.leftMargin = DimenUtil.dp(10);
                        layoutParams.rightMargin = 0;
                    } else {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = DimenUtil.dp(10);
                    }
                }
            }

            // 处理下标为2的ItemView的显示/隐藏
            if (i == 2) {
                if (centerHidden) {
                    // 显示该ItemView
                    itemViews.get(i).setVisibility(VISIBLE);
                } else {
                    // 隐藏该ItemView，后续项使用下一个ItemView
                    itemViews.get(i).setVisibility(GONE);
                    // The flag stays set for the rest of the loop, so with four configs the
                    // entries 0, 1, 2, 3 land on views 0, 1, 3, 4.
                    skipFifthItem = true;
                }
            }

            // 确定实际使用的ItemView（考虑是否跳过隐藏的ItemView）
            int itemViewIdx = skipFifthItem ? i + 1 : i;
            SKBottomBarItemView itemView = itemViews.get(itemViewIdx);

            itemView.setupUI(item);

            // 设置点击事件
            final int position = i;
            itemView.setOnClickListener(v -> this.listener.onItemClick(position, item));

            // 设置长按事件
            itemView.setOnLongClickListener(v -> {
                this.listener.getClass();
                return true;
            });

            // 设置双击事件
            itemView.setDoubleClickListener(new DoubleClickHandler(this, position, item));
        }

    }

    public void selectItem(int index) {
        // 显示拍照按钮时跳过隐藏的ItemView，索引大于1的项需要+1
        if (!this.hideCenter && index > 1) {
            index++;
        }

        // 更新所有项的选中状态
        for (int j = 0; j < itemViews.size(); j++) {
            // Every other view is deselected, so an out-of-range index leaves none selected; views
            // with no config yet ignore the call.
            itemViews.get(j).setSelected(j == index);
        }
    }

    @Override
    public List<SKBottomBarItemView> getItemViews() {
        // Returns the live list, not a copy.
        return this.itemViews;
    }

    public void setListener(AIGen2CollapseClickListener listener) {
        this.listener = listener;
    }
}
