/*
 * Animates the mirror views toward the target toolbar's layout over 400 ms. bindViews first puts
 * this toolbar's multi-window button, URL container and toolbox button into the out-mirror, and
 * setupMirror copies them back into the fields. animate fades the side buttons in while sliding
 * them 30 px, widens the URL background by the width ratio, and moves and scales the URL text by
 * the text-size ratio. Everything plays in one AnimatorSet, but if either ratio falls outside (0,
 * 3.4] nothing animates and the listener gets start and end at once.
 */
package app.addressbar.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import com.alrivik.feature.webwindow.addressbar.animation.UrlContainerMirrorView;

import java.util.ArrayList;
import java.util.List;

public class GrowMirrorToolbar extends AnimatedMirrorToolbar {
   public GrowMirrorToolbar(Context context, AddressBarToolbar sourceToolbar) {
      super(context, sourceToolbar);
   }

   @Override
   public void bindViews() {
      // This toolbar's URL container goes into the new-URL-container slot, which setupMirror reads
      // back as newUrlContainerMirror, the size animate scales toward; without an out-mirror
      // nothing is stored.
      ToolBarMirrorWrapper mirror = getOutMirror();
      if (mirror != null) {
         mirror.setMultiWindowBtn(toolbar.getMultiWindowBtn());
         mirror.setNewUrlContainer(toolbar.getUrlContainer());
         mirror.setToolboxBtn(toolbar.getToolboxBtn());
      }
   }

   /**
    * Fills the local mirror from this toolbar, using the home button as the back button when the
    * toolbar has none.
    */
   public void applyToolbarDefaults() {
      ToolBarMirrorWrapper localMirror = getLocalMirror();
      View backBtn = toolbar.getBackBtn();
      if (backBtn == null) backBtn = toolbar.getHomeBtn();
      localMirror.setBackBtn(backBtn);

      localMirror.setMultiWindowBtn(toolbar.getMultiWindowBtn());
      localMirror.setUrlContainer(toolbar.getUrlContainer());
      localMirror.setToolboxBtn(toolbar.getToolboxBtn());
      localMirror.setMenuBtn(toolbar.getMenuBtn());
   }

