package com.alrivik.feature.airship.business.homepage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.feature.homepage.LogoViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

public class FakeHomePage extends ViewGroup {
  /**
   * Vertical shift added to every mirror's source top and bottom, and also added to the scroll
   * value in setVerticalScrollChanged.
   */
  private final int spacing;
  private MirrorView logoMirror = null;
  private MirrorView navigationMirror = null;
  private MirrorView toolBarMirror = null;
  private MirrorView searchBarMirror = null;
  private MirrorView integrateMirror = null;

  private HomePage2 homePage;
  private View homeToolBar;
  /**
   * How far startLogoAnimation pushed the mirrors up; setVerticalScrollChanged does nothing while
   * this is zero or less.
   */
  private float logoOffset = 0;
  /**
   * The tops and bottoms are in this view's coordinates (source position plus spacing) and only
   * layoutMirrors refreshes them; logoHeight is the logo source's measured height, set by
   * measureMirrors.
   */
  private int logoHeight, logoBottom, logoTop, searchBarTop, navigationTop, integrateTop;
  /**
   * Last absolute scroll value, kept so a replaced logo mirror can be put back in place on the
   * next layout.
   */
  private int scrollY;
  /**
   * Height plus spacing; for height 600 and spacing 60 it is 660, the line that the logo bottom
   * plus insetBottom is compared against.
   */
  private final int pageHeight;
  {
    // reads ResourceUtil before the inset below is computed
    int resourceValue = ResourceUtil.sIntValue;
  }
  /**
   * Default gap below the logo; the logo wrapper's own inset replaces it whenever a logo is bound.
   */
  private int insetBottom = DimenUtil.dpToPx(40.0f);
  private ValueAnimator logoAnimator = null;
  /**
   * Set on the first startLogoAnimation call, even when that call exits without animating, so the
   * slide is tried at most once.
   */
  private boolean animationStarted = false;
  /**
   * True only once an animation has started; until then scroll changes are recorded but move
   * nothing.
   */
  private boolean offsetActive = false;
  /**
   * Set by replaceLogoMirror so that the next layout reapplies the current scroll offset to the
   * new logo mirror.
   */
  private boolean needsRelayout = false;

  /**
   * scrollY starts out equal to height, so a relayout before any swipe uses that value as the
   * scroll position.
   */
  public FakeHomePage(Context context, int height, int spacing) {
    super(context);
    this.spacing = spacing;
    this.scrollY = height;
    pageHeight = height + spacing;
  }

  /**
   * Places each visible mirror that has a source over its source's left and right edges, with top
   * and bottom shifted down by spacing, and stores the shifted tops for later movement. Mirrors
   * that are hidden or unbound keep their previous bounds.
   */
  private void layoutMirrors() {
    View sourceView;
    int top0 = spacing;
    int bottom, ll0, tt0, rr0;

    if (logoMirror != null && logoMirror.getSourceView() != null && logoMirror.getVisibility() == VISIBLE) {
      sourceView = logoMirror.getSourceView();

      logoBottom = sourceView.getBottom() + top0;
      logoTop = sourceView.getTop() + top0;
      ll0 = sourceView.getLeft();
      rr0 = sourceView.getRight();

      logoMirror.layout(ll0, logoTop, rr0, logoBottom);
      // The logo's new top and bottom are stored before this call, so the replayed scroll
      // positions the new mirror from fresh values.
      if (needsRelayout) {
        setVerticalScrollChanged(this.scrollY);
        needsRelayout = false;
      }
    }

    if (navigationMirror != null && navigationMirror.getSourceView() != null && navigationMirror.getVisibility() == VISIBLE) {
      sourceView = navigationMirror.getSourceView();

      bottom = sourceView.getBottom() + top0;
      navigationTop = sourceView.getTop() + top0;
      ll0 = sourceView.getLeft();
      rr0 = sourceView.getRight();

      navigationMirror.layout(ll0, navigationTop, rr0, bottom);
    }

    if (integrateMirror != null && integrateMirror.getSourceView() != null && integrateMirror.getVisibility() == VISIBLE) {
      sourceView = integrateMirror.getSourceView();

      bottom = sourceView.getBottom() + top0;
      integrateTop = sourceView.getTop() + top0;
      ll0 = sourceView.getLeft();
      rr0 = sourceView.getRight();

      integrateMirror.layout(ll0, integrateTop, rr0, bottom);
    }

    if (toolBarMirror != null && toolBarMirror.getVisibility() == VISIBLE) {
      sourceView = toolBarMirror.getSourceView();

      bottom = sourceView.getBottom() + top0;
      tt0 = sourceView.getTop() + top0;
      ll0 = sourceView.getLeft();
      rr0 = sourceView.getRight();

      toolBarMirror.layout(ll0, tt0, rr0, bottom);
    }

    if (searchBarMirror != null && searchBarMirror.getSourceView() != null && searchBarMirror.getVisibility() == VISIBLE) {
      sourceView = searchBarMirror.getSourceView();

      bottom = sourceView.getBottom() + top0;
      searchBarTop = sourceView.getTop() + top0;
      ll0 = sourceView.getLeft();
      rr0 = sourceView.getRight();

      searchBarMirror.layout(ll0, searchBarTop, rr0, bottom);
    }
  }

