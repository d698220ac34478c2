/*
 * Tab bar that builds one equally weighted WelleVexTabItemView per TabItemData, tracks selection
 * through the children's selected state and tells an OnTabSelectedListener when the selected index
 * changes. A tap selects the tab, reports the click and sends action type 10 to the handler.
 * Behind the labels it draws a filled, outlined shape whose curved middle edge switches sides with
 * the selection.
 */
package com.talvovex.wellevex.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexSizeUtils;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.home.ASHomeUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import action.ActionHandler;

import java.util.HashMap;
import java.util.List;

public class WelleVexPanelTabBar extends FrameLayout {

    /**
     * Holds the caller's list reference as passed to setTabs.
     */
    private List<TabItemData> items;
    private LinearLayout tabContainer;
    private OnTabSelectedListener tabSelectedListener;

    /**
     * Reused and reset on each draw instead of being allocated per frame.
     */
    Path outlinePath;
    Paint strokePaint, fillPaint;
    private ActionHandler actionHandler;

    public WelleVexPanelTabBar(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtil.dpToPx(1));
        strokePaint.setColor(ResourceUtil.getColor("Line"));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));

        outlinePath = new Path();
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Tabs are 44dp high; the outline is drawn from the bar's own height.
        addView(tabContainer, LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44));
    }

    public void setTabs(List<TabItemData> items) {
        // Old tab views are always removed, so a null list leaves an empty bar.
        tabContainer.removeAllViews();
        this.items = items;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TabItemData tab = items.get(i);
                WelleVexTabItemView tabItemView = new WelleVexTabItemView(getContext());
                tabItemView.bind(i, tab);
                // Width 0 with weight 1 splits the width equally among the tabs.
                LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
                tabContainer.addView(tabItemView, itemlp);
                final int index = i;
                tabItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ASHomeUtil.vibrate();
                        // Selection and its listener run before the click report and the action,
                        // so the listener sees the tap first.
                        selectTab(index, true);
                        WelleVexStatKt.reportTabClick(WelleVexHelper.queryPanelData(actionHandler), tab);

                        HashMap<Object, Object> ext = new HashMap<>();
                        ext.put("entry", "create_input");
                        ext.put("enter_from", "create_input");
                        // Taps call the handler directly, so a handler must be given at
                        // construction.
                        actionHandler.handleAction(10, ext, null);
                    }
                });
            }
        }
    }

    public void selectTab(int position, boolean reportStat) {
        // getCurrentItem returns 0 both for tab 0 and for no selection, so child 0 is checked to
        // tell them apart. Example: on a fresh bar selectTab(0) sees current 0 with child 0
        // unselected, takes current as -1, and the listener fires.
        int current = getCurrentItem();
        if (current == 0 && (tabContainer.getChildCount() == 0 || !tabContainer.getChildAt(0).isSelected())) {
            // No tab is selected yet, so any position counts as a change.
            current = -1;
        }

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            child.setSelected(i == position);
        }
        // Reselecting the current tab does not notify; a position outside the tabs deselects every
        // tab and still notifies.
        if (current != position && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position);
        }
    }

    // 按选中的 tab 绘制带弧形过渡的背景轮廓
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Edges are inset by half the stroke width so the 1dp stroke stays inside the view.
        float strokeWidth = DimenUtil.dpToPx(1);
        float strokeWidthHalf = strokeWidth / 2;
        int w = getWidth();
        int h = getHeight();
        float r = WelleVexSizeUtils.getDefaultCornerRadius();
        // d is half the width of the curved middle edge: with w 400 and d 54 pixels, the curve
        // runs from x 146 at the bottom to x 254 at the top when tab 1 is selected, and the
        // reverse otherwise.
        float d = DimenUtil.dpToPx(18);
        float centerX = w / 2.0F;
        float centerY = h / 2.0F;
        outlinePath.reset();
        // With tab 1 selected the shape covers the left side; in every other case, including no
        // selection, it covers the right side. The outer top corner is rounded with radius r and
        // the bottom edge stays straight.
        if (getCurrentItem() == 1) {
            outlinePath.moveTo(0 + strokeWidthHalf, h - strokeWidthHalf);
            outlinePath.lineTo(centerX - d, h - strokeWidthHalf);
            outlinePath.quadTo(centerX, h - strokeWidthHalf, centerX, centerY);
            outlinePath.quadTo(centerX, 0 + strokeWidthHalf, centerX + d, 0 + strokeWidthHalf);
            outlinePath.lineTo(0 + r, 0 + strokeWidthHalf);
            outlinePath.quadTo(0 + strokeWidthHalf, 0 + strokeWidthHalf, 0 + strokeWidthHalf, centerY);
            outlinePath.lineTo(0 + strokeWidthHalf, h - strokeWidthHalf);
            outlinePath.close();
            canvas.drawPath(outlinePath, fillPaint);
            canvas.drawPath(outlinePath, strokePaint);
        } else {
            outlinePath.moveTo(w - strokeWidthHalf, h - strokeWidthHalf);
            outlinePath.lineTo(centerX + d, h - strokeWidthHalf);
            outlinePath.quadTo(centerX, h - strokeWidthHalf, centerX, centerY);
            outlinePath.quadTo(centerX, 0 + strokeWidthHalf, centerX - d, 0 + strokeWidthHalf);
            outlinePath.lineTo(w - r, 0 + strokeWidthHalf);
            outlinePath.quadTo(w - strokeWidthHalf, 0 + strokeWidthHalf, w - strokeWidthHalf, centerY);
            outlinePath.lineTo(w - strokeWidthHalf, h - strokeWidthHalf);
            outlinePath.close();
            canvas.drawPath(outlinePath, fillPaint);
            canvas.drawPath(outlinePath, strokePaint);
        }
        // Children are drawn after the outline so the tab labels sit on top of it.
        super.dispatchDraw(canvas);
    }

    public int getCurrentItem() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (child.isSelected()) {
                return i;
            }
        }
        // Returns 0 when no tab is selected, which dispatchDraw treats as tab 0 and selectTab has
        // to check for.
        return 0;
    }

    public List<TabItemData> getItems() {
        return items;
    }

    public void setTabSelectedListener(OnTabSelectedListener l) {
        this.tabSelectedListener = l;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position);
    }
}
