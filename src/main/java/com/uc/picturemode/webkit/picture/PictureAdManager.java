/*
 * Installs ad rulers into a picture viewer and decides when and where each one places an ad.
 * setPictureViewer does nothing when the config switch is off or the page host ends with a fixed
 * suffix. Otherwise it stores the viewer, listens for bottom bar visibility and registers five
 * rulers by name. Each ruler's measureAd picks the position for its ad, and showAd moves a ready
 * View stored in the picture's extras into the given container. The adActive flag splits the
 * rulers: the recommend ruler places ads only while it is set, and the middle, end and bottom
 * rulers only while it is clear.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewer;
import com.uc.picturemode.webkit.DataLevelHolder;
import com.uc.picturemode.webkit.ImageScaleHolder;
import com.uc.picturemode.webkit.PictureViewBridge;
import com.uc.picturemode.webkit.PictureViewConstants;
import com.uc.picturemode.webkit.PictureViewManager;

import app.picmode.PictureModeConfig;
import com.alrivik.util.DimenUtil;
import picturemode.viewer.BarVisibilityListener;
import picturemode.viewer.PictureAdRuler;

import java.net.URL;
import java.util.Locale;

public class PictureAdManager
{
  /**
   * Set by setPictureViewer and cleared by release; the rulers' tab updates return early while it
   * is null.
   */
  private PictureViewer pictureViewer;
  private BottomTabAdRuler bottomTabRuler;
  private PictureViewerRecommendAdRuler recommendRuler;
  private EndTabAdRuler endTabRuler;
  private MiddleTabAdRuler middleTabRuler;
  private RecommendListAdRuler recommendListRuler;
  /**
   * Last bottom bar visibility reported by BarVisibilityObserver; while true, the bottom ad is
   * kept invisible.
   */
  private boolean bottomBarVisible = false;
  /**
   * Starts false and is reset by release, so only the middle, end and bottom rulers can place ads
   * until it is set again.
   */
  private boolean adActive = false;
  private PictureViewManager pictureViewManager;
  private Context context;

  public PictureAdManager(Context context, PictureViewManager pictureViewManager)
  {
    this.pictureViewManager = pictureViewManager;
    this.context = context;
  }

  /**
   * The rulers stay referenced after release, but their tab updates stop because pictureViewer is
   * null.
   */
  public void release()
  {
    this.pictureViewer = null;
    this.adActive = false;
  }

  public void setPictureViewer(PictureViewer viewer)
  {
    if (viewer == null)
      return;

    if (!PictureModeConfig.getInstance().isEnabled("u4xr_pic_ad_o"))
      return;

    try
    {
      String url = this.pictureViewManager.getUrl();
      // The host is lowercased with a fixed locale so the suffix match does not depend on the
      // device language; a match leaves the viewer unset and installs no rulers.
      if (new URL(url).getHost().toLowerCase(Locale.CHINA).endsWith("pictures.example"))
        return;
    }
    catch (Throwable e)
    {
      // an unparsable page URL does not prevent ads
    }

    this.pictureViewer = viewer;

    // Bar visibility comes from the manager's viewer, not from the argument; without it,
    // bottomBarVisible keeps its last value.
    if (this.pictureViewManager.getViewer() != null)
      this.pictureViewManager.getViewer().setBarVisibilityListener(new BarVisibilityObserver());

    // The rulers are built only after pictureViewer is set; the end and bottom constructors call
    // hasLoadedImages to choose their threshold key.
    viewer.addAdRuler((this.endTabRuler = new EndTabAdRuler()).getName(), this.endTabRuler);
    viewer.addAdRuler((this.middleTabRuler = new MiddleTabAdRuler()).getName(), this.middleTabRuler);
    viewer.addAdRuler((this.bottomTabRuler = new BottomTabAdRuler()).getName(), this.bottomTabRuler);
    viewer.addAdRuler((this.recommendRuler = new PictureViewerRecommendAdRuler()).getName(), this.recommendRuler);
    viewer.addAdRuler((this.recommendListRuler = new RecommendListAdRuler()).getName(), this.recommendListRuler);
  }

  /** The viewer's ad proxy attaches to the opened picture viewer; same as setPictureViewer. */
  public void attach(PictureViewer viewer)
  {
    setPictureViewer(viewer);
  }

  /** Same as release, when the viewer closes. */
  public void detach()
  {
    release();
  }

  /** The viewer's tab changed; same as updateTabs. */
  public void onTabChanged()
  {
    updateTabs();
  }

  /**
   * The picture was zoomed. The bottom ruler's "alpha" is the vertical scale of the picture (it
   * hides the ad once the scaled picture fills more than 0.75 of the height), so scaleY goes there;
   * the second value is not read.
   */
  public void onScaleChanged(float scaleX, float scaleY)
  {
    setAdAlpha(scaleY, scaleX);
  }

  /** Info-flow galleries show the recommend ads (setAdActive). */
  public void setInfoFlowMode(boolean infoFlowMode)
  {
    setAdActive(infoFlowMode);
  }

  /**
   * True only when the bridge exists and reports at least one cached image.
   */
  public boolean hasLoadedImages()
  {
    PictureViewBridge bridge = this.pictureViewManager.getBridge();
    return (bridge != null) && (bridge.getImageCount() > 0);
  }

  /**
   * Does nothing until setPictureViewer has created the bottom ruler.
   */
  public void setAdAlpha(float alpha, float left)
  {
    BottomTabAdRuler ruler = this.bottomTabRuler;
    if (ruler == null)
      return;

    ruler.setAlpha(alpha, left);
  }

  public void setAdActive(boolean adActive)
  {
    this.adActive = adActive;
  }

  public void updateTabs()
  {
    // Checking only the bottom ruler is enough, because setPictureViewer assigns the middle and
    // end rulers before it.
    BottomTabAdRuler ruler = this.bottomTabRuler;
    if (ruler == null)
      return;

    ruler.updateTab();
    this.middleTabRuler.updateTab();
    this.endTabRuler.updateTab();
  }

  /**
   * Shared base for the rulers: a ruler is ready unless it is the bottom ruler, and enabled only
   * if it is the recommend ruler. Each ad request gets an immediate AdResult(false, null).
   */
  public abstract class AdRuler extends PictureAdRuler
  {
    protected DataLevelHolder dataLevelHolder = new DataLevelHolder();
    protected boolean loading = false;
    protected PictureViewConstants constants = new PictureViewConstants();
    protected ImageScaleHolder imageScaleHolder = new ImageScaleHolder();

    public AdRuler()
    {
      this.dataLevelHolder.getClass();
      this.constants.getClass();
      this.constants.getClass();
      this.constants.getClass();
      this.constants.getClass();
      this.constants.getClass();
      new FrameLayout.LayoutParams(-1, -2).gravity = 17;
    }

    @Override
    public boolean isReady()
    {
      return !(this instanceof PictureAdManager.BottomTabAdRuler);
    }

    @Override
    public boolean isEnabled()
    {
      return this instanceof PictureAdManager.PictureViewerRecommendAdRuler;
    }

    @Override
    public void requestAd(ValueCallback<PictureAdRuler.AdResult> callback)
    {
      if (callback == null)
        return;

      PictureAdManager.this.getClass();
      callback.onReceiveValue(new PictureAdRuler.AdResult(false, null));
    }

    /**
     * When no View is stored, nothing happens and the callback is not called. A found View is
     * first detached from its old parent, because a View can have only one parent and addView
     * throws otherwise; the callback then gets true.
     */
    @Override
    public void showAd(FrameLayout container, PictureInfo info, ValueCallback<Boolean> callback)
    {
      if ((container == null) || (info == null))
        return;

      View adView = findAdView(info);

      if ((adView == null) && (this.loading))
      {
        PictureAdManager.this.getClass();
        return;
      }

      if (adView != null)
      {
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null)
          parent.removeView(adView);

        container.addView(adView);

        if (callback != null)
          callback.onReceiveValue(Boolean.valueOf(true));
      }
    }

    /**
     * The key is the ruler's name plus "View", e.g. "RecommendListAdRulerView"; a value that is
     * not a View counts as no ad.
     */
    protected View findAdView(PictureInfo info)
    {
      if (info == null)
        return null;

      PictureAdManager.this.getClass();
      Object value = info.getExtra(getName() + "View");

      if ((value != null) && ((value instanceof View)))
      {
        return (View) value;
      }

      return null;
    }

    /**
     * Sets the bottom bar tab to Ad when the current picture carries this ruler's View and to
     * mainPicture otherwise; a missing viewer or bar leaves it unchanged.
     */
    public void updateTab()
    {
      if (PictureAdManager.this.pictureViewer == null)
        return;
      if (PictureAdManager.this.pictureViewManager == null)
        return;
      if (PictureAdManager.this.pictureViewManager.getViewer() == null)
        return;

      PictureViewerBottomBarView bottomBar = PictureAdManager.this.pictureViewManager.getViewer().getBottomBarView();
      if (bottomBar == null)
        ;
      else
        bottomBar.setTabType(findAdView(PictureAdManager.this.pictureViewer.getCurrentPictureInfo()) == null ? WebViewPictureViewer.TabType.mainPicture : WebViewPictureViewer.TabType.Ad);
    }  }

  public class PictureViewerRecommendAdRuler extends PictureAdManager.AdRuler
  {
    int threshold = 3;
    /**
     * Position of the ad; once set to 4 it is never reset.
     */
    private int lastIndex = -1;

    public PictureViewerRecommendAdRuler()
    {
      super();
      setName("PictureViewerRecomendAdRuler");
      this.threshold = PictureModeConfig.getInstance().getInt("u4xr_m_i_ad_t");

      new FrameLayout.LayoutParams(-1, -1, 17);
    }

    @Override
    public boolean isReady()
    {
      return false;
    }

    /**
     * The first placement fires three from the end and always puts the ad at index 4; after that,
     * index 2 also returns 4. Example: threshold 3, items 10: index 7 gives 4 (10 - 7 = 3), index
     * 2 gives 4, and index 5 gives -1.
     */
    @Override
    public int measureAd(int index, int items, int left, int top)
    {
      if (!PictureAdManager.this.adActive)
        return -1;

      if (items <= this.threshold)
        return -1;

      if (((this.lastIndex < 0) && (items - index == 3)) || (index == this.lastIndex - 2))
      {
        if (this.lastIndex < 0)
          this.lastIndex = 4;

        return this.lastIndex;
      }

      return -1;
    }

    /**
     * Unlike the base, this also requires adActive, and it refreshes the tab state after the View
     * is moved in.
     */
    @Override
    public void showAd(FrameLayout container, PictureInfo info, ValueCallback<Boolean> callback)
    {
      if (!PictureAdManager.this.adActive)
        return;
      if (container == null)
        return;

      super.showAd(container, info, callback);
      updateTab();
    }
  }

  public class MiddleTabAdRuler extends PictureAdManager.AdRuler
  {
    private int threshold = -1;
    private int lastIndex = -1;

    public MiddleTabAdRuler()
    {
      super();
      setName("PictureViewerMiddleTabAdRuler");
      this.constants.getClass();
      this.threshold = PictureModeConfig.getInstance().getInt("u4xr_m_ad_t");
    }

    /**
     * A negative threshold turns this ruler off. While lastIndex is unset, it fires when index is
     * two before items/2 - 1 and fixes lastIndex there. Example: items 10 gives 4, so index 2
     * returns 4; items 11 also gives 4 by integer division.
     */
    @Override
    public int measureAd(int index, int items, int left, int top)
    {
      if ((this.threshold < 0) || (items < this.threshold))
        return -1;

      if (PictureAdManager.this.adActive)
        return -1;

      if (((this.lastIndex < 0) && (items / 2 - 1 - index == 2)) || (index == this.lastIndex - 2))
      {
        if (this.lastIndex < 0)
          this.lastIndex = (items / 2 - 1);

        return this.lastIndex;
      }

      return -1;
    }
  }

  public class EndTabAdRuler extends PictureAdManager.AdRuler
  {
    private int threshold = -1;
    private int lastIndex = -1;

    public EndTabAdRuler()
    {
      super();
      this.constants.getClass();
      setName("PictureViewerEndTabAdRulerImpl");

      // The threshold key read here depends on whether the bridge already holds images when this
      // ruler is created.
      if (PictureAdManager.this.hasLoadedImages())
        this.threshold = PictureModeConfig.getInstance().getInt("u4xr_e_c_ad_t");
      else
        this.threshold = PictureModeConfig.getInstance().getInt("u4xr_e_ad_t");
    }

    /**
     * While lastIndex is unset, it fires two before the end and returns items. For example, items
     * 10 and index 8 return 10. lastIndex then stays fixed, so only index 8 returns it again, even
     * if items changes.
     */
    @Override
    public int measureAd(int index, int items, int left, int top)
    {
      if ((this.threshold < 0) || (items < this.threshold))
        return -1;

      if (PictureAdManager.this.adActive)
        return -1;

      if (((this.lastIndex < 0) && (items - index == 2)) || (index == this.lastIndex - 2))
      {
        if (this.lastIndex < 0)
          this.lastIndex = items;
        return this.lastIndex;
      }

      return -1;
    }
  }

  /**
   * The bottom bar value is stored and the bottom ad's visibility is checked again; top bar
   * changes are ignored.
   */
  public class BarVisibilityObserver
    implements BarVisibilityListener
  {
    @Override
    public void onTopBarVisibilityChanged(boolean visible)
    {
    }

    @Override
    public void onBottomBarVisibilityChanged(boolean visible)
    {
      PictureAdManager.this.bottomBarVisible = visible;
      if (PictureAdManager.this.bottomTabRuler != null)
      {
        PictureAdManager.this.bottomTabRuler.updateTab();
      }
    }
  }

  public class BottomTabAdRuler extends PictureAdManager.AdRuler
  {
    private int threshold = -1;
    private int lastIndex = -1;
    /**
     * Multiplies the picture height in the updateTab ratio; 1.0 leaves the height unchanged.
     */
    private float alpha = 1.0F;
    /**
     * The top argument of the latest measureAd call, used as the divisor in updateTab; while it is
     * 0, a positive height gives an infinite ratio, which keeps the ad invisible.
     */
    private int lastHeight = 0;

    public BottomTabAdRuler()
    {
      super();
      setName("PictureViewerBottomTabAdRuler");
      this.constants.getClass();

      if (PictureAdManager.this.hasLoadedImages())
        this.threshold = PictureModeConfig.getInstance().getInt("u4xr_b_c_ad_t");
      else {
        this.threshold = PictureModeConfig.getInstance().getInt("u4xr_b_ad_t");
      }

      this.imageScaleHolder.getClass();
      this.imageScaleHolder.getClass();
      this.imageScaleHolder.getClass();
      this.imageScaleHolder.getClass();
      this.imageScaleHolder.getClass();
      this.imageScaleHolder.getClass();

      Drawable d = DimenUtil.getDrawable("thumbnails_close.png");

      if (d != null)
      {
        this.constants.getClass();
        d.getIntrinsicHeight();
        this.constants.getClass();
        d.getIntrinsicWidth();
        this.constants.getClass();
      }

      new FrameLayout.LayoutParams(-1, -2).gravity = 80;
    }

    /**
     * Unless adActive is set, top is recorded before the checks. The ruler fires when index+3 is a
     * multiple of the threshold with at least three items left, or when index is three before the
     * last placement, and (top-left)/2 must be at least 200. Example: threshold 5, items 20, index
     * 2, top 1000, left 0 gives 5 % 5 = 0, 18 left and 500, so it returns 5. The threshold must be
     * nonzero, since it is the modulus.
     */
    @Override
    public int measureAd(int index, int items, int left, int top)
    {
      if (PictureAdManager.this.adActive)
        return -1;

      this.lastHeight = top;

      if ((items < this.threshold) || ((((index + 3) % this.threshold != 0) || (items - index < 3)) && (index != this.lastIndex - 3)) || ((top - left) / 2 < 200))
        return -1;

      this.lastIndex = (index + 3);
      return this.lastIndex;
    }

    @Override
    public void showAd(FrameLayout container, PictureInfo info, ValueCallback<Boolean> callback)
    {
      super.showAd(container, info, callback);

      if ((container != null) && (container.getContext() != null) && (container.getContext().getResources() != null))
      {
        float density = container.getContext().getResources().getDisplayMetrics().density;
      }

      updateTab();
    }

    public void setAlpha(float alpha, float left)
    {
      this.alpha = alpha;
      updateTab();
    }

    @Override
    public void updateTab()
    {
      if (PictureAdManager.this.pictureViewer == null)
        return;

      View adView = findAdView(PictureAdManager.this.pictureViewer.getCurrentPictureInfo());

      if (adView == null)
        return;

      int layoutHeight = PictureAdManager.this.pictureViewer.getCurrentPictureHeight();

      // shown only in portrait, with the bottom bar hidden and the picture not too tall
      if ((!PictureAdManager.this.bottomBarVisible) && (layoutHeight != 0) && (!(layoutHeight * this.alpha / this.lastHeight > 0.75D)) && ((PictureAdManager.this.context != null) && (PictureAdManager.this.context.getResources().getConfiguration().orientation != 2)))
      {
        adView.setVisibility(View.VISIBLE);
      }
      else
        adView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * measureAd always returns -1; setCallback passes the configured offset, time, start position
   * and threshold to the viewer through the extras, and showAd styles the container.
   */
  public class RecommendListAdRuler extends PictureAdManager.AdRuler
  {
    int threshold = 3;
    /**
     * Last extras given to setCallback; null until then.
     */
    PictureAdRuler.PictureExtras extras = null;
    /**
     * Used in raw pixels as the top and bottom padding in showAd.
     */
    public int paddingPx = 15;
    private int startPos = 5;
    private int offset = 18;
    private int msTime = 1000;

    public RecommendListAdRuler()
    {
      super();
      setName("RecommendListAdRuler");

      // These config values overwrite the field defaults.
      this.offset = PictureModeConfig.getInstance().getInt("u4xr_l_f_ad_off");
      this.msTime = PictureModeConfig.getInstance().getInt("u4xr_l_f_ad_time");
      this.startPos = PictureModeConfig.getInstance().getInt("u4xr_l_f_ad_start");
      this.threshold = PictureModeConfig.getInstance().getInt("u4xr_l_ad_t");

      new FrameLayout.LayoutParams(-1, -1);
    }

    @Override
    public boolean isReady()
    {
      return false;
    }

    @Override
    public boolean isEnabled()
    {
      return true;
    }

    @Override
    public void requestAd(ValueCallback<PictureAdRuler.AdResult> callback)
    {
      super.requestAd(callback);
    }

    @Override
    public int measureAd(int index, int items, int left, int top)
    {
      return -1;
    }

    /**
     * A null extras is stored but nothing is written; each call writes the same four keys again.
     */
    @Override
    public void setCallback(PictureAdRuler.PictureExtras extras)
    {
      this.extras = extras;

      if (this.extras == null)
        return;

      this.extras.put("AdOffset", this.offset);
      this.extras.put("AdMsTime", this.msTime);
      this.extras.put("AdStartPos", this.startPos);
      this.extras.put("AdThreshold", this.threshold);
    }

    @Override
    public void showAd(FrameLayout container, PictureInfo info, ValueCallback<Boolean> callback)
    {
      if (container == null)
        return;

      if ((container.getContext() != null) && (container.getContext().getResources() != null))
      {
        float density = container.getContext().getResources().getDisplayMetrics().density;
      }

      // Sets the top and bottom padding to paddingPx, replacing any earlier value, so it stays the
      // same on each call.
      container.setPadding(container.getPaddingLeft(), this.paddingPx, container.getPaddingRight(), this.paddingPx);
      // Opaque dark gray with each channel at 58.
      container.setBackgroundColor(Color.argb(255, 58, 58, 58));

      // The View is moved only when not loading and one exists; loading is cleared again before
      // this call returns, so it never stays true between calls.
      if ((!this.loading) && (findAdView(info) != null))
      {
        super.showAd(container, info, callback);
      }
      else
      {
        this.loading = true;
        PictureAdManager.this.getClass();
      }

      this.loading = false;
      updateTab();
    }
  }
}
