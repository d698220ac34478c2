/*
 * Builds the font-size picker dialog as four rows: a title, a 20dp spacer, a UI4TipTextSeekBar
 * with 24dp side margins, and yes/no buttons. Callers pass matching value and label arrays to
 * setOptions, which gives one seek bar stop per value. They then call selectValue to place the bar
 * on the current value. The bar's change listener is handed straight through by setSeekListener.
 */
package com.alrivik.feature.quarkchoice.fontsetting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class FontSizeDialog extends BaseProDialog {
    private float[] values;
    private String[] labels;

    private UI4TipTextSeekBar seekBar;

    public FontSizeDialog(Context context) {
        super(context);
        int padding = (int) ResourceUtil.dpToPx(getContext(), 24.0f);

        addNewRow().addTitle(ResourceUtil.getString(R.string.common_font_size));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0f));
        addNewRow().addView(new View(getContext()), layoutParams);

        seekBar = new UI4TipTextSeekBar(getContext());
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sp.rightMargin = sp.leftMargin = padding;
        addNewRow().addView(seekBar, sp);

        addNewRow().addYesNoButton();

        super.onThemeChange();
    }

    /**
     * values and labels must be the same length, because selectValue reads labels[i] at the index
     * it finds in values; five values give a bar running 0..4.
     */
    public void setOptions(float[] values, String[] labels) {
        this.values = values;
        seekBar.setMax(values.length - 1);
        this.labels = labels;
        seekBar.setFontSizeTips(labels);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
    }

    public void setSeekListener(UI4TipTextSeekBar.BarChangeListener seekListener) {
        seekBar.setBarChangeListener(seekListener);
    }

    /**
     * Returns early unless setOptions ran first. Matching uses exact float equality, and a value
     * found nowhere leaves the bar untouched. The label is set directly because setProgress only
     * refreshes the tip text when the index changes, and the bar already starts at index 0.
     */
    public void selectValue(float value) {
        if (values == null || labels == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                seekBar.setText(labels[i]);
                seekBar.setProgress(i);
                break;
            }
        }
    }
}
