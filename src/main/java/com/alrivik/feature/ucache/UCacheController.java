/*
 * Starts and maintains a periodic refresh of cached bundles, and answers intercepted bundle
 * download requests. On the start message it either schedules the first refresh after 3 s or, when
 * interception is on, waits for a CMS config callback with a ten-second fallback. The shared
 * mTimerRunnable refreshes, stamps mLastUpdateAllTime and reposts itself every interval. onResume
 * and onPause reschedule and cancel it, using that stamp to keep refreshes spaced. Intercepted
 * downloads are answered through a Boolean ValueCallback and handed to the bandwidth resource.
 */
package com.alrivik.feature.ucache;

import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.alidam.CMSBundleTopN;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;
import logging.Logger2;
import message.MessageIds;
import x40.StatReporter;
import statistics.StatConstants;
import debug.Assert;

public class UCacheController extends BaseController {

    /**
     * Lower bound on the refresh interval: five minutes in milliseconds.
     */
    private static final int MIN_INTERVAL = 5 * 60 * 1000;
    /**
     * Wall-clock time of the last refresh. It stays -1 until the runnable first runs, which makes
     * onResume refresh immediately.
     */
    private long mLastUpdateAllTime = -1;
    /**
     * Set by the first start call, so later start calls return at once.
     */
    private boolean mHasStart = false;

    /**
     * Time the CMS listener was registered, used to measure how long the config callback took.
     */
    private long mCmsStartTime;

    /**
     * Records which path triggered start; it is used only in log output.
     */
    enum StartType {
        IDE,
        CMS,
        TO,
    }

