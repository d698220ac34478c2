/*
 * Builds one entry of the size list. An inflated layout gives a background image and a vertical
 * LinearLayout, and the constructor adds a bold name line and a smaller description line to that
 * layout. The three apply*Style methods restyle the same views for a left end, a right end or a
 * middle position. Each style sets every margin it uses, so a view switched from one style to
 * another keeps nothing of the earlier style.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

/**
 * 尺寸列表中的自定义View
 */
public class SizeItemView extends ConstraintLayout {
    //尺寸名称 eg. "二寸"
    public TextView sizeNameView;
    //尺寸文本描述
    public TextView subTextView;
    //背景
    private ImageView imageBg;
    /**
     * Container found by R.id.ll_item. The constructor adds the two text views to it in order, so
     * the name appears above the description.
     */
    public LinearLayout itemLayout;

    public SizeItemView(Context context) {
        this(context, null);
    }

    public SizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_size_item, this, true);
        imageBg = findViewById(R.id.imgv_item_bg);

        itemLayout = findViewById(R.id.ll_item);
        // Margins are changed on the existing params and then set back with setLayoutParams.
        // leftMargin keeps the value from the layout until a style method sets it.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
        // value is not used
        int state = ResourceUtil.sState;
        margin.rightMargin = DimenUtil.dpToPx(8f);
        margin.topMargin = DimenUtil.dpToPx(50f);
        margin.bottomMargin = DimenUtil.dpToPx(14f);
        itemLayout.setLayoutParams(margin);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The selector background, together with the colour state lists below, lets the item and
        // its text change look with the view's state.
        itemLayout.setBackgroundResource(R.drawable.camera_size_bg_selector);
        // 12dp of horizontal padding and 8dp of vertical padding around the two text lines.
        itemLayout.setPadding(DimenUtil.dpToPx(12f),DimenUtil.dpToPx(8f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(8f));

        sizeNameView = new TextView(context);
        sizeNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A ColorStateList instead of one colour, so the name's colour follows the item's state.
        sizeNameView.setTextColor(getResources().getColorStateList(R.color.camera_size_txt_color));
        sizeNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added first, so it sits above subTextView in the vertical layout.
        itemLayout.addView(sizeNameView,layoutParams);

        subTextView = new TextView(context);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTextView.setTextColor(getResources().getColorStateList(R.color.camera_size_sub_txt_color));
        MarginLayoutParams layoutParams1 = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.addView(subTextView,layoutParams1);


    }

    /**
     * 应用左侧样式
     */
    public void applyLeftStyle() {
        // value is not used
        int state = ResourceUtil.sState;
        int radius = DimenUtil.dpToPx(16f);
        // The 16dp radius goes to the first and fourth corner arguments and 0 to the middle two;
        // applyRightStyle passes the mirrored pattern.
        Drawable backgroundDrawable = new RoundRectDrawable(radius, 0, 0, radius, Color.WHITE);
        imageBg.setBackground(backgroundDrawable);

        // This cast to ConstraintLayout.LayoutParams holds only while imgv_item_bg is a direct
        // child of this ConstraintLayout in the inflated layout; the same applies to ll_item
        // below.
        ViewGroup.MarginLayoutParams imgBgParams = (LayoutParams) imageBg.getLayoutParams();
        // A 12dp start inset for the background. The end margin is reset to 0 in case a right
        // style was applied before.
        imgBgParams.setMarginStart(DimenUtil.dpToPx(12f));
        imgBgParams.setMarginEnd(0);
        imageBg.setLayoutParams(imgBgParams);

        ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) itemLayout.getLayoutParams();
        layoutParams.rightMargin = DimenUtil.dpToPx(8f);
        // 24dp left and 8dp right; the top of 50dp and the bottom of 14dp repeat the constructor's
        // values, so every style sets all four margins.
        layoutParams.leftMargin = DimenUtil.dpToPx(24f);
        layoutParams.topMargin = DimenUtil.dpToPx(50f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14f);
        itemLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置名称
     */
    public void setTvSizeName(String text) {
        sizeNameView.setText(text);
    }


    /**
     * 应用右侧样式
     */
    public void applyRightStyle() {

        // value is not used
        int state = ResourceUtil.sState;
        int radius = DimenUtil.dpToPx(16f);
        // Mirror of the left style: zero for the first and fourth corner arguments and the radius
        // for the middle two.
        Drawable backgroundDrawable = new RoundRectDrawable(0, radius, radius, 0, Color.WHITE);
        imageBg.setBackground(backgroundDrawable);

        ViewGroup.MarginLayoutParams imgBgParams = (LayoutParams) imageBg.getLayoutParams();
        imgBgParams.setMarginStart(0);
        // The 12dp inset moves to the end side, and the start margin is cleared.
        imgBgParams.setMarginEnd(DimenUtil.dpToPx(12f));
        imageBg.setLayoutParams(imgBgParams);

        ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) itemLayout.getLayoutParams();
        // 24dp on the right and 0 on the left, the reverse of applyLeftStyle.
        layoutParams.rightMargin = DimenUtil.dpToPx(24f);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = DimenUtil.dpToPx(50f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14f);
        itemLayout.setLayoutParams(layoutParams);
    }

    /**
     * 应用无圆角样式
     */
    public void applyPlainStyle(){
        // A flat ColorDrawable with no rounded corners, for entries between the two ends.
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        imageBg.setBackground(backgroundDrawable);

        ViewGroup.MarginLayoutParams imgBgParams = (LayoutParams) imageBg.getLayoutParams();
        // Both background insets are 0, so the background spans the full width between its
        // neighbours.
        imgBgParams.setMarginStart(0);
        imgBgParams.setMarginEnd(0);
        imageBg.setLayoutParams(imgBgParams);

        ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) itemLayout.getLayoutParams();
        // value is not used
        int state = ResourceUtil.sState;
        layoutParams.rightMargin = DimenUtil.dpToPx(8f);
        // Left margin 0 and right margin 8dp, as in the constructor, with the shared top and
        // bottom values.
        layoutParams.leftMargin = DimenUtil.dpToPx(0f);
        layoutParams.topMargin = DimenUtil.dpToPx(50f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14f);
        itemLayout.setLayoutParams(layoutParams);
    }


}
