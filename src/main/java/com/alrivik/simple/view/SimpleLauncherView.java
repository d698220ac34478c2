/*
 * Shows two five-column launcher grids, with default widgets on top and four fixed tool entries
 * below, and forwards item taps. Each grid gets its own LauncherAdapter, filled once in the
 * constructor. A tap goes first to the listener from setListener. Then, when the tapped view is a
 * NaviItemView, a statistics event records the item's caption. Without a listener a tap does
 * nothing, not even the statistics event.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.sysinfo.DimenUtil;

import app.privacy.StatTracker;

import app.model2.TitledUrl;

import app.navi.NaviWidgetDefaults;

import launcher.LauncherAdapter;

public class SimpleLauncherView extends ConstraintLayout implements AdapterView.OnItemClickListener
{
    private LauncherAdapter widgetAdapter;

    private LauncherAdapter toolAdapter;

    private LauncherGridView widgetGrid;
    private LauncherGridView toolGrid;

    /**
     * Receives every item tap from both grids; SimpleHomePage registers itself here.
     */
    private View.OnClickListener listener;

    public SimpleLauncherView(@NonNull Context context) {
        super(context);
        final int verticalSpacings = (int) ResourceUtil.getDimen(10);
        // These locals shadow the fields until assigned below. Both ids are generated before any
        // layout params, so the widget grid can reference the tool grid's id before that grid is
        // added.
        LauncherGridView toolGrid = new LauncherGridView(getContext());
        LauncherGridView widgetGrid = new LauncherGridView(getContext());
        toolGrid.setId(View.generateViewId());
        widgetGrid.setId(View.generateViewId());
        int hPadding = (int) ResourceUtil.getDimen(R.dimen.launcher_horizontal_padding);
        widgetGrid.setPadding(hPadding, verticalSpacings,
                hPadding, (int) ResourceUtil.getDimenPx(0));
        widgetGrid.setPortraitColumnNum(5);
        this.widgetGrid = widgetGrid;
        LayoutParams widgetParams = new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        widgetParams.topToTop = ConstraintSet.PARENT_ID;
        // The widget grid's bottom tied to the tool grid's top, and the tool grid's top tied to
        // the widget grid's bottom, form a vertical chain. The tool grid's bottom closes it on the
        // parent's bottom edge.
        widgetParams.bottomToTop = toolGrid.getId();
        widgetParams.startToStart = ConstraintSet.PARENT_ID;
        widgetParams.endToEnd = ConstraintSet.PARENT_ID;
        addView(this.widgetGrid, widgetParams);
        this.widgetGrid.setOnItemClickListener(this);



        int hPaddingTool = (int) ResourceUtil.getDimen(R.dimen.launcher_horizontal_padding);
        toolGrid.setPadding(hPaddingTool, 0, hPaddingTool, 0);
        // Only the tool grid gets vertical spacing from the portrait grid dimension; the widget
        // grid has no such call.
        toolGrid.setVerticalSpacings((int) ResourceUtil.getDimen(R.dimen.launcher_grid_spacing_portrait));
        toolGrid.setPortraitColumnNum(5);
        this.toolGrid = toolGrid;
        LayoutParams toolParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 23dp gap between the widget grid and the tool grid.
        toolParams.topMargin = DimenUtil.dpToPx(23);
        toolParams.bottomToBottom = ConstraintSet.PARENT_ID;
        toolParams.topToBottom = this.widgetGrid.getId();
        toolParams.startToStart = ConstraintSet.PARENT_ID;
        toolParams.endToEnd = ConstraintSet.PARENT_ID;
        addView(this.toolGrid, toolParams);
        this.toolGrid.setOnItemClickListener(this);

        toolAdapter = new LauncherAdapter(getContext());
        this.toolGrid.setAdapter(toolAdapter);
        widgetAdapter = new LauncherAdapter(getContext());
        this.widgetGrid.setAdapter(widgetAdapter);

        // Each default widget becomes a TitledUrl whose url holds the icon name, the form
        // NaviItemView.bindItem turns into a drawable.
        ArrayList<WidgetInfo> widgetInfoList = NaviWidgetDefaults.getDefaultWidgets();
        ArrayList<TitledUrl> widgetUrlList = new ArrayList<>();
        for (WidgetInfo widgetInfo : widgetInfoList) {
            TitledUrl titledUrl = new TitledUrl();
            titledUrl.setUrl(widgetInfo.getIconName());
            titledUrl.setTitle(widgetInfo.getTitle());
            widgetUrlList.add(titledUrl);
        }
        widgetAdapter.setItems(widgetUrlList);
        widgetAdapter.notifyDataSetChanged();

        // Four fixed tool entries, each an image file name paired with a caption.
        ArrayList<TitledUrl> toolList = new ArrayList<>();
        TitledUrl titledUrl = new TitledUrl();
        titledUrl.setUrl("wangpan.png");
        titledUrl.setTitle("网盘");
        toolList.add(titledUrl);

        TitledUrl titledUrl1 = new TitledUrl();
        titledUrl1.setUrl("saomiaowang.png");
        titledUrl1.setTitle("扫描王");
        toolList.add(titledUrl1);

        TitledUrl titledUrl2 = new TitledUrl();
        titledUrl2.setUrl("xuexi.png");
        titledUrl2.setTitle("学习");
        toolList.add(titledUrl2);

        TitledUrl titledUrl3 = new TitledUrl();
        titledUrl3.setUrl("ribao.png");
        titledUrl3.setTitle("日报");
        toolList.add(titledUrl3);

        // notifyDataSetChanged follows setItems so the grid redraws with the new list.
        toolAdapter.setItems(toolList);
        toolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (null == listener) {
            return;
        }
        // The listener runs before logging and receives the item view itself.
        listener.onClick(view);
        if (view instanceof NaviItemView) {
            NaviItemView naviItemView = (NaviItemView) view;
            TextView naviName = naviItemView.getName();
            if (null != naviName) {
                CharSequence itemTitle = naviName.getText();
                Context context = getContext();
                String position = (null == itemTitle) ? "" : itemTitle.toString();
                HashMap<String, String> params = StatTracker.createBaseParams(context);
                params.put("position", position);
                StatTracker.sendEvent(context, "2101", "demo_home_page_tool_click", "demo", System.currentTimeMillis(), params);
            }
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public SimpleLauncherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLauncherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
