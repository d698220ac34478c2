/*
 * Slides grid children into neighbouring slots with 200 ms TranslateAnimations kept in a list.
 * Each animation removes itself when it ends, then runs the shared end action only if the list is
 * empty. animateReorder closes the gap after a NavigationWidget is marked removed, moving the
 * children from the one after it up to the anchor widget back one slot. animateShift moves the
 * children between two indices one slot toward the first index. Successive steps start 20 ms
 * apart, and target slots come from the neighbouring child's rect.
 */
package com.alrivik.feature.navigation.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class WidgetMoveAnimator {
   private ArrayList<Animation> animations = new ArrayList();
   private LauncherGridView gridView;

   public WidgetMoveAnimator(LauncherGridView gridView) {
      this.gridView = gridView;
   }

   public void clearAnimations() {
      this.animations.clear();
   }

   /**
    * Runs onIdle only when no tracked animation remains, so an end action shared by several
    * animations runs after the last one ends.
    */
   protected void notifyIfIdle(Runnable onIdle) {
      if (this.animations.size() == 0) {
         if (onIdle != null) {
            onIdle.run();
         }

      }
   }

   public boolean hasAnimations() {
      return this.animations.size() > 0;
   }

   /**
    * Translates view from its current rect to the top-left of target after startOffset ms and
    * keeps it drawn there through fill-after; a view at (0, 0) with target (0, 120) moves 120 px
    * down.
    */
   public void animateView(View view, Rect target, long startOffset, final Runnable onEnd) {
      Rect fromRect = TouchSlopHelper.getViewRect(view);
      int deltaX = target.left - fromRect.left;
      int deltaY = target.top - fromRect.top;
      final Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, deltaX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, deltaY);
      anim.setDuration(200L);
      anim.setStartTime(-1L);
      anim.setFillAfter(true);
      anim.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationStart(Animation animation) {
         }

         public void onAnimationEnd(Animation animation) {
            WidgetMoveAnimator.this.animations.remove(anim);
            WidgetMoveAnimator.this.notifyIfIdle(onEnd);
         }

         public void onAnimationRepeat(Animation animation) {
         }
      });
      anim.setStartOffset(startOffset);
      view.startAnimation(anim);
      this.animations.add(anim);
   }

   /**
    * Does nothing, and never runs onEnd, unless widget is a NavigationWidget and onEnd is
    * non-null. Otherwise it marks the widget removed and finds the child after it and the child
    * whose info is the adapter's anchor, matched by identity.
    */
   public void animateReorder(AbstractWidget widget, Runnable onEnd) {
      boolean isNavigationWidget = widget instanceof NavigationWidget;
      if (isNavigationWidget && onEnd != null) {
         this.animations.clear();
         if (isNavigationWidget) {
            ((NavigationWidget)widget).prepareRemove();
            widget.markRemoved();
         }

         int startIndex = 0;
         int endIndex = 0;
         WidgetInfo anchorInfo = ((LauncherGridAdapter)this.gridView.getAdapter()).getAnchorWidgetInfo();

         for(int index = 0; index < this.gridView.getChildCount(); ++index) {
            View child = this.gridView.getChildAt(index);
            if (child == widget) {
               startIndex = index + 1;
            } else if (child instanceof AbstractWidget && ((AbstractWidget)child).getWidgetInfo() == anchorInfo) {
               endIndex = index;
            }
         }

         long delay = 100L;
         // Nothing is shifted when the anchor lies before the widget or is not found, but onEnd
         // still runs after 100 ms. Example: with the widget at 2 and the anchor at 5, children 3,
         // 4 and 5 move at 100, 120 and 140 ms, and only child 5 carries onEnd.
         if (startIndex > endIndex) {
            this.gridView.postDelayed(onEnd, 100L);
         } else {
            // each following child moves into the slot of the one before it
            for(; startIndex <= endIndex; ++startIndex) {
               Runnable endAction = startIndex == endIndex ? onEnd : null;
               View child = this.gridView.getChildAt(startIndex);
               View previous = this.gridView.getChildAt(startIndex - 1);
               if (child != null && previous != null) {
                  this.animateView(child, TouchSlopHelper.getViewRect(previous), delay, endAction);
               }

               delay += 20L;
            }
         }
      }

   }

   /**
    * Nothing runs without children, with a negative index or with equal indices. fromIndex 1 and
    * toIndex 3 move children 2 and 3 to slots 1 and 2 at 0 and 20 ms; fromIndex 4 and toIndex 1
    * move children 3, 2 and 1 to slots 4, 3 and 2 at 0, 20 and 40 ms.
    */
   public void animateShift(int fromIndex, int toIndex, int lastIndex, Runnable onEnd) {
      if (this.gridView.getChildCount() > 0 && fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex) {
         int delay = 0;
         if (fromIndex < toIndex) {
            while(++fromIndex <= toIndex) {
               View child = this.gridView.getChildAt(fromIndex);
               View previous = this.gridView.getChildAt(fromIndex - 1);
               long startOffset = (long)delay;
               if (child != null && previous != null) {
                  this.animateView(child, TouchSlopHelper.getViewRect(previous), startOffset, onEnd);
               }

               delay += 20;
            }
         } else {
            // Example: with fromIndex 4 equal to lastIndex and toIndex 1, child 3 goes to the rect
            // after the last child at 0 ms, and children 2 and 1 move to slots 3 and 2 at 20 and
            // 40 ms.
            if (fromIndex == lastIndex) {
               Rect afterLast = this.gridView.getRectAfterLastChild();
               --fromIndex;
               this.animateView(this.gridView.getChildAt(fromIndex), afterLast, 0L, onEnd);
               delay = 20;
            }

            while(--fromIndex >= toIndex) {
               View child = this.gridView.getChildAt(fromIndex);
               View next = this.gridView.getChildAt(fromIndex + 1);
               long startOffset = (long)delay;
               if (child != null && next != null) {
                  this.animateView(child, TouchSlopHelper.getViewRect(next), startOffset, onEnd);
               }

               delay += 20;
            }
         }
      }

   }

}
