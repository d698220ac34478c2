/*
 * Builds the dialog that VelreRiaCollectUtils shows when the add-to-navigation request answers
 * false: a title, a description, an image and the shared close button, added in that order to the
 * vertical panel of TinyBaseDialog. The layout matches CollectGuideDialog except for the strings,
 * the image and a larger 18dp gap above the description. As in every TinyBaseDialog, init runs
 * from the base constructor, so nothing here may depend on subclass fields.
 */
package com.alrivik.feature.velreria.collect;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CollectSuccessButNaviFullDialog extends TinyBaseDialog {
    public CollectSuccessButNaviFullDialog(Context context) {
        super(context);
    }

    @Override
    protected void init(LinearLayout root) {
        super.init(root);
        // Same styling as addTitle in the base class, except that the view is MATCH_PARENT wide,
        // so its own gravity centres the text.
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.velreria_collect_succ_dialog_title2));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(20.0f));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(30.0f);
        root.addView(title, titleLp);


        String desc = ResourceUtil.getString(R.string.velreria_collect_succ_dialog_desc2);
        TextView descTv = new TextView(getContext());
        descTv.setText(desc);
        descTv.setTextColor(ResourceUtil.getColorByName("dialog_text_color"));
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(14.0f));
        descTv.setLineSpacing(ResourceUtil.spToPx(5.0f), 1.0f);
        descTv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 18dp above the description, against 12dp in the guide dialog, with 12dp below it before
        // the image.
        descLp.topMargin = DimenUtil.dpToPx(18.0f);
        descLp.bottomMargin = DimenUtil.dpToPx(12.0f);
        root.addView(descTv, descLp);

        ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        view.setImageDrawable(ResourceUtil.getDrawable("collect_add_navi_full.png"));
        // A fixed 304 by 177 dp box centred in the panel. adjustViewBounds keeps the picture's
        // proportions within it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(304.0f), DimenUtil.dpToPx(177.0f));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(view, lp);

        // Adds the close button last. Tapping it dismisses the dialog.
        addBtn(root);
    }
}
