/*
 * Declares adding and removing an AnimatorListenerAdapter, with both parameters marked nullable so
 * that callers may pass null.
 */
package com.alrivik.feature.bradavan.anim;

import android.animation.AnimatorListenerAdapter;

import org.jetbrains.annotations.Nullable;

public interface AnimatorListenerRegistry {
    void addAnimatorListener(@Nullable AnimatorListenerAdapter listener);
    void removeAnimatorListener(@Nullable AnimatorListenerAdapter listener);
}
