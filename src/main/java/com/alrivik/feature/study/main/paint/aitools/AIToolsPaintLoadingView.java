/*
 * Translucent overlay that sweeps a scan-line image up and down its height while visible. An
 * endlessly repeating, reversing animator runs from 0 to 1.5 over 1.5 s. Each update sets the
 * line's vertical offset, fades it near both ends and swaps between a downward and an upward
 * drawable at the turning points. startScan and stopScan control the scan directly, and
 * detach/attach pause it and resume it if the view was still visible when detached.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.concurrent.atomic.AtomicInteger;

import app.sysinfo.DimenUtil;

public class AIToolsPaintLoadingView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
   private final ValueAnimator animator;
   private final Drawable topDownDrawable;
   private final Drawable downTopDrawable;
   private final ImageView scanImage;
   private boolean resumeOnAttach;
   /**
    * The phase is 1 while the line moves down and -1 while it moves up. getAndSet flips it, so
    * each drawable swap happens once per turn even if several frames land near an end.
    */
   private final AtomicInteger scanPhase = new AtomicInteger(1);
   private static final int SCAN_LINE_HEIGHT = DimenUtil.dpToPx(28.0F);

   public AIToolsPaintLoadingView(@NonNull Context context) {
      super(context);
      setBackgroundColor(Color.parseColor("#26FFFFFF"));
      this.topDownDrawable = ResourceUtil.getDrawable("paint_scan_line_top_down.png");
      this.downTopDrawable = ResourceUtil.getDrawable("paint_scan_line_down_top.png");
      this.scanImage = new ImageView(context);
      this.scanImage.setImageDrawable(this.topDownDrawable);
      // -1 is MATCH_PARENT for the width. The height is one scan line.
      this.addView(this.scanImage, -1, SCAN_LINE_HEIGHT);
      this.animator = ValueAnimator.ofFloat(0.0F, 1.5F);
      // -1 repeats forever and 2 is REVERSE mode, so the value runs 0 to 1.5 and back again.
      this.animator.setRepeatCount(-1);
      this.animator.setRepeatMode(2);
      this.animator.setDuration(1500L);
      this.animator.addUpdateListener(this);
   }

   public void stopScan() {
      // Clearing the resume flag stops a later reattach from restarting a scan that was
      // deliberately stopped.
      this.resumeOnAttach = false;
      // 8 is View.GONE.
      this.setVisibility(8);
      ValueAnimator animator = this.animator;
      animator.cancel();
      animator.removeAllUpdateListeners();
   }

   public void startScan() {
      // 0 is View.VISIBLE. The listener is added again because stopScan and detach remove all
      // update listeners.
      this.setVisibility(0);
      ValueAnimator animator = this.animator;
      animator.addUpdateListener(this);
      animator.start();
   }

   @Override
   public void onAnimationUpdate(@NonNull ValueAnimator animation) {
      int cur = getHeight();
      // Before layout the height is 0, so there is no range to place the line in and the frame is
      // skipped.
      if (cur == 0) {
         return;
      }

      Float value = (Float)animation.getAnimatedValue();
      AtomicInteger phase = this.scanPhase;
      ImageView scanImage = this.scanImage;
      // Between 1.3 and 1.5 the line fades out as alpha = (1.5 - value) / 0.2. For example, 1.4
      // gives 0.5 and 1.5 gives 0.
      if (value >= 1.3F) {
         // fade out
         scanImage.setAlpha((1.5F - value) / 0.2F);
         // check next round
         if (Math.abs(value - 1.5F) < 0.01F && 0 < phase.getAndSet(-1)) {
            scanImage.setImageDrawable(this.downTopDrawable);
         }
      } else if (value <= 0.2F) {
         // fade in
         scanImage.setAlpha(value / 0.2F);
         // check next round
         if (Math.abs(value) < 0.01F && 0 > phase.getAndSet(1)) {
            scanImage.setImageDrawable(this.topDownDrawable);
         }
      } else {
         scanImage.setAlpha(1.0F);
      }
      // The offset spans from 0 to the height minus the line. For example, with a 600 px view and
      // an 84 px line (28 dp at density 3), the value 0.75 gives (600 - 84) * 0.5 = 258 px.
      scanImage.setTranslationY((cur - SCAN_LINE_HEIGHT) * (value / 1.5F));
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The scan restarts only if the view was visible when detached, and the flag is cleared so
      // the restart happens once.
      if (this.resumeOnAttach) {
         this.resumeOnAttach = false;
         ValueAnimator animator = this.animator;
         animator.addUpdateListener(this);
         animator.start();
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Cancelling and dropping the listener stops updates while detached. A visible view is
      // marked so that the next attach resumes the scan.
      ValueAnimator animator = this.animator;
      animator.cancel();
      animator.removeAllUpdateListeners();
      if (this.getVisibility() == View.VISIBLE) {
         this.resumeOnAttach = true;
      }

   }
}
