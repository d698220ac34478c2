/*
 * A LinearLayout-based toolbar that lays out the ToolBarItems of a ToolBarItemGroup and forwards
 * their clicks and long clicks to a ToolBarItemListener. setInfo is the main entry point. It
 * registers this bar as the group's click and long-click listener and hides the bar when the group
 * is empty. It rebuilds the children when the group changed or when the group's touchEnabled flag
 * asks for it, then applies the background and the group's theme. While touch is disabled,
 * dispatchTouchEvent consumes every event, so no item receives it.
 */
package com.alrivik.ui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.uc.framework.resources.DownloadManagerProvider;
import com.uc.framework.resources.CommentObserver;

import java.util.ArrayList;
import java.util.EventListener;

public class ToolBarNew extends GlowLinearLayout implements View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener, EventListener
{
  protected ToolBarItemGroup info;
  protected ToolBarItemListener listener;
  protected String bgResourceName;
  private boolean enableTouch;
  
  /**
   * A view can have only one parent, so an item is removed from any earlier parent before it is
   * added here.
   */
  private void detachFromParent(ToolBarItem item)
  {
    ViewParent parent = item.getParent();
    if (parent == null) {
      return;
    }
    ((ViewGroup)parent).removeView(item);
  }
  
  public ToolBarNew(Context context)
  {
    this(context, false);
  }
  
  public ToolBarNew(Context context, boolean isFastStyle)
  {
    this(context, isFastStyle, "toolbar_bg.fixed.9.png");
  }
  
  public ToolBarNew(Context context, boolean isFastStyle, String bgResourceName)
  {
    super(context);
    
    new Rect();
    this.enableTouch = true;
    this.bgResourceName = bgResourceName;
    
    // Clears the default ViewGroup no-draw flag so this layout's own drawing runs.
    setWillNotDraw(false);
    setGlowEnabled(true);
  }
  
  protected void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
  }
  
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Returning true without dispatching swallows the whole gesture while touch is disabled.
    if (!isEnableTouch()) {
      return true;
    }
    if (this.info != null)
    {
      ArrayList<ToolBarItem> itemList = (ArrayList<ToolBarItem>) this.info.items;
      for (ToolBarItem item : itemList)
      {
        item.getBackground();
      }
    }
    return super.dispatchTouchEvent(event);
  }
  
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
  }
  
  protected ToolBarItemGroup getInfo()
  {
    return this.info;
  }
  
  public ToolBarItemListener getListener()
  {
    return this.listener;
  }
  
  public boolean isEnableTouch()
  {
    return this.enableTouch;
  }
  
  /**
   * While any animation is attached this reports false; otherwise it reports whether visibility is
   * 0 (VISIBLE).
   */
  public boolean isShowing()
  {
    if (getAnimation() != null) {
      return getAnimation() == null;
    }
    return getVisibility() == 0;
  }
  
  public void onAnimationEnd(Animation animation)
  {
    // Clearing the finished animation lets isShowing fall back to the visibility check.
    clearAnimation();
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation) {}
  
  public void onClick(View v)
  {
    // Only clickable ToolBarItems reach the listener.
    if ((null != this.listener) && ((v instanceof ToolBarItem)) && (v.isClickable()))
    {
      ToolBarItem item = (ToolBarItem)v;
      this.listener.onItemClick(item);
    }
  }
  
  public boolean onLongClick(View v)
  {
    if ((null != this.listener) && ((v instanceof ToolBarItem)) && (v.isClickable()))
    {
      ToolBarItem item = (ToolBarItem)v;
      this.listener.onItemLongClick(item);
    }
    // Returning true even with no listener consumes the long press, so no click follows it.
    return true;
  }
  
  public void setBgDrawable(Drawable d)
  {
    setBackgroundDrawable(d);
    // Clearing the name stops setInfo from replacing this drawable with the theme background.
    this.bgResourceName = null;
  }
  
  public void setEnableTouch(boolean enableTouch)
  {
    if (enableTouch == this.enableTouch) {
      return;
    }
    this.enableTouch = enableTouch;
  }
  
  public void setInfo(ToolBarItemGroup info)
  {
    // A reload is needed whenever a different group, or null, is passed.
    boolean needReload = this.info != info;
    this.info = info;
    if (null != this.info)
    {
      this.info.setClickListener(this);
      this.info.setLongClickListener(this);
      // 8 is GONE and 0 is VISIBLE.
      if (this.info.items.size() == 0) {
        setVisibility(8);
      } else {
        setVisibility(0);
      }
    }
    if (this.info == null) {
      return;
    }
    if ((this.info.touchEnabled) || (needReload))
    {
      removeAllViews();
      if (null != this.info)
      {
        int count = this.info.items.size();
        // A single item gets two blank views of equal weight before it, so it takes the last of
        // three equal slots.
        if (count == 1)
        {
          ToolBarItem toolBarItem = this.info.items.get(0);
          detachFromParent(toolBarItem);
          LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
          llp.weight = 1.0F;
          for (int i = 0; i < 2; i++) {
            addView(new View(getContext()), llp);
          }
          addView((View)this.info.items.get(0), llp);
        }
        else if (count == 2)
        {
          ToolBarItem toolBarItem = this.info.items.get(0);
          detachFromParent(toolBarItem);
          toolBarItem = this.info.items.get(1);
          detachFromParent(toolBarItem);
          LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
          llp.weight = 1.0F;
          addView((View)this.info.items.get(0), llp);
          addView(new View(getContext()), llp);
          addView((View)this.info.items.get(1), llp);
        }
        else if (count > 2)
        {
          for (ToolBarItem toolBarItem : (ArrayList<ToolBarItem>) this.info.items)
          {
            detachFromParent(toolBarItem);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
            if (toolBarItem.getItemWidth() > 0) {
              llp.width = toolBarItem.getItemWidth();
            } else if (toolBarItem.isDividerItem()) {
              llp.width = -2;
            } else if (toolBarItem.getWeight() != 0) {
              llp.weight = toolBarItem.getWeight();
            } else {
              llp.weight = 1.0F;
            }
            addView(toolBarItem, llp);
          }
        }
        // Clearing the flag means a later setInfo with the same group skips the rebuild.
        this.info.touchEnabled = false;
      }
    }
    // The theme background is applied only while a resource name is still set.
    if (this.bgResourceName != null)
    {
      CommentObserver env = CommentObserver.getInstance();
      if (env != null)
      {
        DownloadManagerProvider rl = env.getTheme();
        if (rl != null) {
          setBackgroundDrawable(rl.getDrawable(this.bgResourceName));
        }
      }
    }
    if (null != this.info) {
      this.info.applyTheme();
    }
    resetGlow();
    invalidate();
  }
  
  public void setListener(ToolBarItemListener listener)
  {
    this.listener = listener;
  }
  
  public void setToolBarAnimationPercent(int type) {}
  
  public void setWillDrawWallpaper(boolean bWillDraw) {}
}
