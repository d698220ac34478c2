package com.alrivik.mtransition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shared-element transition between a start scene and an end scene: clones of the scenes' views
 * are put into an overlay on the window's root view and animated (alpha, scale, translation)
 * from the start layout to the end layout, or back when reversed.
 */
public class MTransition {
    private final String key;
    private final TransitionScene fromScene = new TransitionScene(this);
    private final TransitionScene toScene = new TransitionScene(this);
    private TransitionStateListener stateListener;
    private long duration = 300L;

    private ValueAnimator animator;
    private FrameLayout overlay;
    private final int[] overlayOffset = new int[2];
    private final List<Object[]> pendingAttachments = new ArrayList<>();
    private final Map<View, Integer> hiddenViews = new HashMap<>();
    private Boolean pendingForward;
    private boolean isOpen = true;

    MTransition(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    // Start scene: the window the transition leaves.
    public TransitionScene getFromScene() {
        return fromScene;
    }

    public TransitionScene getFromRoot() {
        return getFromScene();
    }

    public TransitionScene getStartScene() {
        return getFromScene();
    }

    public TransitionScene getSourceScene() {
        return getFromScene();
    }

    public TransitionScene getNamedViews() {
        return getFromScene();
    }

    public TransitionScene getViews() {
        return getFromScene();
    }

    // End scene: the window the transition enters.
    public TransitionScene getToScene() {
        return toScene;
    }

    public TransitionScene getToRoot() {
        return getToScene();
    }

    public TransitionScene getEndScene() {
        return getToScene();
    }

    public TransitionScene getTargetScene() {
        return getToScene();
    }

    public TransitionScene getLayerManager() {
        return getToScene();
    }

    public TransitionScene getConfig() {
        return getToScene();
    }

    public TransitionScene getTransitionHost() {
        return getToScene();
    }

    public void setStateListener(TransitionStateListener listener) {
        this.stateListener = listener;
    }

    public void setListener(TransitionStateListener listener) {
        setStateListener(listener);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Plays from the start scene to the end scene once the end scene is ready. */
    public void start() {
        run(true);
    }

    public void startEnter() {
        start();
    }

    public void prepare() {
        start();
    }

    /** Plays from the end scene back to the start scene. */
    public void reverse() {
        run(false);
    }

    public void startReverse() {
        reverse();
    }

    public void startExit() {
        reverse();
    }

    /** Stops a running animation and forgets both scenes so the transition can be set up again. */
    void reset() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        removeOverlay();
        fromScene.clear();
        toScene.clear();
        pendingAttachments.clear();
        pendingForward = null;
        stateListener = null;
    }

    void onSceneReady(TransitionScene scene) {
        if (scene == toScene && pendingForward != null) {
            boolean forward = pendingForward;
            pendingForward = null;
            run(forward);
        }
    }

    void onBuilderAdded(TransitionBuilder builder) {
        if (overlay != null) {
            place(builder, null, 0);
        }
    }

    void addToOverlay(TransitionBuilder builder, TransitionBuilder anchor, int after) {
        if (overlay != null) {
            place(builder, anchor, after);
        } else {
            pendingAttachments.add(new Object[]{builder, anchor, after});
        }
    }

    private void place(TransitionBuilder builder, TransitionBuilder anchor, int after) {
        View view = builder.getTransView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.getWidth(), builder.getHeight());
        int index = anchor == null ? -1 : overlay.indexOfChild(anchor.getTransView());
        if (index < 0) {
            overlay.addView(view, params);
        } else {
            overlay.addView(view, index + after, params);
        }
        builder.setOffset(overlayOffset);
    }

    private void run(boolean forward) {
        if (animator != null) {
            animator.cancel();
        }
        View host = toScene.getContainer() != null ? toScene.getContainer() : fromScene.getContainer();
        if (forward && toScene.getContainer() != null && !toScene.ready) {
            pendingForward = true;
            return;
        }
        isOpen = forward;
        notifyStart();
        View root = host == null ? null : host.getRootView();
        if (!(root instanceof ViewGroup)) {
            notifyProgress(forward ? 1f : 0f);
            notifyEnd();
            return;
        }
        removeOverlay();
        overlay = new FrameLayout(root.getContext());
        ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.getLocationInWindow(overlayOffset);

        List<TransitionBuilder> all = new ArrayList<>(fromScene.getBuilders());
        List<TransitionBuilder> toBuilders = toScene.getBuilders();
        all.addAll(toBuilders);
        for (TransitionBuilder builder : toBuilders) {
            builder.refreshClone();
        }
        for (TransitionBuilder builder : all) {
            View source = builder.getSourceView();
            if (source != null && source.isAttachedToWindow()) {
                builder.applyLocation();
            }
            place(builder, null, 0);
        }
        for (Object[] attachment : pendingAttachments) {
            place((TransitionBuilder) attachment[0], (TransitionBuilder) attachment[1], (Integer) attachment[2]);
        }
        pendingAttachments.clear();
        // The real end views are hidden while their clones play.
        for (TransitionBuilder builder : toBuilders) {
            View source = builder.getSourceView();
            if (source != null && !hiddenViews.containsKey(source)) {
                hiddenViews.put(source, source.getVisibility());
                source.setVisibility(View.INVISIBLE);
            }
        }

        final ValueAnimator valueAnimator = forward ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                long playTime = animation.getCurrentPlayTime();
                for (TransitionBuilder builder : allBuilders()) {
                    builder.onFrame(playTime, ratio);
                }
                notifyProgress(ratio);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == valueAnimator) {
                    animator = null;
                }
                removeOverlay();
                notifyEnd();
            }
        });
        animator = valueAnimator;
        for (TransitionBuilder builder : all) {
            builder.onFrame(0, forward ? 0f : 1f);
        }
        valueAnimator.start();
    }

    private List<TransitionBuilder> allBuilders() {
        List<TransitionBuilder> all = new ArrayList<>(fromScene.getBuilders());
        all.addAll(toScene.getBuilders());
        return all;
    }

    private void removeOverlay() {
        if (overlay != null) {
            overlay.removeAllViews();
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }
        for (Map.Entry<View, Integer> entry : hiddenViews.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        hiddenViews.clear();
    }

    private void notifyStart() {
        if (stateListener != null) {
            stateListener.onStart(this, isOpen);
        }
    }

    private void notifyProgress(float progress) {
        if (stateListener != null) {
            stateListener.onProgress(this, isOpen, progress);
        }
    }

    private void notifyEnd() {
        if (stateListener != null) {
            stateListener.onEnd(this, isOpen);
        }
    }
}
