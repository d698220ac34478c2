/*
 * Single-line, centred, ellipsized label for one tab that shows the TabItemData label and switches
 * to bold while selected.
 */
package com.talvovex.wellevex.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrivik.ui.resource.ResourceUtil;

class WelleVexTabItemView extends AppCompatTextView {

    private int position;
    private TabItemData data;

    public WelleVexTabItemView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(ResourceUtil.getColor("Text_Black"));
        setGravity(Gravity.CENTER);
    }

    public void bind(int position, TabItemData data) {
        this.position = position;
        this.data = data;
        // Position and data are stored even when data is null, but the text is then left as it
        // was.
        if (data == null) {
            return;
        }
        setText(data.getLabel());
    }

    public TabItemData getData() {
        return data;
    }

    public int getPos() {
        return position;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The typeface follows every selection change, including those made by
        // WelleVexPanelTabBar.selectTab.
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
