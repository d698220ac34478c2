/*
 * Base for bottom panels that each act as their own LifecycleOwner, keeping the context and panel
 * type for subclasses.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BottomPanelBase implements BottomPanel, LifecycleOwner {
    protected final Context context;
    protected final BottomPanel.Type type;
    private final LifecycleRegistry lifecycleRegistry;

    public BottomPanelBase(Context context, BottomPanel.Type type) {
        this.context = context;
        lifecycleRegistry = new LifecycleRegistry(this);
        this.type = type;
    }

    /**
     * Returns the registry itself so the holder can push lifecycle events; getLifecycle hands
     * observers this same object.
     */
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
