/*
 * Hosts a full-screen picture viewer: a shadow layer sits under a transparent content container
 * that holds a recycling picture pager, a bottom bar (an auto-play variant or a plain one), a top
 * bar managed by BarVisibilityController, and an optional waterfall grid of all pictures. Pager
 * events reach PagerCallback, which recomputes the display type, notifies the WindowStateListener,
 * syncs the bottom bar's article and gallery, and dispatches ad rulers on forward moves. The
 * display type (MainPicture, Cover, AllPicture, Navigation) decides in applyDisplayType which bars
 * are shown. Auto play is wired up in setNewConfig, which links gallery and pager through a
 * PictureGalleryNavigator driven by a GalleryGestureAutoPlayer; the player is stopped on hide,
 * invisibility and destroy.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.picturemode.viewer.PictureList;
import picturemode.viewer.BarVisibilityListener;

import com.uc.picturemode.pictureviewer.WindowStateListener;
import com.uc.picturemode.pictureviewer.ad.AdRulerRegistry;
import com.uc.picturemode.pictureviewer.ad.PictureViewerAdManager;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener.DisplayType;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener.Orientation;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class PictureViewerWindow extends FrameLayout
{
	private Context context;
	private PictureInfoProvider pictureInfoProvider;
	/**
	 * True from showAllPicture until hideWaterfall starts; the waterfall view itself may outlive
	 * the flag while its slide-out animation runs.
	 */
	private boolean showingAllPicture;
	/**
	 * Opaque black by default; setBackgroundShadowColor pushes a new value to the shadow view,
	 * pager, bottom bar and ad manager.
	 */
	private int backgroundShadowColor;
	private int windowIndex;
	/**
	 * Starts as Unkown and is then set by updateDisplayType on tab changes, or directly by
	 * showAllPicture and removeWaterfall.
	 */
	private DisplayType displayType;
	/**
	 * The default instance survives only when the window is built with initWindow false; otherwise
	 * it is replaced by the caller's config.
	 */
	private PictureViewerConfig config = new PictureViewerConfig();

	/**
	 * Read by applyDisplayType for MainPicture to choose between the two bar calls on the
	 * controller.
	 */
	private boolean topBottomBarHidden = false;

	/**
	 * When false and the window becomes INVISIBLE, the pager and bottom bar are hidden as well.
	 */
	private boolean windowFocus = false;

	/**
	 * Taken from the top bar's layout params in attachTopView and used as the waterfall's top
	 * margin.
	 */
	private int topBarViewHeight;
	private FrameLayout contentContainer;
	private FrameLayout backgroundShadowView;
	private BarVisibilityController topBottomBarManager;
	private PictureList pictureInfoList;
	private PictureWaterfallView pictureWaterfallView;
	private RecyclePictureViewPager viewPager;
	private BottomBarView bottomBar;
	private PictureCoverAndRecommendController coverController;
	private PictureViewerAdManager adManager;
	private PictureViewerSkinProvider skinProvider;
	private WindowStateListener windowStateListener;
	/**
	 * Only written and read through the static setPictureCount and getPictureCount accessors; it
	 * stays 0 until set.
	 */
	private int pictureCount;
	/**
	 * Created in setNewConfig when auto play is on; stopped in destroy, onHidden and when the
	 * window turns INVISIBLE.
	 */
	private GalleryGestureAutoPlayer autoPlayer = null;
	private PictureGalleryNavigator pictureFrame = null;

	public PictureViewerWindow(Context context, PictureInfoProvider pictureInfoProvider, PictureTabViewFactoryRegistry pictureTabViewFactoryRegistry, PictureItemViewFactoryRegistry pictureItemViewFactoryRegistry, PictureViewerSkinProvider skinProvider, WindowStateListener windowStateListener, BarVisibilityListener barVisibilityListener, PictureViewerConfig config)
	{
		// Delegates with initWindow true, so the full view tree is built.
		this(context, pictureInfoProvider, pictureTabViewFactoryRegistry, pictureItemViewFactoryRegistry, skinProvider, windowStateListener, barVisibilityListener, config, true);
	}

	public PictureViewerWindow(Context context, PictureInfoProvider pictureInfoProvider, PictureTabViewFactoryRegistry pictureTabViewFactoryRegistry, PictureItemViewFactoryRegistry pictureItemViewFactoryRegistry, PictureViewerSkinProvider skinProvider, WindowStateListener windowStateListener, BarVisibilityListener barVisibilityListener,
	      PictureViewerConfig config, boolean initWindow)
	{
		// With initWindow false nothing below runs: no child views, listeners or managers exist,
		// and the null checks in the other methods make most of them return early.
		super(context);
		if (initWindow)
		{
			this.context = context;
			this.showingAllPicture = false;
			this.backgroundShadowColor = 0xFF000000; // 背景阴影
			this.windowIndex = 0;
			this.displayType = DisplayType.Unkown;

			this.pictureInfoProvider = pictureInfoProvider;
			this.skinProvider = skinProvider;
			this.config = config;
			// config must be non-null here, since it is read before any null check.
			this.topBottomBarHidden = config.hideTopBottomBar;
			this.windowStateListener = windowStateListener;

			setBackgroundColor(Color.TRANSPARENT);

			// The shadow is added before the content container, so it draws underneath; swipes and
			// fades change only its alpha, revealing what lies behind this transparent window.
			backgroundShadowView = new FrameLayout(context);
			// -1 is MATCH_PARENT; the bottom bar below uses -2, WRAP_CONTENT, for its height.
			FrameLayout.LayoutParams bs = new FrameLayout.LayoutParams(-1, -1);
			backgroundShadowView.setBackgroundColor(backgroundShadowColor);
			addView(backgroundShadowView, bs);
			
			contentContainer = new FrameLayout(context);
			FrameLayout.LayoutParams conParam = new FrameLayout.LayoutParams(-1, -1);
			contentContainer.setBackgroundColor(Color.TRANSPARENT);
			addView(contentContainer, conParam);

			// The controller places the top and bottom bars inside the content container and
			// toggles their visibility.
			topBottomBarManager = new BarVisibilityController(contentContainer);
			topBottomBarManager.setBarListener(barVisibilityListener);

			// Without a provider no bottom bar, pager or cover controller is built; only the ad
			// manager is created, with a null list.
			if (pictureInfoProvider != null)
			{
				// The window's list comes from getRecommendInfos; getPictureInfos is not read
				// here.
				this.pictureInfoList = pictureInfoProvider.getRecommendInfos();
				if (this.bottomBar == null)
				{
					// The auto-play bar starts INVISIBLE and is only shown by setNewConfig once
					// its gallery has been connected to the player.
					if (this.config.autoPlay)
					{
						this.bottomBar = new PictureAutoPlayBottomBarView(context, this.config, this.skinProvider, this.displayType, this.pictureInfoList);
						this.bottomBar.setVisibility(View.INVISIBLE);
						((PictureAutoPlayBottomBarView) this.bottomBar).setTopBottomBarViewManager(topBottomBarManager);
						if (pictureFrame != null)
						{
							pictureFrame.bottomBar = this.bottomBar;
						}
					}
					else
					{
						this.bottomBar = new BottomBarView(context, this.config, this.skinProvider, this.displayType, this.pictureInfoList);
					}

					this.bottomBar.setPictureInfoList(pictureInfoList);

					FrameLayout.LayoutParams bottomParam = new FrameLayout.LayoutParams(-1, -2);
					bottomParam.gravity = Gravity.BOTTOM;
					// The plain bar is handed to the controller, which shows and hides it; the
					// auto-play bar is added directly to the container, and removing it first
					// keeps addView from failing if it is already a child there.
					if (!this.config.autoPlay)
					{
						topBottomBarManager.setBottomBar(bottomBar, bottomParam);
					}
					else
					{
						if (this.bottomBar != null)
						{
							contentContainer.removeView(bottomBar);
							contentContainer.addView(bottomBar, bottomParam);
						}
					}

					if (!topBottomBarHidden)
					{
						showTopBottomBar(false);
					}
				}

				// When the provider returns no list, no pager exists and all pager-backed getters
				// return 0, null or false.
				if (viewPager == null && this.pictureInfoList != null)
				{
					viewPager = new RecyclePictureViewPager(context, this.skinProvider, pictureTabViewFactoryRegistry);
					viewPager.setPictureEnabled(this.config.pictureEnabled);
					viewPager.setTapSwitchAnimation(this.config.tapSwitchAnimation);
					// User scrolling of the pager is locked while auto play is on.
					viewPager.setScrollLocked(this.config.autoPlay);

					viewPager.setBackgroundColor(Color.TRANSPARENT);
					
					RecyclePictureViewPager.RecycleTabPagerListener recycleTabPagerListener = new PagerCallback();
					viewPager.setRecycleTabPagerListener(recycleTabPagerListener);

					FrameLayout.LayoutParams viewpagerParam = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
					// The pager is added after the bars and would cover them, so the bars are
					// brought back to the front; the auto-play bar is not managed by the
					// controller and is raised separately.
					contentContainer.addView(viewPager, viewpagerParam);
					viewPager.setPictureInfoList(this.pictureInfoList);
					
					if (topBottomBarManager != null)
					{
						topBottomBarManager.bringBarsToFront();

						if (this.config.autoPlay)
							if (contentContainer != null)
								contentContainer.bringChildToFront(bottomBar);
					}

				}
				// 添加推荐tab视图
				coverController = new PictureCoverAndRecommendController(pictureItemViewFactoryRegistry, this.pictureInfoProvider, this.skinProvider, this.config.recommendSetting);
				// viewPager may be null here when the provider gave no list.
				coverController.bindPager(viewPager);

				// Initial notifications go out in order: tab count, then the display type for the
				// current tab (which may fire onDisplayTypeChanged), then onTabChanged with -1 as
				// the previous tab. With no listener, displayType stays Unkown until the pager
				// reports a tab change.
				int currentTabIndex = getCurrentTab();
				if (this.windowStateListener != null)
				{
					this.windowStateListener.onTabCountChanged(this, getTabCount());
					updateDisplayType(currentTabIndex);
					this.windowStateListener.onTabChanged(this, currentTabIndex, -1);
				}

			}

			// Built whether or not a provider was given, so setAdRulerSet and
			// setBackgroundShadowColor always find it after a full init.
			this.adManager = new PictureViewerAdManager(pictureInfoList, pictureTabViewFactoryRegistry, null, pictureItemViewFactoryRegistry);
		}
	}

	/**
	 * Receives the pager's scroll and tab events and forwards them to the bottom bar, the window
	 * listener and the ad manager.
	 */
	public class PagerCallback implements RecyclePictureViewPager.RecycleTabPagerListener
	{
		final PictureViewerWindow viewerWindow = PictureViewerWindow.this;
		/**
		 * Refreshed from displayType on each onPageScrolled and passed to the gallery's scroll
		 * handler.
		 */
		boolean mainstate = true;

		@Override
		public void onTabScrollStarted(int currentTab, int targetTab)
		{
		}

		@Override
		public void onTabScrollFinished(int currentTab, int targetTab)
		{
		}

		@Override
		public void onTabSettled()
		{
			// When the pager comes to rest, the article view re-anchors to the current item.
			if (bottomBar != null && bottomBar.pictureArticleView != null)
			{
				bottomBar.pictureArticleView.anchorCurrentInfo();
			}
		}

		@Override
		public boolean interceptTabEvent()
		{
			return false;
		}

		@Override
		public void onPageScrolled(int scrollOffset)
		{
			// A scroll counts as in the main state only while the display type is MainPicture; a
			// Cover or AllPicture page passes false to the gallery.
			mainstate = (displayType == DisplayType.MainPicture);
			if (bottomBar != null)
			{
				BottomBarView bottomBar1 = bottomBar;
				if (bottomBar1.pictureArticleView != null)
				{
					// The raw offset is given with the bar's measured width so the article and
					// gallery can scale their reaction to it.
					bottomBar1.pictureArticleView.updateArticleAlpha(scrollOffset, bottomBar1.getMeasuredWidth());
				}
				if (bottomBar1.recycleGallery != null)
				{
					bottomBar1.recycleGallery.onPagerScroll(scrollOffset, bottomBar1.getMeasuredWidth(), mainstate);
				}
			}
		}

		@Override
		public void onTabChanged(int currentTab, int previousTab)
		{
			// The display type is updated first, so listeners get onDisplayTypeChanged before
			// onTabChanged for the same move.
			updateDisplayType(currentTab);
			if (windowStateListener != null)
			{
				windowStateListener.onTabChanged(PictureViewerWindow.this, currentTab, previousTab);
			}
			if (bottomBar != null)
			{
				BottomBarView bottomBar1 = bottomBar;
				if (bottomBar1.pictureArticleView != null)
				{
					bottomBar1.pictureArticleView.onScrollSettled(currentTab, previousTab);
				}
			}
			// Stays 0 once clearPictureList has dropped the list.
			int totalCount = 0;
			if (pictureInfoList != null)
			{
				totalCount = pictureInfoList.getItemCount();
			}
			if (coverController != null && adManager != null)
			{
				// Ads are dispatched only on forward moves: going from tab 3 to 4 dispatches for
				// the adapter position of tab 4, going from 4 to 3 dispatches nothing. The tab
				// index is first converted by the cover controller.
				if (currentTab > previousTab)
				{
					int adapterPosition = coverController.toAdapterPosition(currentTab);
					adManager.dispatchRulers(adapterPosition, totalCount, getHeight(), true);
				}
			}

		}
	}

	public void setOnTabClickListener(PictureTabView.OnTabClickListener tabClickListener)
	{
		// Without a pager the listener is dropped, not stored for later.
		if (this.viewPager == null)
		{
			return;
		}
		this.viewPager.setOnTabClickListener(tabClickListener);
	}

	public void setOnScaleChangedListener(PictureTabView.OnScaleChangedListener tabScaleListener)
	{
		if (this.viewPager == null)
		{
			return;
		}
		this.viewPager.setOnScaleChangedListener(tabScaleListener);
	}

	/**
	 * Returns the waterfall while all pictures are shown, otherwise the whole content container
	 * with pager and bars.
	 */
	public View getMoveOutView()
	{
		if (this.showingAllPicture)
			return this.pictureWaterfallView;
		return this.contentContainer;
	}

	/**
	 * The pager is given a null list before the window drops its own reference, and the cover
	 * controller is released; afterwards getCurrentPictureInfo and ad dispatch see no list.
	 */
	public void clearPictureList()
	{
		if (this.viewPager != null)
		{
			this.viewPager.setPictureInfoList(null);
		}
		this.pictureInfoList = null;
		if (this.coverController != null)
		{
			this.coverController.release();
		}
	}

	/**
	 * Called when the window leaves the stack: auto play stops and the pager lets go of the list.
	 */
	public void destroy()
	{
		if (this.autoPlayer != null)
		{
			this.autoPlayer.stop();
		}
		clearPictureList();
	}

	/**
	 * 0 when no pager exists.
	 */
	public int getTabCount()
	{
		return (this.viewPager == null ? 0 : this.viewPager.getCount());
	}

	/**
	 * Also 0 without a pager, which cannot be told apart from the first tab.
	 */
	public int getCurrentTab()
	{
		return (this.viewPager == null ? 0 : this.viewPager.getCurrentTab());
	}

	public View getCurrentTabView()
	{
		return (this.viewPager == null ? null : this.viewPager.getCurrentTabView());
	}

	/**
	 * Decides whether the host may treat this touch as a scroll of the whole window. With the
	 * waterfall open any direction but Bottom is allowed. A touch on the article text or inside
	 * the bottom bar's custom content view refuses. Otherwise the current pager tab decides: with
	 * no container it is allowed, a Right swipe on tab 0 when getNextTab returns -999 waits for
	 * the left edge, a Bottom swipe waits for the top edge, and all other cases refuse. With no
	 * pager the result is true.
	 */
	public boolean canHandleScroll(PictureViewerListener.Orientation orientation, MotionEvent ev)
	{
		boolean bool = true;
		if (this.isShowAllPicture())
			return (orientation != Orientation.Bottom);
		if (this.bottomBar != null)
		{
			boolean barCanScroll = true;
			if (this.bottomBar.pictureArticleView != null)
			{
				// The article view reports whether the touch lies outside its text for this
				// direction; if not, the bar keeps the gesture.
				barCanScroll = this.bottomBar.pictureArticleView.isTouchOutsideText(orientation, ev);
			}
			if (barCanScroll && this.bottomBar.contentView != null)
			{
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				Rect rect = new Rect();
				this.bottomBar.contentView.getGlobalVisibleRect(rect);
				// touches inside the custom bottom view are not scrolls of the window
				barCanScroll &= !rect.contains(x, y);
			}
			if (!barCanScroll)
				return false;
		}
		if (this.viewPager != null)
		{
			this.viewPager.getCurrentTab();
			PictureTabViewContainer localViewPager = this.viewPager.getCurrentPictureTabViewContainer();
			if (localViewPager == null)
			{
				bool = true;
			}
			else if (orientation == Orientation.Right && this.viewPager.getCurrentTab() == 0 && this.viewPager.getNextTab() == -999)
			{
				// Example: on tab 0 with getNextTab returning -999, a Right swipe is allowed only
				// once the picture has been scrolled to its left edge.
				bool = localViewPager.isReachLeftEdge();
			}
			else if (orientation == Orientation.Bottom)
			{
				bool = localViewPager.isReachTopEdge();
			}
			else
			{
				bool = false;
			}
		}
		return bool;
	}

	public DisplayType getDisplayType()
	{
		return displayType;
	}

	/**
	 * Requires both the flag and the view, so during the slide-out animation, when the flag is
	 * already false, this returns false.
	 */
	public boolean isShowAllPicture()
	{
		return this.showingAllPicture && (this.pictureWaterfallView != null);
	}

	public GalleryGestureAutoPlayer getAutoPlayer()
	{
		return autoPlayer;
	}

	public void setAutoPlayer(GalleryGestureAutoPlayer autoPlayer)
	{
		this.autoPlayer = autoPlayer;
	}

	/**
	 * The cover controller's item takes priority; the list's current item is used only when there
	 * is no cover info.
	 */
	public PictureInfo getCurrentPictureInfo()
	{
		PictureInfo pictureInfo = null;
		if (this.coverController != null)
		{
			pictureInfo = this.coverController.getCoverInfo();
		}
		if (pictureInfo == null && this.pictureInfoList != null)
		{
			return this.pictureInfoList.getCurrentItem();
		}
		return pictureInfo;
	}

	/**
	 * Delegates to the pager's list selectIndex; false when there is no pager or the pager holds
	 * no list.
	 */
	public boolean isPictureAvailable(int pictureIndex)
	{
		if (this.viewPager == null)
		{
			return false;
		}
		PictureList pictureList = this.viewPager.getPictureInfoList();
		if (pictureList == null)
		{
			return false;
		}
		return pictureList.selectIndex(pictureIndex);
	}

	public void setAdRulerSet(AdRulerRegistry adRuleSet)
	{
		// Without an ad manager, which only happens when initWindow is false, the rulers are
		// ignored.
		if (this.adManager == null)
		{
			return;
		}
		this.adManager.setRulerRegistry(adRuleSet);
	}

	public void setWindowIndex(int windowIndex)
	{
		if (windowIndex < 1)
		{
			return;
		}
		if (this.viewPager != null)
		{
			this.viewPager.getCurrentTab();
			this.viewPager.getCount();
		}
	}

	/**
	 * Only applies in auto-play mode with the auto-play bar; the view is made invisible but stays
	 * in the container. Once the reference is dropped, every later bottom-bar step, including the
	 * auto-play wiring in setNewConfig, is skipped.
	 */
	public void removeAutoPlayBottomBar()
	{
		if (this.config.autoPlay)
		{
			if (this.bottomBar instanceof PictureAutoPlayBottomBarView)
			{
				this.bottomBar.setVisibility(View.INVISIBLE);
				this.bottomBar = null;
			}
		}
	}

	/**
	 * 设置config，在自动播放模式下创建播放器并连接gallery
	 * 
	 * @param config
	 */
	public void setNewConfig(PictureViewerConfig config)
	{

		// A null config is ignored and the current one stays.
		if (config == null)
			return;

		if (this.viewPager != null)
		{
			// These comparisons read the old config, which is why this.config is replaced only
			// further down.
			if (config.pictureEnabled != this.config.pictureEnabled)
			{
				this.viewPager.setPictureEnabled(config.pictureEnabled);
			}

			if (config.tapSwitchAnimation != this.config.tapSwitchAnimation)
			{
				this.viewPager.setTapSwitchAnimation(config.tapSwitchAnimation);
			}
		}

		if (this.viewPager != null)
		{
			// The scroll lock follows autoPlay on every call, changed or not.
			this.viewPager.setScrollLocked(config.autoPlay);
		}

		// Only a change of the hide flag re-applies bar visibility for the current display type.
		if (config.hideTopBottomBar != this.config.hideTopBottomBar)
		{
			this.topBottomBarHidden = config.hideTopBottomBar;
			applyDisplayType();
		}

		if (this.bottomBar != null)
		{
			// The bottom bar gets the new config before the window stores it.
			this.bottomBar.setNewConfig(config);
		}

		this.config = config;

		if (this.bottomBar != null)
		{
			if (config.autoPlay)
			{
				// An existing player ends the wiring, so calling this twice with autoPlay on
				// connects gallery and pager only once.
				if (getAutoPlayer() != null)
				{
					return;
				}
				if (pictureFrame == null)
				{
					RecycleGalleryAbsSpinner aspinner = this.bottomBar.getRecycleGallery();
					// Auto play needs a PictureRecycleGallery; with any other gallery, or none,
					// nothing is wired.
					if (!(aspinner instanceof PictureRecycleGallery))
					{
						return;
					}
					pictureFrame = new PictureGalleryNavigator(viewPager, ((PictureRecycleGallery) aspinner));
				}

				// The navigator is created once and reused, but it is given the current list on
				// every wiring.
				pictureFrame.setPagerCallback(this.pictureInfoList);
				// The player is built on the pager and told to step through the navigator.
				PictureViewerWindow.this.setAutoPlayer(new GalleryGestureAutoPlayer(viewPager));
				getAutoPlayer().playTarget = pictureFrame;
				// 进入autoplay
				pictureFrame.bottomBar = PictureViewerWindow.this.bottomBar;

				// 连接两者
				if (this.bottomBar.getRecycleGallery() != null)
				{
					// Gallery events now go to the player; the selection border is turned off and
					// the auto-play bar becomes visible.
					this.bottomBar.getRecycleGallery().setEventAdapter(new GalleryEventAdapter(getAutoPlayer()));
					this.bottomBar.getRecycleGallery().setShowSelectedBorder(Boolean.valueOf(false));
					this.bottomBar.setPictureFrame(pictureFrame);
					this.bottomBar.setVisibility(View.VISIBLE);
					this.bottomBar.consumeBack();
				}
			}
		}

	}

	public void setBackgroundShadowColor(int color)
	{
		this.backgroundShadowColor = color;
		// Each target is updated only if it exists, so colors set before a part is built do not
		// reach it later except through the field.
		if (this.backgroundShadowView != null)
		{
			this.backgroundShadowView.setBackgroundColor(this.backgroundShadowColor);
		}
		if (this.viewPager != null)
		{
			this.viewPager.setBackgroundShadowColor(this.backgroundShadowColor);
		}
		if (this.bottomBar != null)
		{
			this.bottomBar.setBackgroundShadowColor(this.backgroundShadowColor);
		}
		if (this.adManager != null)
		{
			this.adManager.setBackgroundColor(this.backgroundShadowColor);
		}
	}

	public void setIsFocus(boolean isFocus)
	{
		// Stored so onVisibilityChanged can decide whether to hide the pager and bottom bar.
		this.windowFocus = isFocus;
		if (this.bottomBar != null)
		{
			this.bottomBar.setWindowFocus(isFocus);
		}
		if (this.viewPager != null)
		{
			this.viewPager.setIsFocus(isFocus);
		}
	}

	/**
	 * 仅仅用于view的添加
	 * 
	 * @param customBottomView
	 * @param layoutParams
	 */
	public void attachBottomView(View customBottomView, FrameLayout.LayoutParams layoutParams)
	{
		// Returns without effect when no bottom bar exists, such as after removeAutoPlayBottomBar.
		if (this.bottomBar == null)
		{
			return;
		}
		this.bottomBar.setContentView(customBottomView, layoutParams);
	}

	/**
	 * 设置顶部topbar
	 * 
	 * @param topBar
	 * @param layoutParams
	 */
	public void attachTopView(View topBar, ViewGroup.LayoutParams layoutParams)
	{
		// With no controller, as when initWindow was false, the top view is not attached.
		if (this.topBottomBarManager == null)
		{
			return;
		}
		this.topBottomBarManager.setTopBar(topBar, layoutParams);
		if (layoutParams != null)
		{
			// The height is taken as given, so MATCH_PARENT or WRAP_CONTENT are stored as their
			// negative constants and later used as the waterfall margin.
			setTopBarViewHeight(layoutParams.height);
		}
		if (!this.topBottomBarHidden)
		{
			this.topBottomBarManager.setTopBarShown(false);
		}
	}

	private void setTopBarViewHeight(int paramInt)
	{
		// An unchanged height returns early, so the cover controller is only told about real
		// changes.
		if (this.topBarViewHeight == paramInt)
			return;
		this.topBarViewHeight = paramInt;
		if (this.coverController != null)
			this.coverController.setCurrentIndex(paramInt);
	}

	public void setTopBottomBarListener(BarVisibilityListener listener)
	{
		if (this.topBottomBarManager == null)
		{
			return;
		}
		this.topBottomBarManager.setBarListener(listener);
	}

	public void updateTabDisplay(boolean isAllPicture)
	{
		// A true argument does nothing; only the single-picture display re-applies bar visibility.
		if (isAllPicture)
			return;
		applyDisplayType();
	}

	private void setBottomBarVisible(boolean visible)
	{
		if (this.topBottomBarManager == null)
		{
			return;
		}
		// After the controller changes the bar, the bottom bar's consumeBack is called whether it
		// was shown or hidden.
		this.topBottomBarManager.setBottomBarShown(visible);
		if (this.bottomBar != null)
		{
			this.bottomBar.consumeBack();
		}
	}

	public void showAllPicture()
	{
		// Guards against a second open, including while a previous waterfall is still sliding out.
		if ((this.showingAllPicture) || (this.pictureWaterfallView != null))
		{
			return;
		}

		this.showingAllPicture = true;
		this.pictureWaterfallView = new PictureWaterfallView(context, this.skinProvider);
		this.pictureWaterfallView.setOnGridViewClickListener(new WaterfallClickListener());
		this.pictureWaterfallView.setTopMargin(this.topBarViewHeight);
		this.pictureWaterfallView.setPictureInfoList(this.pictureInfoList);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
		// The waterfall is added last and would cover the bars, so they are raised again, the
		// auto-play bar separately as in the constructor.
		contentContainer.addView(this.pictureWaterfallView, layoutParams);
		if (this.topBottomBarManager != null)
		{
			this.topBottomBarManager.bringBarsToFront();
		}
		if (this.config.autoPlay)
		{
			if (contentContainer != null)
				contentContainer.bringChildToFront(bottomBar);
		}

		// Bars are shown directly here instead of through applyDisplayType, because displayType is
		// set to AllPicture afterwards without calling it.
		this.topBottomBarManager.showTopBar(true);
		setBottomBarVisible(true);

		PictureAnimations.slideInFromRight(this.pictureWaterfallView, null);
		DisplayType oldType = this.displayType;
		// The old type is kept so the listener hears both the new and the previous display type.
		this.displayType = DisplayType.AllPicture;
		if (this.windowStateListener != null)
		{
			this.windowStateListener.onDisplayTypeChanged(this, DisplayType.AllPicture, oldType);
		}
	}

	public void closeAllPicture()
	{
		// Closing from outside skips the slide-out animation.
		hideWaterfall(false);
	}

	private void hideWaterfall(boolean withAnimation)
	{
		// The flag is cleared before the animation starts, so repeated calls and isShowAllPicture
		// see the waterfall as closed at once while removal waits for the animation to end.
		if (!this.showingAllPicture)
			return;
		if (this.pictureWaterfallView == null)
			return;
		this.showingAllPicture = false;

		if (withAnimation)
		{
			PictureAnimations.slideOutToRight(this.pictureWaterfallView, false, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					removeWaterfall();
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
		else
		{
			removeWaterfall();
		}
	}

	private void removeWaterfall()
	{
		// Returns if a previous removal already cleared the view.
		if (this.pictureWaterfallView == null)
		{
			return;
		}

		DisplayType oldType = this.displayType;
		// The type becomes MainPicture even if the current tab is a cover; the next tab change
		// corrects it through updateDisplayType.
		this.displayType = DisplayType.MainPicture;

		if (this.windowStateListener != null)
		{
			// The listener is told before bars are re-applied and before the view leaves the
			// hierarchy.
			this.windowStateListener.onDisplayTypeChanged(this, this.displayType, oldType);
		}

		applyDisplayType();

		this.contentContainer.removeView(this.pictureWaterfallView);
		// Items are recycled and the list detached before the reference is cleared, which lets
		// showAllPicture open a new waterfall later.
		this.pictureWaterfallView.recycleItems();
		this.pictureWaterfallView.setPictureInfoList(null);
		this.removeView(this.pictureWaterfallView);
		this.pictureWaterfallView = null;
	}

	public void onWindowBlur()
	{
		// Unlike setIsFocus, the gallery is also refreshed, the pager's list is suspended and the
		// cover controller detached.
		windowFocus = false;
		if (this.bottomBar != null)
		{
			this.bottomBar.setWindowFocus(false);
			this.bottomBar.refreshGallery();
		}

		if (viewPager != null)
		{
			viewPager.suspendPictureInfoList();
		}
		if (coverController != null)
		{
			coverController.onDetach();
		}
	}

	public void onShown()
	{
		// refreshBottomBar also makes the pager visible again after an INVISIBLE state hid it;
		// then the current tab is reset.
		refreshBottomBar();
		if (viewPager == null)
		{
			return;
		}
		PictureTabViewContainer pictureTabviewContainer = viewPager.getCurrentPictureTabViewContainer();
		if (pictureTabviewContainer != null)
			pictureTabviewContainer.resetTab();
	}

	public void onHidden()
	{
		if (this.viewPager == null)
		{
			return;
		}
		// Without a pager this returns before the auto player is reached.
		this.viewPager.refreshContainers();

		if (this.autoPlayer != null)
		{
			this.autoPlayer.stop();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		// Called for visibility changes of this view or any ancestor; only VISIBLE and INVISIBLE
		// are handled, GONE does nothing here.
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE)
		{
			refreshBottomBar();
		}
		else if (visibility == View.INVISIBLE)
		{
			// A focused window keeps its pager and bottom bar while invisible; an unfocused one
			// hides both and refreshes the gallery.
			if (!windowFocus)
			{
				if (viewPager != null)
				{
					viewPager.setVisibility(View.INVISIBLE);
				}
				setBottomBarVisible(false);
				if (bottomBar != null)
				{
					bottomBar.refreshGallery();
				}
			}

			// 隐藏时停止
			if (autoPlayer != null)
			{
				autoPlayer.stop();
			}

		}
	}

	public void toggleTopBottomBar()
	{
		if (this.topBottomBarManager == null)
			return;
		this.topBottomBarManager.toggleBars();
		this.topBottomBarHidden = this.topBottomBarManager.isBarsShown();

		if (bottomBar != null)
		{
			// After the toggle, the bottom bar's pendingHide flag chooses between consumeTouch and
			// consumeBack.
			if (!bottomBar.pendingHide)
			{
				bottomBar.consumeTouch();
			}
			else
			{
				bottomBar.consumeBack();
			}
		}
	}

	public void showTopBottomBar(boolean permanent)
	{
		if (this.topBottomBarManager == null)
			return;
		// permanent is passed through to the controller unchanged.
		this.topBottomBarManager.setBarsShown(permanent);
		// Clearing the flag makes applyDisplayType use setBarsShown for MainPicture.
		this.topBottomBarHidden = false;
		if (this.bottomBar != null)
		{
			this.bottomBar.consumeBack();
		}
	}

	public void hideTopBottomBar(boolean permanent)
	{
		if (this.topBottomBarManager == null)
			return;
		this.topBottomBarManager.showBars(permanent);
		// Setting the flag makes applyDisplayType use showBars(false) for MainPicture.
		this.topBottomBarHidden = true;
		if (this.bottomBar != null)
		{
			this.bottomBar.consumeTouch();
		}
	}

	/**
	 * Maps the current display type to bar visibility: Navigation and AllPicture show the top bar
	 * and the bottom bar, Cover always uses setBarsShown(false), MainPicture follows
	 * topBottomBarHidden, and Unkown leaves the bars as they are.
	 */
	private void applyDisplayType()
	{
		if (topBottomBarManager == null)
			return;

		switch(displayType)
		{
			case Navigation:
				topBottomBarManager.showTopBar(true);
				setBottomBarVisible(true);
				break;
			case Cover:
				topBottomBarManager.setBarsShown(false);
				break;
			case AllPicture:
				topBottomBarManager.showTopBar(true);
				setBottomBarVisible(true);
				break;
			case MainPicture:
				if (topBottomBarHidden)
				{
					topBottomBarManager.showBars(false);
				}
				else
				{
					topBottomBarManager.setBarsShown(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The waterfall wins over everything, then a cover item at this index, otherwise the main
	 * picture. Example: tab 0 has a cover item, so the type is Cover; moving to tab 1 without one
	 * gives MainPicture, the listener gets (MainPicture, Cover), the article view is told and the
	 * bars are re-applied. If the type is unchanged nothing happens.
	 */
	private void updateDisplayType(int index)
	{
		// The local holds the previous type and shadows the field on purpose, so the listener gets
		// both values.
		DisplayType displayType = this.displayType;
		DisplayType newType;

		if (coverController != null)
		{
			if (showingAllPicture)
			{
				newType = DisplayType.AllPicture;
			}
			else if (coverController.hasItem(index))
			{
				newType = DisplayType.Cover;
			}
			else
			{
				newType = DisplayType.MainPicture;
			}
		}
		else
		{
			// Without a cover controller no tab can be a cover.
			newType = showingAllPicture ? DisplayType.AllPicture : DisplayType.MainPicture;
		}

		if (this.displayType != newType)
		{
			this.displayType = newType;
			if (windowStateListener != null)
			{
				windowStateListener.onDisplayTypeChanged(this, this.displayType, displayType);
			}
			if (bottomBar != null && bottomBar.pictureArticleView != null)
			{
				bottomBar.pictureArticleView.setDisplayType(newType);
			}
			applyDisplayType();
		}
	}

	public void onSwipeProgress(PictureViewerListener.Orientation orientation, int progress)
	{
		// Swipes are ignored while the waterfall is open.
		if (isShowAllPicture())
		{
			return;
		}
		if (this.backgroundShadowView == null)
		{
			return;
		}
		if ((orientation == Orientation.Left) || (orientation == Orientation.Right))
		{
			// For horizontal swipes the shadow is hidden and the container takes the shadow color,
			// so the pictures keep an opaque backdrop; fadeBackground later resets the container
			// to transparent.
			this.backgroundShadowView.setAlpha(0.0F);
			this.contentContainer.setBackgroundColor(this.backgroundShadowColor);
		}
		else
		{
			showTopBottomBar(true);
			// The shadow fades with vertical distance: with a height of 1000, progress 250 gives
			// 0.75 and progress 1200 gives -0.2, clamped to 0.
			float progressRatio = 1.0F - (float) progress / getHeight();
			if (progressRatio < 0.0F)
			{
				progressRatio = 0.0F;
			}
			this.backgroundShadowView.setAlpha(progressRatio);
		}
	}

	public void fadeBackground(boolean fadeToTransparent)
	{
		if (isShowAllPicture())
			return;
		if (this.backgroundShadowView == null)
		{
			return;
		}
		float alpha = fadeToTransparent ? 0.0F : 1.0F;
		// The animation starts from the shadow's current alpha, for example the value left by a
		// swipe, and runs for 200 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(this.backgroundShadowView.getAlpha(), alpha);
		alphaAnimation.setDuration(200L);
		final float targetAlpha = alpha;
		alphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// An AlphaAnimation only changes drawing, not the view's alpha property, so the
				// target alpha is set explicitly when it ends.
				if (backgroundShadowView != null)
					backgroundShadowView.setAlpha(targetAlpha);
				if (contentContainer != null)
					contentContainer.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		this.backgroundShadowView.startAnimation(alphaAnimation);
	}

	private void refreshBottomBar()
	{
		if (this.viewPager != null)
		{
			// Re-applies bar visibility and shows the pager only when a pager exists.
			applyDisplayType();
			this.viewPager.setVisibility(View.VISIBLE);
		}
		RecycleGalleryAbsSpinner recycleGalleryAbsSpinner = null;
		if (this.bottomBar != null)
		{
			recycleGalleryAbsSpinner = this.bottomBar.getRecycleGallery();
			// The gallery gets its adapter and the bar its own list again only when both exist.
			if (recycleGalleryAbsSpinner != null && this.bottomBar.galleryAdapter != null)
			{
				recycleGalleryAbsSpinner.setAdapter(this.bottomBar.galleryAdapter);
				this.bottomBar.setPictureInfoList(bottomBar.pictureInfoList);
			}
		}
	}

	public boolean handleBackPressed()
	{
		// The recommend click time is reset on every back press, whether or not it is consumed.
		PictureRecommendView.resetLastClickTime();
		if (!this.showingAllPicture)
		{
			// Back is only consumed while the waterfall is open; it is then closed with the
			// slide-out animation.
			return false;
		}
		hideWaterfall(true);
		return true;
	}

	class WaterfallClickListener implements PictureWaterfallView.OnGridClickListener
	{
		final PictureViewerWindow window = PictureViewerWindow.this;
	}

	/**
	 * Lets other code in this package read the window's list without a public getter.
	 */
	static PictureList getPictureInfoListOf(PictureViewerWindow window) {
		return window.pictureInfoList;
	}

	/**
	 * Package access to the private hide, with or without animation.
	 */
	static void hideWaterfallOf(PictureViewerWindow window, boolean withAnimation) {
		window.hideWaterfall(withAnimation);
	}

	/** The pager stores the picture count of its adapter here whenever the list changes. */
	static void setPictureCount(PictureViewerWindow window, int count) {
		window.pictureCount = count;
	}

	/**
	 * Returns 0 until setPictureCount has stored a value.
	 */
	static int getPictureCount(PictureViewerWindow window) {
		return window.pictureCount;
	}

	/** The window's state listener, told of the pager's picture count; null when none was given. */
	static WindowStateListener getPictureCountListener(PictureViewerWindow window) {
		return window.windowStateListener;
	}

	/**
	 * The constructor reads only getRecommendInfos from the provider.
	 */
	public static abstract interface PictureInfoProvider
	{
		public abstract PictureList getPictureInfos();

		public abstract PictureList getRecommendInfos();
	}
}
