/*
 * Builds a dialog with a title row and a second row holding a scroll view that wraps one
 * multi-line text view showing the given message. The content row has a fixed height of 400dp
 * converted to pixels, so a long permission list scrolls inside that row instead of making the
 * dialog taller.
 */
package app.permissioninfo;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import app.sysinfo.DimenUtil;

class PermissionInfoDialog extends BaseProDialog {

    private ScrollView scrollView;
    private ATTextView textView;

    public PermissionInfoDialog(Context context, String message) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.download_dialog_show_permission));

        LinearLayout.LayoutParams contentViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(400.0f));
        contentViewLp.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_button);

        LinearLayout.LayoutParams scvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scvLp.weight = 1.0f;
        scvLp.gravity = Gravity.CENTER;
        scvLp.leftMargin = getButtonMarginWithDialog();
        scvLp.rightMargin = getButtonMarginWithDialog();
        scrollView = new ScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);

        textView = new ATTextView(getContext());
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // The 12dp size is converted to pixels and then set with the pixel unit, so the text does
        // not follow the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        textView.setText(message);
        // Multi-line mode lets the blank-line-separated entries wrap over many lines.
        textView.setSingleLine(false);

        scrollView.addView(textView);

        addNewRow(Gravity.CENTER, contentViewLp).addView(scrollView, scvLp);
    }
}
