/*
 * Bridges a message channel held by the engine to app listeners. It fetches a jni manager from the
 * engine, turns that manager's callbacks into listener calls, and sends topic and channel
 * registrations to it. onBeforeStart must run first, after engine initialisation, to obtain the
 * manager and install the delegate; onEngineStateChange with STARTED then runs the registrations
 * queued so far. Registration calls made before start wait in a list guarded by mLock, and each
 * one is later posted to the RmbExecutor thread. Channel-state and RTT callbacks fan out to a
 * concurrent listener set, while messages are delivered on the RmbExecutor thread. Outside the
 * main process, onBeforeStart and onEngineStateChange both return early.
 */
package com.uc.base.net.rmbsdk;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mbg.unet.internal.RmbManagerJni;
import com.alibaba.mbg.unet.internal.RmbMessageJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetSettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RmbManager implements UnetEngineFactory.EngineStateListener {

    public static final String TAG = "RmbManager";

    private UnetEngine mEngine;

    private boolean mIsStart;

    private RmbManagerJni mManagerJni;


    /**
     * Starts at 3 and is overwritten by the first differing state from the delegate;
     * onChannelStateChanged compares against it to drop repeats.
     */
    private int mChannelState = 3;

    /**
     * Backed by a ConcurrentHashMap so listeners can be added or removed from any thread while
     * callbacks iterate a copy.
     */
    private final Set<RmbListener> mListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<RmbListener, Boolean>());

    //----------------------------------引擎初始化保护----------------------------------------
    private final Object mLock = new Object();
    /**
     * Swapped for an empty list at start, after which callAfterStart runs work immediately and no
     * longer adds here.
     */
    private List<Runnable> mCallAfterInitList = new LinkedList<>();

    public void addListener(RmbListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(RmbListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The flag is read and the runnable queued under the same lock as the start swap, so a call
     * racing with start is either queued before the swap and flushed, or sees the flag and runs
     * itself; it runs outside the lock so slow work cannot block other callers.
     */
    void callAfterStart(Runnable runnable) {
        boolean isStart;
        synchronized (mLock) {
            isStart = mIsStart;
            if (!isStart) {
                mCallAfterInitList.add(runnable);
            }
        }
        if (isStart) {
            runnable.run();
        }
    }

    /**
     * Wraps the work so that, whether it runs at once or from the start flush, it is posted to the
     * RmbExecutor thread rather than run on the caller's thread or the thread delivering the
     * engine state.
     */
    private void callAfterStartInExecutor(final Runnable runnable) {
        callAfterStart(new Runnable() {
            @Override
            public void run() {
                RmbExecutor.get().post(runnable);
            }
        });
    }

    public static RmbManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public int getChannelState() {
        return mChannelState;
    }


    /**
     * Throws if the engine factory is not initialised; it must come before the STARTED event,
     * because the queued registrations call mManagerJni, which is assigned only here.
     */
    public void onBeforeStart() {
        if (!UnetEngineFactory.getInstance().isInit()) {
            throw new IllegalArgumentException("unet has not been initialized");
        }
        if (!UnetSettingManager.getInstance().isMainProcess()) {
            return;
        }

        mEngine = UnetEngineFactory.getInstance().getEngine();
        mManagerJni = UNetJni.nativeGetRmbManagerJni(mEngine.getNativePointer());
        mManagerJni.setNativeDelegate(mNativeDelegate);
    }

    @Override
    public void onEngineStateChange(final UnetEngineFactory.EngineState state) {
        if (!UnetSettingManager.getInstance().isMainProcess()) {
            return;
        }
        if (state != UnetEngineFactory.EngineState.STARTED) {
            return;
        }
        // A second STARTED event in the main process throws instead of running the queued work
        // again.
        if (mIsStart) {
            throw new IllegalArgumentException("Started more than once");
        }
        List<Runnable> list;
        LinkedList<Runnable> dumbList = new LinkedList<>();
        // The list is swapped under the lock and iterated outside it; each entry only posts to the
        // executor, so the loop is short.
        synchronized (mLock) {
            mIsStart = true;
            list = mCallAfterInitList;
            mCallAfterInitList = dumbList;
        }
        for (Runnable runnable : list) {
            runnable.run();
        }
    }


    /**
     * State and RTT callbacks are handled on the thread that delivers them, while messages are
     * posted to the executor.
     */
    private final RmbManagerJni.MessageDelegate mNativeDelegate
        = new RmbManagerJni.MessageDelegate() {
        @Override
        public void onChannelStateChange(int state) {
            onChannelStateChanged(state);
        }

        // Delivery is moved onto the rmb thread. The message is released after the listener
        // returns, whether or not it throws.
        @Override
        public void onMessage(final Object listener, final RmbMessageJni msg) {
            RmbExecutor.get().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RmbMessageListener) listener).onReceivedData(
                            new RmbMessageData(msg));
                    } catch (Throwable t) {
                        // delivery failures are ignored
                    } finally {
                        msg.release();
                    }
                }
            });
        }

        @Override
        public void onPingRtt(int rtt) {
            RmbManager.this.onPingRtt(rtt);
        }
    };

    public void onChannelStateChanged(int uNetChannelState) {
        // Repeated identical states are dropped, so listeners and stats see only changes; e.g.
        // starting from 3, the states 2, 2, 1 notify for 2 and then 1.
        if (mChannelState == uNetChannelState) {
            return;
        }
        mChannelState = uNetChannelState;

        // Iterates a snapshot so a listener can add or remove listeners during the callback; the
        // stat is recorded after the listeners are notified.
        List<RmbListener> listeners = new ArrayList<>(mListeners);
        for (RmbListener listener : listeners) {
            listener.onChannelStateChange(uNetChannelState);
        }
        RmbStatHelper.statUpaasStateChanged(uNetChannelState);
    }

    /**
     * Unlike channel state, every RTT value is forwarded, including repeats.
     */
    public void onPingRtt(int rtt) {
        List<RmbListener> listeners = new ArrayList<>(mListeners);
        for (RmbListener listener : listeners) {
            listener.onPingRtt(rtt);
        }
    }


    /**
     * Unlike the channel methods, invalid arguments throw here rather than just log and return.
     */
    public void registerTopic(final String topicId, final RmbMessageListener listener) {
        if (TextUtils.isEmpty(topicId) || listener == null) {
            Log.e(TAG, "registerTopic invalid args");
            throw new IllegalArgumentException("param is illegal.");
        }
        callAfterStartInExecutor(new Runnable() {
            @Override
            public void run() {
                mManagerJni.registerTopic(topicId, listener);

            }
        });
    }

    public void unregisterTopic(final String topicId, final RmbMessageListener listener) {
        callAfterStartInExecutor(new Runnable() {
            @Override
            public void run() {
                mManagerJni.unregisterTopic(topicId, listener);

            }
        });
    }

    /**
     * An empty userId logs and returns; the utdid variants pass a null userId instead, which
     * registerChannelInternal maps to the jni call that takes only the channel id.
     */
    public void registerChannelAndIgnoreHistoryByUserId(String userId,
                                                        String channelId,
                                                        RmbMessageListener listener) {
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "registerChannelAndIgnoreHistory(userId, channelId, listener v2) invalid args");
            return;
        }
        registerChannelInternal(userId, channelId, true, listener);
    }

    public void registerChannelAndIgnoreHistoryByUtdid(String utdId, RmbMessageListener listener) {
        registerChannelInternal(null, utdId, true, listener);
    }

    public void registerChannelByUserId(String userId, String channelId, RmbMessageListener listener) {
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "registerChannel(userId, channelId, listener v2) invalid args");
            return;
        }
        registerChannelInternal(userId, channelId, false, listener);
    }

    public void registerChannelByUtdid(String utdId, RmbMessageListener listener) {
        registerChannelInternal(null, utdId, false, listener);
    }

    /**
     * Checks channelId and listener before queueing; the overload is chosen later on the executor
     * thread, where an empty userId selects the call taking only channelId, e.g. (null, "abc",
     * true) calls registerChannelAndIgnoreHistory("abc", listener).
     */
    private void registerChannelInternal(final String userId,
                                         final String channelId,
                                         final boolean ignoreHistory,
                                         final RmbMessageListener listener) {
        if (TextUtils.isEmpty(channelId) || listener == null) {
            Log.e(TAG, "registerChannel(userId, channelId, listener v2) invalid args");
            return;
        }
        callAfterStartInExecutor(new Runnable() {
            @Override
            public void run() {
                if (ignoreHistory) {
                    if (TextUtils.isEmpty(userId)) {
                        mManagerJni.registerChannelAndIgnoreHistory(channelId, listener);
                    } else {
                        mManagerJni.registerChannelAndIgnoreHistory(userId, channelId, listener);
                    }
                } else {
                    if (TextUtils.isEmpty(userId)) {
                        mManagerJni.registerChannel(channelId, listener);
                    } else {
                        mManagerJni.registerChannel(userId, channelId, listener);
                    }
                }
            }
        });
    }


    public void unregisterChannel(final String channelId, final RmbMessageListener listener) {
        if (TextUtils.isEmpty(channelId) || listener == null) {
            Log.e(TAG, "unregisterChannel(channelId, listener v2) invalid args");
            return;
        }
        callAfterStartInExecutor(new Runnable() {
            @Override
            public void run() {
                mManagerJni.unregisterChannel(channelId, listener);
            }
        });
    }

    /**
     * Private; the HOLDER class creates the single instance when getInstance first loads it.
     */
    private RmbManager() {

    }

    private static class HOLDER {
        static RmbManager INSTANCE = new RmbManager();
    }
}
