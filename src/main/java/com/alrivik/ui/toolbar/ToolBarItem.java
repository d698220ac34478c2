/*
 * A toolbar button laid out as a RelativeLayout with an optional icon and an optional single-line
 * label to its right. With neither, it becomes a divider that cannot be clicked. Icons and text
 * colours are looked up by name in the current theme, and state picks the normal icon (1) or the
 * selected icon (0). Touch paints a theme colour behind the item and suppresses layout requests
 * while doing so. The item is also the listener of its own scale animator: start marks a bitmap
 * cache dirty, updates set scale and fade, and dispatchDraw draws from the cache until end or
 * cancel restores scale 1.
 */
package com.alrivik.ui.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.DownloadManagerProvider;
import com.uc.framework.resources.CommentObserver;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.ui.resource.ResourceUtil;

public class ToolBarItem extends RelativeLayout
   implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
  
  /**
   * Shared paint that draws the cached bitmap at full opacity.
   */
  private static final Paint sBitmapPaint = new Paint();
  private String text;
  
  private int itemId;
  
  private ImageView iconView;
  
  private TextView textView;
  
  private String iconName;
  
  private String textColorSelectorName;
  
  /**
   * 1 means the normal icon and unselected text, and 0 means the selected icon and selected text.
   */
  private int state;
  private boolean divider;
  /**
   * Fixed width in pixels; the toolbar uses it instead of a weight when it is positive.
   */
  private int itemWidth;
  private int weight;
  /**
   * While true, requestLayout calls are dropped.
   */
  private boolean blockRequestLayout;
  /**
   * Set when the animation starts and cleared once the children have been re-rendered into
   * cacheBitmap.
   */
  private boolean cacheDirty;
  private Bitmap cacheBitmap;
  private Canvas cacheCanvas;
  private Matrix cacheMatrix;
  private Paint cachePaint;
  private ValueAnimator scaleAnimator;
  private float scale;
  private float fadeProgress;
  /**
   * Set by setTextColor(int); once set, theme and ColorStateList colours no longer apply.
   */
  private boolean textColorLocked;
  private String selectedBgColorName;
  
  public ToolBarItem(Context context) {
    this(context, 0, null, null);
  }
  
  /**
   * Created on first use; both listeners are this item, and each callback checks its animator
   * against scaleAnimator before acting.
   */
  private Animator getScaleAnimator() {
    if (scaleAnimator == null) {
      scaleAnimator = ValueAnimator.ofFloat(new float[] {1.0F});
      scaleAnimator.setDuration(400L);
      scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      scaleAnimator.addListener(this);
      scaleAnimator.addUpdateListener(this);
    }
    return scaleAnimator;
  }
  
  public ToolBarItem(Context context, int itemId, String iconName, String text) {
    super(context);
    
    
    // Both constructors reset the same defaults before init, so keep the two in step when adding
    // fields.
    this.itemId = 0;
    this.state = 1;
    this.itemWidth = 0;
    this.blockRequestLayout = false;
    this.cacheDirty = false;
    
    this.cacheBitmap = null;
    this.cacheCanvas = null;
    this.cacheMatrix = null;
    this.cachePaint = null;
    this.scaleAnimator = null;
    this.scale = 1.0F;
    this.fadeProgress = 0.0F;
    this.textColorLocked = false;
    this.selectedBgColorName = "toolbar_item_press_color";
    
    // -2 is WRAP_CONTENT and rule 15 is CENTER_VERTICAL, so the icon is vertically centred;
    // gravity 17 centres the content.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
    lp.addRule(15);
    init(context, itemId, iconName, text, 17, lp);
  }
  
  public ToolBarItem(Context context, int itemId, String iconName, String text, int gravity, RelativeLayout.LayoutParams layoutParams) {
    super(context);
    
    
    this.itemId = 0;
    this.state = 1;
    this.itemWidth = 0;
    this.blockRequestLayout = false;
    this.cacheDirty = false;
    

    
    this.cacheBitmap = null;
    this.cacheCanvas = null;
    this.cacheMatrix = null;
    this.cachePaint = null;
    this.scaleAnimator = null;
    this.scale = 1.0F;
    this.fadeProgress = 0.0F;
    this.textColorLocked = false;
    this.selectedBgColorName = "toolbar_item_press_color";
    
    init(context, itemId, iconName, text, gravity, layoutParams);
  }
  
  protected void updatePressBackground(boolean isPressed)
  {
    // Layout requests are blocked only if the item already has a width and no layout is pending,
    // so the background swap does not relayout it; the flag is always cleared afterwards.
    boolean sizeChanged = getRight() - getLeft() > 0;
    this.blockRequestLayout = ((sizeChanged) && (!isLayoutRequested()));
    if (isPressed)
    {
      DownloadManagerProvider resourceManager = CommentObserver.getInstance().getTheme();
      setBackgroundColor(resourceManager.getColor(this.selectedBgColorName));
    }
    else
    {
      setBackgroundDrawable(null);
    }
    this.blockRequestLayout = false;
  }
  
  /**
   * The portrait SVG is tried first. On a miss, a name containing svg or png is used as given, and
   * any other name gets .svg appended; "home" tries home_in_portrait.svg, then home.svg. A null
   * name gives null.
   */
  protected Drawable loadNormalIcon(String icon)
  {
    if (icon == null) {
      return null;
    }
    Drawable result = ResourceUtil.getDrawable(icon + "_in_portrait.svg");
    if (result == null)
    {
      if ((icon.lastIndexOf("svg") > 0) || (icon.lastIndexOf("png") > 0)) {
        result = ResourceUtil.getDrawable(icon);
      } else {
        result = ResourceUtil.getDrawable(icon + ".svg");
      }
    }
    return result;
  }
  
  /**
   * Same lookup with a _selected suffix, ending at the plain .svg so an icon without a selected
   * variant still shows; "home" tries home_selected_in_portrait.svg, home_selected.svg, then
   * home.svg.
   */
  protected Drawable loadSelectedIcon(String icon)
  {
    if (icon == null) {
      return null;
    }
    Drawable result = ResourceUtil.getDrawable(icon + "_selected_in_portrait.svg");
    if (result == null)
    {
      if ((icon.lastIndexOf("svg") > 0) || (icon.lastIndexOf("png") > 0)) {
        result = ResourceUtil.getDrawable(icon);
      } else {
        result = ResourceUtil.getDrawable(icon + "_selected.svg");
      }
      if (result == null) {
        result = ResourceUtil.getDrawable(icon + ".svg");
      }
    }
    return result;
  }
  
  protected void init(Context context, int itemId, String iconName, String text, int gravity, RelativeLayout.LayoutParams layoutParams)
  {
    this.itemId = itemId;
    this.iconName = iconName;
    this.text = text;
    // Only an item with neither an icon nor text is a divider, and it is left non-clickable and
    // non-focusable.
    this.divider = ((iconName == null) && (text == null));
    
    getResources();
    this.textColorSelectorName = getDefaultTextSelectorName();
    
    setGravity(gravity);
    if (this.iconName != null)
    {
      this.iconView = new ImageView(context);
      this.iconView.setLayoutParams(layoutParams);
      // The text view is placed with rule 1 (RIGHT_OF) against this id, so the two must stay
      // paired.
      this.iconView.setId(150536192);
    }
    if (this.text != null)
    {
      this.textView = new TextView(context);
      this.textView.setId(150536193);
      this.textView.setGravity(17);
      this.textView.setSingleLine(true);
      this.textView.setText(this.text);
      // Unit 0 is COMPLEX_UNIT_PX, so the dimension value is used in pixels.
      this.textView.setTextSize(0, getDefaultTextSize());
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
      lp.addRule(15);
      lp.addRule(1, 150536192);
      lp.setMargins(getImageLeftMargin(), 0, 0, 0);
      this.textView.setLayoutParams(lp);
    }
    if (this.iconView != null) {
      addView(this.iconView);
    }
    if (this.textView != null) {
      addView(this.textView);
    }
    if (!this.divider)
    {
      setEnabled(true);
      setFocusable(true);
      setClickable(true);
      setSoundEffectsEnabled(false);
    }
  }
  
  protected void dispatchDraw(Canvas canvas)
  {
    // Outside an animation the scale is 1 and the cache is clean, so the children draw normally.
    if ((!this.cacheDirty) && (this.scale == 1.0F))
    {
      super.dispatchDraw(canvas);
      return;
    }
    // While animating, the children are drawn once into a cached bitmap, which is then drawn plain and scaled with fading alpha
    int alpha = (int)(255.0F * (1.0F - this.fadeProgress));
    int width = getWidth();
    int height = getHeight();
    if (this.cacheCanvas == null)
    {
      this.cacheCanvas = new Canvas();
      this.cacheMatrix = new Matrix();
      this.cachePaint = new Paint();
    }
    // The cache is reallocated whenever the view size differs from it; if allocation fails,
    // nothing is drawn this frame.
    boolean fullSize = (this.cacheBitmap == null) || (this.cacheBitmap.getWidth() != width) || (this.cacheBitmap.getHeight() != height);
    if (fullSize)
    {
      this.cacheBitmap = BitmapFactoryUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      if (this.cacheBitmap == null) {
        return;
      }
      this.cacheCanvas.setBitmap(this.cacheBitmap);
    }
    // Children are rendered into the cache once per animation start, and later frames reuse that
    // bitmap.
    if (this.cacheDirty)
    {
      this.cacheBitmap.eraseColor(0);
      super.dispatchDraw(this.cacheCanvas);
      this.cacheDirty = false;
    }
    canvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, sBitmapPaint);
    

    // With fadeProgress 0.4, the copy scaled about the centre draws at alpha 153.
    this.cachePaint.setAlpha(alpha);
    canvas.scale(this.scale, this.scale, width / 2, height / 2);
    canvas.drawBitmap(this.cacheBitmap, this.cacheMatrix, this.cachePaint);
  }
  
  /**
   * Reapplies the theme: the icon, then the text colour unless it is locked. For state 0, the
   * normal icon set first is replaced by the selected one; any other state value keeps the normal
   * icon.
   */
  public void applyTheme()
  {
    DownloadManagerProvider resourceManager = CommentObserver.getInstance().getTheme();
    if (!isDividerItem()) {
      getBackground();
    }
    if (this.iconName != null) {
      setIcon(loadNormalIcon(this.iconName));
    }
    if (this.textView != null)
    {
      ColorStateList textColor = resourceManager.getColorStateList(this.textColorSelectorName);
      if ((textColor != null) && (!this.textColorLocked)) {
        this.textView.setTextColor(textColor);
      }
    }
    if (this.iconView != null) {
      if (this.state == 1) {
        this.iconView.setImageDrawable(loadNormalIcon(this.iconName));
      } else if (this.state == 0) {
        this.iconView.setImageDrawable(loadSelectedIcon(this.iconName));
      }
    }
  }
  
  public void refreshIcon()
  {
    setIcon(loadNormalIcon(this.iconName));
  }
  
  protected String getDefaultTextSelectorName()
  {
    return "toolbaritem_text_color_selector.xml";
  }
  
  protected float getDefaultTextSize()
  {
    return getResources().getDimension(R.dimen.toolbar_item_textsize);
  }
  
  public String getIconName()
  {
    return this.iconName;
  }
  
  public ImageView getIconView()
  {
    return this.iconView;
  }
  
  public Drawable getImageDrawable()
  {
    return loadNormalIcon(getIconName());
  }
  
  protected int getImageLeftMargin()
  {
    return (int)getResources().getDimension(R.dimen.toolbar_item_image_margin_left);
  }
  
  public int getItemId()
  {
    return this.itemId;
  }
  
  public int getItemWidth()
  {
    return this.itemWidth;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  public String getText()
  {
    // Icon-only and divider items have no text view, so they return an empty string.
    return this.textView != null ? this.text : "";
  }
  
  public String getTextColorSelectorName()
  {
    return this.textColorSelectorName;
  }
  
  public ViewGroup.LayoutParams getTextLayoutParams()
  {
    View v = this.textView;
    return v == null ? null : v.getLayoutParams();
  }
  
  public TextView getTextView()
  {
    return this.textView;
  }
  
  public int getWeight()
  {
    return this.weight;
  }
  
  public boolean isDividerItem()
  {
    return this.divider;
  }
  
  /**
   * Cancel and end both restore unscaled, opaque drawing, which returns dispatchDraw to its fast
   * path.
   */
  public void onAnimationCancel(Animator animation)
  {
    if (animation == this.scaleAnimator)
    {
      this.scale = 1.0F;
      this.fadeProgress = 0.0F;
      this.cacheDirty = false;
    }
  }
  
  public void onAnimationEnd(Animator animation)
  {
    if (animation == this.scaleAnimator)
    {
      this.scale = 1.0F;
      this.fadeProgress = 0.0F;
      this.cacheDirty = false;
    }
  }
  
  public void onAnimationRepeat(Animator animation) {}
  
  /**
   * Marking the cache dirty makes the first animated frame re-render the children into the bitmap.
   */
  public void onAnimationStart(Animator animation)
  {
    if (animation == this.scaleAnimator)
    {
      this.scale = 1.0F;
      this.fadeProgress = 0.0F;
      this.cacheDirty = true;
    }
  }
  
  /**
   * An animated value v gives scale 1 + v and fade v; v = 0.5 draws the copy at 1.5x with alpha
   * 127.
   */
  public void onAnimationUpdate(ValueAnimator animation)
  {
    if ((animation == this.scaleAnimator) && ((animation.getAnimatedValue() instanceof Float)))
    {
      float value = ((Float)this.scaleAnimator.getAnimatedValue()).floatValue();
      
      this.scale = (1.0F + value);
      this.fadeProgress = (0.0F + value);
      invalidate();
    }
  }
  
  /**
   * Action codes are 0 DOWN, 1 UP, 2 MOVE and 3 CANCEL. The press colour appears on down. On up or
   * cancel it is removed through post, so the removal runs after the current event has been
   * handled. A disabled or non-clickable item always clears it.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean ret = super.onTouchEvent(event);
    
    boolean isValid = (isEnabled()) && (isClickable());
    if (!isValid)
    {
      updatePressBackground(false);
    }
    else
    {
      switch (event.getAction())
      {
      case 0: 
        updatePressBackground(true);
        break;
      case 3: 
      case 1: 
        post(new Runnable()
        {
          public void run()
          {
            ToolBarItem.this.updatePressBackground(false);
          }
        });
        
        break;
      case 2: 
        break;
      }
    }
    return ret;
  }
  
  public void requestLayout()
  {
    if (!this.blockRequestLayout) {
      super.requestLayout();
    }
  }
  
  /**
   * updatePressBackground overwrites this flag with false at its end, so a block set here lasts
   * only until the next press change.
   */
  public void setBlockRequestLayoutTemprory(boolean blockRequestLayout)
  {
    this.blockRequestLayout = blockRequestLayout;
  }
  
  /**
   * Disabled icons drop to alpha 90 of 255 and enabling restores 255; when a background exists it
   * is cleared both before and after super.setEnabled.
   */
  public void setEnabled(boolean enabled)
  {
    boolean hasBackground = getBackground() != null;
    if (enabled)
    {
      if (this.iconView != null) {
        this.iconView.setAlpha(255);
      }
    }
    else
    {
      if (hasBackground) {
        updatePressBackground(false);
      }
      if (this.iconView != null) {
        this.iconView.setAlpha(90);
      }
    }
    if (this.textView != null) {
      this.textView.setEnabled(enabled);
    }
    super.setEnabled(enabled);
    if ((!enabled) && (hasBackground)) {
      updatePressBackground(false);
    }
  }
  
  public void setIcon(Drawable icon)
  {
    if ((icon != null) && (this.iconView != null)) {
      this.iconView.setImageDrawable(icon);
    }
  }
  
  public void setIconName(String iconName)
  {
    this.iconName = iconName;
  }
  
  public void setItemId(int itemId)
  {
    this.itemId = itemId;
  }
  
  public void setItemWidth(int itemWidth)
  {
    this.itemWidth = itemWidth;
  }
  
  public void setSelectedBgColor(String bgColorName)
  {
    this.selectedBgColorName = bgColorName;
  }
  
  /**
   * Values other than 1 and 0 are stored without changing the icon or text.
   */
  public void setState(int state)
  {
    this.state = state;
    if (this.state == 1)
    {
      if (null != this.iconView) {
        this.iconView.setImageDrawable(loadNormalIcon(this.iconName));
      }
      if (null != this.textView) {
        this.textView.setSelected(false);
      }
    }
    else if (this.state == 0)
    {
      if (null != this.iconView) {
        this.iconView.setImageDrawable(loadSelectedIcon(this.iconName));
      }
      if (null != this.textView) {
        this.textView.setSelected(true);
      }
    }
  }
  
  public void setText(String text)
  {
    if (this.textView == null) {
      return;
    }
    this.textView.setText(text);
    this.text = text;
  }
  
  public void setTextBackgroundDrawable(Drawable d)
  {
    if ((this.textView == null) || (d == null)) {
      return;
    }
    this.textView.setBackgroundDrawable(d);
  }
  
  public void setTextColor(ColorStateList color)
  {
    if ((this.textView == null) || (this.textColorLocked) || (color == null)) {
      return;
    }
    this.textView.setTextColor(color);
  }
  
  /**
   * A fixed colour locks the text colour, so later theme passes, setTextColor(ColorStateList) and
   * setTextColorName are all ignored.
   */
  public void setTextColor(int color)
  {
    if (this.textView == null) {
      return;
    }
    this.textView.setTextColor(color);
    this.textColorLocked = true;
  }
  
  public void setTextColorName(String colorName)
  {
    if (this.textColorLocked) {
      return;
    }
    // The colour is reloaded from the theme only when the selector name actually changes.
    if ((this.textColorSelectorName == null) || (!this.textColorSelectorName.equals(colorName)))
    {
      this.textColorSelectorName = colorName;
      DownloadManagerProvider resourceManager = CommentObserver.getInstance().getTheme();
      setTextColor(resourceManager.getColorStateList(this.textColorSelectorName));
    }
  }
  
  public void setTextGravity(int gravity)
  {
    if (this.textView == null) {
      return;
    }
    this.textView.setGravity(gravity);
  }
  
  public void setTextLayoutParams(RelativeLayout.LayoutParams params)
  {
    if ((params == null) || (this.textView == null)) {
      return;
    }
    this.textView.setLayoutParams(params);
  }
  
  /**
   * The size is in pixels (unit 0).
   */
  public void setTextSize(int size)
  {
    if (this.textView == null) {
      return;
    }
    this.textView.setTextSize(0, size);
  }
  
  public void setTextVisibility(int visibility)
  {
    if (this.textView == null) {
      return;
    }
    this.textView.setVisibility(visibility);
  }
  
  public void setWeight(int weight)
  {
    this.weight = weight;
  }
}
