/*
 * Builds a result dialog with four stacked widgets: a success icon, a bold title, a message with
 * two of its format values in bold, and a confirm button. All content is built in the constructor,
 * and each widget goes into its own addNewRow(1) call in that order. Margins and sizes are
 * converted from dp to pixels. Title and message register with addThemeChangeableWidget under the
 * same colour key, while the button keeps white text on a rounded purple-blue background.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import density.DensityUtil;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class BindPhoneSuccessDialog extends BaseProDialog {

    public BindPhoneSuccessDialog(Context context, String before, String name, String last) {
        super(context);

        ImageView img = new ImageView(getContext());
        img.setImageDrawable(ResourceUtil.getDrawable("account_success.png"));
        // The icon is a 48dp square, so one pixel value serves as both width and height.
        int height1 = DensityUtil.dpToPx(getContext(), 48f);
        final LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(height1,height1);
        imgParam.topMargin = DimenUtil.dpToPx(30);
        addNewRow(1).addView(img, imgParam);

        //title
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.bind_phone_number_dialog_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(20f));
        title.getPaint().setFakeBoldText(true);
        addThemeChangeableWidget(title, "default_maintext_gray");

        final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = DimenUtil.dpToPx(20);
        addNewRow(1).addView(title, titleLayoutParams);

        //prompt
        String format = String.format(ResourceUtil.getString(R.string.bind_phone_number_dialog_message), before, name, last);
        SpannableString spannableString = new SpannableString(format);
        // name and last must both occur in the formatted text, because indexOf returns -1 when
        // they don't and setSpan rejects a negative start. Only the first match is bolded; for
        // example, name "Li" found at index 12 gives the span 12 to 14.
        int start = format.indexOf(name);
        int end = start + name.length();
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start and end are reused for the second span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge from taking the bold style.
        start = format.indexOf(last);
        end = start + last.length();
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView msg = new TextView(getContext());
        msg.setText(spannableString);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(14f));
        // This sets a 1.5 line-spacing multiplier with no extra pixels, which matters when the
        // message wraps inside its 30dp side margins.
        msg.setLineSpacing(0, 1.5f);
        addThemeChangeableWidget(msg, "default_maintext_gray");

        final LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.leftMargin = DimenUtil.dpToPx(30);
        msgParams.topMargin = DimenUtil.dpToPx(20);
        msgParams.rightMargin = DimenUtil.dpToPx(30);
        addNewRow(1).addView(msg, msgParams);

        //button
        TextView confirm = new TextView(getContext());
        confirm.setText(ResourceUtil.getString(R.string.bind_phone_number_dialog_button));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(16f));
        confirm.getPaint().setFakeBoldText(true);
        confirm.setGravity(Gravity.CENTER);
        // The corner radius comes from a dimension resource and is truncated to int for
        // RoundRectDrawable.
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));

        // MATCH_PARENT width less 30dp on each side gives a full-width button that is 50dp tall.
        final LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        confirmParams.leftMargin = DimenUtil.dpToPx(30);
        confirmParams.topMargin = DimenUtil.dpToPx(30);
        confirmParams.rightMargin = DimenUtil.dpToPx(30);
        confirmParams.bottomMargin = DimenUtil.dpToPx(30);
        addNewRow(1).addView(confirm, confirmParams);
        confirm.setClickable(true);
        confirm.setOnClickListener(new ConfirmClickListener(this));
    }
}
