/*
 * A tab view that shows recommended pictures as a large header item above a grid of item
 * containers, all fed from a PictureList through an inner adapter. Touches first reach a
 * transparent background layout that restarts the list's controller, or, when no list is set,
 * handles pull-back and end-of-list gestures itself. Scrolling maps grid positions to list indices
 * and asks the ad manager to dispatch its rules, while binding, becoming visible and gaining focus
 * each re-register and reconfigure the ad ruler. Hiding keeps the list in pendingList, which
 * becoming visible installs only when no list is set. Clicks store a static timestamp and pass the
 * item's picture to the tab callbacks.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import picturemode.viewer.PictureAdRuler;
import com.uc.picturemode.pictureviewer.ad.PictureViewerAdManager;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.interfaces.RecommendConfig;
import com.uc.picturemode.webview.export.annotations.Api;
import app.picturemode.viewer.PictureList;

/**
 * The inner classes share the fields declared below and reach them through the outer instance, so
 * they expect gridView, adapter and backgroundLayout to have been built by the constructor.
 */
public class PictureRecommendView extends PictureTabView {
  /**
   * Holds four ad placement settings with defaults 5, 18, 1000 and 3, filled from the
   * PictureExtras values read through get(key).
   */
  @Api
  private class AdRuler extends PictureAdRuler.PictureExtras {
    private int adStartPos = 5;
    private int adOffset = 18;
    private int adMsTime = 1000;
    private int adThreshold = 3;

    public AdRuler() {}

    // Values that are missing or not positive keep their defaults
    protected void applyConfig() {
      // A value counts only if it is stored as an Integer; any other type gives 0, which the
      // checks below treat like a missing key.
      int startPos = (get("AdStartPos") instanceof Integer) ? (Integer) get("AdStartPos") : 0;
      int offset = (get("AdOffset") instanceof Integer) ? (Integer) get("AdOffset") : 0;
      int msTime = (get("AdMsTime") instanceof Integer) ? (Integer) get("AdMsTime") : 0;
      int threshold = (get("AdThreshold") instanceof Integer) ? (Integer) get("AdThreshold") : 0;
      // Because the fallback is the current field, a value set by an earlier call survives a later
      // config that lacks the key: AdStartPos 7, then absent, stays 7.
      this.adStartPos = (startPos > 0) ? startPos : adStartPos;
      this.adOffset = (offset > 0) ? offset : adOffset;
      this.adMsTime = (msTime > 0) ? msTime : adMsTime;
      this.adThreshold = (threshold > 0) ? threshold : adThreshold;
    }
  }

  /**
   * Full-size transparent container that holds the grid and sees every touch before it.
   */
  private class BackgroundFrameLayout extends FrameLayout {
    /**
     * Y of the last down event, used on release to tell an upward swipe from a downward one.
     */
    private float downY;
    /**
     * While true, touches are reported as consumed and item clicks are ignored; the end of the
     * pull-back animation sets it back to false.
     */
    private boolean doingScroll;

