package com.alrivik.feature.mainmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * The main menu's panel: the user row (the group's primary item: avatar and name or login prompt) over the grid of
 * entries, four to a row. A tap on the user row or an entry reports the item to the ItemClickListener.
 */
public class MenuContentPanel extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    private static final int COLUMNS = 4;

    private final LinearLayout userRow;
    private final ImageView userIcon;
    private final TextView userTitle;
    private final LinearLayout grid;
    private ItemClickListener itemClickListener;

    public MenuContentPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);
        setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius),
                ResourceUtil.getColor("main_menu_bg_color")));

        userRow = new LinearLayout(context);
        userRow.setOrientation(HORIZONTAL);
        userRow.setGravity(Gravity.CENTER_VERTICAL);
        userRow.setMinimumHeight(DimenUtil.dpToPx(56.0F));
        userIcon = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(40.0F);
        userRow.addView(userIcon, new LayoutParams(iconSize, iconSize));
        userTitle = new TextView(context);
        userTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        userTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = DimenUtil.dpToPx(12.0F);
        userRow.addView(userTitle, titleParams);
        addView(userRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = DimenUtil.dpToPx(8.0F);
        addView(grid, gridParams);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(MenuItemGroup group) {
        MenuItem2 user = group.primaryItem;
        userRow.setVisibility(user == null ? GONE : VISIBLE);
        if (user != null) {
            userIcon.setImageDrawable(user.getIconDrawable());
            userTitle.setText(user.getTitle());
            userRow.setOnClickListener(v -> onItemClick(user));
        }

        grid.removeAllViews();
        List<MenuItem2[]> rows = group.rows;
        if (rows == null && group.items != null) {
            rows = new ArrayList<>();
            for (int i = 0; i < group.items.length; i += COLUMNS) {
                MenuItem2[] row = new MenuItem2[COLUMNS];
                System.arraycopy(group.items, i, row, 0, Math.min(COLUMNS, group.items.length - i));
                rows.add(row);
            }
        }
        if (rows == null) {
            return;
        }
        for (MenuItem2[] row : rows) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(HORIZONTAL);
            for (MenuItem2 item : row) {
                // An empty slot keeps its column, so the last row lines up with the ones above.
                LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
                rowView.addView(item == null ? new LinearLayout(getContext()) : createCell(item), cellParams);
            }
            grid.addView(rowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    private LinearLayout createCell(MenuItem2 item) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setMinimumHeight(DimenUtil.dpToPx(64.0F));
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getIconDrawable());
        int iconSize = DimenUtil.dpToPx(28.0F);
        cell.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        title.setGravity(Gravity.CENTER);
        title.setText(item.getTitle());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DimenUtil.dpToPx(4.0F);
        cell.addView(title, titleParams);
        cell.setEnabled(item.isEnabled());
        cell.setOnClickListener(v -> onItemClick(item));
        return cell;
    }

    private void onItemClick(MenuItem2 item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }
}
