package com.alrivik.feature.video.player.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * A titled row of text options, as the fullscreen "more" panel shows the scale and resize modes.
 * Each option is a rounded text box whose view id is the option's id, so the panel's click
 * listener tells the options apart by view id. The option whose value equals the selected id is
 * highlighted; a selected id no option carries (-1) highlights none.
 */
public class TextSelectorView extends LinearLayout {

    /** One option: id becomes the option view's id, value is matched by setSelectedId. */
    public static class SelectorItem {
        public int id;
        public int value;
        public String text;
    }

    private final TextView titleView;
    private final TextView descView;
    private final LinearLayout itemRow;
    private final List<SelectorItem> items = new ArrayList<>();
    private int itemHeight = DimenUtil.dpToPx(40f);
    private int itemSpacing = DimenUtil.dpToPx(8f);
    private int itemRadius = DimenUtil.dpToPx(10f);
    private int selectedId = -1;
    private View.OnClickListener clickListener;

    public TextSelectorView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        header.addView(titleView, new LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        descView = new TextView(context);
        descView.setTextColor(0x80FFFFFF);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        descView.setVisibility(GONE);
        LayoutParams descParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        descParams.leftMargin = DimenUtil.dpToPx(8f);
        header.addView(descView, descParams);
        addView(header, new LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        itemRow = new LinearLayout(context);
        itemRow.setOrientation(HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        rowParams.topMargin = DimenUtil.dpToPx(10f);
        addView(itemRow, rowParams);
    }

    /**
     * Height of each option box, the gap between neighbouring boxes and the boxes' corner radius,
     * all in px.
     */
    public void setItemSize(int height, int spacing, int radius) {
        itemHeight = height;
        itemSpacing = spacing;
        itemRadius = radius;
        rebuildItems();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** An empty description hides the description text. */
    public void setDesc(String desc) {
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    public void setSelectors(List<SelectorItem> selectors) {
        items.clear();
        if (selectors != null) {
            items.addAll(selectors);
        }
        rebuildItems();
    }

    /** Highlights the option whose value equals the given id. */
    public void setSelectedId(int id) {
        selectedId = id;
        refreshSelection();
    }

    public int getSelectedId() {
        return selectedId;
    }

    /** Told of a tap on an option, with the option's view (its id is the option's id). */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private void rebuildItems() {
        itemRow.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SelectorItem item = items.get(i);
            TextView option = new TextView(getContext());
            option.setId(item.id);
            option.setTag(item);
            option.setText(item.text);
            option.setGravity(Gravity.CENTER);
            option.setSingleLine(true);
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
            option.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
            LayoutParams params = new LayoutParams(0, itemHeight, 1f);
            params.leftMargin = i == 0 ? 0 : itemSpacing;
            itemRow.addView(option, params);
        }
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < itemRow.getChildCount(); i++) {
            View child = itemRow.getChildAt(i);
            if (!(child instanceof TextView) || !(child.getTag() instanceof SelectorItem)) {
                continue;
            }
            boolean selected = ((SelectorItem) child.getTag()).value == selectedId;
            child.setSelected(selected);
            ((TextView) child).setTextColor(selected ? 0xFFFFFFFF : 0xB3FFFFFF);
            child.setBackground(selected
                    ? new RoundRectDrawable(itemRadius, 0xFFFFFFFF, DimenUtil.dpToPx(1f))
                    : new RoundRectDrawable(itemRadius, 0x1AFFFFFF));
        }
    }
}
