/*
 * Shows the AI tool chips in a horizontally scrolling RecyclerView and lets a presenter decide
 * when the strip may appear. show and hide switch visibility, optionally through animateAlpha,
 * which fades in from 0 or fades out from the current alpha and sets GONE when a fade-out
 * completes. dispatchTouchEvent watches each gesture, so lifting after a mostly vertical drag
 * hides the keyboard and cancels the children instead of clicking a chip. setPresenter must run
 * before show can succeed, since show returns early while no presenter allows it.
 */
package com.alrivik.feature.searchpage.aitool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import java.util.List;

import search.aitool.AiToolView2;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;

public class QkEvoSearchAiToolView extends FrameLayout implements AiToolView2 {

    private RecyclerView recyclerView;

    private final AiToolAdapter adapter = new AiToolAdapter();

    protected ValueAnimator alphaAnimator;

    protected WelleVex2CollapseClickListener presenter;

    public QkEvoSearchAiToolView(Context context) {
        super(context);
        int bgColor = ResourceUtil.defaultColor;
        int padding = DimenUtil.dpToPx(8.0f);
        int right = DimenUtil.dpToPx(20.0f);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setPadding(padding, 0, right, 0);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenUtil.dpToPx(12.0f);
        lp.topMargin = DimenUtil.dpToPx(2.0f);
        addView(recyclerView, lp);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Without clipping, items scroll into the 8dp left and 20dp right padding instead of being
        // cut at its edge.
        recyclerView.setClipToPadding(false);
        // With no item animator, the remove-then-insert in setItems redraws at once without
        // animating.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new AiToolScrollListener(this));

        onThemeChanged();
    }

    private void animateAlpha(final boolean in, long duration, long delay) {
        float startingAlpha = 1f;
        if (alphaAnimator != null) {
            // The previous animator may have no animated value yet; the current alpha is used then.
            Object animatedValue = alphaAnimator.getAnimatedValue();
            startingAlpha = animatedValue != null ? (float) animatedValue : getAlpha();
            alphaAnimator.cancel();
        }
        if (in) {
            // A fade-in always starts at 0 and ignores startingAlpha, so a fade-out interrupted at
            // 0.4 restarts from fully clear.
            alphaAnimator = ValueAnimator.ofFloat(0, 1f);
            setAlpha(0);
        } else {
            alphaAnimator = ValueAnimator.ofFloat(startingAlpha, 0f);
            setAlpha(startingAlpha);
            // The flag stops a fade-out cancelled by a newer animateAlpha call from setting GONE
            // under it.
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        setVisibility(GONE);
                    }
                }
            });
        }
        alphaAnimator.addUpdateListener(valueAnimator -> setAlpha((float) valueAnimator.getAnimatedValue()));
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    private boolean verticalSwipe;

    private float downX;

    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                verticalSwipe = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Re-evaluated on every move against the down point, so only the latest position
                // counts: moving from (10,10) to (14,40) gives |30| > |4|, a vertical swipe.
                verticalSwipe = Math.abs(moveY) > Math.abs(moveX);
                break;
            case MotionEvent.ACTION_UP:
                // 竖向滑动后抬起时消费该事件
                if (verticalSwipe) {
                    SystemUtil.hideSoftInput(getContext(), this);
                    verticalSwipe = false;
                    // A copy marked ACTION_CANCEL goes to the children so none treats this lift as
                    // a tap; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A fade-out sets GONE when it finishes, so the view no longer takes touches afterwards.
     */
    public void hide(boolean animate, long duration, long delay) {
        if (getVisibility() == GONE) {
            return;
        }
        if (animate) {
            setAlpha(1f);
            animateAlpha(false, duration, delay);
        } else {
            setVisibility(GONE);
        }
    }

    public void show(boolean animate, long duration, long delay) {
        final boolean shouldShow = presenter != null && presenter.canShow();
        // An already fully shown strip returns before onShown, so onShown fires once per
        // transition to visible.
        if (getVisibility() == VISIBLE && getAlpha() == 1f) {
            return;
        }
        if (!shouldShow) {
            return;
        }
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0);
            animateAlpha(true, duration, 0);
        } else {
            setAlpha(1);
        }

        presenter.onShown();
    }

    @Override
    public List<BaseAiToolData> getItems() {
        return adapter.getItems();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<BaseAiToolData> items) {
        // A null or empty list leaves the current items in place.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            // The removal is announced with the old count before replaceItems, then the insertion
            // with the new size; 3 old and 5 new items give remove(0,3) then insert(0,5).
            adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
        }
        adapter.replaceItems(items);
        adapter.notifyItemRangeInserted(0, items.size());
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must implement WelleVex2CollapseClickListener, or this cast throws
        // ClassCastException.
        this.presenter = (WelleVex2CollapseClickListener) presenter;
        // The adapter gets the same presenter as its chip click callback.
        adapter.setCallback(this.presenter);
    }
}
