/*
 * Builds a row of function items inflated from one layout, giving each view an integer code as its
 * id. A click reads that id back and passes it to TransResultWindow.dispatchBottomEvent, using the
 * window held by the callback. The bar also tints its items on enable or disable and reapplies
 * bold labels when the theme changes.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.translate2.TranslateViewModel;

public class TranslationBottomBar extends LinearLayout implements ThemeChangeListener, View.OnClickListener {

    /**
     * Stays null until setCallback is called, and clicks are ignored until then. onClick casts it
     * to TransResultBarCallback.
     */
    private BarCallback callback;

    public TranslationBottomBar(@NonNull Context context, TranslateViewModel viewModel) {
        super(context);

        // each item's view id is the code handed to the result window on click
        addFunctionItem(10,ResourceUtil.getDrawableById(R.drawable.edit_window_toolbar_clip),
                ResourceUtil.getString(R.string.TranslationBottomBar_55b70454));

        addFunctionItem(13,ResourceUtil.getDrawable("icon_word_black.png"),
                ResourceUtil.getString(R.string.TranslationBottomBar_fa5312ec));

        addFunctionItem(12,ResourceUtil.getDrawable("edit_window_toolbar_trans_div.png"),
                ResourceUtil.getString(R.string.TranslationBottomBar_4dfb5f6b));
        // Item 16 is added only when the config param equals "1", ignoring case. The default is
        // "1", so the item is shown when the param is absent. Items are added in the order 10, 13,
        // 12, (16), 14, 15, 11, so a child's index does not match its code.
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_trans_show_frame_flag", "1"))) {
            addFunctionItem(16, ResourceUtil.getDrawable("edit_window_toolbar_circle_trans.png"),
                    ResourceUtil.getString(R.string.TranslationBottomBar_6c42b9cd));
        }
        addFunctionItem(14,ResourceUtil.getDrawable("edit_window_copy_translate.png"),
                ResourceUtil.getString(R.string.TranslationBottomBar_341b7438));

        addFunctionItem(15,ResourceUtil.getDrawable("edit_window_toolbar_search.png"),
                ResourceUtil.getString(R.string.TranslationBottomBar_86b00972));

        addFunctionItem(11,ResourceUtil.getDrawable("edit_window_toolbar_edit_origin.png"),
                ResourceUtil.getString(R.string.TranslationBottomBar_100c57fb));

    }

    private void addFunctionItem(int code, Drawable icon, String text) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing false for attachToRoot gives the view layout params from this bar without adding
        // it; addView at the end attaches it.
        View funcView = inflater.inflate(R.layout.camera_bottom_tool_bar_function_item,
                this, false);
        AppCompatImageView tip = funcView.findViewById(R.id.function_icon);
        TextView label = funcView.findViewById(R.id.function_text);

        tip.setImageDrawable(icon);
        label.setText(text);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        // onClick reads this id back, so the code set here is exactly what reaches
        // dispatchBottomEvent.
        funcView.setId(code);
        funcView.setOnClickListener(this);
        addView(funcView);
    }

    @Override
    public void onClick(View view) {
        if (callback == null)  {
            return;
        }
        int id = view.getId();
        // Any BarCallback other than TransResultBarCallback would throw a ClassCastException here.
        TransResultWindow.dispatchBottomEvent(((TransResultBarCallback) callback).window, id);
    }

    @Override
    public void onThemeChanged() {
        // A theme change forces a transparent background and bold labels; item colors are left
        // untouched.
        this.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < getChildCount(); i++) {
            // This relies on every child having a function_text view, which holds because
            // addFunctionItem adds every child.
            TextView label = getChildAt(i).findViewById(R.id.function_text);
            label.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged. A view starts enabled, so a first
        // setEnabled(true) does nothing and the icons keep no color filter.
        if (isEnabled() == enabled) {
            return;
        }
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
            AppCompatImageView icon = child.findViewById(R.id.function_icon);
            if (null != icon) {
                // Enabled items get the 0.86 alpha color and disabled items light grey, the same
                // for icons and labels.
                int color = enabled ? ColorUtil.withAlpha(0.86f, 0) : Color.LTGRAY;
                icon.setColorFilter(color);
            }
            TextView label = child.findViewById(R.id.function_text);
            int textColor = enabled ? ColorUtil.withAlpha(0.86f, 0) : Color.LTGRAY;
            label.setTextColor(textColor);
        }
    }

    public void setCallback(BarCallback callback) {
        this.callback = callback;
    }

    /**
     * An empty interface; the only data a callback carries comes from the TransResultBarCallback
     * implementation.
     */
    public interface BarCallback {
    }
}
