/*
 * Builds the dialog shown after an item is collected and the tools entry ends up in the
 * navigation: a title through the shared addTitle helper, a description with one highlighted
 * range, an image and the close button. Unlike the other two dialogs it uses addTitle, so its
 * title wraps its content and relies on the panel's gravity for centring.
 */
package com.alrivik.feature.velreria.collect;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CollectSuccessDialog extends TinyBaseDialog {

    public CollectSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void init(LinearLayout root) {
        super.init(root);
        String textName = ResourceUtil.getString(R.string.velreria_collect_succ_dialog_title);
        addTitle(textName, root);

        String desc = ResourceUtil.getString(R.string.velreria_collect_succ_dialog_desc);
        SpannableString text = new SpannableString(desc);
        // Characters 4 to 8 (end index 9 is exclusive) are drawn bold and in the main text colour,
        // over the lighter dialog text colour. The indices are fixed, so the localized description
        // must be at least 9 characters long or setSpan throws IndexOutOfBoundsException. Changing
        // the string also moves what gets highlighted.
        text.setSpan(new ForegroundColorSpan(ResourceUtil.getColorByName("default_maintext_gray")), 4, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 4, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView descTv = new TextView(getContext());
        descTv.setText(text);
        descTv.setTextColor(ResourceUtil.getColorByName("dialog_text_color"));
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(14.0f));
        descTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a 4dp gap sits under the title and there is no bottom margin, so the image follows
        // directly.
        descLp.topMargin = DimenUtil.dpToPx(4.0f);
        root.addView(descTv, descLp);

        ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        view.setImageDrawable(ResourceUtil.getDrawable("collect_add_suceess.png"));
        // The largest image box of the three dialogs, 250 by 220 dp, centred horizontally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(250.0f), DimenUtil.dpToPx(220.0f));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(view, lp);

        addBtn(root);
    }
}