    /**
     * Records why the refresh cycle was started; it is used only in log output.
     */
    enum StartRunnableType {
        START,
        ON_RESUME,
    }

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
    }

    /**
     * When both the CMS callback and the ten-second fallback fire, only the first schedules the
     * refresh.
     */
    private void start(long delay, StartType type) {
        if (mHasStart) {
            return;
        }
        Logger2.logFormat("[runnable] timer runnable start with StartType:%s delay:%d", type.name(), delay);
        mHasStart = true;
        // After the delay, runs a refresh immediately and restarts the periodic cycle.
        ThreadManager.postDelayed(0, () -> {
            startTimerRunnable(StartRunnableType.START);
        }, delay);
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_START_UCACHE) {
            BandwidthManager.loadUcacheUsage();
            BandwidthManager.registerListeners();
            // Without interception, the first refresh starts after a fixed 3 s.
            if (!BandwidthManager.isInterceptEnabled()) {
                start(3000, StartType.IDE);
            } else {
                // Records when waiting began, so the CMS callback can subtract the time already
                // spent from its 3 s delay.
                mCmsStartTime = System.currentTimeMillis();
                registerCmsListener();
                //兜底策略，10S内没有cms回调，直接走老流程
                ThreadManager.postDelayed(0, () -> {
                    start(0, StartType.TO);
                }, 10000);
            }
        } else if (what == MessageIds.MSG_INTERCEPT_UCACHE_DOWNLOAD) {
            // msg.obj must be an Object[] holding the bundle name and a Boolean ValueCallback.
            handleInterceptDownload(msg.obj);
        }
    }

    private void startTimerRunnable(StartRunnableType startRunnableType) {
        Logger2.logFormat("[runnable] runnable start type:%s", startRunnableType.name());
        // Removes any queued run first, so this run and its repost leave a single pending cycle.
        ThreadManager.removeRunnable(mTimerRunnable);
        mTimerRunnable.run();
    }

    private void startTimerRunnableDelayed(long delay, StartRunnableType startRunnableType) {
        Logger2.logFormat("[runnable] runnable delayed start type:%s delay:%d", startRunnableType.name(), delay);
        // Replacing any queued run keeps exactly one pending cycle.
        ThreadManager.removeRunnable(mTimerRunnable);
        ThreadManager.postDelayed(0, mTimerRunnable, delay);
    }

    private void stopTimerRunnable() {
        ThreadManager.removeRunnable(mTimerRunnable);
    }


    @Override
    public void onNotification(int what, Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLastUpdateAllTime < 0) {
            startTimerRunnable(StartRunnableType.ON_RESUME);
        } else {
            // Waits only the rest of the interval. With a 15 min interval, a refresh 6 min ago
            // gives 9 min. A refresh 20 min ago gives -5 min, which is clamped to 0 and runs at
            // once.
            long delay = getIntervalTime() - (System.currentTimeMillis() - mLastUpdateAllTime);
            startTimerRunnableDelayed(Math.max(delay, 0), StartRunnableType.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending refresh; onResume reschedules it from mLastUpdateAllTime.
        stopTimerRunnable();
    }

    private long getIntervalTime() {
        // Reads the interval in minutes from ucache_update_interval, with a default of 15. A
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        String updateIntervalTime = CMSService.getInstance().getParamConfig("ucache_update_interval", "15");
        int minute = Integer.valueOf(updateIntervalTime);
        // Converts to milliseconds and raises it to at least five minutes: 15 gives 900000 ms, and
        // 2 gives 300000 ms.
        return Math.max(MIN_INTERVAL, 60 * 1000 * minute);
    }

    private void handleInterceptDownload(Object argsObject) {
        long time = System.currentTimeMillis();
        // Whatever Assert.check does, the casts below throw ClassCastException when the argument
        // types are wrong.
        Assert.check(argsObject instanceof Object[]);
        Object[] args = (Object[]) argsObject;
        Assert.check(args[0] instanceof String);
        String bundleName = (String) args[0];
        Assert.check(args[1] instanceof ValueCallback);
        ValueCallback<Boolean> callback = (ValueCallback<Boolean>) args[1];
        Map<String, UCacheBundleInfo> cacheBundleInfoMap = UCacheBundleManager.getInstance().getBundles();
        // When interception is off, the caller gets true right away and the request is queued with
        // the no-error code. Bundle info is included when the manager knows the name.
        if (BandwidthManager.isInterceptEnabled() == false) {
            callback.onReceiveValue(true);
            UCacheBundleInfo bundleInfo = null;
            if (cacheBundleInfoMap.containsKey(bundleName)) {
                bundleInfo = cacheBundleInfoMap.get(bundleName);
            }
            if (BandwidthManager2.getInstance().getUcacheResource() != null) {
                BandwidthManager2.getInstance().getUcacheResource().enqueue(0, BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode(), time, bundleName, bundleInfo, null, true);
            }
        } else {
            // When interception is on, the bundle is known and a bandwidth resource exists,
            // handleBundle answers the callback itself.
            if (cacheBundleInfoMap.containsKey(bundleName) && BandwidthManager2.getInstance().getUcacheResource() != null) {
                UCacheBundleInfo cacheBundleInfo = cacheBundleInfoMap.get(bundleName);
                if (cacheBundleInfo != null) {
                    BandwidthManager2.getInstance().getUcacheResource().handleBundle(cacheBundleInfo, time, callback);
                }
            } else {
                String logStr = String.format("[InterceptUCache] %s cacheBundleInfoMap not contain", bundleName);
                // When the bundle is unknown or no resource exists, the caller gets true. If a
                // resource exists, the request is queued with INIT_UNSUCCESS_OUTER.
                callback.onReceiveValue(true);
                if (BandwidthManager2.getInstance().getUcacheResource() != null) {
                    BandwidthManager2.getInstance().getUcacheResource().enqueue(1, BandwidthWorkerImpl.ErrorType.INIT_UNSUCCESS_OUTER.getErrorCode(), time, bundleName, null, null, true);
                }
            }
        }
    }

    private void registerCmsListener() {
        // Each onDataChanged call reports a stat event, but it schedules the refresh only if it
        // reaches start before the fallback.
        CMSService.getInstance().addDataConfigListener("cms_bundle_top_n", false, new DataConfigListener<CMSBundleTopN>() {
            @Override
            public void onDataChanged(String s, CMSData<CMSBundleTopN> cmsData, boolean b) {
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - mCmsStartTime;
                // Keeps the total wait since the start message near 3 s. A callback after 1200 ms
                // delays 1800 ms; one after 5000 ms starts at once.
                start(Math.max(3000 - delta, 0), StartType.CMS);
                String channelName = ResourceType.UCACHE.getValue().toLowerCase();
                int statType = StatReporter.STAT_TYPE;
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("ev_ct", channelName);
                paramMap.put("ev_ac", "intercept_down");//事件动作
                paramMap.put("time", String.valueOf(delta));//cms返回缓存耗时 ms
                StatAgent.onEvent(19999, StatConstants.DEFAULT_VALUE, paramMap);

            }
        });
    }

    /**
     * Shared periodic task: each run stamps the time, asks the bundle manager to refresh bundles
     * and reposts itself one interval later. The cycle continues until the runnable is removed.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mLastUpdateAllTime = System.currentTimeMillis();
            UCacheBundleManager.getInstance().refreshBundles();
            // The interval is reread on each run, so a config change takes effect from the next
            // cycle.
            ThreadManager.postDelayed(0, this, getIntervalTime());
        }
    };
}