    public BackgroundFrameLayout(final Context context) {
      super(context);
      setBackgroundColor(0);
      this.doingScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
      // With a list attached, every touch restarts its controller and is dispatched normally, so
      // the gesture code below runs only while pictureList is null.
      if (PictureRecommendView.this.pictureList != null) {
        PictureRecommendView.this.pictureList.startController();
        return super.dispatchTouchEvent(ev);
      }
      // MotionEvent action codes used here: 0 is down, 1 is up, 3 is cancel.
      final int actionMasked = ev.getAction();
      final float eventY = ev.getY();
      if (actionMasked == 0) {
        this.downY = eventY;
      }
      PictureRecommendView.this.gridView.getFirstVisiblePosition();
      if (actionMasked == 1 || actionMasked == 3) {
        final float y = eventY - this.downY;
        final int lastVisiblePosition = PictureRecommendView.this.gridView.getLastVisiblePosition();
        final int count = PictureRecommendView.this.gridView.getCount();
        // A negative y means the finger moved up; with count 10, a last visible position of 9
        // passes (9 > 8) but 8 does not, so only a view showing the last position counts.
        if (y < 0.0f && lastVisiblePosition > count - 2) {
          PictureRecommendView.this.adapter.updateSelection(count);
        } else if (this.doingScroll && PictureRecommendView.this.gridView.getY() > 10.0f) {
          // Animates from the grid's current offset back to the top over 200 ms; the end handler
          // then sets Y to 0 so the real position matches where the animation finished.
          final Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -PictureRecommendView.this.gridView.getY());
          animation.setDuration(200L);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
              PictureRecommendView.this.gridView.clearAnimation();
              PictureRecommendView.this.gridView.setY(0.0f);
              BackgroundFrameLayout.this.doingScroll = false;
              // updateSelection(-2) is skipped while earlier items are loading.
              if (!PictureRecommendView.this.loadingPrevious) {
                PictureRecommendView.this.adapter.updateSelection(-2);
              }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
            }
          });
          PictureRecommendView.this.gridView.startAnimation(animation);
        } else {
          // Posted so the scroll runs after the grid has finished handling this release.
          post(new Runnable() {
            @Override
            public void run() {
              PictureRecommendView.this.scrollToFirstContent();
            }
          });
        }
      }
      // Children always get the event; the result is replaced by true while either layer is
      // scrolling, so the parent sees it as consumed.
      final boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
      if (this.doingScroll || PictureRecommendView.this.gridView.isScrolling()) {
        return true;
      }
      return dispatchTouchEvent;
    }

    public boolean isDoingScroll() {
      return this.doingScroll;
    }
  }
  
  private class GridViewAdapter extends BaseAdapter {
    private Context context;

    public GridViewAdapter(final Context context) {
      this.context = context;
    }

    /**
     * The position is not used: callers pass count, -2, 0 or firstVisible + 2 with the same
     * effect, restarting the controller only when a list exists and the grid is not
     * smooth-scrolling.
     */
    public void updateSelection(final int position) {
      if (PictureRecommendView.this.pictureList != null && !PictureRecommendView.this.gridView.isDoingSmoothScroll()) {
        PictureRecommendView.this.pictureList.startController();
      }
    }

    public void onVisibleCountChanged(final int visibleItemCount) {
    }

    @Override
    public int getCount() {
      int itemCount;
      if (PictureRecommendView.this.pictureList != null) {
        itemCount = PictureRecommendView.this.pictureList.getItemCount();
      } else {
        itemCount = 0;
      }
      return itemCount;
    }

    @Override
    public Object getItem(final int position) {
      Object item;
      if (PictureRecommendView.this.pictureList == null) {
        item = null;
      } else {
        item = PictureRecommendView.this.pictureList.getItem(position);
      }
      return item;
    }

    @Override
    public long getItemId(final int position) {
      // The id is the position, so ids do not follow an item when the list changes.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
      // Without a list the given convertView comes back as is, possibly null.
      if (PictureRecommendView.this.pictureList == null) {
        return convertView;
      }
      PictureInfo pictureInfo = PictureRecommendView.this.pictureList.getItem(position);
      // The content type is chosen once, from the first non-null item bound while it is still
      // Unknow; later items never change it.
      if (pictureInfo != null && PictureRecommendView.this.contentType == ContentType.Unknow) {
        // This compares the text of the type string with the literal.
        if ("PictureSet".equals(pictureInfo.getType())) {
          PictureRecommendView.this.contentType = ContentType.PictureSet;
        } else {
          PictureRecommendView.this.contentType = ContentType.Picture;
        }
      }
      // A new container is built only when convertView cannot be reused; if no factory registry is
      // set, nothing is built and convertView is returned unchanged.
      if (convertView == null || !(convertView instanceof PictureItemViewContainer)) {
        if (PictureRecommendView.this.factoryRegistry == null) {
          return convertView;
        }
        // New containers use the small item config and the typeface current at creation, so a
        // later setTypeface reaches only containers made afterwards.
        final PictureItemViewContainer pictureItemViewContainer = new PictureItemViewContainer(PictureRecommendView.this.getContext(), PictureRecommendView.this.factoryRegistry, PictureRecommendView.this.itemConfig);
        convertView = pictureItemViewContainer;
        pictureItemViewContainer.setTypeface(PictureRecommendView.this.typeface);
        // The listener is tied to the container, not the position, so a recycled view reports
        // whatever picture it holds when clicked.
        convertView.setOnClickListener(new ItemClickListener(pictureItemViewContainer));
        pictureItemViewContainer.setPictureInfo(pictureInfo);
      } else {
        ((PictureItemViewContainer) convertView).setPictureInfo(pictureInfo);
      }
      // needLoadMore is set each time a list is installed; the first bind at or past the last
      // index calls updateSelection and clears it, so the end-of-list trigger fires once per list.
      final int lastIndex = this.getCount() - 1;
      if (PictureRecommendView.this.needLoadMore && position >= lastIndex) {
        this.updateSelection(position);
        PictureRecommendView.this.needLoadMore = false;
      }
      // Runs on every bind, re-registering the ruler and re-reading its config each time.
      PictureRecommendView.this.refreshAdRuler();
      return convertView;
    }

    /**
     * Load result callback; mPrevious marks a load of earlier items.
     */
    private class LoadMoreItemCallback implements ValueCallback<Boolean> {
      private boolean mPrevious;

      public LoadMoreItemCallback(final boolean mPrevious) {
        this.mPrevious = mPrevious;
      }

      @Override
      public void onReceiveValue(final Boolean changed) {
        if (this.mPrevious) {
          PictureRecommendView.this.loadingPrevious = false;
          // new Handler() posts to the looper of the thread that delivers the result, so the
          // scroll waits for the rebinding started below.
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              PictureRecommendView.this.scrollToFirstContent();
            }
          });
        }
        // The adapter is refreshed only when the load reports a change.
        if (changed) {
          PictureRecommendView.this.adapter.notifyDataSetChanged();
        }
      }
    }
  }

  private class ItemClickListener implements OnClickListener {
    private PictureItemViewContainer container;

    public ItemClickListener(final PictureItemViewContainer container) {
      this.container = container;
    }

    @Override
    public void onClick(final View view) {
      // A click is dropped when callbacks, the container or the list is missing, or while the
      // background layout is pulling the grid back, so a drag ending over an item does not open
      // it.
      if (PictureRecommendView.this.callbacks == null || this.container == null || PictureRecommendView.this.pictureList == null || PictureRecommendView.this.backgroundLayout.isDoingScroll()) {
        return;
      }
      // Static, so it is shared by every instance; it stays until resetLastClickTime or
      // resetPerfStartTime sets it to 0.
      PictureRecommendView.lastClickTime = System.currentTimeMillis();
      final PictureInfo pictureInfo = this.container.getPictureInfo();
      PictureRecommendView.this.callbacks.onTabClick(PictureRecommendView.this, pictureInfo);
    }
  }

  private class OnScrollListenerImpl implements AbsListView.OnScrollListener {
    private int lastFirstVisible;
    private int firstVisible = 0;

    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
      // Stored for onScrollStateChanged, which posts a selection update from it.
      this.firstVisible = firstVisibleItem;
      // Grid positions are shifted down by numColumns to get list indices, the reverse of the n +
      // numColumns selection in setPictureInfoList; with 2 columns, first visible 5 selects index
      // 3, and positions 0 and 1 select nothing.
      final int index = firstVisibleItem - PictureRecommendView.this.numColumns;
      if (index >= 0 && PictureRecommendView.this.pictureList != null) {
        PictureRecommendView.this.pictureList.selectIndex(index);
      }
      PictureRecommendView.this.adapter.onVisibleCountChanged(visibleItemCount);
      // Ad rules are dispatched only for small forward steps of 1 to 4 positions: 10 to 12
      // dispatches, 10 to 16 or any backward move does not.
      if (PictureRecommendView.this.pictureList != null && this.lastFirstVisible < firstVisibleItem && firstVisibleItem - this.lastFirstVisible <= 4 && PictureRecommendView.this.gridView != null && PictureRecommendView.this.adManager != null) {
        PictureRecommendView.this.adManager.dispatchRulers(PictureRecommendView.this.gridView.getLastVisiblePosition(), PictureRecommendView.this.pictureList.getItemCount(), PictureRecommendView.this.getHeight(), false);
      }
      this.lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
      // State 0 is idle: once scrolling stops, an update is posted; state 2 is fling, which resets
      // lastFirstVisible so the next onScroll compares against 0 and dispatches only if the first
      // visible position is between 1 and 4.
      if (scrollState == 0) {
        PictureRecommendView.this.post(new Runnable() {
          @Override
          public void run() {
            PictureRecommendView.this.adapter.updateSelection(OnScrollListenerImpl.this.firstVisible + 2);
          }
        });
      } else if (scrollState == 2) {
        this.lastFirstVisible = 0;
      }
    }
  }

  /**
   * Of the list events, only item updates touch the view.
   */
  private class PictureListListener implements PictureList.PictureListObserver {
    @Override
    public void onItemInserted(final int index, final PictureInfo pictureInfo) {
    }

    @Override
    public void onItemRemoved(final int index, final PictureInfo pictureInfo) {
    }

    @Override
    public void onItemUpdated(final int index, final PictureInfo pictureInfo) {
      if (PictureRecommendView.this.pictureList != null && PictureRecommendView.this.gridView != null) {
        // Only attached children are checked; off-screen items pick up new data the next time
        // getView binds them.
        for (int i = 0; i < PictureRecommendView.this.gridView.getChildCount(); ++i) {
          final View child = PictureRecommendView.this.gridView.getChildAt(i);
          if (child != null && child instanceof PictureItemViewContainer) {
            final PictureItemViewContainer pictureItemViewContainer = (PictureItemViewContainer) child;
            // Matched by reference; setting null first forces the container to rebind even though
            // the object is the same.
            if (pictureItemViewContainer.getPictureInfo() == pictureInfo) {
              pictureItemViewContainer.setPictureInfo(null);
              pictureItemViewContainer.setPictureInfo(pictureInfo);
            }
          }
        }
      }
    }

    @Override
    public void onSelectionChanged(final int index) {
    }
  }

  /**
   * Starts as Unknow and is set by getView from the first bound item.
   */
  enum ContentType {
    Unknow,
    Picture,
    PictureSet;
  }
  
  private static long lastClickTime;
  /**
   * List kept by onTabHidden; onVisibilityChanged installs it and clears it only when no list is
   * set.
   */
  private PictureList pendingList;
  private PictureInfo bigPictureInfo;
  private Typeface typeface;
  /**
   * Cleared by the load callback; while true, the pull-back animation does not call
   * updateSelection.
   */
  private boolean loadingPrevious;
  private PictureListListener pictureListListener;
  private PictureViewerAdManager adManager;
  private AdRuler adRuler;
  /**
   * Used for the grid column count, the grid width and the shift between grid positions and list
   * indices.
   */
  private int numColumns = 2;
  private ContentType contentType = ContentType.Unknow;
  private boolean focused = false;
  private Context context;
  private RecommendConfig theme;
  private PictureItemViewFactoryRegistry factoryRegistry;
  private BackgroundFrameLayout backgroundLayout;
  private PictureRecommendItemView.ItemViewConfig itemConfig;
  private PictureRecommendItemView.ItemViewConfig bigItemConfig;
  private boolean needLoadMore;
  private HeaderFooterGridView gridView;
  private PictureItemViewContainer bigPictureView;
  private GridViewAdapter adapter;
  private PictureList pictureList;

  /**
   * Builds the background, grid, header and adapter, then assigns the list before calling
   * setPictureInfoList, so that call takes its branch that clears the adapter before reattaching
   * it.
   */
  public PictureRecommendView(final Context context, final PictureItemViewFactoryRegistry factoryRegistry, final PictureViewerSkinProvider pictureViewerSkinProvider, final RecommendConfig theme, final PictureList pictureList) {
    super(context);
    this.context = context;
    this.theme = theme;
    this.factoryRegistry = factoryRegistry;
    this.setBackgroundColor(0);
    this.backgroundLayout = new BackgroundFrameLayout(context);
    final FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(-1, -1);
    this.backgroundLayout.setBackgroundColor(0);
    this.addView(this.backgroundLayout, backgroundParams);
    if (this.gridView == null && context != null) {
      this.itemConfig = new PictureRecommendItemView.ItemViewConfig();
      // Sizes are in dp and are converted with ScreenUtil.toPx: small items 156 x 165 with a 156 x
      // 117 content area, the header 320 x 150.
      this.itemConfig.width = 156;
      this.itemConfig.height = 165;
      this.itemConfig.contentWidth = 156;
      this.itemConfig.contentHeight = 117;
      (this.bigItemConfig = new PictureRecommendItemView.ItemViewConfig()).width = 320;
      this.bigItemConfig.height = 150;
      this.bigItemConfig.contentWidth = 320;
      this.bigItemConfig.contentHeight = 150;
      this.needLoadMore = true;
      (this.gridView = new HeaderFooterGridView(context)).setVerticalScrollBarEnabled(false);
      this.gridView.setGravity(17);
      this.gridView.setStretchMode(2);
      this.gridView.setCacheColorHint(0);
      this.gridView.setFadingEdgeLength(0);
      this.gridView.setVerticalSpacing(ScreenUtil.toPx(context, 0.0f));
      this.gridView.setHorizontalSpacing(0);
      this.gridView.setSelector(new ColorDrawable(0));
      this.gridView.setBackgroundColor(0);
      this.gridView.setColumnHeight(ScreenUtil.toPx(context, this.itemConfig.height));
      this.gridView.setNumColumns(this.numColumns);
      this.gridView.setOnScrollListener(new OnScrollListenerImpl());
      if (this.bigPictureView == null) {
        this.bigPictureView = new PictureItemViewContainer(this.getContext(), this.factoryRegistry, this.bigItemConfig);
        this.bigPictureView.setTypeface(this.typeface);
        // bigPictureInfo is still null here, so this call changes nothing; the header gets its
        // picture in onMeasure once setBigPictureInfo has stored one.
        this.setBigPictureInfo(this.bigPictureInfo);
        this.bigPictureView.setOnClickListener(new ItemClickListener(this.bigPictureView));
        this.bigPictureView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
        this.gridView.addHeaderView(this.bigPictureView);
      }
      this.adapter = new GridViewAdapter(context);
      this.gridView.setAdapter(this.adapter);
      // Width is (156 + 6 + 6) * 2 = 336 dp, converted to pixels, with the grid centered inside
      // the background layout.
      final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.toPx(context, (this.itemConfig.width + 6 + 6) * this.numColumns), -1, 17);
      // Top and side margins come from the theme values and are converted from dp.
      layoutParams.topMargin = ScreenUtil.toPx(context, this.theme.spacing);
      layoutParams.bottomMargin = ScreenUtil.toPx(context, 0);
      layoutParams.leftMargin = ScreenUtil.toPx(context, this.theme.itemHeight);
      layoutParams.rightMargin = ScreenUtil.toPx(context, this.theme.itemWidth);
      this.backgroundLayout.addView(this.gridView, layoutParams);
    }
    this.pictureList = pictureList;
    this.setPictureInfoList(pictureList);
  }

  public static long getLastClickTime() {
    return lastClickTime;
  }

  /** The click time that starts the picture-mode performance measure (same as getLastClickTime). */
  public static long getPerfStartTime() {
    return getLastClickTime();
  }

  public static void resetPerfStartTime() {
    resetLastClickTime();
  }

  public static void resetLastClickTime() {
    lastClickTime = 0L;
  }
  
  /**
   * Creates one AdRuler lazily, registers it again under the "RecommendListAdRuler" key and
   * reapplies its config on every call; without an ad manager it does nothing.
   */
  protected void refreshAdRuler() {
      if (this.adManager != null) {
          if (this.adRuler == null) {
              this.adRuler = new AdRuler();
          }
          this.adManager.setRulerListener("RecommendListAdRuler", this.adRuler);
          this.adRuler.applyConfig();
      }
  }

  // Keeps the current list so it can be restored when the view is shown again
  @Override
  public void onTabHidden() {
    if (this.pictureList == null) {
        return;
    }
    // Only the first hide stores the list; pendingList is not replaced until becoming visible
    // clears it.
    if (this.pendingList == null) {
      this.pendingList = this.pictureList;
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Each measure pass rebinds the stored big picture to the header.
    if (this.bigPictureView != null && this.bigPictureInfo != null) {
      this.bigPictureView.setPictureInfo(this.bigPictureInfo);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (this.gridView == null) {
      return;
    }
    // Number of item widths that fit in the new width; with w 1080 px and 156 dp at 3 px per dp
    // (468 px), this is 2.
    final int px = w / ScreenUtil.toPx(context, this.itemConfig.width);
    // When that count differs, the grid is laid out again with the current numColumns in a posted
    // task, skipped if numColumns is not positive, and a second post scrolls after the new layout.
    if (this.numColumns != px) {
      this.post(new Runnable() {
        @Override
        public void run() {
          if (PictureRecommendView.this.numColumns <= 0) {
            return;
          }
          PictureRecommendView.this.gridView.setNumColumnsWithUnResetList(PictureRecommendView.this.numColumns);
          PictureRecommendView.this.post(new Runnable() {
            @Override
            public void run() {
              PictureRecommendView.this.scrollToFirstContent();
            }
          });
        }
      });
    }
  }

  @Override
  protected void onVisibilityChanged(final View view, final int visibility) {
    super.onVisibilityChanged(view, visibility);
    // 0 is VISIBLE; the pending list is installed only if no list is set, and any other visibility
    // calls onTabHidden unless the tab is focused.
    if (visibility == 0) {
      if (this.pictureList == null) {
          this.setPictureInfoList(this.pendingList);
          this.pendingList = null;
      }
      refreshAdRuler();
    } else if (!this.focused) {
        onTabHidden();
    }
  }

  void scrollToFirstContent() {
      if (this.gridView != null) {
          final int firstContentViewPosition = this.gridView.getFirstContentViewPosition();
          // Scrolls only when the first content position is past the list's current index (0
          // without a list) and not yet reached: first content 2, index 0, first visible 0
          // scrolls; index 3 does not.
          if (firstContentViewPosition > ((this.pictureList != null) ? this.pictureList.getCurrentIndex() : 0) && this.gridView.getFirstVisiblePosition() < firstContentViewPosition) {
            this.gridView.smoothScrollToPosition(firstContentViewPosition);
          }
      }
  }

  
  public void setAdManager(PictureViewerAdManager adManager1) {
    this.adManager = adManager1;
  }

  public void setBigPictureInfo(final PictureInfo pictureInfo) {
    // The first non-null picture wins; later calls are ignored.
    if (this.bigPictureInfo == null && pictureInfo != null) {
      this.bigPictureInfo = pictureInfo;
    }
  }

  public void setIsFocus(final boolean isFocus) {
    // Runs only when moving from unfocused to focused: visible ad items, typed "PictureViewerAD",
    // are rebound to refresh them and the ad ruler is refreshed; the flag itself is stored on
    // every call.
    if (!this.focused && isFocus && this.gridView != null) {
      for (int i = 0; i < this.gridView.getCount(); ++i) {
          final View child = this.gridView.getChildAt(i);
          if (child != null && child instanceof PictureItemViewContainer) {
              final PictureItemViewContainer pictureItemViewContainer = (PictureItemViewContainer) child;
              final PictureInfo pictureInfo = pictureItemViewContainer.getPictureInfo();
              // A text comparison against the literal, as in getView.
              if (pictureInfo != null && "PictureViewerAD".equals(pictureInfo.getType())) {
                pictureItemViewContainer.setPictureInfo(null);
                pictureItemViewContainer.setPictureInfo(pictureInfo);
              }
          }
      }
      this.refreshAdRuler();
    }
    this.focused = isFocus;
  }

  /**
   * Does nothing; grid content comes only from setPictureInfoList.
   */
  @Override
  public void setPictureInfo(final PictureInfo pictureInfo) {
  }

  public void setPictureInfoList(final PictureList pictureList) {
    // A null list is ignored and the current list stays.
    if (pictureList == null) {
      return;
    }
    if (this.pictureList != null) {
      this.gridView.setAdapter(null);
      this.pictureList.removeListener(this.pictureListListener);
    }
    this.pictureList = pictureList;
    // A fresh listener and a fresh scroll listener are attached, so the scroll tracking state
    // starts from zero for each new list.
    pictureList.addListener(this.pictureListListener = new PictureListListener());
    this.needLoadMore = true;
    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnScrollListener(new OnScrollListenerImpl());
    // An empty list immediately asks the controller to run, since getView cannot reach its
    // end-of-list trigger.
    if (this.pictureList.getItemCount() == 0) {
      this.adapter.updateSelection(0);
    }
    if (this.pictureList != null && this.gridView != null) {
        // A negative current index is clamped to 0; index 4 with 2 columns selects grid position
        // 6, and an empty list selects nothing because 0 < 0 fails.
        int n = this.pictureList.getCurrentIndex();
        if (n < 0) {
          n = 0;
        }
        if (n >= 0 && n < this.pictureList.getItemCount()) {
          this.gridView.setSelection(n + this.numColumns);
        }
    }
  }

  public void setTopMargin(final int topMargin) {
    // Replaces the background layout's params with full size and the given top margin, used as
    // pixels without conversion.
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
    layoutParams.topMargin = topMargin;
    this.backgroundLayout.setLayoutParams(layoutParams);
  }

  public void setTypeface(final Typeface typeface) {
    // Applies only to item containers created afterwards; the header took the typeface current
    // during construction.
    this.typeface = typeface;
  }
}
