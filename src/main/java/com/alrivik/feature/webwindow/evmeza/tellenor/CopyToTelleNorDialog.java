/*
 * Builds a dialog layer from centered rows added in order: a bold title above a subtitle, then an
 * image sized to the screen width, then yes and no buttons. The title starts empty until setTitle
 * is called, and the subtitle starts as a resource string that setSubTitleView replaces.
 */
package com.alrivik.feature.webwindow.evmeza.tellenor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class CopyToTelleNorDialog extends BaseDialogLayer {
    private TextView titleView;
    private TextView subTitleView;

    /**
     * Each getCurrentRow call follows an addCenteredRow, so every view goes into the row just
     * added.
     */
    public CopyToTelleNorDialog(Context context, AbsWindow window) {
        super(context, window);
        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.alrivik.ui.resource.ResourceUtil.dpToPxFloat(20.0f));
        titleView.getPaint().setFakeBoldText(true);
        // The title and subtitle use the same 30 dp side padding as the image row, so their text
        // lines up with the image's edges.
        titleView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(titleView, "default_maintext_gray");
        row.addView(titleView);
        subTitleView = new TextView(getContext());
        subTitleView.setText(ResourceUtil.getString(R.string.evmeza_location));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.alrivik.ui.resource.ResourceUtil.dpToPxFloat(14.0f));
        subTitleView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(subTitleView, "default_maintext_gray");
        row.addView(subTitleView);
        addCenteredRow();
        LinearLayout row2 = getCurrentRow();
        row2.setOrientation(LinearLayout.VERTICAL);
        row2.setGravity(Gravity.CENTER_HORIZONTAL);
        row2.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(com.alrivik.ui.resource.ResourceUtil.getDrawable("evmeza_copy_to_cloud_note.png"));
        // The width is the screen width less 30 dp on each side, and the height keeps a 630:380
        // ratio. For example, a 1080 px screen at 3 px per dp gives 1080 - 180 = 900 px wide, and
        // 900 * 380 / 630.0 = 542.86, truncated to 542 px high.
        int imgWidth = ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(30.0f) * 2;
        row2.addView(imageView, new LinearLayout.LayoutParams(imgWidth, (int) (imgWidth * 380 / 630.0f)));
        addCenteredRow();
        addYesNoButtons(ResourceUtil.getString(R.string.evmeza_goto_open), ResourceUtil.getString(R.string.evmeza_no_tips_again));
    }

    public void setSubTitleView(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
