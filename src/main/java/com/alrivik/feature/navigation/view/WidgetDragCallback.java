/*
 * Hooks for each stage of a widget drag, all given the WidgetDragAnimator; canAcceptDrop returns
 * whether a drop is taken.
 */
package com.alrivik.feature.navigation.view;

public interface WidgetDragCallback {
   void onDragStarted(WidgetDragAnimator animator);

   void onDragMoved(WidgetDragAnimator animator);

   void onDragFinished(WidgetDragAnimator animator);

   void onAnimateBack(WidgetDragAnimator animator, Runnable onEnd);

   boolean canAcceptDrop(WidgetDragAnimator animator);
}
