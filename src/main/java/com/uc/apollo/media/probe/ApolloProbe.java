/*
 * Wraps a media probe behind the IApolloProbe binder interface, obtained either from a connected
 * media player service or from an in-process BnApolloProbe, and forwards data source, options,
 * start, stop and release calls to it while swallowing RemoteException. Info and statistics
 * callbacks arrive on the probe's thread, are enriched with timing figures (probe duration,
 * average getServerProbeInfo cost, a timeout flag) and are reposted to the main thread. A
 * per-instance status lets only the first terminal status reach the info listener, whether it
 * comes from the probe, an optional main-thread timeout or a service disconnect. Instances created
 * through the service are kept in a static set so that onSVCDisconnected can fail them all.
 */
package com.uc.apollo.media.probe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.annotations.Nullable;
import com.MelvaLor.Apollo.probe.ProbeInfo;
import com.uc.apollo.Settings;
import com.uc.apollo.media.probe.internal.BnApolloProbe;
import com.uc.apollo.media.service.IMediaPlayerService;
import com.uc.apollo.util.ThreadPoolManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ApolloProbe {
    private final static String AS_PB_FUNC_TIMEMOUT = "as_pb_func_timeout";
    private final static String AS_PB_FUNC_AVG_TIME = "as_pb_func_avg_time";

    private static final String TAG = "ApolloProbe";
    /**
     * Service binder set by onSVCConnected and cleared by onSVCDisconnected. It is volatile so
     * create sees the latest value, and create and both callbacks also share the class lock.
     */
    private static volatile IMediaPlayerService sSVC;
    private final static String AS_PB_TIME = "as_pb_time";

    /**
     * Holds probes created through the service so that a disconnect can report an IPC error to
     * each of them. It is guarded by its own monitor, and entries leave on stop, on release or on
     * a terminal status.
     */
    private final static Set<ApolloProbe> sApolloProbes =
            new HashSet<ApolloProbe>();

    private static void addApolloProbe(ApolloProbe probe) {
        if (null == probe) {
            return;
        }
        synchronized (sApolloProbes) {
            sApolloProbes.add(probe);
        }
    }

    /**
     * Prefers the service-backed probe and returns null under the same conditions as the
     * two-argument form.
     */
    public static synchronized ApolloProbe create(Context context) {
        return create(context, true);
    }

    /**
     * Returns null for a null context, when probing is unsupported, when the service call fails or
     * yields null, or when withSVC is true and the service is enabled in Settings but not yet
     * connected. The in-process BnApolloProbe is used only when the SDK is initialized and either
     * the service is disabled or withSVC is false.
     */
    @Nullable
    private static synchronized ApolloProbe create(
            Context context, boolean withSVC) {
        if (null == context) {
            return null;
        }
        if (!isSupport(context)) {
            return null;
        }
        ApolloProbe probe = null;
        // A RemoteException here leaves probe null rather than falling back to the in-process
        // probe.
        if (sSVC != null && withSVC) {
            try {
                IApolloProbe apolloProbe = sSVC.createApolloProbe();

                if (apolloProbe != null) {
                    probe = new ApolloProbe(apolloProbe, withSVC);
                }
            } catch (RemoteException e) {
            }
        } else {
            if (!Settings.mediaPlayerServiceEnable() || !withSVC) {
                if (ApolloSDK.isInitialized()) {
                    BnApolloProbe serverApolloProbe =
                            BnApolloProbe.create(context);
                    if (serverApolloProbe != null) {
                        probe = new ApolloProbe(serverApolloProbe, withSVC);
                    }
                }
            }
        }

        return probe;
    }

    public interface OnInfoListener {
        /**
         * Called to communicate information from the probe.
         * @param probe the ApolloProbe the information is from.
         * @param what the type of info or warning.
         * @param processStep the step this callback reports.
         * @param extra2 extra value of the info.
         * @param extra3 detail description.
         * @param extend other content.
         * @return True if the method handled the message info data, false otherwise.
         */
        boolean onInfo(ApolloProbe probe, int what, int processStep, long extra2, String extra3, HashMap<String, String> extend);
    }

    public interface IVideoStatistic {
        /**
         * Called to upload video statistic information from the probe.
         * @param data the video information about probe.
         * @return True if the method handled the message info data, false otherwise.
         */
        boolean upload(ApolloProbe probe, HashMap<String, String> data);
    }

    private static final String EXTEND_STAT = "extendStat";
    /**
     * Every listener delivery and the timeout run on the main looper through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Whole-probe timeout in ms, parsed by setOption. Zero means no timeout, and any non-zero
     * value stops further parsing.
     */
    private volatile int mConfigProbeTimeoutMs = 0;
    private volatile IApolloProbe mRemoteApolloProbe = null;
    private volatile OnInfoListener mInfoListener = null;
    private volatile IVideoStatistic mStatisticListener = null;

    /**
     * Timing counters that feed the as_pb_* statistics. probeAsync stamps the start and each info
     * delivery stamps the end. getServerProbeInfo(int) updates the call count, the summed cost and
     * the timeout count.
     */
    private volatile long mProbeStartTimeMs;
    private volatile long mProbeEndTimeMs;
    private volatile int mProbeFuncCallCount;
    private volatile long mProbeFuncCostTotalTimeMs;
    private volatile int mProbeFuncTimeoutCount;

    /**
     * A single instance, so that removeCallbacks in stop, release and terminal handling can cancel
     * the posted timeout.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handleTimeout();
        }
    };

    /**
     * Only service-backed probes (withSVC) join the static set, since only they can lose their
     * connection.
     */
    private ApolloProbe(IApolloProbe probe, boolean withSVC) {
        mRemoteApolloProbe = probe;
        if (withSVC) {
            addApolloProbe(this);
        }
    }

    public static boolean isSupport(Context context) {
        if (!ApolloSDK.isInitialized()) {
            return false;
        }
        return com.MelvaLor.Apollo.probe.ApolloProbe.isSupport();
    }

    private void removeApolloProbeAndTimeoutMessage() {
        removeApolloProbe(this);
        mMainHandler.removeCallbacks(mTimeoutRunnable);
    }

    /**
     * Last status seen by handleOnInfoData, or -1 before any arrives. Once it holds a code that
     * isRealCompleted accepts (1 to 4), further info is dropped.
     */
    private volatile int mRealProbeStatus = -1;
    private boolean isRealCompleted(int status) {
        return (status == 3
                || status == 1
                || status == 2
                || status == 4
                );
    }


    /**
     * Keeps at most one terminal report per instance. The status check and update happen under
     * this object's lock, so when a probe result, a timeout and a disconnect race each other, only
     * the first is delivered. Non-terminal statuses are recorded and delivered as they come.
     */
    private void handleOnInfoData(final int finalWhat,
                                  final int finalProcessStep,
                                  final long finalExtra2,
                                  final String finalExtra3,
                                  HashMap<String, String> extend) {
        synchronized (this) {
            if (isRealCompleted(mRealProbeStatus)) {
                return;
            } else {
                mRealProbeStatus = finalWhat;
            }
        }

        // A terminal status takes the probe out of disconnect handling and cancels its pending
        // timeout.
        if (isRealCompleted(finalWhat)) {
            removeApolloProbeAndTimeoutMessage();
        }

        // The caller's extend map is modified in place, and a null map is replaced by a new one.
        if (mInfoListener != null) {
            final HashMap<String, String> finalExtend = extend != null ? extend: new HashMap<String, String>();
            // Builds extendStat from the incoming value, then '&', then the added figures.
            // Example: incoming 'a=1', start 1000, now 1500, two getServerProbeInfo calls costing
            // 30 ms in total and no timeouts gives 'a=1&as_pb_time=500&as_pb_func_avg_time=15.0'.
            StringBuilder extendStatBuilder = new StringBuilder();
            if (finalExtend.containsKey(EXTEND_STAT)) {
                extendStatBuilder.append(finalExtend.get(EXTEND_STAT));
                extendStatBuilder.append("&");
            }
            mProbeEndTimeMs = System.currentTimeMillis();
            long duration = mProbeEndTimeMs - mProbeStartTimeMs;
            extendStatBuilder.append(AS_PB_TIME);
            extendStatBuilder.append("=");
            extendStatBuilder.append(duration);
            if (mProbeFuncCallCount > 0) {
                extendStatBuilder.append("&").append(AS_PB_FUNC_AVG_TIME).append("=").append(mProbeFuncCostTotalTimeMs / (double) mProbeFuncCallCount);
            }
            if (mProbeFuncTimeoutCount > 0) {
                extendStatBuilder.append("&").append(AS_PB_FUNC_TIMEMOUT).append("=").append(1);
            }
            finalExtend.put(EXTEND_STAT, extendStatBuilder.toString());
            // The listener is read again on the main thread, so a release that happens before this
            // runs suppresses the delivery.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnInfoListener listener = mInfoListener;
                    if (listener != null) {
                        listener.onInfo(ApolloProbe.this, finalWhat,
                                finalProcessStep, finalExtra2, finalExtra3,
                                finalExtend);
                    }
                }
            });
        }
    }

    /**
     * Reports status 4, one of the terminal codes, marked with as_pb_timeout=1. Does nothing
     * without an info listener, and is dropped if a terminal status has already arrived.
     */
    private void handleTimeout() {
        if (mInfoListener != null) {
            final HashMap<String, String> extend = new HashMap<String, String>();
            extend.put(EXTEND_STAT, "as_pb_timeout=1");
            final int finalWhat = 4;
            final int finalProcessStep = 0;
            final long finalExtra2 = 0;
            final String finalExtra3 = "";
            handleOnInfoData(finalWhat, finalProcessStep, finalExtra2, finalExtra3, extend);
        }
    }

    /**
     * Works like handleTimeout but reports status 1 with as_pb_err=ipc. It runs when the service
     * disconnects.
     */
    private void handleIPCError() {
        if (mInfoListener != null) {
            final HashMap<String, String> extend = new HashMap<String, String>();
            extend.put(EXTEND_STAT, "as_pb_err=ipc");
            final int finalWhat = 1;
            final int finalProcessStep = 0;
            final long finalExtra2 = 0;
            final String finalExtra3 = "";
            handleOnInfoData(finalWhat, finalProcessStep, finalExtra2, finalExtra3, extend);
        }
    }

    private static void notifyAllProbesDisconnected() {
        // Copies the set under the lock and notifies outside it, because each notification can end
        // in removeApolloProbe, which would change the set during iteration.
        HashSet<ApolloProbe> probes;
        synchronized (sApolloProbes) {
            if (sApolloProbes.isEmpty()) {
                return;
            }
            probes = new HashSet<ApolloProbe>(sApolloProbes);
        }
        for (ApolloProbe probe: probes) {
            probe.onMediaServerDisconnected();
        }
    }

    private void onMediaServerDisconnected() {
        handleIPCError();
    }

    public static synchronized void onSVCConnected(IMediaPlayerService svc) {
        sSVC = svc;
    }

    /**
     * Clears the service first, so later creates no longer use the dead service, then fails every
     * registered probe.
     */
    public static synchronized void onSVCDisconnected() {
        sSVC = null;
        notifyAllProbesDisconnected();
    }

    private static void removeApolloProbe(ApolloProbe probe) {
        if (null == probe) {
            return;
        }
        synchronized (sApolloProbes) {
            sApolloProbes.remove(probe);
        }
    }

    /**
     * Listener fields are nulled last, so main-thread posts still pending find them null and skip
     * delivery. If the remote release throws, mRemoteApolloProbe stays set.
     */
    public void release() {
        removeApolloProbeAndTimeoutMessage();
        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.release();
                mRemoteApolloProbe = null;
            }
        } catch (RemoteException e) {
        }
        mInfoListener = null;
        mStatisticListener = null;
    }

    @Nullable
    public ProbeInfo getServerProbeInfo() {
        return getServerProbeInfo(-1);
    }

    /**
     * Returns null when no probe is held or when the call throws RemoteException.
     */
    private ProbeInfo getProbeInfo() {
        ProbeInfo probeInfo = null;
        try {
            if (mRemoteApolloProbe != null) {
                probeInfo = mRemoteApolloProbe.getServerProbeInfo();
            }
        } catch (RemoteException e) {
        }
        return probeInfo;
    }

    /**
     * A positive timeout runs the call on the shared thread pool and waits at most that many ms; a
     * TimeoutException counts a timeout and returns null, and any other failure also returns null.
     * Zero or a negative value calls directly on the current thread. Either way the elapsed time,
     * including waiting, is added to the totals, so calls of 10 and 20 ms give an average of 15.0.
     */
    @Nullable
    public ProbeInfo getServerProbeInfo(final int timeout) {
        ProbeInfo probeInfo = null;
        long beginFuncTimeMs = System.currentTimeMillis();
        mProbeFuncCallCount++;
        if (timeout > 0) {
            try {
                probeInfo = ThreadPoolManager.getInstance().submitTask(new Callable<ProbeInfo>() {
                    @Override
                    public ProbeInfo call() throws Exception {
                        return getProbeInfo();
                    }
                }, timeout, TimeUnit.MILLISECONDS);

            } catch (TimeoutException ex) {
                mProbeFuncTimeoutCount++;
            } catch (Exception e) {
            }
        } else {
            probeInfo = getProbeInfo();
        }
        mProbeFuncCostTotalTimeMs += System.currentTimeMillis() - beginFuncTimeMs;

        return probeInfo;
    }

    /**
     * Stamps the start time used for as_pb_time and, when setOption has already configured a
     * positive timeout, schedules the timeout before starting. Returns false when no probe is held
     * or on RemoteException.
     */
    public boolean probeAsync() {
        mProbeStartTimeMs = System.currentTimeMillis();
        if (mConfigProbeTimeoutMs > 0) {
            mMainHandler.postDelayed(mTimeoutRunnable, mConfigProbeTimeoutMs);
        }
        boolean discover = false;
        try {
            if (mRemoteApolloProbe != null) {
                discover = mRemoteApolloProbe.probeAsync();
            }
        } catch (RemoteException e) {
        }

        return discover;
    }

    public void setDataSource(String path, Map<String, String> headers) {
        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.setDataSource(path, headers);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * A null listener is ignored, so only release clears the listener. The wrapping stub runs on
     * whatever thread the probe calls it from, which is why handleOnInfoData reposts to the main
     * thread. The cast relies on the receiving side reading a HashMap.
     */
    public void setOnInfoListener(OnInfoListener listener) {
        if (listener == null) {
            return;
        }
        mInfoListener = listener;
        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.setOnInfoListener(new IApolloInfoListener.Stub() {
                    @Override
                    public void onInfo(int what, int processStep, long extra2, String extra3, Map extend) {
                        handleOnInfoData(what, processStep, extra2, extra3, (HashMap<String, String>) extend);
                    }
                });
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Unlike info callbacks, the upload map receives the timing figures as separate entries and
     * passes through without a terminal-status check.
     */
    public void setOnStatisticsListener(IVideoStatistic listener) {
        if (listener == null) {
            return;
        }
        mStatisticListener = listener;
        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.setOnStatisticsListener(new IApolloProbeStatisticsListener.Stub() {
                    @Override
                    public void upload(Map extend) {
                        if (extend != null) {
                            // Uses mProbeEndTimeMs from the last delivered info callback, or the
                            // upload time when none has been stamped.
                            long endTimeMs = mProbeEndTimeMs != 0 ? mProbeEndTimeMs : System.currentTimeMillis();
                            extend.put(AS_PB_TIME, String.valueOf(endTimeMs - mProbeStartTimeMs));
                            if (mProbeFuncCallCount > 0) {
                                extend.put(AS_PB_FUNC_AVG_TIME, String.valueOf(mProbeFuncCostTotalTimeMs / (double) mProbeFuncCallCount));
                            }
                            if (mProbeFuncTimeoutCount > 0) {
                                extend.put(AS_PB_FUNC_TIMEMOUT, "1");
                            }
                            final HashMap<String, String> finalData = (HashMap<String, String>) extend;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStatisticListener != null) {
                                        mStatisticListener.upload(ApolloProbe.this, finalData);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Empty keys or values are neither parsed nor forwarded.
     */
    public void setOption(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // Parses '&'-separated key=value pairs, so 'x=1&apollo_sdk_time=3000' sets a 3000 ms
        // timeout. Pairs that do not split into exactly two parts are skipped. A non-numeric value
        // makes parseInt throw before the option is forwarded. Once a non-zero value is stored,
        // later calls skip parsing.
        if (mConfigProbeTimeoutMs == 0 && "rw.instance.probe_parameters".equals(key)) {
            String[] kvs = value.split("&");
            for (String kv: kvs) {
                String[] conf = kv.split("=");
                if (conf.length == 2 && "apollo_sdk_time".equals(conf[0])) {
                    mConfigProbeTimeoutMs = Integer.parseInt(conf[1]);
                }
            }
        }

        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.setOption(key, value);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Cancels the timeout and leaves the static set but keeps the listeners and status, so any
     * info the probe still sends is still delivered.
     */
    public void stop() {
        removeApolloProbeAndTimeoutMessage();
        try {
            if (mRemoteApolloProbe != null) {
                mRemoteApolloProbe.stop();
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Each non-empty value goes through setOption under its own key.
     */
    public void setTitleAndPageUri(String title, String pageUri) {
        if (!TextUtils.isEmpty(title)) {
            setOption("rw.instance.page_title", title);
        }
        if (!TextUtils.isEmpty(pageUri)) {
            setOption("rw.instance.page_uri", pageUri);
        }
    }
}
