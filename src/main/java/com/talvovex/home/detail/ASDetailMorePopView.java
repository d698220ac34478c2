/*
 * Builds a vertical popup menu from a list of item ids: ids 1, 2 and 3 become download, delete and
 * report rows with a white icon and label, and other ids are skipped. A click on a row passes that
 * row's id to the listener set on the view. A static helper dismisses a popup window and then
 * forwards an id to a listener.
 */
package com.talvovex.home.detail;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;

public class ASDetailMorePopView extends LinearLayout {

    private List<Integer> items;
    private OnItemClickListener itemClickListener;

    public ASDetailMorePopView(Context context, List<Integer> items) {
        super(context);
        this.items = items;

        // A null or empty list returns before orientation and background are set, leaving an empty
        // layout with no styling.
        if (this.items == null || this.items.size() == 0) return;

        setOrientation(LinearLayout.VERTICAL);

        int radius = DimenUtil.dpToPx(12f);
        // 12 dp corners on all four sides over an opaque dark fill.
        setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFF222222));

        // Rows follow list order; a repeated id gives a repeated row.
        for (Integer id : items) {
            IconLayout child = null;
            switch (id) {
                case 1:
                    child = new IconLayout(getContext());
                    child.bind(id, "as_icon_download.png", "下载");
                    break;
                case 2:
                    child = new IconLayout(getContext());
                    child.bind(id, "as_icon_delete.png", "删除");
                    break;
                case 3:
                    child = new IconLayout(getContext());
                    child.bind(id, "as_icon_report.png", "举报");
                    break;
            }

            if (child != null) {
                // Each row is at least 44 x 90 dp even when its label is short.
                child.setMinimumHeight(DimenUtil.dpToPx(44f));
                child.setMinimumWidth(DimenUtil.dpToPx(90f));
                final IconLayout view = child;
                addView(child, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                child.setOnClickListener(v -> {
                    // The listener is read at click time, so it can be set after construction;
                    // with none set, clicks do nothing.
                    if (itemClickListener != null) itemClickListener.onItemClick(view.getItemId());
                });
            }
        }
    }

    /**
     * Dismisses first and then reports the id; a null listener only dismisses. The popup must not
     * be null.
     */
    public static void show(PopupWindow popupWindow, OnItemClickListener listener, int id) {
        popupWindow.dismiss();
        if (listener != null) {
            listener.onItemClick(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private static class IconLayout extends LinearLayout {
        private ImageView iconView;
        private TextView labelView;
        private int itemId;

        public IconLayout(Context context) {
            super(context);

            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);


            iconView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
            lp.leftMargin = DimenUtil.dpToPx(16f);
            addView(iconView, lp);

            labelView = new TextView(getContext());
            labelView.setSingleLine();
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            labelView.getPaint().setFakeBoldText(true);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DimenUtil.dpToPx(8f);
            addView(labelView, lp);
        }

        public void bind(int id, String iconPath, String label) {
            itemId = id;
            // Icon and label are both tinted white against the dark menu background.
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconPath, 0xFFFFFFFF));
            labelView.setTextColor(0xFFFFFFFF);
            labelView.setText(label);
        }

        public int getItemId() {
            return itemId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