  /**
   * Gives each mirror an exact measure spec equal to its source's measured width and height, so a
   * mirror has the same size as the view it copies; the sources must already be measured for this
   * to hold.
   */
  private void measureMirrors() {
    int ww0, hh0;

    if (logoMirror != null && logoMirror.getSourceView() != null) {
      // Stored for the fit check in startLogoAnimation.
      logoHeight = logoMirror.getSourceView().getMeasuredHeight();

      ww0 = MeasureSpec.makeMeasureSpec(logoMirror.getSourceView().getMeasuredWidth(), MeasureSpec.EXACTLY);
      hh0 = MeasureSpec.makeMeasureSpec(logoMirror.getSourceView().getMeasuredHeight(), MeasureSpec.EXACTLY);
      logoMirror.measure(ww0, hh0);
    }

    if (navigationMirror != null && navigationMirror.getSourceView() != null) {
      ww0 = MeasureSpec.makeMeasureSpec(navigationMirror.getSourceView().getMeasuredWidth(), MeasureSpec.EXACTLY);
      hh0 = MeasureSpec.makeMeasureSpec(navigationMirror.getSourceView().getMeasuredHeight(), MeasureSpec.EXACTLY);
      navigationMirror.measure(ww0, hh0);
    }

    if (toolBarMirror != null) {
      ww0 = MeasureSpec.makeMeasureSpec(toolBarMirror.getSourceView().getMeasuredWidth(), MeasureSpec.EXACTLY);
      hh0 = MeasureSpec.makeMeasureSpec(toolBarMirror.getSourceView().getMeasuredHeight(), MeasureSpec.EXACTLY);
      toolBarMirror.measure(ww0, hh0);
    }

    if (searchBarMirror != null && searchBarMirror.getSourceView() != null) {
      ww0 = MeasureSpec.makeMeasureSpec(searchBarMirror.getSourceView().getMeasuredWidth(), MeasureSpec.EXACTLY);
      hh0 = MeasureSpec.makeMeasureSpec(searchBarMirror.getSourceView().getMeasuredHeight(), MeasureSpec.EXACTLY);
      searchBarMirror.measure(ww0, hh0);
    }

    if (integrateMirror != null && integrateMirror.getSourceView() != null) {
      ww0 = MeasureSpec.makeMeasureSpec(integrateMirror.getSourceView().getMeasuredWidth(), MeasureSpec.EXACTLY);
      hh0 = MeasureSpec.makeMeasureSpec(integrateMirror.getSourceView().getMeasuredHeight(), MeasureSpec.EXACTLY);
      integrateMirror.measure(ww0, hh0);
    }
  }

