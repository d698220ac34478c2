/*
 * Resizes the out-mirror's URL container frame by frame during the shrink animation. The driving
 * ValueAnimator goes from 1 to ratio, and each frame derives width, height and four edges from
 * that value. It writes them as source sizes into the out-mirror's URL container, then requests
 * layout.
 */
package app.addressbar.mirror;

import android.animation.ValueAnimator;

public final class MirrorSizeUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final ShrinkMirrorToolbar owner;
   public final int strokeWidth;
   public final int startHeight;
   public final float ratio;
   public final int startWidth;
   public final int startLeft;
   public final int leftDelta;
   public final int startRight;
   public final int rightDelta;
   public final int startTop;
   public final int topDelta;
   public final int startBottom;
   public final int bottomDelta;

   public MirrorSizeUpdater(
       ShrinkMirrorToolbar owner,
       float ratio,
       int startWidth,
       int strokeWidth,
       int startHeight,
       int startLeft,
       int leftDelta,
       int startRight,
       int rightDelta,
       int startTop,
       int topDelta,
       int startBottom,
       int bottomDelta) {
      this.owner = owner;
      this.ratio = ratio;
      this.startWidth = startWidth;
      this.strokeWidth = strokeWidth;
      this.startHeight = startHeight;
      this.startLeft = startLeft;
      this.leftDelta = leftDelta;
      this.startRight = startRight;
      this.rightDelta = rightDelta;
      this.startTop = startTop;
      this.topDelta = topDelta;
      this.startBottom = startBottom;
      this.bottomDelta = bottomDelta;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator it) {
      ShrinkMirrorToolbar owner = this.owner;
      // Frames arriving after detachOutMirror cleared the out-mirror change nothing.
      if (owner.getOutMirror() != null) {
         Object animatedValue = it.getAnimatedValue();
         float fv = (Float) animatedValue;
         // fv / ratio equals 1 on the last frame, so each edge lands on start minus delta, the
         // target. Example: ratio 0.5, startLeft 100, target 40 give leftDelta 60; the final frame
         // has fv 0.5, term 1 and left 40, while width 300 becomes 150.
         float scaleY = fv / this.ratio;
         int newWidth = (int) (this.startWidth * fv);
         // Height uses the same term minus the stroke: start 90, stroke 2 and term 1 give (int)
         // 99.999 minus 2, that is 97; measured width also drops the stroke.
         int newHeight = (int) (this.startHeight * (1 + 0.1111F * scaleY)) - this.strokeWidth;
         int newLeft = (int) (this.startLeft - this.leftDelta * scaleY);
         int newRight = (int) (this.startRight - this.rightDelta * scaleY);
         int newTop = (int) (this.startTop - this.topDelta * scaleY);
         int newBottom = (int) (this.startBottom - this.bottomDelta * scaleY);
         owner.getOutMirror().getMirrorUrlContainer().setSourceLeft(newLeft);
         owner.getOutMirror().getMirrorUrlContainer().setSourceRight(newRight);
         owner.getOutMirror().getMirrorUrlContainer().setSourceTop(newTop);
         owner.getOutMirror().getMirrorUrlContainer().setSourceBottom(newBottom);
         owner.getOutMirror().getMirrorUrlContainer().setSourceMeasureWidth(newWidth - this.strokeWidth);
         owner.getOutMirror().getMirrorUrlContainer().setSourceMeasureHeight(newHeight);
         owner.getOutMirror().requestLayout();
      }
   }
}
