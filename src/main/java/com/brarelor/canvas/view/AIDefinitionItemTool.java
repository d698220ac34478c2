/*
 * Draws one selectable entry from a 20 dp icon and a title stacked in a FrameLayout, so the title
 * needs its own left margin to clear the icon. setIcon stores an icon name and shows it with the
 * Icon_Black tint. bind switches the icon between full and half-alpha tint, the background between
 * an 8 dp rounded OnPage_Bg_White1 fill and none, and the title between full color at weight 600
 * and half alpha at weight 400. bind only updates the icon when a name is stored, so setIcon
 * should come first.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AIDefinitionItemTool extends LinearLayout {

    private ImageView mIconImage;
    private TextView mTitle;
    private FrameLayout mContainer;
    private boolean mSelected;

    private String mIcon;

    public AIDefinitionItemTool(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);


        mContainer = new FrameLayout(getContext());
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        addView(mContainer, containerLayoutParams);

        mIconImage = new ImageView(getContext());
        FrameLayout.LayoutParams iconImageLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        mIconImage.setLayoutParams(iconImageLayoutParams);
        mContainer.addView(mIconImage);

        mTitle = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 22 dp margin is the 20 dp icon width plus a 2 dp gap, because FrameLayout places
        // both children at the same origin.
        layoutParams.leftMargin = DimenUtil.dpToPx(22);
        mTitle.setLayoutParams(layoutParams);
        mTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        mContainer.addView(mTitle);


    }

    /**
     * 绑定
     * @param bind true 选中  false 未选中
     */
    public void bind(boolean bind){
        mSelected = bind;
        //图标设置
        if(!TextUtils.isEmpty(mIcon)){
            if (bind) {
                mIconImage.setImageDrawable(ResourceUtil.getIconDrawable(mIcon,"Icon_Black"));
            } else {
                // The unselected icon is the plain drawable tinted with Icon_Black at alpha 0.5,
                // not the themed icon drawable.
                mIconImage.setImageDrawable(ResourceUtil.tintDrawable(ResourceUtil.getDrawable(mIcon),
                        ResourceUtil.getColorWithAlpha("Icon_Black", 0.5f)));
            }

        }

        //背景变化
        if (bind) {
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(
                    DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                    DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                    ResourceUtil.getColor("OnPage_Bg_White1")));
        } else {
            setBackgroundDrawable(null);
        }

        //文字状态变化
        if (bind) {
            mTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
            //文字加粗
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTitle.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
            } else {
                mTitle.getPaint().setFakeBoldText(true);
            }
        } else {
            mTitle.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black",0.5f));
            //取消粗体
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTitle.setTypeface(Typeface.create(Typeface.DEFAULT, 400, false));
            } else {
                mTitle.getPaint().setFakeBoldText(false);
            }
        }

    }


    public ImageView getIconImage() {
        return mIconImage;
    }

    /**
     * Returns the flag kept by bind rather than the View's own selected state set by setSelected.
     */
    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * 设置icon的资源
     * @param resId  图标资源名
     */
    public void setIcon(String resId) {
        mIcon = resId;
        // A null or empty name keeps whatever drawable is already shown.
        if(!TextUtils.isEmpty(mIcon)){
            mIconImage.setImageDrawable(ResourceUtil.getIconDrawable(mIcon,"Icon_Black"));
        }

    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
