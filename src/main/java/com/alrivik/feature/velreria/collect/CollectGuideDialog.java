/*
 * Builds the collect guide dialog: a bold centred title, a description, a fixed-size guide image
 * and the shared close button, stacked top to bottom in the vertical panel supplied by
 * TinyBaseDialog. The views are created in init, which the base constructor calls before it sizes
 * the window, so the whole layout exists once the dialog is constructed. Every call to show first
 * raises the guide display count in VelreRiaLocalDataStorage.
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
import com.alrivik.feature.velreria.VelreRiaLocalDataStorage;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CollectGuideDialog extends TinyBaseDialog {
    public CollectGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void init(LinearLayout root) {
        super.init(root);
        // The title spans the full panel width, so CENTER_HORIZONTAL centres the text inside the
        // view. The size is passed in pixels (COMPLEX_UNIT_PX), so the value from spToPx is used
        // as it is.
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.velreria_collect_guide_dialog_title));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(20.0f));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(30.0f);
        root.addView(title, titleLp);


        String desc = ResourceUtil.getString(R.string.velreria_collect_guide_dialog_desc);
        TextView descTv = new TextView(getContext());
        descTv.setText(desc);
        descTv.setTextColor(ResourceUtil.getColorByName("dialog_text_color"));
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(14.0f));
        descTv.setLineSpacing(ResourceUtil.spToPx(5.0f), 1.0f);
        descTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // The description wraps its content and is centred by the root's CENTER_HORIZONTAL
        // gravity. The 12dp top and bottom margins separate it from the title and the image.
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLp.topMargin = DimenUtil.dpToPx(12.0f);
        descLp.bottomMargin = DimenUtil.dpToPx(12.0f);
        root.addView(descTv, descLp);

        ImageView view = new ImageView(getContext());
        // With adjustViewBounds on, the drawable keeps its aspect ratio inside the fixed 298 by
        // 152 dp box.
        view.setAdjustViewBounds(true);
        view.setImageDrawable(ResourceUtil.getDrawable("collect_guide.png"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(298.0f), DimenUtil.dpToPx(152.0f));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(view, lp);

        // The close button is added last, so it sits at the bottom of the panel.
        addBtn(root);
    }

    @Override
    public void show() {
        // The count goes up on every call, before the dialog is displayed.
        VelreRiaLocalDataStorage.getInstance().increaseShowGuideCount();
        super.show();
    }
}
