/*
 * Builds a dialog of a title, an inflated content text and a single button that is found through
 * the shared buttonId. The constructor keeps the title and content views; setters fill their text,
 * and setDialogType restyles the button.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import app.util7.ViewUtils;

/**
* 继承自BaseProDialog的弹窗：
* 1、一个标题、一段正文文字和单个按钮。
* 2、没有yes/no按钮。
*/
public class ProDialog5 extends BaseProDialog {
   private TextView titleView=null;
   private ATTextView contentView=null;
   /**
    * Assigned once when the class loads and shared by every instance; each dialog looks up its own
    * button by this id.
    */
   public final static int buttonId = ViewUtils.nextId();
   
   public ProDialog5(Context context) {
       super(context);
       titleView = null;
       contentView = null;
       addNewRow().addTitle("");
       titleView = getTitle();
       ProDialog4 row = addNewRow();
       View dialog_contentview = getLayoutInflater().inflate(R.layout.common_two_text_dialog, null);
       contentView = (ATTextView) dialog_contentview.findViewById(R.id.bm_tv_content);
       row.addView(dialog_contentview);
       LinearLayout.LayoutParams layoutparams = getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
       row = addNewRow();
       row.addButton("", buttonId, layoutparams);
       // This is called last because the override recolors titleView and contentView, both
       // assigned above.
       onThemeChange();
   }
   
   public void setDialogTitle(CharSequence charsequence)
   {
       titleView.setText(charsequence);
   }
   
   @Override
   public void onThemeChange()
   {
       super.onThemeChange();
       titleView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0F));
       contentView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0F));
   }
   
   @Override
   public ProDialog4 setDialogType(int type)
   {
       // When no button is found, nothing is restyled and the dialog is still returned for
       // chaining.
       DialogButton dialogbutton = (DialogButton)findViewById(buttonId);
       if(dialogbutton == null)
           return this;
       // Type 1 sets the warning text color and two light red colors at 0.6 and 1.0 alpha; 5
       // restores the default colors, 6 applies the primary ones, and any other type changes
       // nothing.
       if(type == 1)
       {
           dialogbutton.setTextColor(ResourceUtil.getColorWithAlpha("default_warning", 1.0F));
           dialogbutton.setColors(ResourceUtil.getColorWithAlpha("default_light_red", 0.6F), ResourceUtil.getColorWithAlpha("default_light_red", 1.0F));
       } else
       if(type == 5)
           dialogbutton.setDefaultColors();
       else
       if(type == 6)
           dialogbutton.setPrimaryColors();
       return this;
   }
   
   public void setButtonText(CharSequence charsequence)
   {
       DialogButton dibutton = (DialogButton)findViewById(buttonId);
       if(dibutton != null)
           dibutton.setText(charsequence);
   }
   
   public void setContentText(CharSequence charsequence)
   {
       contentView.setText(charsequence);
   }

}
