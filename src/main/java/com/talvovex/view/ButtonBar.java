/*
 * Lays out one equal-width button per title as a single-choice tab bar. The selection starts at
 * index 0. Each click records the new index and restyles every child: the selected one white on
 * blue, the rest black on transparent. Callers read the selection through getSelectedIndex.
 */
package com.talvovex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

public class ButtonBar extends LinearLayout {
    private int selectedIndex = 0;

    public interface OnTabSelectedListener {
    }

    public ButtonBar(Context context, List<String> tabTitles) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));

        for (int i = 0; i < tabTitles.size(); i++) {
            final int index = i;
            Button btn = new Button(getContext());
            btn.setText(tabTitles.get(index));
            btn.setTextSize(14);
            // Because selectedIndex starts at 0, the first button is drawn selected. An empty
            // title list gives an empty bar with the index still 0.
            btn.setTextColor(selectedIndex == index ? Color.WHITE : Color.BLACK);
            btn.setBackgroundColor(selectedIndex == index ? Color.parseColor("#0D53FF") : Color.TRANSPARENT);
            btn.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));

            btn.setOnClickListener(v -> {
                selectedIndex = index;
                // Casts every child to Button, so the bar must hold only the buttons it adds
                // itself.
                for (int j = 0; j < getChildCount(); j++) {
                    Button b = (Button) getChildAt(j);
                    b.setTextColor(selectedIndex == j ? Color.WHITE : Color.BLACK);
                    b.setBackgroundColor(selectedIndex == j ? Color.parseColor("#0D53FF") : Color.TRANSPARENT);
                }
            });

            // Width 0 with weight 1 splits the row evenly among the buttons.
            addView(btn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Truncates the result, so 10dp at density 2.75 gives 27px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
