/*
 * Shows a full-screen blocking notice for an image that breaks platform rules. A half-transparent
 * black backdrop fills the view, and a white rounded card holds a title and a black rounded exit
 * button. The card is centered with 60dp side margins. Building an instance reports an exposure
 * stat once, from initView. The root is focusable and clickable, so it consumes touches before
 * they reach the views beneath it. Nothing here removes the view, so the exit listener must handle
 * dismissal.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import ai.editor.stat.BrareLorStats;

public class AISecurityDialogView extends FrameLayout {

    private FrameLayout mBgContainer;

    private LinearLayout mContainer;

    private TextView mTextTitle;

    private TextView mTextExit;

    public AISecurityDialogView(@NonNull Context context) {
        super(context);
        initView();
        // Without these flags, taps on the backdrop would pass through to the page underneath.
        setFocusable(true); //设置触摸事件生效, 避免穿透
        setClickable(true);
    }

    private void initView() {
        // Reported when the view is built, not when it is attached or shown, so each new instance
        // counts as one exposure.
        BrareLorStats.reportAuditBlockPopupExpose();
        mBgContainer = new FrameLayout(getContext());
        // -1 is MATCH_PARENT in both directions, so the dim backdrop covers the whole view.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        mBgContainer.setLayoutParams(layoutParams);
        mBgContainer.setBackgroundColor(ResourceUtil.getColorWithAlpha("Icon_Black", 0.5f));
        addView(mBgContainer);

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // The card is full width less its 60dp margins, and its height wraps its content (-2).
        LayoutParams layoutParams1 = new LayoutParams(-1, -2);
        layoutParams1.leftMargin = layoutParams1.rightMargin = DimenUtil.dpToPx(60);
        layoutParams1.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(layoutParams1);
        mContainer.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24), DimenUtil.dpToPx(24), DimenUtil.dpToPx(24), ResourceUtil.getColor("Icon_White")));
        addView(mContainer);
        //标题
        mTextTitle = new TextView(getContext());
        mTextTitle.setTextColor(ResourceUtil.getColor("Icon_Black"));
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        // Fixed Chinese copy telling the user the image breaks the platform's rules and to exit
        // and upload again.
        mTextTitle.setText("图片不符合平台规则 请退出并重新上传");
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.topMargin = DimenUtil.dpToPx(30);
        layoutParams2.bottomMargin = DimenUtil.dpToPx(28);
        layoutParams2.leftMargin = layoutParams2.rightMargin = DimenUtil.dpToPx(30);
        mTextTitle.setLayoutParams(layoutParams2);

        mContainer.addView(mTextTitle);
        mTextExit = new TextView(getContext());
        mTextExit.setTextColor(ResourceUtil.getColor("Icon_White"));
        mTextExit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        mTextExit.setText("退出");
        mTextExit.setGravity(Gravity.CENTER_HORIZONTAL);
        // The button wraps its content, so the 90dp side padding is what makes it wide around its
        // short label.
        mTextExit.setPadding(DimenUtil.dpToPx(90), DimenUtil.dpToPx(14), DimenUtil.dpToPx(90), DimenUtil.dpToPx(14));
        mTextExit.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), ResourceUtil.getColor("Icon_Black")));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams3.bottomMargin = DimenUtil.dpToPx(30);

        mTextExit.setLayoutParams(layoutParams3);
        mContainer.addView(mTextExit);

    }

    /**
     * Replaces any earlier listener; nothing else reacts to the tap, so closing the dialog is the
     * caller's job.
     */
    public void setExitClickListener(View.OnClickListener listener) {
        mTextExit.setOnClickListener(listener);
    }
}
