package com.alrivik.feature.study.shortcut.desktop;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * One cell of the shortcut box: the item's icon above its title.
 */
public class MeltaBexShortcutItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;

    public MeltaBexShortcutItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(ShortcutItem item) {
        iconView.setImageResource(item.iconRes);
        titleView.setText(item.title);
    }
}
