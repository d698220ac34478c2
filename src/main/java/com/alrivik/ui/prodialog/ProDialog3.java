/*
 * Builds a dialog with an empty title row, an inflated tips layout and, unless only a title is
 * wanted, a button row; setters then fill in the title and tips text. The constructor keeps
 * references to the title view, the tips view and the inner container, and every setter works on
 * those references. onThemeChange recolors the tips text and runs once at the end of construction.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

/**
 * 继承自BaseProDialog的弹窗：
 * 1、一个标题和一段提示文字（textview）。
 * 2、可选的yes和no两个button。
 */
public class ProDialog3 extends BaseProDialog {

    private ATTextView tipsView;
    private LinearLayout containerLayout;
    private TextView titleView;
    /** The button the caller marks as the default one (SKLoginPresenter passes 3); kept as given. */
    private int defaultButton;
    
    public ProDialog3(Context context, boolean cancellable, boolean isOnlyTitle) {
        super(context);
        tipsView = null;
        titleView = null;
        addNewRow().addTitle("");
        // The title view is read back right after the empty title row is added, so setTitleText
        // and setTitleColor edit that row.
        titleView = getTitle();

        getCurrentRow();
        View dialog_contentview = getLayoutInflater().inflate(R.layout.common_dialog, null);
        tipsView = (ATTextView) dialog_contentview.findViewById(R.id.bm_tv_tips);
        containerLayout = (LinearLayout)dialog_contentview.findViewById(R.id.bm_ll_bg);
        addNewRow().addView(dialog_contentview);
        // When cancellable is true, addNoYesButton puts no before yes; otherwise yes comes first.
        // When isOnlyTitle is true, no buttons are added at all.
        if (!isOnlyTitle) {
            if (cancellable)
                addNewRow().addNoYesButton();
            else
                addNewRow().addYesNoButton();
        }
        // This runs last because the override reads tipsView, which is assigned only a few lines
        // above.
        onThemeChange();
    }
    
    public void setTipsMaxLines(int maxLines)
    {
        tipsView.setMaxLines(maxLines);
    }
    
    /**
     * Forces the tips view visible, so the text shows even if the inflated layout starts it
     * hidden.
     */
    public void showTips(CharSequence charsequence)
    {
        tipsView.setText(charsequence);
        tipsView.setVisibility(View.VISIBLE);
    }
    
    /** Gravity of the tips text, e.g. Gravity.LEFT (3), as ConfirmDialog's form. */
    public void setContentGravity(int gravity)
    {
        tipsView.setGravity(gravity);
    }

    /** Neither the back key nor a touch outside closes the dialog. */
    public void setNotCancelable()
    {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    
    public void setTitleText(CharSequence charsequence)
    {
        titleView.setText(charsequence);
    }
    
    public void setTitleColor(int i)
    {
        titleView.setTextColor(i);
    }
    
    public void makeTipsBold()
    {
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
    }
    
    /**
     * Each button is null-checked; a missing one simply leaves its text unset.
     */
    public void setButtonTexts(String buttonStr1, String buttonStr2)
    {
        TextView textview = this.getYesButton();
        if (textview != null)
            textview.setText(buttonStr1);
        textview = this.getNoButton();
        if (textview != null)
            textview.setText(buttonStr2);
    }

    /** Same as {@link #setButtonTexts}. */
    public void setDialogButtons(String yesText, String noText)
    {
        setButtonTexts(yesText, noText);
    }

    /** Same as {@link #setButtonTexts}. */
    public void setButtons(String yesText, String noText)
    {
        setButtonTexts(yesText, noText);
    }
    
    /**
     * Runs the base recoloring first, then resets the tips color from default_maintext_gray, so
     * the color follows each theme change.
     */
    @Override
    public void onThemeChange()
    {
        super.onThemeChange();
        tipsView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }
    
    public void setDefaultButton(int defaultButton)
    {
        this.defaultButton = defaultButton;
    }

    /** Same as {@link #setDefaultButton} (callers pass 3 before setDialogType, as SKLoginPresenter). */
    public void setButtonStyle(int defaultButton)
    {
        setDefaultButton(defaultButton);
    }

    /** Same as {@link #setDefaultButton}. */
    public void setButtonCount(int defaultButton)
    {
        setDefaultButton(defaultButton);
    }

    /** Same as {@link #setDefaultButton} (callers pass 3 before setDialogType, as setButtonStyle). */
    public void setIconType(int defaultButton)
    {
        setDefaultButton(defaultButton);
    }

    /** Same as {@link #setDefaultButton} (callers pass 3 before setDialogType, as setButtonStyle). */
    public void setContentStyle(int defaultButton)
    {
        setDefaultButton(defaultButton);
    }

    /**
     * Returns the bm_ll_bg layout from the inflated content, a place for callers to add their own
     * views.
     */
    public LinearLayout getContainer()
    {
        return containerLayout;
    }
    
    /**
     * LinkMovementMethod makes links in the text respond to touches; the int is the highlight
     * color, and the buffer type is passed to setText unchanged.
     */
    public void showLinkTips(CharSequence charsequence, TextView.BufferType buffertype, int i)
    {
        tipsView.setText(charsequence, buffertype);
        tipsView.setHighlightColor(i);
        tipsView.setMovementMethod(new LinkMovementMethod());
        tipsView.setVisibility(View.VISIBLE);
    }
}
