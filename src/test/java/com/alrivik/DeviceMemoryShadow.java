package com.alrivik;

import android.app.ActivityManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Test host: reports the RAM of a phone (4 GB) where Robolectric's ActivityManager reports none, as a device does;
 * registered for every test and job run in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class DeviceMemoryShadow extends ShadowActivityManager {

    @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, methodName = "getMemoryInfo")
    @Override
    protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
        super.getMemoryInfoU(outInfo);
        outInfo.totalMem = 4L << 30;
    }
}
