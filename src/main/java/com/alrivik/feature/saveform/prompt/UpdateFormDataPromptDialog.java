/*
 * Builds the prompt asking whether to update a form's saved data. It shows a resource title, a
 * rounded card with the passed form name above a masked value, and one confirm button. The layout
 * matches SaveFormDataPromptDialog without the subtitle and the never-save row. The button reports
 * through the base layer's ID_BUTTON_YES id.
 */
package com.alrivik.feature.saveform.prompt;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class UpdateFormDataPromptDialog extends BaseDialogLayer {

    /**
     * title fills the card's form-name line; the header text comes from a string resource.
     */
    public UpdateFormDataPromptDialog(@NonNull Context context, AbsWindow window, @NonNull String title) {
        super(context, window);
        // 标题
        addCenteredRow();
        LinearLayout titleLayout = getCurrentRow();
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mTitle = new TextView(getContext());
        mTitle.setText(ResourceUtil.getString(R.string.text_update_form_data_title));
        // Converted to pixels and set with COMPLEX_UNIT_PX, so the size does not follow the system
        // font scale.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(mTitle, "default_maintext_gray");
        titleLayout.addView(mTitle);
        // 内容模块
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParam.topMargin = DimenUtil.dpToPx(20.0f);
        // The 30 dp side margins match the header's 30 dp horizontal padding, so the card and
        // title align.
        contentParam.leftMargin = DimenUtil.dpToPx(30.0f);
        contentParam.rightMargin = DimenUtil.dpToPx(30.0f);
        addRow(Gravity.CENTER_VERTICAL, contentParam);
        LinearLayout contentPanel = getCurrentRow();
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        contentPanel.setPadding(DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f),
                DimenUtil.dpToPx(14.0f));
        Drawable shapeDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx
                (12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), ResourceUtil
                .getColor("onpage_bg_grey", 1.0f));
        contentPanel.setBackground(shapeDrawable);
        TextView formNamePanel = new TextView(getContext());
        formNamePanel.setText(title);
        formNamePanel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16.0f));
        formNamePanel.setTypeface(Typeface.DEFAULT_BOLD);
        addTextColorBinding(formNamePanel, "default_maintext_gray");

        TextView formDataPanel = new TextView(getContext());
        // A fixed placeholder, identical for every form, so none of the saved value is shown.
        formDataPanel.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");// 抹去文本框实际长度信息
        formDataPanel.setTypeface(Typeface.DEFAULT_BOLD);
        formDataPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16.0f));
        addTextColorBinding(formDataPanel, "default_maintext_gray");
        contentPanel.addView(formNamePanel);
        contentPanel.addView(formDataPanel);
        // 按钮
        LinearLayout.LayoutParams buttonContainerLayoutParam = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        // A 25 dp top margin, a bit more than the save prompt's 20 dp; no bottom margin is set
        // here.
        buttonContainerLayoutParam.topMargin = DimenUtil.dpToPx(25.0f);
        addCenteredRow();
        addButton(ResourceUtil.getString(R.string.text_update_form_data_btn), BaseDialogLayer.ID_BUTTON_YES, buttonContainerLayoutParam);
        finishRow();

        // An empty listener still makes the root view clickable, so taps on it are consumed there
        // instead of reaching views behind it.
        rootView.setOnClickListener(v -> {

        });
    }

}
