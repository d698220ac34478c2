/*
 * Builds the failure dialog: a vertical row with a bold title and a subtitle, followed by a button
 * row. Both texts stay empty until setTitle and setSubtitle are called. The isRetry flag passed to
 * the constructor picks between retry-plus-exit buttons and a lone exit button, and it cannot be
 * changed afterwards.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

public class EvmeZaFailDialog extends BaseDialogLayer {
    private TextView titleView;
    private TextView subtitleView;

    public EvmeZaFailDialog(Context context,boolean isRetry, AbsWindow dialogHost) {
        super(context, dialogHost);
        // The text goes in this first row; setupBtn runs last and adds its own row, so the buttons
        // sit below the text.
        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(20));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), 0);
        addTextColorBinding(titleView,"default_maintext_gray");
        row.addView(titleView);
        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(14));
        subtitleView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
        addTextColorBinding(subtitleView,"default_maintext_gray");
        row.addView(subtitleView);
        setupBtn(isRetry);
    }
    private void setupBtn(boolean isRetry){
        if(isRetry){
            addCenteredRow();
            addYesNoButtons(ResourceUtil.getString(R.string.evmeza_retry), ResourceUtil.getString(R.string.evmeza_exit));
        }else{
            addCenteredRow();
            addSingleButton(ResourceUtil.getString(R.string.evmeza_exit));
        }
        // Runs after either button set has been added, so the colours apply to whichever buttons
        // exist.
        applyButtonColors();
    }
    /**
     * Both text views exist once the constructor returns, so these setters can be called at any
     * time after that.
     */
    public void setSubtitle(String subTitle) {
        subtitleView.setText(subTitle);
    }
    public void setTitle(String title){
        titleView.setText(title);
    }
}