   @Override
   public void animate(AnimatorListenerAdapter listener) {
      List<Animator> animators = new ArrayList<>();
      // translationX runs from 30 below the button's x up to that x while alpha rises from 0 to
      // its current alpha, both 400 ms decelerating; a null button is simply not animated.
      if (multiWindowBtn != null) {
         float start = multiWindowBtn.getX() - 30;
         float end = multiWindowBtn.getX();

         // 移动动画
         ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(
             multiWindowBtn, "translationX",
             start, end);
         translationAnimator.setDuration(400);
         translationAnimator.setInterpolator(new DecelerateInterpolator());
         animators.add(translationAnimator);

         ObjectAnimator alpha = ObjectAnimator.ofFloat(multiWindowBtn, "alpha", 0f, multiWindowBtn.getAlpha());
         alpha.setDuration(400);
         alpha.setInterpolator(new DecelerateInterpolator());
         animators.add(alpha);
      }
      // Same as the multi-window case, but starting 30 above the current x.
      if (toolboxBtn != null) {
         float start = toolboxBtn.getX() + 30;
         float end = toolboxBtn.getX();

         ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(
             toolboxBtn, "translationX",
             start, end);
         translationAnimator.setDuration(400);
         translationAnimator.setInterpolator(new DecelerateInterpolator());
         animators.add(translationAnimator);

         ObjectAnimator alpha = ObjectAnimator.ofFloat(toolboxBtn, "alpha", 0f, toolboxBtn.getAlpha());
         alpha.setDuration(400);
         alpha.setInterpolator(new DecelerateInterpolator());
         animators.add(alpha);
      }

      // 背景条形
      if (urlContainerMirror != null && urlContainerMirror.getMirrorUrlBg() != null) {
         // 使用 scaleX 实现宽度变化
         // 计算缩放比例
         float maxWidth = (float) newUrlContainerMirror
             .getSourceMeasureWidth();
         // newUrlContainerMirror must be non-null here. minWidth stays 0 when the old container
         // has no measured width, so the ratio becomes infinite, or NaN when both are 0, and fails
         // the range check below.
         float minWidth = (float) 0;
         if (urlContainerMirror.getSourceMeasureWidth() > 0) {
            minWidth = (float) urlContainerMirror.getSourceMeasureWidth();
         }
         float ratio = (maxWidth / minWidth);

         // Example: old width 300 and new width 900 give 3.0, so scaleX runs 1 to 3 and scaleY 1
         // to 0.9; 200 to 900 gives 4.5, outside (0, 3.4], so the else branch runs.
         if (ratio > 0 && ratio <= 3.4f) {
            urlContainerMirror.getMirrorUrlBg().setScaleFactor(2.3f);


            // 增加背景的缩放动画 - 从中心向左右两端展开
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                urlContainerMirror.getMirrorUrlBg(), "scaleX",
                1f, ratio);
            scaleXAnimator.setDuration(400);
            scaleXAnimator.setInterpolator(new DecelerateInterpolator());
            animators.add(scaleXAnimator);

            // 垂直方向轻微伸缩
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                urlContainerMirror.getMirrorUrlBg(), "scaleY",
                1f, 0.9f);
            scaleYAnimator.setDuration(400);
            scaleYAnimator.setInterpolator(new DecelerateInterpolator());
            animators.add(scaleYAnimator);
         } else {
            // The listener receives a start and an end synchronously with fresh ValueAnimators, so
            // setupMirror's adapter detaches the out-mirror at once; button animators already
            // collected are dropped unstarted.
            if (listener != null) {
               listener.onAnimationStart(new ValueAnimator());
            }
            if (listener != null) {
               listener.onAnimationEnd(new ValueAnimator());
            }
            return;
         }
      }

      // 文本动画
      if (urlContainerMirror != null && urlContainerMirror.getMirrorUrlText() != null) {
         // 计算缩放比例
         float maxWidth = 0;
         // Both sizes stay 0 unless the old text size is positive, so a zero old size yields NaN
         // and takes the early-return branch; 32 px old and 48 px new give 1.5 for scaleX and
         // scaleY.
         if (urlContainerMirror.getMirrorUrlText().getTextSize() > 0) {
            maxWidth = newUrlContainerMirror.getMirrorUrlText().getTextSize();
         }
         float minWidth = (float) 0;
         if (urlContainerMirror.getMirrorUrlText().getTextSize() > 0) {
            minWidth = urlContainerMirror.getMirrorUrlText().getTextSize();
         }
         float ratio = (maxWidth / minWidth);

         if (ratio > 0 && ratio <= 3.4f) {
            float textWidth = 0f;
            textWidth = urlContainerMirror.getMirrorUrlText()
                .getTextView().getPaint().measureText(urlContainerMirror
                    .getMirrorUrlText().getTextView().getText().toString());

            // 文本的水平偏移：两者宽度差的一半，文本较短时再加上居中所需的距离
            float left = (urlContainerMirror.getSourceMeasureWidth() - newUrlContainerMirror.getSourceMeasureWidth()) / 2;
            // Available width is the new container width minus margin and padding on both sides.
            // Example: old 300, new 900, margin 10, padding 20 give left -300 (the halving above
            // is integer division, truncating toward zero) and 840 available; 400 px of text fits,
            // so left gains 220 to become -80.
            float sourceMeasureWidthDelta = newUrlContainerMirror.getSourceMeasureWidth();
            sourceMeasureWidthDelta -= urlContainerMirror.getMirrorUrlText().getTextViewMargin();
            sourceMeasureWidthDelta -= urlContainerMirror.getMirrorUrlText().getTextViewMargin();
            sourceMeasureWidthDelta -= urlContainerMirror.getMirrorUrlText().getTextViewPadding();
            sourceMeasureWidthDelta -= urlContainerMirror.getMirrorUrlText().getTextViewPadding();

            if (textWidth < sourceMeasureWidthDelta) {
               float gtz = (sourceMeasureWidthDelta - textWidth) / 2;
               left += gtz;
            }

            // The text view takes the new container width immediately; requestLayout applies it on
            // the next layout pass.
            urlContainerMirror.getMirrorUrlText().getTextView().getLayoutParams().width = newUrlContainerMirror.getSourceMeasureWidth();
            urlContainerMirror.getMirrorUrlText().getTextView().requestLayout();
            // Both ends include the container mirror's x, so over the run the text moves by
            // exactly left.
            ObjectAnimator XAnimator = ObjectAnimator.ofFloat(
                urlContainerMirror.getMirrorUrlText(), "translationX",
                urlContainerMirror.getX(), urlContainerMirror.getX() + left);
            XAnimator.setDuration(400);
            XAnimator.setInterpolator(new DecelerateInterpolator());
            animators.add(XAnimator);

            // 增加文本的缩放动画
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                urlContainerMirror.getMirrorUrlText(), "scaleX",
                1f, ratio);
            scaleXAnimator.setDuration(400);
            scaleXAnimator.setInterpolator(new DecelerateInterpolator());
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                urlContainerMirror.getMirrorUrlText(), "scaleY",
                1f, ratio);
            scaleYAnimator.setDuration(400);
            scaleYAnimator.setInterpolator(new DecelerateInterpolator());
            animators.add(scaleYAnimator);
         } else {
            if (listener != null) {
               listener.onAnimationStart(new ValueAnimator());
            }
            if (listener != null) {
               listener.onAnimationEnd(new ValueAnimator());
            }
            return;
         }
      }

      // Reached only when every present section passed its range check; each set event goes to the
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
