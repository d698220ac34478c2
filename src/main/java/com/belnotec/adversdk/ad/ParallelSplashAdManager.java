/*
 * Constructing the manager creates a main-thread Handler, a done flag, an ad map and a wrapper
 * list as local variables, then posts a runnable with an empty body through ThreadManager.post2
 * with the argument 3.
 */
package com.belnotec.adversdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.belnotec.adversdk.base.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 并行合屏开屏管理器
 *
 */
public class ParallelSplashAdManager {
    public ParallelSplashAdManager() {

        final Handler mHandler = new Handler(Looper.getMainLooper());
        final AtomicBoolean isLoadAdDone = new AtomicBoolean(false);
        final Map<String, Object> adMap = new HashMap<>();
        final List<Object> mAdWrapperList = new ArrayList<>();


        ThreadManager.post2(3, new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
