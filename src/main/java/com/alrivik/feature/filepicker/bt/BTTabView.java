/*
 * Tab page that shows the given files in a single-select list, with a dismissable hint row above
 * it and a confirm button below. The adapter's selection callback enables the button and gives it
 * the theme color while any file is selected; otherwise it is unclickable and gray. Pressing it
 * calls onConfirm, leaving the selection as flags on the shared FileData list.
 */
package com.alrivik.feature.filepicker.bt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FileListAdapter;
import com.alrivik.feature.filepicker.SelectionListener;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.tab.TabPage;
import com.alrivik.ui.toolbar.ToolBarItem;
import com.alrivik.ui.toolbar.ToolBarItemGroup;
import com.alrivik.ui.widget.ListViewEx;

import app.util7.ViewUtils;

import java.util.List;

public class BTTabView extends LinearLayout implements TabPage {

    private ListView listView;

    private TextView confirmButton;

    public BTTabView(@NonNull Context context, final List<FileData> files, final BTLinkWindow.BTLinkWindowCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        listView = new ListViewEx(getContext());
        // A transparent selector and no divider, so rows draw their own pressed and separated
        // states.
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setBackgroundColor(ResourceUtil.getColor("default_background_gray"));
        headerView.setPadding((int) ResourceUtil.dpToPx(getContext(), 18), 0, (int) ResourceUtil.dpToPx(getContext(), 18), 0);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(ResourceUtil.getString(R.string.BTTabView_f19848fc));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 12));
        tv.setTextColor(ResourceUtil.getColor("default_gray50"));
        // With weight 1 and zero width, the hint text takes all width not used by the 12 dp close
        // icon, in a 40 dp tall row.
        headerView.addView(tv, new LinearLayout.LayoutParams(0, (int) ResourceUtil.dpToPx(getContext(), 40), 1));
        ImageView close = new ImageView(getContext());
        close.setBackgroundDrawable(ResourceUtil.getDrawable("file_picker_close.png"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 12), (int) ResourceUtil.dpToPx(getContext(), 12));
        // Tapping the close icon removes the whole header row from the list.
        close.setOnClickListener(new HeaderRemoveClickListener(this, headerView));
        headerView.addView(close, params);
        ViewUtils.setScrollBarThumb(listView, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        // Zero height with weight 1 lets the list fill the space above the 48 dp confirm button.
        addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Passing false selects single-select mode, so the adapter clears the other items on each
        // click.
        listView.setAdapter(new FileListAdapter(files, false, new SelectionListener() {
            @Override
            public void onItemsChecked(List<Integer> indexList, boolean selected) {

            }

            @Override
            public void onSelectionChanged() {
                if (files == null) return;
                boolean selected = false;
                // The loop does not stop early; the result is simply whether any file is selected.
                for (FileData file : files) {
                    if (file.isSelected()) {
                        selected = true;
                    }
                }
                confirmButton.setClickable(selected);
                confirmButton.setBackgroundColor(ResourceUtil.getColor(selected ? "default_themecolor" : "default_gray15"));
            }
        }));
        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17));
        confirmButton.setBackgroundColor(ResourceUtil.getColor("default_gray15"));
        confirmButton.setText(ResourceUtil.getString(R.string.BTTabView_be9ccb14));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
        // setOnClickListener makes a view clickable, so clicks are turned off after it until
        // something is selected.
        confirmButton.setClickable(false);
        addView(confirmButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 48)));
    }

    /**
     * Static accessor that lets HeaderRemoveClickListener reach the private list.
     */
    static ListView getListView(BTTabView view) {
        return view.listView;
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public String getTabTitle() {
        // The tab title is the fixed text "BT" rather than a string resource.
        return "BT";
    }

    /**
     * The toolbar and tab lifecycle hooks below do nothing for this tab.
     */
    @Override
    public void setupToolBar(ToolBarItemGroup toolBar) {

    }

    @Override
    public void onWindowInit() {

    }

    @Override
    public void onItemClick(ToolBarItem toolBarItem) {

    }

    @Override
    public void onItemLongClick(ToolBarItem toolBarItem) {

    }

    @Override
    public void onTabStateChange(byte mode) {

    }

}