  /**
   * setY places a mirror at an absolute position within this view by adjusting its translation;
   * the toolbar mirror is never moved.
   */
  private void setMirrorsY(float logoY, float searchBarY, float navigationY, float integrateY) {
    if (this.logoMirror != null) logoMirror.setY(logoY);
    if (this.searchBarMirror != null) searchBarMirror.setY(searchBarY);
    if (this.navigationMirror != null) navigationMirror.setY(navigationY);
    if (this.integrateMirror != null) integrateMirror.setY(integrateY);
  }

  /**
   * Creates any missing mirror at child index 0, so each later insert is drawn beneath the earlier
   * ones, then points it at the matching home page view and copies that view's alpha. With no home
   * page the mirrors are created but left unbound, and a repeat call reuses the existing mirrors
   * and only binds them again.
   */
  private void bindHomePageViews() {
    if (this.logoMirror == null) addView(this.logoMirror = new MirrorView(getContext()), 0);
    if (homePage != null) {
      LogoViewWrapper logo = (LogoViewWrapper) homePage.getLogo();
      if (logo != null) {
        // The logo's own inset replaces the default, so the fit check and the offsets use it.
        insetBottom = logo.getInsetBottom();
        this.logoMirror.setSourceView(logo);
        this.logoMirror.setAlpha(this.logoMirror.getSourceView().getAlpha());
      }
    }
    
    if (this.navigationMirror == null) addView(navigationMirror = new MirrorView(getContext()), 0);
    if (homePage != null) this.navigationMirror.setSourceView(homePage.getNavigationView());
    if (this.navigationMirror.getSourceView() != null) this.navigationMirror.setAlpha(this.navigationMirror.getSourceView().getAlpha());
    
    if (this.searchBarMirror == null) addView(searchBarMirror = new MirrorView(getContext()), 0);
    if (homePage != null) this.searchBarMirror.setSourceView(homePage.getSearchBar());
    if (this.searchBarMirror.getSourceView() != null) this.searchBarMirror.setAlpha(this.searchBarMirror.getSourceView().getAlpha());
    
    if (this.integrateMirror == null) addView(integrateMirror = new MirrorView(getContext()), 0);
    if (homePage != null) this.integrateMirror.setSourceView(homePage.getIntegrate());
    if (this.integrateMirror.getSourceView() != null) this.integrateMirror.setAlpha(this.integrateMirror.getSourceView().getAlpha());
  }

  /**
   * Builds a new logo mirror from the current logo, swaps it in at index 0 and flags a relayout;
   * nothing changes when there is no home page. If the logo is null, the new mirror has no source
   * and layoutMirrors skips it.
   */
  public void replaceLogoMirror() {
    MirrorView newLogoMirror = new MirrorView(getContext());

    if (homePage != null) {
      LogoViewWrapper logo = (LogoViewWrapper) homePage.getLogo();
      if (logo != null) {
        insetBottom = logo.getInsetBottom();
        newLogoMirror.setSourceView(logo);
        newLogoMirror.setAlpha(newLogoMirror.getSourceView().getAlpha());
      }
      if (this.logoMirror != null) removeView(logoMirror);
      this.logoMirror = newLogoMirror;
      addView(logoMirror, 0);
      needsRelayout = true;
    }
  }

