/*
 * Builds a horizontal row holding a 16 dp check icon followed by a 14 dp title, and keeps a
 * selected flag that only bind changes. The constructor sets the orientation before initView adds
 * the views, and initView ends with bind(false), so every new item starts unselected. The item
 * does not toggle itself on click: the owner must call bind to change both the flag and the look,
 * and reads the flag back through isSelectItem.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AICheckBoxItemTool extends LinearLayout {

    private FrameLayout mContainer;

    //选中/取消的图标
    private ImageView mCheckIcon;
    //item 标题
    private TextView mCheckTitle;

    //是否选中
    private boolean mSelected;


    public AICheckBoxItemTool(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    private void initView() {

        mContainer = new FrameLayout(getContext());
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;

        mCheckIcon = new ImageView(getContext());
        LayoutParams checkIconLayoutParams = new LayoutParams(DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16));
        checkIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The icon is added before the title, so it sits at the left of the row and the title's 4
        // dp left margin spaces the two apart.
        addView(mCheckIcon, checkIconLayoutParams);

        mCheckTitle = new TextView(getContext());
        mCheckTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        mCheckTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams checkTitleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkTitleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        checkTitleLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        addView(mCheckTitle, checkTitleLayoutParams);

        bind(false);
    }


    /**
     * 绑定
     *
     * @param bind true 选中  false 未选中
     */
    public void bind(boolean bind) {
        mSelected = bind;
        // Both states use the Text_Black color; the unselected state applies it at alpha 0.5, so
        // the two states differ only in opacity and in the icon image.
        if (bind) {
            mCheckTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
            mCheckIcon.setImageDrawable(
                    ResourceUtil.getDrawable("brarelor_canvas_checkbox_select.png"));
        } else {
            mCheckTitle.setTextColor(ResourceUtil.getColorWithAlpha(
                    "Text_Black",0.5f));
            mCheckIcon.setImageDrawable(
                    ResourceUtil.getDrawable("brarelor_canvas_checkbox_unselect.png"));
        }
    }

    public boolean isSelectItem() {
        return mSelected;
    }


    public void setCheckTitle(String title) {
        // The title is always created in the constructor, so this check only matters if a subclass
        // or a call made during super construction reaches here first.
        if (mCheckTitle != null) {
            mCheckTitle.setText(title);
        }

    }

}
