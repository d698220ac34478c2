/*
 * Builds a paged "share more" picker. It asks the package manager for activities that accept a
 * plain-text ACTION_SEND, skipping this app's own package, and turns each one into a ToolItem.
 * Items are split into pages of 12, each shown as a 4-column grid inside a ViewPager, with a row
 * of dots marking the current page. The package's click and page listeners read this view's items,
 * dots, page count and platform listener through package-private getters. A tap reports the chosen
 * item to whatever listener setOnSharePlatform installed.
 */
package com.alrivik.feature.share.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.share.ui.ShareMoreGridAdapter;
import app.share.ui.ViewPagerAdapter;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import app.util5.StringUtils2;
import density.DensityUtil;
import minigame.model.ToolItem;

import java.util.ArrayList;
import java.util.List;

public class ShareMoreView extends LinearLayout {
    /**
     * On each tap, onPlatformPicked receives the chosen item before onSharePerformed is called.
     */
    public interface SharePlatformListener {
        void onPlatformPicked(ToolItem moreToolItem);
        void onSharePerformed();
    }

    /**
     * The order here is the display order: pinned apps come first, then the rest in query order.
     */
    private List<ToolItem> shareItems;
    private List<View> gridPages;
    private RoundedImageView[] dots;
    private ViewPager pager;
    private LinearLayout indicator;
    /**
     * Set once in the constructor from the item count; it fixes the number of grids, pager pages
     * and dots.
     */
    private int pageCount;
    private SharePlatformListener platformListener;

    public ShareMoreView(Context context) {
        this(context, null);
    }

    List<ToolItem> getShareItems() {
        return shareItems;
    }

    RoundedImageView[] getDots() {
        return dots;
    }

    SharePlatformListener getPlatformListener() {
        return platformListener;
    }

    int getPageCount() {
        return pageCount;
    }

    public void setOnSharePlatform(SharePlatformListener platformListener) {
        this.platformListener = platformListener;
    }

    public ShareMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The items are loaded before inflation because the page count and every grid adapter
        // depend on them.
        List<ToolItem> list = getAppList(context);
        shareItems = list;

        LayoutInflater.from(context).inflate(R.layout.dialog_share_more, this);
        pager = findViewById(R.id.page_view);
        indicator = findViewById(R.id.indicator);
        // The page count is the item count divided by 12, rounded up. For example, 13 items give
        // 13/12 ≈ 1.08, which rounds up to 2 pages, and 12 items give exactly 1 page. With 0 items
        // there are no pages, so no grids or dots are created.
        pageCount = (int) Math.ceil(shareItems.size() * 1.0d / 12.0d);
        // The indicator is made visible only when there is more than one page.
        if (pageCount > 1) {
            indicator.setVisibility(View.VISIBLE);
        }

        gridPages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ShareMoreGrid gridView = new ShareMoreGrid(context);
            gridView.setNumColumns(4);
            gridView.setPadding(DensityUtil.dpToPx(context, 20f), 0, DensityUtil.dpToPx(context, 20f), 0);
            // A transparent selector removes the default pressed highlight from the cells.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setVerticalScrollBarEnabled(false);
            // Each adapter gets the whole list plus its page index and the page size. The 12 must
            // match the divisor used for pageCount.
            ShareMoreGridAdapter gridAdapter = new ShareMoreGridAdapter(context, shareItems, i, 12);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new ShareMoreItemClickListener(this, gridAdapter));
            gridPages.add(gridView);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(gridPages);
        pager.setAdapter(viewPagerAdapter);
        dots = new RoundedImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new RoundedImageView(context);
            // A 3dp radius on a 6dp square makes each dot round.
            dots[i].setCornerRadius(DensityUtil.dpToPx(context, 3f));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 6f), DensityUtil.dpToPx(context, 6f));
            lp.leftMargin = DensityUtil.dpToPx(context, 2f);
            lp.rightMargin = DensityUtil.dpToPx(context, 2f);
            dots[i].setLayoutParams(lp);
            // Dot 0 starts highlighted because the pager opens on page 0. These colors match the
            // ones ShareMorePageListener applies later.
            if (i == 0) {
                dots[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColor("default_iconcolor")));
            } else {
                dots[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColorWithAlpha("default_iconcolor", 0.1f)));
            }
            indicator.addView(dots[i]);
        }

        // The listener is attached only after the dots array is filled, since it reads the dots on
        // every page change.
        pager.setOnPageChangeListener(new ShareMorePageListener(this));
    }


    /**
     * Returns null if the query returns null; otherwise it returns a list that may be empty.
     */
    private List<ToolItem> getAppList(Context context) {
        List<ToolItem> list = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (null == infos) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : infos) {
            // This app's own share target is left out of the list.
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            ToolItem item = new ToolItem();
            // The title holds the package name and the description holds the visible label; the
            // pin test below compares both.
            item.setTitle(info.activityInfo.packageName);
            item.setDescription(info.loadLabel(pm).toString());
            item.setIcon(info.loadIcon(pm));
            // 将微信/qq/钉钉置顶
            if ((StringUtils2.equalsIgnoreCaseLength(item.getTitle(), "com.tencent.mobileqq") && "发送给好友".equals(item.getDescription()))
                || (StringUtils2.equalsIgnoreCaseLength(item.getTitle(), "com.tencent.mm") && "发送给朋友".equals(item.getDescription()))
                || StringUtils2.equalsIgnoreCaseLength(item.getTitle(), "com.alibaba.android.rimet")
                || StringUtils2.equalsIgnoreCaseLength(item.getTitle(), "com.alibaba.android.rimet.aliding")) {
                // Pinned items are inserted at index 0, so among themselves they appear in reverse
                // query order. For example, pinned A found before pinned B ends up as B, A.
                list.add(0, item);
            } else {
                list.add(item);
            }
        }
        return list;
    }

}
