/*
 * Builds a dialog of an empty title, an inflated content text and a yes/no button row, keeping the
 * title and content views for the text setters. onThemeChange recolors both views and runs once at
 * the end of construction.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import uitag.ToolbarUiTag;

/**
 * 继承自BaseProDialog的弹窗：一个标题、一段正文文字，
 * 以及yes和no两个按钮。
 */
public class ProDialogBuilder extends BaseProDialog {
    
    /**
     * One key shared by all instances, used to tag the yes and no buttons.
     */
    private static int tagKey = "CommonTwoTextDialog".hashCode();
    private TextView titleView;
    private ATTextView contentView;
    
    public ProDialogBuilder(Context context) {
        super(context);
        titleView = null;
        contentView = null;
        addNewRow().addTitle("");
        titleView = getTitle();
        
        ProDialog4 row = addNewRow();
        View dialog_contentview = getLayoutInflater().inflate(R.layout.common_two_text_dialog, null);
        contentView = (ATTextView) dialog_contentview.findViewById(R.id.bm_tv_content);
        row.addView(dialog_contentview);
        row = addNewRow();
        row.addYesNoButton();
        onThemeChange();
    }
    
    /**
     * Each button is null-checked; a present one gets its text and a ToolbarUiTag under tagKey, so
     * code reading that key can tell yes from no.
     */
    public void setYesNoTexts(String yesStr, String noStr)
    {
        DialogButton button = getYesButton();
        if (button != null)
        {
            button.setText(yesStr);
            button.setTag(tagKey, ToolbarUiTag.YES_BUTTON);
        }
        button = getNoButton();
        if (button != null)
        {
            button.setText(noStr);
            button.setTag(tagKey, ToolbarUiTag.NO_BUTTON);
        }
    }
    
    /**
     * Both views take default_maintext_gray after the base recoloring.
     */
    @Override
    public void onThemeChange()
    {
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }
    
    public void setContentText(CharSequence charsequence)
    {
        contentView.setText(charsequence);
    }
    
    public void setTitleText(CharSequence charsequence)
    {
        titleView.setText(charsequence);
    }
    
}
