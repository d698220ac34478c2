/*
 * Animates the mirror views toward the target toolbar's layout over 400 ms, with the side buttons
 * moving opposite to the grow variant. bindViews puts only this toolbar's URL container into the
 * out-mirror as the new URL container. animate moves the multi-window and toolbox buttons 30 px
 * apart while fading them to 0. It also resizes the out-mirror's URL container frame by frame
 * through a MirrorSizeUpdater driven by a ValueAnimator, and everything plays in one AnimatorSet
 * whose events go to the listener.
 */
package app.addressbar.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import com.alrivik.feature.webwindow.addressbar.animation.UrlContainerMirrorView;

import java.util.ArrayList;
import java.util.List;

public class ShrinkMirrorToolbar extends AnimatedMirrorToolbar {
   public ShrinkMirrorToolbar(Context context, AddressBarToolbar sourceToolbar) {
      super(context, sourceToolbar);
   }

   @Override
   public void bindViews() {
      ToolBarMirrorWrapper mirror = getOutMirror();
      // Only the URL container is bound; the side buttons used by animate are whatever the
      // out-mirror already holds.
      if (mirror != null) mirror.setNewUrlContainer(toolbar.getUrlContainer());
   }

   /**
    * Like the grow variant but without the multi-window and toolbox buttons: back (or home when
    * there is no back button), URL container and menu.
    */
   public void applyToolbarDefaults() {
      ToolBarMirrorWrapper localMirror = getLocalMirror();
      View backBtn = toolbar.getBackBtn();
      if (backBtn == null) backBtn = toolbar.getHomeBtn();
      localMirror.setBackBtn(backBtn);

      localMirror.setUrlContainer(toolbar.getUrlContainer());
      localMirror.setMenuBtn(toolbar.getMenuBtn());
   }

   @Override
   public void animate(AnimatorListenerAdapter listener) {
      List<Animator> animators = new ArrayList<>();
      // translationX goes from the button's x to 30 less, and alpha from its current value to 0,
      // over 400 ms decelerating; the toolbox block below does the same toward 30 more.
      if (multiWindowBtn != null) {
         final float multiWindowBtnX = multiWindowBtn.getX();
         float end = multiWindowBtnX - 30;

         // 移动动画
         ObjectAnimator translationAnimator1 = ObjectAnimator.ofFloat(
             multiWindowBtn, "translationX",
             multiWindowBtnX, end);
         translationAnimator1.setDuration(400);
         translationAnimator1.setInterpolator(new DecelerateInterpolator());

         animators.add(translationAnimator1);
         ObjectAnimator alpha = ObjectAnimator.ofFloat(multiWindowBtn, "alpha",
             multiWindowBtn.getAlpha(), 0f);
         alpha.setDuration(400);
         alpha.setInterpolator(new DecelerateInterpolator());
         animators.add(alpha);
      }
      if (toolboxBtn != null) {
         final float toolboxBtnX = toolboxBtn.getX();
         float end = toolboxBtnX + 30;

         ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(
             toolboxBtn, "translationX",
             toolboxBtnX, end);
         translationAnimator.setDuration(400);
         translationAnimator.setInterpolator(new DecelerateInterpolator());

         animators.add(translationAnimator);
         ObjectAnimator alpha = ObjectAnimator.ofFloat(toolboxBtn, "alpha",
             toolboxBtn.getAlpha(), 0f);
         alpha.setDuration(400);
         alpha.setInterpolator(new DecelerateInterpolator());
         animators.add(alpha);
      }

      if (urlContainerMirror != null && urlContainerMirror.getMirrorUrlBg() != null) {
         // 计算缩放比例
         float maxWidth = (float) newUrlContainerMirror
             .getSourceMeasureWidth();
         float minWidth = (float) urlContainerMirror.getSourceMeasureWidth();
         // New width over old: shrinking 300 to 150 gives 0.5, and the ValueAnimator below sweeps
         // 1 down to 0.5.
         float ratio = maxWidth / minWidth;
         float tempRatio = 1;

         ValueAnimator animator = ValueAnimator.ofFloat(tempRatio, ratio);

         int startWidth = urlContainerMirror.getSourceMeasureWidth();
         int startHeight = urlContainerMirror.getSourceMeasureHeight();

         // Targets come from the new container mirror and starts from the current one; the updater
         // gets start minus target for each edge.
         int targetLeft = newUrlContainerMirror.getSourceLeft();
         int targetRight = newUrlContainerMirror.getSourceRight();
         int targetTop = newUrlContainerMirror.getSourceTop();
         int targetBottom = newUrlContainerMirror.getSourceBottom();

         int startLeft = urlContainerMirror.getSourceLeft();
         int startRight = urlContainerMirror.getSourceRight();
         int startTop = urlContainerMirror.getSourceTop();
         int startBottom = urlContainerMirror.getSourceBottom();


         int strokeWidth = urlContainerMirror.getStrokeWidth();
         // The out-mirror's URL text is centred before resizing; the out-mirror is dereferenced
         // directly, so it must be set.
         getOutMirror().getMirrorUrlContainer().getMirrorUrlText().setGravity(Gravity.CENTER);
         animator.addUpdateListener(new MirrorSizeUpdater(
             this,
             ratio, startWidth, strokeWidth, startHeight, startLeft, startLeft - targetLeft, startRight, startRight - targetRight, startTop,
             startTop - targetTop, startBottom, startBottom - targetBottom));

         animator.setDuration(400);
         animator.setInterpolator(new DecelerateInterpolator());
         animators.add(animator);
      }
      // Plays the button animators and the resize together, forwarding each set event to the
      // listener when one is given.
      AnimatorSet set = new AnimatorSet();
      set.playTogether(animators);
      set.addListener(
          new Animator.AnimatorListener() {
             @Override
             public void onAnimationCancel(Animator animator) {
                if (listener != null) {
                   listener.onAnimationCancel(animator);
                }
             }

             @Override
             public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                   listener.onAnimationEnd(animator);
                }
             }

             @Override
             public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                   listener.onAnimationRepeat(animator);
                }
             }

             @Override
             public void onAnimationStart(Animator animator) {
                if (listener != null) {
                   listener.onAnimationStart(animator);
                }
             }
          });
      set.start();
   }
}
