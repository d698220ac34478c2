/*
 * Bottom sheet shown over a semi-transparent full-size overlay. The sheet holds a row of three
 * icon-and-label items, a thin divider and a cancel row. The overlay, the three items and the
 * cancel row all send clicks to this view's onClick. onClick casts the host to MiniProgramWindow
 * and calls its share, refresh, about or dismiss method. setOnMoreMenuClickListener must run
 * before the first click, because onClick uses host without a null check.
 */
package com.uc.miniprogram.game;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.miniprogram.DrawableUtils;
import service.ServiceLocator;
import service.ThemeColors;

public class MoreMenuPanelView extends FrameLayout implements View.OnClickListener
{

    public MoreMenuPanelView(Context context)
    {
        super(context);
        LinearLayout.LayoutParams rowLp;
        TextView cancel;

        // Sizes are in dp and converted to pixels below. The rows take 112 + 1 + 60 = 173 dp of
        // the 180 dp sheet, so the content fits without clipping.
        int panelHeightDp = 180;
        int dialogRadiusDp = 14;
        int rowHeightDp = 112;
        int dividerPaddingDp = 18;
        int cancelRowHeightDp = 60;
        int cancelTextSizeDp = 18;
        // -1 is LayoutParams.MATCH_PARENT; every row spans the full width.
        int widthMatchParent = -1;

        panelHeight = DrawableUtils.dpToPxInt(panelHeightDp);
        int dialogRadius = DrawableUtils.dpToPxInt(dialogRadiusDp);
        int rowHeight = DrawableUtils.dpToPxInt(rowHeightDp);
        int dividerPadding = DrawableUtils.dpToPxInt(dividerPaddingDp);
        int cancelRowHeight = DrawableUtils.dpToPxInt(cancelRowHeightDp);
        int cancelTextSize = DrawableUtils.dpToPxInt(cancelTextSizeDp);

        setBackgroundColor(Color.parseColor("#4C000000"));
        // Clicks on the overlay itself land in onClick's last branch and dismiss the menu.
        setOnClickListener(this);
        sheetContainer = new FrameLayout(getContext());
        // The container is exactly panelHeight tall and sits flush with the bottom edge, fully
        // visible.
        FrameLayout.LayoutParams sheetContainerLp = new FrameLayout.LayoutParams(widthMatchParent, panelHeight);
        sheetContainerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // the sheet rests on the bottom edge
        sheetContainerLp.bottomMargin = 0;
        addView(sheetContainer, sheetContainerLp);
        sheetLayout = new LinearLayout(getContext());
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        int themeSurface = ServiceLocator.get(ThemeColors.class).getBackgroundColor();
        // Every state uses the same theme background, so the sheet does not change colour when
        // pressed; dialogRadius rounds its corners.
        sheetLayout.setBackgroundDrawable(DrawableUtils.createStateSelector(themeSurface, themeSurface, themeSurface, dialogRadius));
        FrameLayout.LayoutParams sheetLp = new FrameLayout.LayoutParams(widthMatchParent, panelHeight);
        sheetLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        sheetContainer.addView(sheetLayout, sheetLp);
        menuRow = new LinearLayout(getContext());
        FrameLayout.LayoutParams menuRowLp = new FrameLayout.LayoutParams(widthMatchParent, rowHeight);
        sheetLayout.addView(menuRow, menuRowLp);
        // Items are added left to right in this order; their fields are what onClick compares the
        // clicked view against.
        shareItem = addMenuItem("\u5206\u4EAB");
        refreshItem = addMenuItem("\u5237\u65B0\u6E38\u620F");
        aboutItem = addMenuItem("\u5173\u4E8E");
        // One-pixel-tall line (1 dp) inset by 18 dp on each side between the item row and the
        // cancel row.
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(widthMatchParent, DrawableUtils.dpToPxInt(1F));
        dividerLp.gravity = Gravity.CENTER_HORIZONTAL;
        dividerLp.leftMargin = dividerLp.rightMargin = dividerPadding;
        View divider = new View(getContext());
        int themeDivider = ServiceLocator.get(ThemeColors.class).getDividerColor();
        divider.setBackgroundColor(themeDivider);
        sheetLayout.addView(divider, dividerLp);
        rowLp = new LinearLayout.LayoutParams(widthMatchParent, cancelRowHeight);
        rowLp.gravity = Gravity.CENTER_HORIZONTAL;
        cancel = new TextView(getContext());
        cancel.setGravity(Gravity.CENTER);
        // Unit 0 is pixels, so the size already converted from 18 dp is used as-is.
        cancel.setTextSize(0, cancelTextSize);
        cancel.setMaxLines(1);
        cancel.setSingleLine();
        cancel.setText("\u53D6\u6D88");
        int themePrimary = ServiceLocator.get(ThemeColors.class).getTextColor();
        cancel.setTextColor(themePrimary);
        cancel.setOnClickListener(this);
        sheetLayout.addView(cancel, rowLp);
        cancelButton = cancel;
    }

    /**
     * Adds one item to the row and returns it so onClick can identify it later. Weight 1 with
     * wrap-content size gives each of the three items an equal share of the row's width, and
     * gravity 17 centres it.
     */
    private InfoItemView addMenuItem(String s)
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        layoutparams.weight = 1.0F;
        layoutparams.gravity = 17;
        InfoItemView infoitemview = new InfoItemView(getContext(), s);
        infoitemview.setOnClickListener(this);
        menuRow.addView(infoitemview, layoutparams);
        return infoitemview;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are identified by view identity. Cancel and the fallback branch both dismiss, and
        // the fallback covers the overlay, the only other view using this listener.
        if(view == shareItem) {
            ((MiniProgramWindow)host).onShareClicked();
        } else if(view == refreshItem) {
            ((MiniProgramWindow)host).onRefreshClicked();
        } else if(view == cancelButton) {
            ((MiniProgramWindow)host).dismissMoreMenu();
        } else if(view == aboutItem) {
            ((MiniProgramWindow)host).onAboutClicked();
        } else {
            ((MiniProgramWindow)host).dismissMoreMenu();
        }
    }

    public void setOnMoreMenuClickListener(OnMoreMenuClickListener onmoremenuclicklistener)
    {
        // Stored without a type check, yet onClick casts it to MiniProgramWindow; passing any
        // other implementation would fail on the first click.
        host = onmoremenuclicklistener;
    }

    private int panelHeight;
    private FrameLayout sheetContainer;
    private LinearLayout sheetLayout;
    private LinearLayout menuRow;
    private InfoItemView shareItem;
    private InfoItemView refreshItem;
    private InfoItemView aboutItem;
    private TextView cancelButton;
    private OnMoreMenuClickListener host;


    private class InfoItemView extends LinearLayout
    {

        InfoItemView(Context context, String s)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            int i = DrawableUtils.dpToPxInt(44F);
            iconView = new View(getContext());
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(i, i);
            addView(iconView, layoutparams);
            int j = DrawableUtils.dpToPxInt(10F);
            textView = new TextView(getContext());
            textView.setTextSize(0, j);
            int k = ServiceLocator.get(ThemeColors.class).getTextColor();
            textView.setTextColor(k);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setText(s);
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            int l = DrawableUtils.dpToPxInt(2F);
            layoutparams1.topMargin = l;
            addView(textView, layoutparams1);
        }

        View iconView;
        TextView textView;
    }


    /**
     * Marker type with no methods; onClick casts the stored host to MiniProgramWindow to call
     * anything.
     */
    public interface OnMoreMenuClickListener {}

}
