/*
 * Lays out the bookmark action menu as stacked dialog rows. At the top is either a 107dp header
 * card, with an icon, a bold title, a grey subtitle and a bottom divider, or a 30dp spacer when
 * there is no topBean. Next comes a main list with the first five items. If there are more than
 * five, a 20dp gap and a second list with the rest follow. A 40dp spacer closes the menu. Rows
 * appear in the order addNewRow is called. setSelectListener must be called after construction to
 * wire both lists, and theme changes are passed on to each list that exists.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivik.feature.setting.view.widget.SelectItemView;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

import java.util.List;

public class BookmarkMoreDialog extends BaseProDialog {
    private final UI4ItemSelectListView mainList;
    /**
     * Non-null only when more than five items were given, so every use checks for null.
     */
    private UI4ItemSelectListView overflowList;

    /**
     * When split, these are subList views of the caller's list, so that list must not change size
     * while the dialog is in use.
     */
    private List<UI4ItemSelectListView.ItemData> mainItems;
    private List<UI4ItemSelectListView.ItemData> overflowItems;

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        mainList.onThemeChanged();
        if (overflowList != null) {
            overflowList.onThemeChanged();
        }
    }

    public <T extends SelectItemView> BookmarkMoreDialog(Context context, BookmarkBean topBean, List<UI4ItemSelectListView.ItemData> items) {
        super(context);

        if (topBean != null) {
            int bgColor = ResourceUtil.backgroundColor;
            int topHeight = DimenUtil.dpToPx(107);
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
            ProDialog4 topItem = addNewRow();

            RelativeLayout topRoot = new RelativeLayout(context);

            int logoSize = DimenUtil.dpToPx(18);
            int logoHorMargin = DimenUtil.dpToPx(30);
            int logoVerMargin = DimenUtil.dpToPx(32);
            ImageView image = null;
            RelativeLayout.LayoutParams relativeParams;
            FrameLayout logoContainer;

            // Exactly one of image and logoContainer is created, and the title anchors to
            // whichever exists. A folder gets a bare 32dp icon, while a page gets an 18dp icon
            // centred in a 32dp rounded grey box.
            if (topBean.isFolder()) {
                image = new ImageView(context);
                image.setId(View.generateViewId());
                if (topBean.getIcon() != null) {
                    image.setImageDrawable(topBean.getIcon());
                }
                // The 32dp value serves as both the box size and the top margin.
                relativeParams = new RelativeLayout.LayoutParams(logoVerMargin, logoVerMargin);
                relativeParams.leftMargin = logoHorMargin;
                relativeParams.topMargin = logoVerMargin;
                topRoot.addView(image, relativeParams);
                logoContainer = null;
            } else {

                logoContainer = new FrameLayout(context);
                logoContainer.setId(View.generateViewId());
                int round = DimenUtil.dpToPx(16);
                logoContainer.setBackground(ResourceUtil.getRoundRectDrawable(round, round, round, round, ResourceUtil.getColor("page_bg_grey")));

                ImageView logo = new ImageView(context);
                FrameLayout.LayoutParams folderParams = new FrameLayout.LayoutParams(logoSize, logoSize);
                folderParams.gravity = Gravity.CENTER;
                logoContainer.addView(logo, folderParams);

                if (topBean.getIcon() != null) {
                    logo.setImageDrawable(topBean.getIcon());
                }

                relativeParams = new RelativeLayout.LayoutParams(logoVerMargin, logoVerMargin);
                relativeParams.leftMargin = logoHorMargin;
                relativeParams.topMargin = logoVerMargin;
                topRoot.addView(logoContainer, relativeParams);
            }

            TextView title = new TextView(context);
            // A generated id is needed so the subtitle can align to the title with RelativeLayout
            // rules.
            title.setId(View.generateViewId());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = logoVerMargin;
            titleParams.leftMargin = DimenUtil.dpToPx(12);
            titleParams.rightMargin = logoHorMargin;
            title.setSingleLine();
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // The dp size is converted to pixels and set in pixel units, so the text does not
            // follow the user's font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            title.setTextColor(ResourceUtil.getColor("text_black"));
            title.setText(topBean.getTitle());
            if (image != null) {
                titleParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
            } else {
                titleParams.addRule(RelativeLayout.RIGHT_OF, logoContainer.getId());
            }
            topRoot.addView(title, titleParams);

            TextView subtitle = new TextView(context);
            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subtitleParams.rightMargin = logoHorMargin;
            subtitle.setSingleLine();
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            subtitle.setTextColor(ResourceUtil.getColor("text_grey2"));
            subtitle.setText(topBean.getSubtitle());
            // The subtitle sits below the title and shares its left edge, so both clear the logo.
            subtitleParams.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
            subtitleParams.addRule(RelativeLayout.BELOW, title.getId());
            topRoot.addView(subtitle, subtitleParams);

            View splitLine = new View(context);
            // A 0.5dp divider is pinned to the bottom of the header, 30dp from each side and 20dp
            // above the edge.
            int splitLineHeight = DimenUtil.dpToPx(0.5f);
            RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, splitLineHeight);
            splitLine.setBackgroundColor(ResourceUtil.getColor("line_onpage"));
            splitLineParams.leftMargin = logoHorMargin;
            splitLineParams.rightMargin = logoHorMargin;
            splitLineParams.bottomMargin = DimenUtil.dpToPx(20);
            splitLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            topRoot.addView(splitLine, splitLineParams);

            topItem.addView(topRoot, topParams);
        } else {
            int bgColor = ResourceUtil.backgroundColor;
            // Without a header card, a blank 30dp row keeps space above the list.
            int topHeight = DimenUtil.dpToPx(30);
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
            ProDialog4 topItem = addNewRow();
            topItem.addView(new View(context), topParams);
        }

        mainList = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class);
        mainList.setExpectFillCount(5);
        mainList.setSelectable(false);
        addNewRow().addView(mainList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // For example, 8 items give a main row with indices 0 to 4 and an overflow row with 5 to
        // 7; exactly 5 items stay in one row with no overflow row.
        if (items.size() > 5) {
            int spaceHeight = DimenUtil.dpToPx(20);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spaceHeight);
            ProDialog4 space = addNewRow();
            space.addView(new View(context), spaceParams);

            mainItems = items.subList(0, 5);
            overflowItems = items.subList(5, items.size());

            overflowList = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class);
            overflowList.setExpectFillCount(5);
            overflowList.setSelectable(false);
            overflowList.setDivideEqually(false);
            addNewRow().addView(overflowList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            overflowList.setData(overflowItems, -1);
        } else {
            mainItems = items;
        }
        mainList.setData(mainItems, -1);

        // A blank 40dp row is always added last, below the lists.
        int invisibleHeight = DimenUtil.dpToPx(40);
        LinearLayout.LayoutParams invisibleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, invisibleHeight);
        ProDialog4 invisible = addNewRow();
        invisible.addView(new View(context), invisibleParams);
    }

    /**
     * Both lists dismiss the dialog and then forward the chosen id to the same listener. Calling
     * this again replaces the earlier wrappers.
     */
    public void setSelectListener(ListDialog.OnItemSelectedListener listener) {
        mainList.setSelectedItemListener(new DismissingSelectListener(this, listener));
        if (overflowList != null) {
            overflowList.setSelectedItemListener(new SecondListSelectListener(this, listener));
        }
    }
}
