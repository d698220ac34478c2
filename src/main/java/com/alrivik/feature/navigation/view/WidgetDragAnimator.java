/*
 * Moves and animates a mirror copy of a dragged widget inside a DragLayer. attachTo measures the
 * mirror at the source view's size, adds it to the layer and records how far the source's parent
 * sits from the layer; onDragMove rebuilds dragRect from originRect plus the finger's offset from
 * lastTouchPoint; updateMirrorLayout turns dragRect and the current scale into scaledBounds and
 * the mirror's layout params. scaleUp, scaleDown, dimAlpha and restoreAlpha animate the scale and
 * alpha of the shared appearance object, and animateTo slides dragRect to a drop spot. Started
 * animators go into runningAnimators, and isAnimating reports whether any remain.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.context2.AppContextHolder;
import display.DisplayUtils;
import app.anim.easing.DampedOscillationInterpolator;
import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;

public class WidgetDragAnimator {
   /**
    * Pixels in one dp; animateTo divides the drop distance in pixels by it, so the duration in
    * milliseconds equals the distance in dp.
    */
   private static final float pixelsPerDp;
   /**
    * Twice the platform tap timeout; isTap accepts presses no longer than this.
    */
   private static final int tapWindowMs;
   /**
    * Platform touch slop in pixels; a drag offset beyond it on either axis sets dragStarted.
    */
   private static final int touchSlop;
   public MirrorView mirrorView;
   public View sourceView;
   public View anchorView;
   public WidgetInfo widgetInfo;
   public DragLayer dragLayer;
   private ObjectAnimator scaleUpAnimator;
   private ObjectAnimator scaleDownAnimator;
   private ObjectAnimator dimAnimator;
   private ObjectAnimator restoreAnimator;
   /**
    * Touch point at drag start; onDragMove measures each new point against it, not against the
    * previous move.
    */
   public Point lastTouchPoint = new Point();
   /**
    * Mirror rect at drag start in the source parent's coordinates; every move rebuilds dragRect
    * from it.
    */
   public Rect originRect = new Rect();
   /**
    * Current unscaled mirror rect, moved by onDragMove and by animateTo.
    */
   public Rect dragRect = new Rect();
   /**
    * dragRect after scaling, still in parent coordinates; offsetInWindow shifts it into the layer
    * for layout.
    */
   public Rect scaledBounds = new Rect();
   public int pendingIndex = -1;
   /**
    * 0 scales about the centre, 1 grows from the top-left corner, and any other value ignores the
    * scale; scaleDown resets it to 0.
    */
   private int scaleMode = 0;
   /**
    * Holds the animated scale factor and alpha; the constructor starts the scale at 1.
    */
   private AppWidgetRegistry appearance = new AppWidgetRegistry();
   /**
    * Source parent's window position minus the layer's, filled in by attachTo.
    */
   private int[] offsetInWindow = new int[2];
   /**
    * Set once a move passes touchSlop; nothing in this class clears it, so isTap stays false
    * afterwards.
    */
   private boolean dragStarted = false;
   private long downTimeMillis = 0L;
   /**
    * Animators started here; isAnimating is true while this list is non-empty.
    */
   private ArrayList<Object> runningAnimators = new ArrayList();
   private Interpolator interpolator = new LinearInterpolator();
   /**
    * Area last invalidated for the mirror, invalidated again on the next layout so the old
    * position repaints; it starts empty, so the first layout skips it.
    */
   private Rect lastInvalidRect = new Rect();

   public WidgetDragAnimator() {
      this.appearance.setScaleFactor(1.0F);
   }

   static {
      // Computed once when the class loads and shared by every instance.
      pixelsPerDp = DisplayUtils.dp2px(AppContextHolder.getContext(), 1.0F);
      touchSlop = ViewConfiguration.get(AppContextHolder.getApplicationContext()).getScaledTouchSlop();
      tapWindowMs = ViewConfiguration.getTapTimeout() * 2;
   }

   /**
    * Package-level accessors let the separate listener classes clear the animator fields and the
    * running list.
    */
   static ArrayList getRunningAnimators(WidgetDragAnimator owner) {
      return owner.runningAnimators;
   }

   static void setRestoreAnimator(WidgetDragAnimator owner, ObjectAnimator animator) {
      owner.restoreAnimator = animator;
   }

   static void setDimAnimator(WidgetDragAnimator owner, ObjectAnimator animator) {
      owner.dimAnimator = animator;
   }

   static void setScaleUpAnimator(WidgetDragAnimator owner, ObjectAnimator animator) {
      owner.scaleUpAnimator = animator;
   }

   static void setScaleDownAnimator(WidgetDragAnimator owner, ObjectAnimator animator) {
      owner.scaleDownAnimator = animator;
   }

   /**
    * Slides dragRect's top-left to (targetLeft, targetTop) through a RectWrapper, re-laying out
    * the mirror each frame. Returns without running onEnd when dragRect or dragLayer is null. At
    * the end, onEnd runs before the layer's drop-end notice and full invalidate.
    */
   public void animateTo(int targetLeft, int targetTop, final Runnable onEnd) {
      if (this.dragRect == null) {
         return;
      }
      final DragLayer layer = this.dragLayer;
      if (layer == null) {
         return;
      }
      // Paired with onDropAnimationEnd in the end listener.
      layer.onDropAnimationStart();
      PropertyValuesHolder xHolder = PropertyValuesHolder.ofInt("left", new int[]{this.dragRect.left, targetLeft});
      PropertyValuesHolder yHolder = PropertyValuesHolder.ofInt("top", new int[]{this.dragRect.top, targetTop});
      ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(new RectWrapper(this.dragRect), new PropertyValuesHolder[]{xHolder, yHolder});
      int deltaX = Math.abs(this.dragRect.left - targetLeft);
      int deltaY = Math.abs(this.dragRect.top - targetTop);
      // The duration is at least 330 ms. A (300, 400) px move is 500 px; at 2 px per dp that gives
      // 250, which is raised to 330, and at 1 px per dp it gives 500 ms.
      animator.setDuration(Math.max((long)((int)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY)) / pixelsPerDp), 330L));
      animator.setInterpolator(new DampedOscillationInterpolator(-7.0F, 10.0F));
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         public void onAnimationUpdate(ValueAnimator animation) {
            WidgetDragAnimator.this.updateMirrorLayout();
         }
      });
      animator.addListener(new Animator.AnimatorListener() {
         public void onAnimationStart(Animator animation) {
         }

         public void onAnimationEnd(Animator animation) {
            WidgetDragAnimator.this.updateMirrorLayout();
            WidgetDragAnimator.this.runningAnimators.remove(animation);
            if (onEnd != null) {
               onEnd.run();
            }

            layer.onDropAnimationEnd();
            layer.invalidate();
         }

         public void onAnimationCancel(Animator animation) {
         }

         public void onAnimationRepeat(Animator animation) {
         }
      });
      animator.start();
      this.runningAnimators.add(animator);
   }

   /**
    * Places the mirror in dragLayer at the source view's exact size and starts the press timer;
    * with a null layer only the press time is recorded. mirrorView and sourceView must already be
    * set.
    */
   public void attachTo(DragLayer dragLayer) {
      this.dragLayer = dragLayer;
      if (dragLayer != null) {
         // -2 is WRAP_CONTENT for both sides; updateMirrorLayout later writes an explicit position
         // and size into these params.
         DragLayer.DragLayoutParams lp = new DragLayer.DragLayoutParams(-2, -2);
         this.mirrorView.setLayoutParams(lp);
         // 1073741824 is MeasureSpec.EXACTLY, so the mirror measures to exactly the source's width
         // and height.
         int width = View.MeasureSpec.makeMeasureSpec(this.sourceView.getWidth(), 1073741824);
         int height = View.MeasureSpec.makeMeasureSpec(this.sourceView.getHeight(), 1073741824);
         this.mirrorView.measure(width, height);
         this.mirrorView.layout(0, 0, this.mirrorView.getMeasuredWidth(), this.mirrorView.getMeasuredHeight());
         this.dragLayer.addDragView(this.mirrorView);
         if (this.sourceView != null) {
            // A parent at window (0, 200) and a layer at (0, 50) give an offset of (0, 150), which
            // converts parent coordinates to layer coordinates.
            int[] parentLoc = new int[2];
            ((View)this.sourceView.getParent()).getLocationInWindow(parentLoc);
            int[] layerLoc = new int[2];
            this.dragLayer.getLocationInWindow(layerLoc);
            this.offsetInWindow[0] = parentLoc[0] - layerLoc[0];
            this.offsetInWindow[1] = parentLoc[1] - layerLoc[1];
         }
      }

      // isTap measures the press length from here.
      this.downTimeMillis = System.currentTimeMillis();
   }

   /**
    * Cancels a running dim, then runs a 200 ms animator that holds appearance's alpha at 255. Each
    * frame resets the mirror to full alpha, and the end listener clears restoreAnimator.
    */
   public void restoreAlpha() {
      if (this.dimAnimator != null && this.dimAnimator.isRunning()) {
         this.dimAnimator.cancel();
      }

      this.restoreAnimator = ObjectAnimator.ofInt(this.appearance, "alpha", new int[]{255, 255});
      this.restoreAnimator.setDuration(200L);
      this.restoreAnimator.setInterpolator(this.interpolator);
      this.restoreAnimator.addUpdateListener(new WidgetDimUpdateListener(this));
      this.restoreAnimator.addListener(new WidgetRestoreEndListener(this));
      this.restoreAnimator.start();
      this.runningAnimators.add(this.restoreAnimator);
   }

   /**
    * Cancels a running restore, then animates appearance's alpha from 255 down to 226 over 200 ms.
    * Each frame calls resetMirrorAlpha, which sets the mirror view itself to 255 and repaints the
    * layer.
    */
   public void dimAlpha() {
      if (this.restoreAnimator != null && this.restoreAnimator.isRunning()) {
         this.restoreAnimator.cancel();
      }

      this.dimAnimator = ObjectAnimator.ofInt(this.appearance, "alpha", new int[]{255, 226});
      this.dimAnimator.setDuration(200L);
      this.dimAnimator.setInterpolator(this.interpolator);
      this.dimAnimator.addUpdateListener(new WidgetRestoreUpdateListener(this));
      this.dimAnimator.addListener(new WidgetDimEndListener(this, null));
      this.dimAnimator.start();
      this.runningAnimators.add(this.dimAnimator);
   }

   /**
    * Returns a new rect, so callers may change it; it holds scaledBounds shifted by offsetInWindow
    * into the drag layer's coordinates.
    */
   public Rect getScreenBounds() {
      Rect bounds = new Rect(this.scaledBounds);
      bounds.offset(this.offsetInWindow[0], this.offsetInWindow[1]);
      return bounds;
   }

   public boolean isAnimating() {
      return !this.runningAnimators.isEmpty();
   }

   /**
    * True when no more than tapWindowMs has passed since attachTo and the finger never passed
    * touchSlop; with a 100 ms tap timeout the window is 200 ms.
    */
   public boolean isTap() {
      long pressDuration = System.currentTimeMillis() - this.downTimeMillis;
      return pressDuration <= (long)tapWindowMs && !this.dragStarted;
   }

   /**
    * Example: origin (10, 20, 110, 120), start touch (50, 50) and a move to (80, 45) give offset
    * (30, -5) and dragRect (40, 15, 140, 115). Does nothing without a mirror.
    */
   public void onDragMove(int x, int y) {
      if (this.mirrorView != null) {
         int offsetX = x - this.lastTouchPoint.x;
         int offsetY = y - this.lastTouchPoint.y;
         this.dragRect.set(this.originRect.left, this.originRect.top, this.originRect.right, this.originRect.bottom);
         this.dragRect.offset(offsetX, offsetY);
         this.updateMirrorLayout();
         if (!this.dragStarted && (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop)) {
            this.dragStarted = true;
         }

      }
   }

   /**
    * Scales dragRect by the current factor according to scaleMode. A 100 x 100 rect at (0, 0) with
    * factor 1.1 becomes (-5, -5, 105, 105) in mode 0 and (0, 0, 110, 110) in mode 1. The growth is
    * halved with integer division, so an odd growth leans right and down.
    */
   protected void updateMirrorLayout() {
      int width = this.dragRect.width();
      int height = this.dragRect.height();
      int scaledWidth = Math.round((float)width * this.appearance.getScaleFactor());
      int scaledHeight = Math.round((float)height * this.appearance.getScaleFactor());
      int newLeft = this.dragRect.left;
      int newTop = this.dragRect.top;
      int newRight = this.dragRect.right;
      int newBottom = this.dragRect.bottom;
      if (this.scaleMode == 0) {
         newLeft -= (scaledWidth - width) / 2;
         newTop -= (scaledHeight - height) / 2;
         newRight = newLeft + scaledWidth;
         newBottom = newTop + scaledHeight;
      } else if (this.scaleMode == 1) {
         newRight = newLeft + scaledWidth;
         newBottom = newTop + scaledHeight;
      }

      this.scaledBounds.set(newLeft, newTop, newRight, newBottom);
      if (this.mirrorView != null) {
         // The mirror's position is the scaled rect plus offsetInWindow; the old area is
         // invalidated before the new one so the spot the mirror left also repaints.
         DragLayer.DragLayoutParams lp = (DragLayer.DragLayoutParams)this.mirrorView.getLayoutParams();
         if (lp != null) {
            lp.x = this.scaledBounds.left + this.offsetInWindow[0];
            lp.y = this.scaledBounds.top + this.offsetInWindow[1];
            lp.width = this.scaledBounds.width();
            lp.height = this.scaledBounds.height();
            if (this.lastInvalidRect.width() > 0) {
               this.dragLayer.invalidate(this.lastInvalidRect);
            }

            this.dragLayer.invalidate(this.scaledBounds);
            this.lastInvalidRect.set(this.scaledBounds);
         }

      }
   }

   /**
    * Puts the mirror at full alpha 255 and invalidates the whole layer; a null mirror is skipped.
    */
   protected void resetMirrorAlpha() {
      if (this.mirrorView != null) {
         this.mirrorView.setAlpha(255);
         this.dragLayer.invalidate();
      }

   }

   /**
    * Grows from the current scale to 1.1 over 130 ms with the default interpolator and leaves
    * scaleMode as it is. An interrupted scale-down therefore continues from where it stopped.
    * Cancelling the scale-down also fires its end listener, which clears scaleDownAnimator.
    */
   public void scaleUp() {
      if (this.scaleDownAnimator != null && this.scaleDownAnimator.isRunning()) {
         this.scaleDownAnimator.cancel();
      }

      this.scaleUpAnimator = ObjectAnimator.ofFloat(this.appearance, "scale", new float[]{this.appearance.getScaleFactor(), 1.1F});
      this.scaleUpAnimator.setDuration(130L);
      this.scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         public void onAnimationUpdate(ValueAnimator animation) {
            WidgetDragAnimator.this.updateMirrorLayout();
         }
      });
      this.scaleUpAnimator.addListener(new Animator.AnimatorListener() {
         public void onAnimationStart(Animator animation) {
         }

         public void onAnimationEnd(Animator animation) {
            WidgetDragAnimator.this.scaleUpAnimator = null;
            WidgetDragAnimator.this.runningAnimators.remove(animation);
         }

         public void onAnimationCancel(Animator animation) {
         }

         public void onAnimationRepeat(Animator animation) {
         }
      });
      this.scaleUpAnimator.start();
      this.runningAnimators.add(this.scaleUpAnimator);
   }

   /**
    * Shrinks back to 1.0 from the current scale over 130 ms, after cancelling a running scale-up.
    * scaleMode is reset to 0 so the mirror shrinks about its centre.
    */
   public void scaleDown() {
      if (this.scaleUpAnimator != null && this.scaleUpAnimator.isRunning()) {
         this.scaleUpAnimator.cancel();
      }

      this.scaleMode = 0;
      this.scaleDownAnimator = ObjectAnimator.ofFloat(this.appearance, "scale", new float[]{this.appearance.getScaleFactor(), 1.0F});
      this.scaleDownAnimator.setDuration(130L);
      this.scaleDownAnimator.addUpdateListener(new WidgetLayoutUpdateListener(this));
      this.scaleDownAnimator.addListener(new WidgetAnimEndListener(this, null));
      DampedOscillationInterpolator edgeInterpolator = new DampedOscillationInterpolator(-7.0F, 10.0F);
      this.scaleDownAnimator.setInterpolator(edgeInterpolator);
      this.scaleDownAnimator.start();
      this.runningAnimators.add(this.scaleDownAnimator);
   }
}
