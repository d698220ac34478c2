package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import app.sysinfo.DimenUtil;

/**
 * The page's color chooser (&lt;input type="color"&gt;, opened through WebDialogManager.showIndexedDialog): a row
 * of color swatches, the page's current color first. Tapping a swatch reports its color and closes the
 * dialog; closing it any other way reports null.
 */
public class IndexedDialog extends BaseProDialog {

    /** Swatches offered after the current color. */
    private static final int[] SWATCHES = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };

    private boolean answered;

    public IndexedDialog(Context context, final ValueCallback<Integer> callback, int currentColor) {
        super(context);
        View dialogTopWidget = new View(mContext);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
        topParams.gravity = Gravity.CENTER;
        addNewRow().addView(dialogTopWidget, topParams);
        LinearLayout swatchRow = new LinearLayout(mContext);
        swatchRow.setOrientation(LinearLayout.HORIZONTAL);
        swatchRow.setGravity(Gravity.CENTER);
        int size = DimenUtil.dpToPx(28.0f);
        int margin = DimenUtil.dpToPx(4.0f);
        int[] colors = new int[SWATCHES.length + 1];
        colors[0] = currentColor;
        System.arraycopy(SWATCHES, 0, colors, 1, SWATCHES.length);
        for (final int color : colors) {
            View swatch = new View(mContext);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(callback, color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatchRow.addView(swatch, params);
        }
        addNewRow().addView(swatchRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setOnDismissListener(dialog -> answer(callback, null));
    }

    private void answer(ValueCallback<Integer> callback, Integer color) {
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onReceiveValue(color);
        }
    }
}
