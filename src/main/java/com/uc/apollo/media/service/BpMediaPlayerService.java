/*
 * Binds this process to a remote media player service, whose class name comes from Settings, and
 * relays calls and events between it and local BPMediaPlayer proxies. All state is static: the
 * connection, a state code, the binder proxy, and a SparseArray of live players keyed by player
 * ID. The remote service calls MediaPlayerServiceListener on binder threads. Each event is packed
 * into a Message that ServiceEventHandler dispatches on the main looper to the player whose ID is
 * in arg1. On connect and on disconnect, each player and several companion modules are told. A
 * lost connection is unbound and, unless the activity is paused or auto-close applies with no
 * players, rebound after a delay.
 */
package com.uc.apollo.media.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.MelvaLor.Apollo.Global;
import com.MelvaLor.Apollo.util.CodecHelper;
import com.uc.apollo.Settings;
import com.uc.apollo.SettingsImpl;
import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.command.RemoteMediaCommander;
import com.uc.apollo.downgrade.DowngradeHelper;
import com.uc.apollo.media.CodecLibUpgrader;
import com.uc.apollo.media.base.Statistic;
import com.uc.apollo.media.impl.DataSource;
import com.uc.apollo.media.impl.MediaDrmBridge;
import com.uc.apollo.media.impl.SessionExpirationUpdateParam;
import com.uc.apollo.media.impl.SessionKeysChangeParam;
import com.uc.apollo.media.impl.SessionMessageParam;
import com.uc.apollo.media.impl.StartProvisioningParam;
import com.uc.apollo.media.probe.ApolloProbe;
import com.uc.apollo.media.thumbnail.IPCThumbnailSeeker;
import com.uc.apollo.media.transform.MediaFileTransformer;
import com.uc.apollo.preload.RemoteMediaPreloader;
import com.uc.apollo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BpMediaPlayerService {
    private final static String TAG = LogStrategy.PRE + BpMediaPlayerService.class.getSimpleName();

    /**
     * Handler message codes. Codes 1 to 11 are player callbacks with the client ID in arg1, though
     * statistic updates use only the category in arg2. Codes 50 to 60 drive the binding lifecycle.
     */
    private static final int MSG_onVideoSizeChanged = 1;
    private static final int MSG_onSeekComplete = 2;
    private static final int MSG_onPrepared = 3;
    private static final int MSG_onError = 4;
    private static final int MSG_onCompletion = 5;
    private static final int MSG_onMessage = 6;
    private static final int MSG_onRemoteException = 7;
    private static final int MSG_onStatisticUpdate = 9;
    private static final int MSG_onDurationChanged = 10;
    private static final int MSG_onInfo = 11;
    private static final int MSG_rebindService = 50;
    private static final int MSG_unbindService = 51;
    private static final int MSG_ScheduleUnbindService = 60;


    /**
     * 2 * 60 * 1000 = 120000 ms. This is the wait after the last player is deleted before
     * MSG_ScheduleUnbindService runs Settings.uninit. createMediaPlayer cancels that message if a
     * player is created within the window.
     */
    private static final int UNBIND_SERVICE_IDLE_INTERVAL = 2 * 60 * 1000;

    /**
     * Values of sSvcState. Only CONNECTED makes valid() true. init starts a new bind only from
     * UNINIT or BINDFAILURE.
     */
    private static final int SVC_STATE_UNINIT = 0;
    private static final int SVC_STATE_BINDING = 1;
    private static final int SVC_STATE_CONNECTED = 2;
    private static final int SVC_STATE_DISCONNECTED = 3;
    private static final int SVC_STATE_BINDFAILURE = -1;

    /**
     * Set only after Context.bindService returns true, and cleared by onServiceUnbind. bindService
     * returns early while it is set, so at most one connection is held at a time.
     */
    private static ServiceConnection sSvcConnection;

    private static int sSvcState = SVC_STATE_UNINIT;

    /**
     * Created lazily on the main looper by bindService or onServiceConnected; nothing in this
     * class sets it back to null.
     */
    private static ServiceEventHandler sServiceEventHandler;

    private static Context sContext;

    /**
     * Wall-clock time of the last connect. A disconnect within 10 seconds of it stretches the
     * rebind delay from 500 ms to 3 s.
     */
    private static long sSvcConnectedTime;

    /**
     * Holds onInfo messages that must jump the handler queue. It is filled on binder threads and
     * drained on the main thread, hence the concurrent queue. Each front-posted Runnable polls
     * exactly one entry.
     */
    private static final Queue<Message> sMessageQueue = new ConcurrentLinkedQueue<Message>();

    /**
     * Live players keyed by BPMediaPlayer.getID(). Entries are added in createMediaPlayer, removed
     * in onMediaPlayerDelete and cleared in uninit. Callbacks for IDs not found here are dropped.
     */
    private static SparseArray<BPMediaPlayer> sMediaPlayers = new SparseArray<BPMediaPlayer>();

    /**
     * Binder proxy, non-null only while connected. Public methods copy it into a local before the
     * null check, so a reset by another path between check and call cannot cause a
     * NullPointerException.
     */
    private static IMediaPlayerService sMediaPlayerService;

    // to avoid config apollo path many times, use this flag to mark if service already been config
    private static boolean sApolloSoPathHadSet = false;

    /**
     * One listener stub is created and reused across reconnects.
     */
    private static MediaPlayerServiceListener sMediaPlayerServiceListener;

    /**
     * Values from the last little-window event that named a player. An event without a player
     * reports these again, and before any such event they are null, null and -1.
     */
    private static String sLittleWinlatestUrl = null;
    private static String sLittleWinLatestPageUrl = null;
    private static int sLittleWinLatestPlayerId = -1;

    /**
     * Receiver of little-window lifetime maps; while it is null, lifetimeMessage does nothing.
     */
    private static OnLittleWinLifetimeListener mLifetimeListener = null;

    /**
     * Latest activity pause state. On connect it decides whether onActivityPause or
     * onActivityResume is forwarded, and when true it suppresses the rebind after a disconnect.
     */
    private static boolean sIsActivityPaused = false;

    /**
     * Receives bind callbacks and moves each onto the main thread, so connect and disconnect
     * handling never runs concurrently with the main-thread handler.
     */
    private static class ServiceConnectionImpl implements ServiceConnection {
        private static int NextID = 1;
        /**
         * Evaluated once during class initialization, so every instance shares the same TAG
         * suffix, 1.
         */
        private static final String TAG = LogStrategy.PRE + "ServiceConnection" + NextID++;

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // When called off the main thread, the work is posted to the main looper; on the main
            // thread it runs inline.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onServiceConnected(service);
                    }
                });
            } else {
                onServiceConnected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onServiceDisconnectedImpl();
                    }
                });
            } else {
                onServiceDisconnectedImpl();
            }
        }

        /**
         * Tears down per-connection state, tells each player and each module, queues an unbind of
         * the dead connection, then either schedules a rebind or unbinds at once.
         */
        private void onServiceDisconnectedImpl() {
            if (sServiceEventHandler == null) {
                // unbindService called.
                return;
            }
            // Resetting the so-path flag makes the next connect send the library path again to the
            // new service instance.
            sSvcState = SVC_STATE_DISCONNECTED;
            sApolloSoPathHadSet = false;
            sMediaPlayerService = null;
            DowngradeHelper.onServiceDisconnected(sIsActivityPaused);

            // Players are notified before the companion modules, and each player's own
            // onSVCDisonnected handles its per-player cleanup.
            for (int i = 0; i < sMediaPlayers.size(); i++) {
                sMediaPlayers.get(sMediaPlayers.keyAt(i)).onSVCDisonnected();
            }

            RemoteMediaPreloader.onSVCDisonnected();
            RemoteMediaCommander.onSVCDisonnected();
            MediaFileTransformer.onSVCDisconnected();
            IPCThumbnailSeeker.onSVCDisconnected();
            ApolloProbe.onSVCDisconnected();

            // drop pending rebind/unbind messages, then unbind the dead connection
            sServiceEventHandler.removeMessages(MSG_rebindService);
            sServiceEventHandler.removeMessages(MSG_unbindService);
            sServiceEventHandler.obtainMessage(MSG_unbindService).sendToTarget();

            // rebind service
            // unbind-service message should be executed before rebind-service, for it will rebind-service async.
            boolean needRebind;
            // There is no rebind while the activity is paused, and none when auto-close is enabled
            // and no players remain. In every other case a rebind is scheduled.
            if (sIsActivityPaused == true) {
                needRebind = false;
            } else if (Settings.shouldAutoCloseMediaPlayerSerivce() && sMediaPlayers.size() <= 0) {
                needRebind = false;
            } else {
                needRebind = true;
            }
            if (needRebind) {
                // Example: a disconnect 4 s after connecting gives 4000 < 10000, so the delay is
                // 3000 ms; a disconnect 60 s after connecting gives a 500 ms delay.
                long delay = (System.currentTimeMillis() - sSvcConnectedTime < 1000 * 10
                        ? 3 * 1000
                        : 500);
                sServiceEventHandler.sendMessageDelayed(sServiceEventHandler.obtainMessage(MSG_rebindService), delay);
            } else {
                Settings.onServiceDisconnected();
                // Unbinds synchronously before the queued unbind message. sSvcConnection is already
                // null when that message runs, so unBindService then does nothing.
                unBindService();
            }
        }

        /**
         * Runs on the main thread. It wraps the binder, sends the downgrade flag and user type,
         * the library path, settings and the listener, and only then marks the state CONNECTED. A
         * RemoteException at any step leaves the proxy null and the state BINDFAILURE, and players
         * and modules are then not told. The activity state is forwarded in either case.
         */
        private void onServiceConnected(IBinder service) {
            sSvcConnectedTime = System.currentTimeMillis();

            try {
                sMediaPlayerService = IMediaPlayerService.Stub.asInterface(service);
                // The downgrade flag is sent before onServiceConnected, so the service knows it
                // before any other setup call.
                if (DowngradeHelper.isDowngraded()) {
                    sMediaPlayerService.setDowngrade(true);
                }
                sMediaPlayerService.onServiceConnected(Settings.getUserType());
                setApolloSoPath();
                SettingsImpl.onServiceConnected(sMediaPlayerService);

                if (sMediaPlayerServiceListener == null) {
                    sMediaPlayerServiceListener = new MediaPlayerServiceListener();
                }
                sMediaPlayerService.setListener(sMediaPlayerServiceListener);

                if (sServiceEventHandler == null) {
                    sServiceEventHandler = new ServiceEventHandler(Looper.getMainLooper());
                }

                sSvcState = SVC_STATE_CONNECTED;
            } catch (RemoteException e) {
                sMediaPlayerService = null;
                sSvcState = SVC_STATE_BINDFAILURE;
            }

            // Forwards the pause state recorded while disconnected. If the proxy is null and
            // players exist, onActivityResume asks Settings to start the service again.
            if (sIsActivityPaused)
                onActivityPause();
            else
                onActivityResume();

            // Hands the new proxy to each registered player, including players created while
            // disconnected.
            if (sMediaPlayerService != null) {
                int i = 0;
                int len = sMediaPlayers.size();
                for (; i < len; i++)
                    sMediaPlayers.valueAt(i).onSVCConnected(sMediaPlayerService);
            }
            if (sMediaPlayerService != null) {
                RemoteMediaPreloader.onSVCConnected(sMediaPlayerService);
                RemoteMediaCommander.onSVCConnected(sMediaPlayerService);
                MediaFileTransformer.onSVCConnected(sMediaPlayerService);
                IPCThumbnailSeeker.onSVCConnected(sMediaPlayerService);
                ApolloProbe.onSVCConnected(sMediaPlayerService);
            }
        }
    }

    /**
     * Returns every binding field to its initial value so init can start a fresh bind. The handler
     * and the player map are kept.
     */
    private static void onServiceUnbind() {
        sSvcConnection = null;
        sContext = null;
        sMediaPlayerService = null;
        sApolloSoPathHadSet = false;
        sSvcState = SVC_STATE_UNINIT;
    }

    /**
     * Returns at once while a connection is held. It resolves the class, builds an intent that
     * carries the dex paths, and binds with BIND_AUTO_CREATE. The state becomes CONNECTED only
     * later, in onServiceConnected. A null context, an unresolvable class, a thrown exception or a
     * false result all end with BINDFAILURE.
     */
    private static void bindService(Context context) {
        if (sSvcConnection != null)
            return;

        if (context != null) {
            String svcName = Settings.getMediaPlayerServiceClassName();

            Class<?> svcCls = null;
            try {
                // The service class name is configurable. If the name cannot be resolved, the
                // method returns with the state set to BINDFAILURE.
                svcCls = Class.forName(svcName);
            } catch (Exception ex) {
                sSvcState = SVC_STATE_BINDFAILURE;
                return;
            }

            try {
                ServiceConnection conn = new ServiceConnectionImpl();

                Intent intent = new Intent(context, svcCls);
                Settings.DexInfo dexInfo = Settings.getDexInfo();
                // The "odex.path" and "lib.path" extras are added only when a non-empty dex path
                // is present; each is added only if it is non-empty itself.
                if (Util.isNotEmpty(dexInfo.dexPath)) {
                    intent.putExtra("dex.path", dexInfo.dexPath);
                    if (Util.isNotEmpty(dexInfo.odexPath)) {
                        intent.putExtra("odex.path", dexInfo.odexPath);
                    }
                    if (Util.isNotEmpty(dexInfo.libPath)) {
                        intent.putExtra("lib.path", dexInfo.libPath);
                    }
                }

                // On a false result the connection is not stored and execution falls through to
                // BINDFAILURE. The handler is created here, so later disconnect and event handling
                // have a target.
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    sSvcConnection = conn;
                    sContext = context;
                    if (sServiceEventHandler == null) {
                        sServiceEventHandler = new ServiceEventHandler(Looper.getMainLooper());
                    }
                    return;
                }
            } catch (Throwable e) {
            }
        }

        sSvcState = SVC_STATE_BINDFAILURE;
    }

    /**
     * Does nothing when no connection is held, so the unbind message queued by a disconnect has no
     * effect after a synchronous unbind. Errors from Context.unbindService are ignored, and the
     * state is reset anyway.
     */
    private static void unBindService() {
        if (sSvcConnection != null) {
            try {
                sContext.unbindService(sSvcConnection);
            } catch (Throwable e) {
            }

            onServiceUnbind();
        }
    }

    /**
     * Main-looper handler for both the lifecycle messages and the player callbacks that
     * MediaPlayerServiceListener queues.
     */
    private static class ServiceEventHandler extends Handler {
        ServiceEventHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_unbindService:
                    unBindService();
                    break;

                case MSG_rebindService:
                    // A rebind uses Settings.getContext() rather than the context from the earlier
                    // bind, because onServiceUnbind cleared sContext.
                    bindService(Settings.getContext());
                    break;
                // Runs when the idle interval set by onMediaPlayerDelete expires with no new
                // player created.
                case MSG_ScheduleUnbindService:
                    Settings.uninit();
                    break;

                default:
                    handleOtherMessage(msg);
                    break;
            }

        }

        private void handleOtherMessage(Message msg) {
            // Statistics do not go to a player: the category comes from arg2 and the stat map from
            // obj.
            if (msg.what == MSG_onStatisticUpdate) {
                Statistic.onStatisticUpdate(msg.arg2, (HashMap) msg.obj);
                return;
            }
            // Events for a player deleted after its message was queued are dropped here.
            final BPMediaPlayer player = sMediaPlayers.get(msg.arg1);
            if (player == null) {
                return;
            }

            switch (msg.what) {
                case MSG_onVideoSizeChanged: {
                    // The obj layouts match MediaPlayerServiceListener: {width, height} for a size
                    // change, {width, height, msec} for prepared, {errType, errCode, errInfo} for
                    // errors.
                    int[] wh = (int[]) msg.obj;

                    player.onVideoSizeChanged(wh[0], wh[1]);
                    break;
                }
                case MSG_onSeekComplete: {
                    player.onSeekComplete();
                    break;
                }
                case MSG_onPrepared: {
                    int[] wh = (int[]) msg.obj;
                    player.onPrepared(wh[0], wh[1], wh[2]);
                    break;
                }
                case MSG_onError: {
                    Object[] params = (Object[]) msg.obj;

                    player.onError((Integer) params[0], (Integer) params[1], (String) params[2]);
                    break;
                }
                case MSG_onCompletion: {
                    player.onCompletion();
                    break;
                }

                case MSG_onMessage: {
                    Object[] params = (Object[]) msg.obj;

                    int what = (Integer) params[0];
                    if (what == 56) {
                        // skip while another message with this code is still pending
                        if (hasMessages(what)) {
                            break;
                        }
                    } else if (what == 133) {
                        // For codes 133, 134, 137 and 138, the parameter object is flattened into
                        // an Object[] of its fields. The player then receives plain values rather
                        // than the param classes.
                        SessionMessageParam msgParams = (SessionMessageParam) params[2];
                        Object[] fixedParameters = new Object[]{msgParams.mSessionId,
                            msgParams.mMessageType,
                            msgParams.mMessage};
                        player.onMessage((Integer) params[0], (Integer) params[1], fixedParameters);
                        break;
                    } else if (what == 134) {
                        StartProvisioningParam msgParams = (StartProvisioningParam) params[2];
                        Object[] fixedParameters = new Object[]{msgParams.mUrl, msgParams.mData};
                        player.onMessage((Integer) params[0], (Integer) params[1], fixedParameters);
                        break;
                    } else if (what == 137) {
                        SessionExpirationUpdateParam msgParams = (SessionExpirationUpdateParam) params[2];
                        Object[] fixedParameters = new Object[]{msgParams.mSessionId, msgParams.mExpirationTime};
                        player.onMessage((Integer) params[0], (Integer) params[1], fixedParameters);
                        break;
                    } else if (what == 138) {
                        SessionKeysChangeParam msgParams = (SessionKeysChangeParam) params[2];
                        // Splits the key statuses into two parallel arrays by index, codes in an
                        // int[] and key IDs in an Object[]. For example, two keys give int[2] and
                        // Object[2], and index i of each describes the same key. The result is
                        // {sessionId, statuses, ids, hasAdditionalUsableKey}.
                        int[] keyStatusArray = new int[msgParams.mKeysInfo.length];
                        Vector<byte[]> keyIds = new Vector<byte[]>();
                        for (int mi = 0; mi < msgParams.mKeysInfo.length; mi++) {
                            MediaDrmBridge.KeyStatus keyStatus = (MediaDrmBridge.KeyStatus) msgParams.mKeysInfo[mi];
                            keyStatusArray[mi] = keyStatus.getStatusCode();
                            keyIds.add(keyStatus.getKeyId());
                        }
                        Object[] fixedParameters = new Object[]{msgParams.mSessionId, keyStatusArray, keyIds.toArray(), msgParams.mHasAdditionalUsableKey};
                        player.onMessage((Integer) params[0], (Integer) params[1], fixedParameters);
                        break;
                    }

                    // Every other message code passes its third parameter through unchanged.
                    player.onMessage((Integer) params[0], (Integer) params[1], params[2]);
                    break;
                }

                case MSG_onRemoteException: {
                    // A failed remote call on a player reaches it as onError with type 1, code
                    // -100 and empty info.
                    player.onError(1, -100, "");
                    break;
                }

                case MSG_onDurationChanged: {
                    player.onDurationChanged(msg.arg2);
                    break;
                }
                case MSG_onInfo: {
                    Object[] params = (Object[]) msg.obj;
                    // params hold {what, arg, msec, info, extra object}, as packed in onInfo.
                    player.onInfo((Integer) params[0], (Integer) params[1], (Long) params[2], (String) params[3], (HashMap<String, Object>) params[4]);
                    break;
                }
            }
        }
    }

    /**
     * Binder stub that the remote service calls on binder threads. Event methods never touch
     * players directly; they queue messages for ServiceEventHandler with the client ID in arg1.
     * The settings, cookie and user-agent getters answer synchronously from local Settings.
     */
    private static class MediaPlayerServiceListener extends IMediaPlayerServiceListener.Stub {

        MediaPlayerServiceListener() {
        }

        /**
         * Runs on the main thread. Java's && binds tighter than ||, so the switch runs when the
         * player exists and its front client ID is 1, or when what is 74 with any player, even
         * none. The codes map to 1 start, 2 pause, 73 enter, 74 exit and 81 fullscreen; all other
         * codes send nothing.
         */
        void handleLittleWindowMessage(int playerId, int what) {
            BPMediaPlayer mp = sMediaPlayers.get(playerId);
            if (mp != null && mp.getFrontClientID() == 1 || what == 74) {
                switch (what) {
                    case 1:
                        lifetimeMessage(mp, "start");
                        break;
                    case 2:
                        lifetimeMessage(mp, "pause");
                        break;
                    case 73:
                        lifetimeMessage(mp, "enter");
                        break;
                    case 74:
                        lifetimeMessage(mp, "exit");
                        break;
                    case 81:
                        lifetimeMessage(mp, "fullscreen");
                    default:
                        break;
                }
            }
        }

        /**
         * The stored URL, page URL and DOM ID are updated only when a player is given. The map
         * always reads those fields, so a null player reports the previous values. The player ID
         * is sent as a string.
         */
        void lifetimeMessage(BPMediaPlayer mp, String state) {
            if (mLifetimeListener == null) {
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            if (mp != null) {
                sLittleWinlatestUrl = DataSource.Tools.getUrl(mp.getDataSource());
                sLittleWinLatestPageUrl = DataSource.Tools.getPageUrl(mp.getDataSource());
                sLittleWinLatestPlayerId = mp.getDomID();
            }
            map.put("url", sLittleWinlatestUrl);
            map.put("pageUrl", sLittleWinLatestPageUrl);
            map.put("state", state);
            map.put("playerId", String.valueOf(sLittleWinLatestPlayerId));
            mLifetimeListener.onMessage(map);
        }

        public void onCompletion(int clientId) throws RemoteException {
            sServiceEventHandler.obtainMessage(MSG_onCompletion, clientId, 0).sendToTarget();
        }

        /**
         * The duration in ms travels in arg2.
         */
        public void onDurationChanged(int clientId, int msec) throws RemoteException {
            sServiceEventHandler.obtainMessage(MSG_onDurationChanged, clientId, msec).sendToTarget();
        }

        public void onError(int clientId, int errType, int errCode, String errInfo) throws RemoteException {
            if (sServiceEventHandler != null)
                sServiceEventHandler.obtainMessage(MSG_onError, clientId, 0, new Object[] {
                        errType, errCode, errInfo
                }).sendToTarget();
        }

        /**
         * Codes 3, 701 and 702 jump the handler queue, code 642 stays local, and every other code
         * is queued normally.
         */
        public void onInfo(int clientId, int what, int arg, long msec, String info, ParcelableMessageObject object) throws RemoteException {
            switch (what) {
                case 3:
                case 701:
                case 702:
                    // delivered ahead of anything already queued on the handler
                    Message msg = sServiceEventHandler.obtainMessage(MSG_onInfo, clientId, 0, new Object[]{
                            what, arg, msec, info, object.getObject()
                    });
                    // The message is never sent to the handler itself. Each front-posted Runnable
                    // polls the queue head and calls handleMessage directly. If two such events
                    // arrive, the later runnable runs first but still polls the older message, so
                    // these events keep their arrival order.
                    sMessageQueue.add(msg);
                    sServiceEventHandler.postAtFrontOfQueue(new Runnable() {

                        @Override
                        public void run() {
                            Message msg = sMessageQueue.poll();
                            if (msg != null) {
                                sServiceEventHandler.handleMessage(msg);
                            }
                        }
                    });
                    break;
                case 642:
                    // Code 642 never reaches a player. It records decoder availability in
                    // CodecHelper, keyed by info, where arg 1 means available and any other value
                    // means unavailable.
                    CodecHelper.setDecoderAvailable(info, arg == 1 ? true : false);
                    break;
                default:
                    sServiceEventHandler.obtainMessage(MSG_onInfo, clientId, 0, new Object[]{
                            what, arg, msec, info, object.getObject()
                    }).sendToTarget();
                    break;
            }
        }

        public void onMessage(final int clientId, final int message, int arg, ParcelableMessageObject object) throws RemoteException {

            // Little-window lifetime events are posted to the main thread, before the same
            // message is queued for the player on the main thread.
            sServiceEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleLittleWindowMessage(clientId, message);
                }
            });

            // object.getObject() is unwrapped here on the binder thread, so the handler receives
            // the plain value at params[2].
            sServiceEventHandler.obtainMessage(MSG_onMessage, clientId, 0, new Object[] { message,
                arg, object.getObject()
            }).sendToTarget();
        }

        public void onPrepared(int clientId, int width, int height, int msec) throws RemoteException {
            sServiceEventHandler.obtainMessage(MSG_onPrepared, clientId, 0, new int[] {
                    width, height, msec
            }).sendToTarget();
        }

        public void onSeekComplete(int clientId) throws RemoteException {
            sServiceEventHandler.obtainMessage(MSG_onSeekComplete, clientId, 0).sendToTarget();
        }

        public void onStatisticUpdate(int clientId, int category, Map stat) throws RemoteException {
            // The stat map is stored as obj; handleOtherMessage casts it to HashMap.
            sServiceEventHandler.obtainMessage(MSG_onStatisticUpdate, clientId, category, stat).sendToTarget();
        }

        /**
         * Runs on the binder thread and returns the local Settings value to the remote service.
         */
        public String getSettingStringValue(String key) throws RemoteException {
            return Settings.getStringValue(key);
        }

        public boolean getSettingBoolValue(String key) throws RemoteException {
            return Settings.getBoolValue(key);
        }

        public int getSettingIntValue(String key) throws RemoteException {
            return Settings.getIntValue(key);
        }

        public float getSettingFloatValue(String key) throws RemoteException {
            return Settings.getFloatValue(key);
        }

        public void onVideoSizeChanged(int clientId, int width, int height) throws RemoteException {
            sServiceEventHandler.obtainMessage(MSG_onVideoSizeChanged, clientId, 0, new int[] {
                width, height
            }).sendToTarget();
        }

        public String getCookie(String url) throws RemoteException {
            // A null URL is passed to Settings as a null Uri instead of being parsed.
            return Settings.getCookie(url != null ? Uri.parse(url) : null);
        }

        public String getUserAgent(String url) throws RemoteException {
            return Settings.getUserAgent(url != null ? Uri.parse(url) : null);
        }
    }

    /**
     * Carries a fixed context, so init can post bindService to the main looper.
     */
    private static class BindServiceTask implements Runnable {
        Context mCtx;

        BindServiceTask(Context ctx) {
            mCtx = ctx;
        }

        public void run() {
            bindService(mCtx);
        }

    }

    /**
     * If an unbind is pending, init makes sure a rebind follows 500 ms later and returns. If only
     * a rebind is pending, it returns. Otherwise it binds only from UNINIT or BINDFAILURE, using
     * the application context. When delayCreateMediaPlayerService is true, bindService runs on the
     * calling thread.
     */
    public static void init() {
        if (sServiceEventHandler != null) {
            if (sServiceEventHandler.hasMessages(MSG_unbindService)) {
                if (!sServiceEventHandler.hasMessages(MSG_rebindService)) {
                    sServiceEventHandler.sendMessageDelayed(sServiceEventHandler.obtainMessage(MSG_rebindService), 500);
                }
                return;
            } else if (sServiceEventHandler.hasMessages(MSG_rebindService)) {
                // a rebind is already pending
                return;
            }
        }

        int state = sSvcState;
        if (state == SVC_STATE_UNINIT || state == SVC_STATE_BINDFAILURE) {
            // The state is set before binding, so a second init before the posted task runs finds
            // BINDING and does nothing.
            sSvcState = SVC_STATE_BINDING;
            if (Settings.delayCreateMediaPlayerService()) {
                bindService(Settings.getContext().getApplicationContext());
            } else {
                try {
                    // Binding is posted to the main thread, so the caller's thread stays free and
                    // bindService's static writes happen on the main thread.
                    new Handler(Looper.getMainLooper()).post(new BindServiceTask(Settings.getContext().getApplicationContext()));
                } catch (Throwable e) {
                    sSvcState = SVC_STATE_BINDFAILURE;
                }
            }
        }
    }

    /**
     * The flag is recorded before the proxy check, so a later connect still forwards the pause.
     * Remote errors are ignored.
     */
    public static void onActivityPause() {
        sIsActivityPaused = true;

        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null) {
            return;
        }

        try {
            svc.onActivityPause();
        } catch (RemoteException e) {
        }
    }

    /**
     * With no proxy but live players, asks Settings to start the service so those players can
     * reconnect.
     */
    public static void onActivityResume() {
        sIsActivityPaused = false;

        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null) {
            if (sMediaPlayers.size() > 0) {
                Settings.mediaPlayerServiceInit();
            }
            return;
        }

        try {
            svc.onActivityResume();
        } catch (RemoteException e) {
        }
    }

    /**
     * Pending rebind and unbind messages are removed first, so a queued rebind cannot bind again
     * after this unbind. Players are dropped from the map without being notified.
     */
    public static void uninit() {
        if (sServiceEventHandler != null) {
            sServiceEventHandler.removeMessages(MSG_unbindService);
            sServiceEventHandler.removeMessages(MSG_rebindService);
        }

        unBindService();

        sMediaPlayers.clear();
    }

    /**
     * Forwarded only while connected; remote errors are ignored.
     */
    public static void beforeInitiativeExit() {
        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null)
            return;

        try {
            svc.beforeInitiativeExit();
        } catch (RemoteException e) {
        }
    }

    /**
     * Must be called on the main thread; it is true only in the CONNECTED state.
     */
    public static boolean valid() {
        Util.assertOnMainThread();
        return sSvcState == SVC_STATE_CONNECTED;
    }

    public static boolean isSvcConnectFailed() {
        return sSvcState == SVC_STATE_BINDFAILURE;
    }

    /**
     * The exception itself is not used. The player learns of it later, on the main thread, as the
     * error from MSG_onRemoteException.
     */
    static void onRemoteException(BPMediaPlayer player, RemoteException e) {
        if (sServiceEventHandler != null) {
            sServiceEventHandler.obtainMessage(MSG_onRemoteException, player.getID(), 0).sendToTarget();
        }
    }

    /**
     * Main thread only. When auto-close is enabled and the last player is removed, any pending
     * rebind is cancelled and Settings.uninit is scheduled after UNBIND_SERVICE_IDLE_INTERVAL.
     */
    static void onMediaPlayerDelete(BPMediaPlayer player) {
        Util.assertOnMainThread();

        sMediaPlayers.remove(player.getID());

        if (Settings.shouldAutoCloseMediaPlayerSerivce() && sMediaPlayers.size() == 0) {
            if (sServiceEventHandler != null) {
                sServiceEventHandler.removeMessages(MSG_rebindService);
                sServiceEventHandler.sendEmptyMessageDelayed(MSG_ScheduleUnbindService, UNBIND_SERVICE_IDLE_INTERVAL);
            }
        }
    }

    /**
     * Main thread only. Creating a player cancels a scheduled idle shutdown and registers the
     * player by ID. If a proxy already exists, the player connects at once; otherwise the connect
     * loop in onServiceConnected hands it the proxy later.
     */
    public static BPMediaPlayer createMediaPlayer(Uri uri, int sessionId) {
        Util.assertOnMainThread();

        if (sServiceEventHandler != null) {
            sServiceEventHandler.removeMessages(MSG_ScheduleUnbindService);
        }
        BPMediaPlayer player = new BPMediaPlayer(uri, sessionId);
        sMediaPlayers.append(player.getID(), player);
        
        if (sMediaPlayerService != null) {
            setApolloSoPath();
            player.onSVCConnected(sMediaPlayerService);
        }
        
        return player;
    }

    /**
     * Sends the native library path once per connection. The path from CodecLibUpgrader wins when
     * non-empty, then Global.gApolloSoPath. With neither, or on an exception, the flag stays false
     * and the next call retries. Both callers ensure sMediaPlayerService is non-null before
     * calling.
     */
    private static void setApolloSoPath() {
        if (!sApolloSoPathHadSet) {
            try {
                String soPath;
                if (Util.isNotEmpty(CodecLibUpgrader.getApolloSoPath())) {
                    soPath = CodecLibUpgrader.getApolloSoPath();
                } else if (Util.isNotEmpty(Global.gApolloSoPath)) {
                    soPath = Global.gApolloSoPath;
                } else {
                    soPath = null;
                }
                if (Util.isNotEmpty(soPath)) {
                    sMediaPlayerService.setApolloSoPath(soPath);
                    sApolloSoPathHadSet = true;
                }
            } catch (Exception e) {
                sApolloSoPathHadSet = false;
            }
        }
    }

    public static interface OnLittleWinLifetimeListener {
        /**
         * Called when the little window changes its state.
         *
         * @param data a map with the keys "url", "pageUrl", "state" and "playerId"
         */
        void onMessage(Object data);
    }
    /**
     * Replaces the single listener; passing null turns lifetime reports off.
     */
    public static void setOnLittleWinLifetimeListener(OnLittleWinLifetimeListener listener) {
        mLifetimeListener = listener;
    }

    /**
     * Counts registered players, whether or not the service is connected.
     */
    @KeepForRuntime
    public static int getAliveMediaPlayersCount() {
        return sMediaPlayers.size();
    }

    /**
     * Returns a new list in SparseArray order, which is ascending player ID.
     */
    public static List<DataSource> getMediaPlaysDataSource() {
        ArrayList<DataSource> list = new ArrayList<DataSource>();
        int len = sMediaPlayers.size();
        for (int i = 0; i < len; i++) {
            list.add(sMediaPlayers.valueAt(i).getDataSource());
        }
        return list;
    }

    /**
     * Does nothing when disconnected; remote errors are ignored.
     */
    public static void littleWindowHide() {
        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null)
            return;
        try {
            svc.littleWindowHide();
        } catch (RemoteException e) {
        }
    }

    /**
     * Parameters are forwarded unchanged, and the call is skipped while disconnected.
     */
    public static void littleWindowMoveToScreen(int xPos, int yPos, int width, int height, boolean fullscreen, String keyPath) {
        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null)
            return;
        try {
            svc.littleWindowMoveToScreen(xPos, yPos, width, height, fullscreen, keyPath);
        } catch (RemoteException e) {
        }
    }

    /**
     * Global options held by the remote media player service.
     */
    public static String getGlobalOption(String key, String value) {
        // Returns "" when disconnected or on any exception, otherwise the service's answer.
        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null)
            return "";
        try {
            return svc.getGlobalOption(key, value);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The option is dropped without notice while disconnected, and any exception is ignored.
     */
    public static void setGlobalOption(String key, String value) {
        IMediaPlayerService svc = sMediaPlayerService;
        if (svc == null)
            return;
        try {
            svc.setGlobalOption(key, value);
        } catch (Exception e) {
        }
    }
}
