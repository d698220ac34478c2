/*
 * Permission guide dialog built entirely in its constructor as three BaseProDialog rows. The first
 * row holds a bold title; the second holds the content text, inset by margins; the third holds yes
 * and no buttons, with the yes button in the default style. The code treats getCurrentRow right
 * after each addNewRow as the row to fill.
 */
package widget.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

@SuppressLint("ViewConstructor")
public class PermissionGuideDialog extends BaseProDialog {

    public PermissionGuideDialog(@NonNull Context context) {
        super(context);

        addNewRow();
        LinearLayout contentLayout = getCurrentRow();
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTxt = new TextView(getContext());
        titleTxt.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_title));
        // dpToPxF converts first, so COMPLEX_UNIT_PX applies the size as is, with no second
        // scaling.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(20));
        TextPaint paint = titleTxt.getPaint();
        paint.setFakeBoldText(true);
        // The bottom padding is 0; the gap under the title comes from the next row's 20dp top
        // margin.
        titleTxt.setPadding(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), 0);
        addThemeChangeableWidget(titleTxt, "default_maintext_gray");
        contentLayout.addView(titleTxt);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = DimenUtil.dpToPx(20.0F);
        contentParams.leftMargin = DimenUtil.dpToPx(30.0F);
        contentParams.rightMargin = DimenUtil.dpToPx(30.0F);
        addNewRow(Gravity.CENTER_VERTICAL, contentParams);

        contentLayout = getCurrentRow();
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView howView = new TextView(getContext());
        howView.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_content));
        howView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14));
        // Content longer than two lines does not grow the dialog beyond two lines of height.
        howView.setMaxLines(2);
        addThemeChangeableWidget(howView, "default_maintext_gray");
        contentLayout.addView(howView);

        // addNewRow returns an object on which the yes and no buttons are added, so the buttons
        // form the third row.
        addNewRow()
                .addYesNoButton(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_yes),
                        ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_no));
        setYesButtonDefaultStyle();
    }
}
