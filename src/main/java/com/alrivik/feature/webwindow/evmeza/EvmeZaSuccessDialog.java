/*
 * Builds the save-success dialog from separate rows: a bold title set later through setTitle, a
 * fixed location subtitle, a guide image scaled to the screen width, and a pair of buttons. Each
 * section is started with addCenteredRow, so the text, the image and the buttons stay in their own
 * rows.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

@SuppressLint("ViewConstructor")
public class EvmeZaSuccessDialog extends BaseDialogLayer {
    private TextView titleView;
    public EvmeZaSuccessDialog(Context context, AbsWindow dialogHost) {
        super(context, dialogHost);
        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        titleView=new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(20));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.dpToPx(30),DimenUtil.dpToPx(30),DimenUtil.dpToPx(30),0);
        addTextColorBinding(titleView,"default_maintext_gray");
        row.addView(titleView);
        TextView subtitle=new TextView(getContext());
        subtitle.setText(ResourceUtil.getString(R.string.evmeza_location));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(14));
        subtitle.setPadding(DimenUtil.dpToPx(30),DimenUtil.dpToPx(20),DimenUtil.dpToPx(30),0);
        addTextColorBinding(subtitle,"default_maintext_gray");
        row.addView(subtitle);
        addCenteredRow();
        row=getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
        ImageView img=new ImageView(getContext());
        img.setImageDrawable(ResourceUtil.getImage("save_success_guide.png"));
        // The image width is the screen width less 30dp on each side, matching the row's side
        // padding.
        int width  = ScreenMetrics.DEFAULT_VALUE.getScreenWidth() - DimenUtil.dpToPx(30) * 2;
        // The height keeps a 630:340 aspect ratio; for example, a 1020px width gives 1020*340/630
        // = 550.47, which is truncated to 550px.
        int height = (int) ((float)(width * 340) / 630);
        row.addView(img,new LinearLayout.LayoutParams(width, height));
        addCenteredRow();
        // The open label is passed as the yes button and the category label as the no button.
        addYesNoButtons(ResourceUtil.getString(R.string.evmeza_goto_open), ResourceUtil.getString(R.string.evmeza_goto_category));

    }
    /**
     * The title starts empty, so callers must set it after construction.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

}
