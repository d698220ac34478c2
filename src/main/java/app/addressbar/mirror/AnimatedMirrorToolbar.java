/*
 * Base for toolbar mirrors that animate between this toolbar and an out-mirror set from outside.
 * The constructor registers a one-shot global layout listener, and setupMirror can run directly or
 * wait for that first layout via setAnimationPending(true). setupMirror calls the subclass's
 * bindViews, copies every mirror view from the out-mirror into the inherited fields, then calls
 * the subclass's animate with an adapter that forwards each event to externalListener. On cancel
 * or end the adapter hides, detaches and clears the out-mirror, so setOutMirror must be called
 * again before the next run.
 */
package app.addressbar.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import viewutil.ViewHitUtils;

public abstract class AnimatedMirrorToolbar extends MirrorToolbarBase implements MirrorBindable {
   /**
    * Optional receiver of the animation events; every callback null-checks it, and on cancel and
    * end it is called only after the out-mirror is detached.
    */
   protected AnimatorListenerAdapter externalListener;

   private ToolBarMirrorWrapper localMirror;
   private ToolBarMirrorWrapper outMirror;

   // 布局监听
   private boolean layoutDone = false;
   /**
    * Set by callers when setupMirror should run once the first layout pass finishes; setupMirror
    * clears it, so a deferred run happens at most once.
    */
   private boolean animationPending = false;
   ViewTreeObserver.OnGlobalLayoutListener layoutListener =
       new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
             ((ViewGroup) toolbar).getViewTreeObserver().removeOnGlobalLayoutListener(this);
             layoutDone = true;
             if (animationPending) {
                setupMirror();
             }
          }
       };

   public AnimatedMirrorToolbar(Context context, AddressBarToolbar toolbar) {
      super(context, toolbar);
      localMirror = new ToolBarMirrorWrapper(context);

      ((ViewGroup) toolbar).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
   }

   public ToolBarMirrorWrapper getLocalMirror() {
      return localMirror;
   }

   public ToolBarMirrorWrapper getOutMirror() {
      return outMirror;
   }

   public boolean isLayoutDone() {
      return layoutDone;
   }

   public void syncMirror() {
   }

   /**
    * The out-mirror must be set before this runs, because its getters are called without a null
    * check; bindViews runs first so the subclass can push views into it before they are read back.
    */
   public void setupMirror() {
      animationPending = false;

      bindViews();

      source = getOutMirror();
      backBtn = source.getMirrorBackBtn();
      stopBtn = source.getMirrorStopBtn();
      multiWindowBtn = source.getMirrorMultiWindowBtn();
      urlContainerMirror = source.getMirrorUrlContainer();
      mirrorBg = source.getMirrorBg();
      mirrorText = source.getMirrorText();
      newUrlContainerMirror = source.getNewMirrorUrlContainer();
      menuBtn = source.getMirrorMenuBtn();
      homeBtn = source.getMirrorHomeBtn();
      voiceBtn = source.getMirrorVoiceBtn();
      toolboxBtn = source.getMirrorToolboxBtn();
      contentView = source.getMirrorContentView();

      animate(
          new AnimatorListenerAdapter() {
             @Override
             public void onAnimationPause(Animator animation) {
                if (externalListener != null) externalListener.onAnimationPause(animation);
                super.onAnimationPause(animation);
             }

             @Override
             public void onAnimationRepeat(Animator animation) {
                if (externalListener != null) externalListener.onAnimationRepeat(animation);
                super.onAnimationRepeat(animation);
             }

             @Override
             public void onAnimationResume(Animator animation) {
                if (externalListener != null) externalListener.onAnimationResume(animation);
                super.onAnimationResume(animation);
             }

             @Override
             public void onAnimationCancel(Animator animation) {
                // Detaching before forwarding means the external listener already sees
                // getOutMirror() as null.
                detachOutMirror(AnimatedMirrorToolbar.this);
                if (externalListener != null) externalListener.onAnimationCancel(animation);
                super.onAnimationCancel(animation);
             }

             @Override
             public void onAnimationEnd(Animator animation) {
                detachOutMirror(AnimatedMirrorToolbar.this);
                if (externalListener != null) externalListener.onAnimationEnd(animation);
                super.onAnimationEnd(animation);
             }

             @Override
             public void onAnimationStart(Animator animation) {
                if (externalListener != null) externalListener.onAnimationStart(animation);
                super.onAnimationStart(animation);
             }
          });
   }

   /**
    * The null check makes repeated calls harmless, which matters because Animator.cancel reports
    * cancel and then end, reaching this twice.
    */
   static void detachOutMirror(AnimatedMirrorToolbar toolbar) {
      if (toolbar.outMirror != null) {
         toolbar.outMirror.setVisibility(View.GONE);
         ViewHitUtils.removeFromParent(toolbar.outMirror);
         toolbar.outMirror = null;
      }
   }

   public void setAnimationPending(boolean animationPending) {
      this.animationPending = animationPending;
   }

   public void setExternalListener(AnimatorListenerAdapter externalListener) {
      this.externalListener = externalListener;
   }

   public void setOutMirror(ToolBarMirrorWrapper outMirror) {
      this.outMirror = outMirror;
   }
}