  /**
   * Computes how far the logo bottom plus its inset overhangs pageHeight, then animates the
   * mirrors up by that amount over 300 ms. Example: logoBottom 700, insetBottom 40 and pageHeight
   * 660 give an offset of 80, and as the animated value falls from 1 to 0 the shift grows from 0
   * to 80. No slide happens when the logo already fits (offset zero or less) or when the page is
   * shorter than the logo height plus inset.
   */
  void startLogoAnimation() {
    if (animationStarted) return;
    animationStarted = true;
    float offset = logoBottom - pageHeight + insetBottom;
    if (offset <= 0 || pageHeight < logoHeight + insetBottom) return;
    logoOffset = offset;
    offsetActive = true;
    // Cancels any earlier animator so that only one drives the mirrors.
    if (logoAnimator != null) logoAnimator.cancel();
    logoAnimator = ValueAnimator.ofFloat(1f, 0f);
    logoAnimator.addUpdateListener(animator -> {
      float value = (Float) animator.getAnimatedValue();
      float offsetCurrent = offset * (1 - value);
      setMirrorsY(logoTop - offsetCurrent, searchBarTop - offsetCurrent, navigationTop - offsetCurrent, integrateTop - offsetCurrent);
    });
    logoAnimator.setDuration(300).start();
  }

  /**
   * Detaches every mirror and binds them again from the current home page and toolbar, so each
   * mirror picks up its source's present view and alpha.
   */
  public void clearSourceViews() {
    if (logoMirror != null) logoMirror.setSourceView(null);
    if (navigationMirror != null) navigationMirror.setSourceView(null);
    if (searchBarMirror != null) searchBarMirror.setSourceView(null);
    if (integrateMirror != null) integrateMirror.setSourceView(null);
    if (toolBarMirror != null) toolBarMirror.setSourceView(null);

    if (homePage != null) bindHomePageViews();
    
    // Relies on setHomeToolBar having created toolBarMirror, which it always does when it stores a
    // toolbar.
    if (homeToolBar != null) {
      toolBarMirror.setSourceView(homeToolBar);
      toolBarMirror.setAlpha(toolBarMirror.getSourceView().getAlpha());
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    layoutMirrors();
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Sets this view's own size from the specs before sizing the mirrors.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureMirrors();
  }

  /**
   * Binding must come before measuring and layout, because both skip mirrors that have no source.
   */
  public void setHomePage(HomePage2 homePage) {
    this.homePage = homePage;

    bindHomePageViews();

    measureMirrors();

    layoutMirrors();
  }

  /**
   * Creates the toolbar mirror on first use, at index 0 beneath the others, and copies the
   * toolbar's alpha, so a non-null toolbar is needed here.
   */
  public void setHomeToolBar(View homeToolBar) {
    this.homeToolBar = homeToolBar;
    if (this.toolBarMirror == null) addView(toolBarMirror = new MirrorView(getContext()), 0);
    toolBarMirror.setSourceView(homeToolBar);
    toolBarMirror.setAlpha(toolBarMirror.getSourceView().getAlpha());
  }

  /**
   * Maps a scroll value to the shift of the four moving mirrors. The shift is the full logoOffset
   * while spacing plus scroll stays at or below logoBottom minus logoOffset plus insetBottom, zero
   * once it reaches logoBottom plus insetBottom, and linear in between. Example with spacing 60,
   * logoBottom 700, insetBottom 40 and logoOffset 80: scroll 500 gives 560 and the full shift of
   * 80, scroll 640 gives 700 and a shift of 40, and scroll 700 gives 760 and no shift. The sign of
   * the scroll is dropped.
   */
  public void setVerticalScrollChanged(int v) {
    v = Math.abs(v);
    scrollY = v;
    if (!offsetActive || logoOffset <= 0) return;
    int pp = spacing + Math.abs(v);
    
    float targetScroll = logoBottom - logoOffset + insetBottom;
    if (pp >= logoBottom + insetBottom) {
      // back to the original positions
      setMirrorsY(logoTop, searchBarTop, navigationTop, integrateTop);
    } else if (targetScroll >= pp) {
      // full offset
      setMirrorsY(logoTop - logoOffset, searchBarTop - logoOffset,
        navigationTop - logoOffset, integrateTop - logoOffset);
    } else {
      // partial offset
      float offset = logoBottom - pp + insetBottom;
      setMirrorsY(logoTop - offset, searchBarTop - offset,
        navigationTop - offset, integrateTop - offset);
    }
  }

  
}
