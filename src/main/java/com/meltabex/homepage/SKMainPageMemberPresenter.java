/*
 * Lifecycle observer for the main page whose onPause and onResume defer to the empty default
 * methods of DefaultLifecycleObserver.
 */
package com.meltabex.homepage;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class SKMainPageMemberPresenter implements DefaultLifecycleObserver {

    public SKMainPageMemberPresenter() {
        long time = System.currentTimeMillis();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }
}
