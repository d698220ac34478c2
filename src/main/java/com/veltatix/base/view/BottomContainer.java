package com.veltatix.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bririlin.browser.R;

/**
 * Bottom panel of the picture editor: shows one menu fragment or one view at a time. Showing
 * something replaces what was shown; the container is visible while it shows something and gone
 * after it was hidden, collapsed or emptied.
 */
public class BottomContainer extends FrameLayout {

    private FragmentManager fragmentManager;

    private Fragment showFragment;

    private View showView;

    public BottomContainer(Context context) {
        super(context);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be set before a fragment is shown.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment getShowFragment() {
        return showFragment;
    }

    public View getShowView() {
        return showView;
    }

    /**
     * Shows fragment in place of what is shown, sliding it in when anim is set.
     */
    public void showFragment(Fragment fragment, boolean anim) {
        removeAll();
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        fragmentManager.beginTransaction().add(getId(), fragment).commitAllowingStateLoss();
        showFragment = fragment;
        if (anim) {
            showWithAnim(R.anim.view_enter_250);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows fragment in place of what is shown and runs the given animators on the container.
     */
    public void showFragment(Fragment fragment, ObjectAnimator... animators) {
        showFragment(fragment, false);
        play(animators);
    }

    public void showFragmentAnimated(Fragment fragment, ObjectAnimator... animators) {
        showFragment(fragment, animators);
    }

    /**
     * Puts fragment in the container's place in one transaction, without animation.
     */
    public void replaceFragment(Fragment fragment) {
        removeShowView();
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        fragmentManager.beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
        showFragment = fragment;
        setVisibility(View.VISIBLE);
    }

    /**
     * Removes the shown fragment; the container slides out first when anim is set.
     */
    public void dismissFragment(boolean anim) {
        if (showFragment == null) {
            return;
        }
        final Fragment fragment = showFragment;
        showFragment = null;
        if (anim) {
            hideWithAnim(R.anim.view_exit_250);
        } else if (showView == null) {
            setVisibility(View.GONE);
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows view in place of what is shown; params may be null for the default layout.
     */
    public void showView(View view, ViewGroup.LayoutParams params, boolean anim) {
        removeAll();
        if (params != null) {
            addView(view, params);
        } else {
            addView(view);
        }
        showView = view;
        if (anim) {
            showWithAnim(R.anim.view_enter_250);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the shown view; the container slides out first when anim is set.
     */
    public void dismissView(boolean anim) {
        if (showView == null) {
            return;
        }
        if (anim) {
            hideWithAnim(R.anim.view_exit_250);
        } else if (showFragment == null) {
            setVisibility(View.GONE);
        }
        removeShowView();
    }

    public void hideView(boolean anim) {
        dismissView(anim);
    }

    private void removeShowView() {
        if (showView != null) {
            removeView(showView);
            showView = null;
        }
    }

    /**
     * Removes the shown fragment and view without animation.
     */
    public void removeAll() {
        if (showFragment != null) {
            fragmentManager.beginTransaction().remove(showFragment).commitAllowingStateLoss();
            showFragment = null;
        }
        removeShowView();
        removeAllViews();
    }

    public void clear() {
        removeAll();
    }

    /**
     * Hides the container and keeps what it shows.
     */
    public void hide(boolean anim) {
        if (anim) {
            hideWithAnim(R.anim.view_exit_250);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void hide() {
        hide(false);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A collapsed container is gone and keeps what it shows.
     */
    public void setCollapsed(boolean collapsed) {
        setVisible(!collapsed);
    }

    public void showWithAnim(int animRes) {
        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    public void hideWithAnim(int animRes) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    /**
     * Runs the animators on the container and hides it when they end.
     */
    public void hideWithAnimators(ObjectAnimator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * Runs the animators together, e.g. a slide of the visible panel.
     */
    public void play(ObjectAnimator... animators) {
        if (animators == null || animators.length == 0) {
            return;
        }
        setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }
}
