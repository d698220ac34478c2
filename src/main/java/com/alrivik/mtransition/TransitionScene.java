package com.alrivik.mtransition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One side of a transition (its start or its end window): the named views taking part, each held
 * as a TransitionBuilder, and the container they sit in.
 */
public class TransitionScene implements ConditionResult {
    private final MTransition transition;
    private final Map<String, TransitionBuilder> builders = new LinkedHashMap<>();
    private View container;
    private TransitionBuilder rootBuilder;
    boolean ready;

    TransitionScene(MTransition transition) {
        this.transition = transition;
    }

    public TransitionBuilder findView(String name) {
        return builders.get(name);
    }

    public TransitionBuilder findChild(String name) {
        return findView(name);
    }

    public TransitionBuilder findElement(String name) {
        return findView(name);
    }

    public TransitionBuilder findBuilder(String name) {
        return findView(name);
    }

    public TransitionBuilder findByTag(String name) {
        return findView(name);
    }

    public TransitionBuilder findNode(String name) {
        return findView(name);
    }

    public TransitionBuilder get(String name) {
        return findView(name);
    }

    /**
     * Registers view under name; the clone snapshots it now. Added while the transition runs, the
     * clone joins the running overlay.
     */
    public TransitionBuilder addView(String name, View view) {
        TransitionBuilder builder = new TransitionBuilder(view);
        builder.mover = this;
        builders.put(name, builder);
        transition.onBuilderAdded(builder);
        return builder;
    }

    public TransitionBuilder attachChild(String name, View view) {
        return addView(name, view);
    }

    public TransitionBuilder addLayer(String name, View view) {
        return addView(name, view);
    }

    public TransitionBuilder addBuilder(String name, View view) {
        return addView(name, view);
    }

    public TransitionBuilder createBuilder(String name, View view) {
        return addView(name, view);
    }

    /** The builder of the scene's container, as handed to the ready listener. */
    public TransitionBuilder getSourceBuilder() {
        return rootBuilder;
    }

    View getContainer() {
        return container;
    }

    List<TransitionBuilder> getBuilders() {
        return new ArrayList<>(builders.values());
    }

    /**
     * Waits until container is laid out, then hands its builder to listener so the scene's views
     * can be added, and lets the transition run if a start is pending.
     */
    public void prepare(final View container, final TransitionReadyListener listener) {
        this.container = container;
        this.ready = false;
        if (container.getWidth() > 0 && container.getHeight() > 0) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    onContainerReady(listener);
                }
            });
            return;
        }
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container.getWidth() <= 0 || container.getHeight() <= 0) {
                    return;
                }
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onContainerReady(listener);
            }
        });
    }

    public void bindReadyListener(View container, TransitionReadyListener listener) {
        prepare(container, listener);
    }

    public void bindView(View container, TransitionReadyListener listener) {
        prepare(container, listener);
    }

    public void bindTarget(View container, TransitionReadyListener listener) {
        prepare(container, listener);
    }

    private void onContainerReady(TransitionReadyListener listener) {
        rootBuilder = new TransitionBuilder(container);
        rootBuilder.mover = this;
        if (listener != null) {
            listener.onReady(rootBuilder);
        }
        ready = true;
        transition.onSceneReady(this);
    }

    void clear() {
        builders.clear();
        rootBuilder = null;
        container = null;
        ready = false;
    }

    /** Puts the clone into the overlay just below the anchor's clone (or on top when the anchor has none there). */
    @Override
    public void attachTo(TransitionBuilder builder, TransitionBuilder anchor) {
        transition.addToOverlay(builder, anchor, 0);
    }

    /** Puts the clone into the overlay just above the anchor's clone. */
    @Override
    public void attachAfter(TransitionBuilder builder, TransitionBuilder anchor) {
        transition.addToOverlay(builder, anchor, 1);
    }
}
