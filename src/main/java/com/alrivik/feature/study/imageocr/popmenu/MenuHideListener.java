/*
 * Finishes the pop menu's fade-out. When the animation ends, the menu view is removed from its
 * parent, and then start and end events are forwarded to an optional listener.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import app.animation.AnimationListener;

class MenuHideListener extends AnimatorListenerAdapter {
    final OCRPopMenu thiz;
    final AnimationListener listener;

    MenuHideListener(final OCRPopMenu thiz, final AnimationListener listener) {
      this.thiz = thiz;
      this.listener = listener;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
      // If the menu is already detached, getParent() is null and removeView throws. Every
      // exception is dropped so the caller's end callback still fires.
      try {
        final ViewGroup viewGroup = (ViewGroup) this.thiz.getParent();
        viewGroup.removeView(this.thiz);
      } catch (final Exception ex2) {
      }
      if (this.listener != null) {
        this.listener.onAnimationEnd(animation);
      }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
      if (this.listener != null) {
        this.listener.onAnimationStart(animation);
      }
    }
  }
