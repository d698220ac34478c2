/*
 * Shows a title that collapses to a limited number of lines and expands with an animation when
 * tapped. Two text views overlap in the frame: collapsedText is an ellipsizing view for the
 * collapsed look, and expandedText sits inside an ExpandableTextLayout that runs the animation.
 * ExpandStateListener flips their scaleY between 0 and 1 so only one of them is visible at a time.
 * An arrow at the bottom right rotates with the state, and a long press on the expanded text
 * copies copyText to the clipboard. setTitle gives the same text to both views, and setMaxLines
 * sets the text again so the new limit takes effect.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import com.talvovex.base.EllipsizeSuffixTextView;
import com.talvovex.base.ExpandableTextLayout;
import com.talvovex.home.ASHomeUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import action.ActionHandler;
import app.card.factory.ItemModel;

/**
 * 可折叠的标题组件，支持文本超过指定行数后折叠显示，可点击展开查看完整内容
 */
public class ASHomeCreateTitleView extends FrameLayout {
    // 简化显示的TextView，用于展示折叠状态下的文本
    EllipsizeSuffixTextView collapsedText;
    // 可展开/折叠的布局容器
    private ExpandableTextLayout expandableLayout;
    // 展开状态下显示完整内容的TextView
    AppCompatTextView expandedText;
    // 展开/折叠状态指示箭头
    private ImageView arrowIcon;
    // 数据模型，用于处理业务逻辑
    ActionHandler dataModel;
    // 原始文本内容
    private CharSequence text;
    /**
     * Text copied on a long press, which can differ from the displayed text. A null or empty value
     * turns copying off.
     */
    private String copyText;

    /**
     * Item data for the expand-click statistic. Like collapsedText, expandedText and dataModel, it
     * is package-private so ExpandStateListener can read it, and it is null until setStatParams is
     * called.
     */
    ItemModel statParams;

    public ASHomeCreateTitleView(Context context, ActionHandler dataModel) {
        super(context);
        this.dataModel = dataModel;
        // 初始化折叠状态下使用的TextView
        collapsedText = new EllipsizeSuffixTextView(getContext());
        // collapsedText starts at scale 1 while expandedText starts at scale 0, so the collapsed
        // form is shown first.
        collapsedText.setScaleY(1);
        collapsedText.setEllipseText("...");
        // Reserves 16dp after the ellipsis, the same width as the arrow icon at the bottom right.
        collapsedText.setEllipsisPadding(DimenUtil.dp(8 + 8));
        setTextViewStyle(collapsedText);// 设置文本样式
        addView(collapsedText, new LayoutParams(-1, -2));

        // 初始化可展开布局容器
        expandableLayout = new ExpandableTextLayout(getContext());
        // 250ms is the same duration animateArrow uses, so the text animation and the arrow
        // rotation finish together.
        expandableLayout.setAnimationDuration(250);// 设置展开/折叠动画时长
        addView(expandableLayout, new LayoutParams(-1, -2));

        // 初始化展开状态下使用的TextView
        expandedText = new AppCompatTextView(getContext());
        setTextViewStyle(expandedText);// 设置文本样式
        expandedText.setScaleY(0);// 初始状态为折叠
        expandableLayout.addView(expandedText, new LinearLayout.LayoutParams(-1, -2));

        // 初始化展开/折叠指示箭头
        arrowIcon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(arrowIcon, layoutParams);

        // 绑定展开/折叠回调
        expandableLayout.setCallbacks(new TitleExpandCallbacks(), true);

        // 设置文本颜色和箭头图标
        int color = ResourceUtil.getColor("Text_Black");
        collapsedText.setTextColor(color);
        expandedText.setTextColor(color);
        arrowIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_arrow_down, "Icon_Grey"));

        // 设置展开/折叠点击监听器
        expandableLayout.setOnExpandStateChangeListener(new ExpandStateListener(this));
        // 设置长按复制文本的监听器
        expandedText.setOnLongClickListener(v -> {
            // The long press is consumed (returns true) even when there is nothing to copy. When
            // there is text, it vibrates, puts copyText on the clipboard through the application
            // context, and shows a toast.
            if (!TextUtils.isEmpty(copyText)) {
                ASHomeUtil.vibrate();
                ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(copyText);// 复制文本到剪贴板
                ToastManager.getInstance().showToast("复制成功", Toast.LENGTH_SHORT);
            }
            return true;
        });
    }

    /**
     * 设置文本样式
     *
     * @param textView 要设置样式的TextView
     */
    private void setTextViewStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // 1000 ems is far wider than any real view, so only the layout limits the width.
        textView.setMaxEms(1000);
    }

    public void setStatParams(ItemModel statParams){
        this.statParams = statParams;
    }

    /**
     * 设置标题文本和复制文本
     *
     * @param text     要显示的文本
     * @param copyText 长按时复制的文本
     */
    public void setTitle(@Nullable CharSequence text, String copyText) {
        // text is kept so setMaxLines can apply it again. requestLayout lets both views measure
        // again for the new content.
        this.text = text;
        this.copyText = copyText;
        expandableLayout.setText(text);
        collapsedText.setText(text);
        requestLayout();
    }

    /**
     * 设置折叠状态下的最大显示行数
     *
     * @param lines 最大行数
     */
    public void setMaxLines(int lines) {
        // Both views take the same line limit so the collapsed text and the layout's collapse
        // point agree, for example 2 lines in each.
        collapsedText.setMaxLines(lines);
        expandableLayout.setMaxCollapsedLines(lines);
        // Setting the same text again makes both views lay out with the new limit.
        setTitle(text, copyText);
    }

    /**
     * 展开/折叠动画回调实现类
     */
    private class TitleExpandCallbacks implements ExpandableTextLayout.Callbacks {

        @Override
        public TextView getTextView() {
            return expandedText;
        }

        @Override
        public View getArrowView() {
            return arrowIcon;
        }

        @Override
        public void animateArrow(boolean expanding) {
            // 根据展开状态旋转箭头
            float rotation = expanding ? 180 : 0;
            // Rotates to 180 degrees when expanding and back to 0 when collapsing, over 250ms. The
            // target angle is absolute, so repeated calls do not add up.
            arrowIcon.animate()
                    .rotation(rotation)
                    .setDuration(250)
                    .start();
        }

    }

}
