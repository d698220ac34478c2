package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * The panel with a template's creation information: the prompt it was made with, its tags and
 * reference images, laid out from ai_studio_detail_create_info_layout.
 */
public class ASDetailCreateInfoDialog extends BaseDialogLayer {

    public static final int DEFAULT_INT = 0;

    private final View contentLayout;

    public ASDetailCreateInfoDialog(@NonNull Context context) {
        super(context);
        contentLayout = getLayoutInflater().inflate(R.layout.ai_studio_detail_create_info_layout, null);
        addRow(Gravity.CENTER_HORIZONTAL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addToRow(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        finishRow();
    }
}
