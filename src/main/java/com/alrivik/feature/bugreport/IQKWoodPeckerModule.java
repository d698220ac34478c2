package com.alrivik.feature.bugreport;

import android.app.Activity;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;

@Keep
public interface IQKWoodPeckerModule {

    /**
     * extraKv is passed in insertion order; isLocalDebugModule is forwarded from the caller's
     * flag.
     */
    void initWoodPecker(Activity activity, LinkedHashMap<String, String> extraKv, IQKWoodPeckerEventCallback callback, boolean isLocalDebugModule);

    void startWoodPeckerPage(String imgPath);

    void removeWoodPecker();

    void changeWoodPeckerVisibility(boolean visible);
}
