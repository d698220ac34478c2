/*
 * Renders a list of TabItemData as tappable tabs and reports which one is chosen. bindItems
 * rebuilds the children, and each child's click calls selectTab(position, true) and logs a click
 * statistic for the panel. selectTab updates this bar and then the linked bar through
 * updateSelection. updateSelection rewrites every child's selected flag and calls the listener
 * only when the position differs from the previous one. getCurrentItem reads the selection back
 * from the children, so there is no separate index field to keep in sync.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.TabItemData;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmented tab bar: a rounded pill container centred in this frame, holding one WelleVex2TabItemView
 * per item. Selection lives only in the children's selected state, and can be mirrored to a linked
 * bar.
 */
public class WelleVex2PanelTabBar extends FrameLayout {
  /**
   * tab 高度
   */
  private static final int TAB_HEIGHT = DimenUtil.dpToPx(28);
  /**
   * tab容器的padding
   */
  private static final int TAB_PADDING = DimenUtil.dpToPx(2);
  /**
   * Used only to look up panel data for the click statistic.
   */
  private ActionHandler panelContext;
  private TabSelectedListener listener;
  private LinearLayout container;
  private FrameLayout.LayoutParams containerParams;
  /**
   * Holds whatever list bindItems last received, including null, without copying it.
   */
  private List<TabItemData> items = new ArrayList<>();

  /**
   * Mirroring uses the linked bar's updateSelection rather than its selectTab, so two bars linked
   * to each other do not bounce calls back and forth.
   */
  private WelleVex2PanelTabBar linkageTabBar;

  public WelleVex2PanelTabBar(@NonNull Context context, ActionHandler panelContext) {
    super(context);
    this.panelContext = panelContext;
    container = new LinearLayout(getContext());
    // A clickable container consumes taps that land in its padding between tabs, so they do not
    // reach views behind the bar.
    container.setClickable(true);
    container.setPadding(TAB_PADDING, TAB_PADDING, TAB_PADDING, TAB_PADDING);
    container.setOrientation(LinearLayout.HORIZONTAL);
    container.setGravity(Gravity.CENTER);

    containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    containerParams.gravity = Gravity.CENTER;
    addView(container, containerParams);

    // The corner radius is half the pill height: 28dp + 2 × 2dp = 32dp gives 16dp, which makes
    // both ends fully round.
    int l = (TAB_HEIGHT + TAB_PADDING * 2) / 2;
    Drawable bg = ResourceUtil.getRoundRectDrawable(l, l, l, l, ResourceUtil.getColor("Default_Black5"));
    container.setBackground(bg);
  }

  public void bindItems(List<TabItemData> items) {
    // Old tabs and their listeners are dropped first, so after a rebind no child is selected until
    // selectTab or updateSelection runs.
    container.removeAllViews();
    this.items = items;
    if (items != null) {
      for (int index = 0; index < items.size(); index++) {
        TabItemData item = items.get(index);
        WelleVex2TabItemView tabItemView = new WelleVex2TabItemView(getContext());
        tabItemView.bind(index, item);
        tabItemView.setMinWidth(DimenUtil.dpToPx(60));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TAB_HEIGHT);
        container.addView(tabItemView, params);

        // The final copy of the loop index lets each listener report its own position.
        final int position = index;
        tabItemView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            selectTab(position, true);
            // The statistic is sent on every click, including taps on the tab that is already
            // selected.
            WelleVexStatKt.reportTabClick(WelleVexHelper.queryPanelData(panelContext), item);
          }
        });
      }
    }
  }

  /**
   * 直接选中对应 position，并同步联动的 tab bar
   * @param position position
   */
  public void selectTab(int position, boolean force) {
    updateSelection(position, force);
    if (linkageTabBar != null) {
      linkageTabBar.updateSelection(position, force);
    }
  }

  public void updateSelection(int position, boolean force) {
    int lastSelected = getCurrentItem();
    // getCurrentItem returns 0 both when the first tab is selected and when none is. For example,
    // on a fresh bar updateSelection(0, …) sees -1 here, so the listener still fires with 0.
    if (lastSelected == 0 && (container.getChildCount() == 0 || !container.getChildAt(0).isSelected())) {
      // No tab is selected yet, so any position counts as a change.
      lastSelected = -1;
    }
    for (int index = 0; index < container.getChildCount(); index++) {
      View v = container.getChildAt(index);
      // A position outside 0..childCount-1 leaves every child deselected.
      v.setSelected(index == position);
    }
    if (lastSelected != position) {
      // 位置变化了, 触发依赖此事件的逻辑
      if (listener != null) {
        listener.onTabSelected(position);
      }
    } else if (force) {
      if (listener != null) {
        listener.getClass();
      }
    }
  }

  public void setLinkageTabBar(WelleVex2PanelTabBar linkageTabBar) {
    this.linkageTabBar = linkageTabBar;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // While hidden or fully transparent, the bar reports the event as unhandled, so taps on the
    // invisible tabs do nothing.
    if (getAlpha() == 0 || getVisibility() != VISIBLE) {
      return false;
    }
    return super.dispatchTouchEvent(event);
  }

  public int getCurrentItem() {
    for (int index = 0; index < container.getChildCount(); index++) {
      View v = container.getChildAt(index);
      if (v.isSelected()) {
        return index;
      }
    }
    return 0;
  }

  /**
   * With default margins and no own padding this is 28dp + 2dp + 2dp = 32dp. Margins or padding
   * added later are included.
   */
  public int getDefaultHeight() {
    int t = container.getPaddingTop();
    int d = container.getPaddingBottom();
    return TAB_HEIGHT + t + d + containerParams.topMargin + containerParams.bottomMargin + getPaddingTop() + getPaddingBottom();
  }

  public List<TabItemData> getItems() {
    return items;
  }

  /**
   * Exposes the pill container itself, so callers can change its children or styling directly.
   */
  public LinearLayout getLayout() {
    return container;
  }

  public void setTabSelectedListener(TabSelectedListener listener) {
    this.listener = listener;
  }

  public interface TabSelectedListener {
    /**
     * 选中tab时回调
     *
     * @param position 选中的位置
     */
    void onTabSelected(int position);
  }
}
