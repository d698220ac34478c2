/*
 * Foreground service that runs alongside an active live chat. Each start command records the
 * session id, installs a new active state, and stops the service if AiLiveChatManager reports no
 * active client. It then handles two actions and registers the state as the session's client event
 * listener. onDestroy runs the state's cleanup, which leaves foreground mode and cancels the chat
 * notification; removing the app from recents also stops the service.
 */
package com.alrivik.feature.livechat.base;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.livechat.AiLiveChatManager;

import app.context2.AppContextHolder;

public class LiveChatForegroundService extends Service {
    /**
     * Taken from the latest start intent and cleared in onDestroy.
     */
    private String chatSessionId;
    /**
     * Replaced on every start command without the previous state being destroyed; only the current
     * one is cleaned up in onDestroy.
     */
    private ForegroundServiceState serviceState;

    /**
     * Start-only service; binding is refused by returning no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (serviceState != null) {
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    && AiLiveChatManager.getInstance().isClientActive(chatSessionId)) {
                AiLiveChatManager.getInstance().getClientState(chatSessionId);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ULog.i("LiveChat.FService", this + " onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.i("LiveChat.FService", this + " onDestroy" + ", chatSessionId=" + chatSessionId);
        if (serviceState != null) {
            serviceState.onDestroy();
            serviceState = null;
        }
        chatSessionId = null;
    }

    /**
     * intent is used without a null check; under START_NOT_STICKY the system does not restart the
     * service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        chatSessionId = intent.getStringExtra("chatSessionId");
        ULog.i("LiveChat.FService", "onStartCommand: action:" + action + ", chatSessionId=" + chatSessionId);
        ActiveForegroundServiceState activeState = new ActiveForegroundServiceState();
        serviceState = activeState;
        if (TextUtils.equals(intent.getAction(), "ACTION_CHECK_ALIVE")) {
            // The check-alive extras are read, but their values are not used.
            new Bundle(intent.getExtras());
            intent.getStringExtra("title");
            intent.getStringExtra("chatSessionId");
            intent.getBooleanExtra("isChatting", false);
        }

        // Finding no active chat client stops the service, but the rest of this method still runs
        // for this intent, including the listener registration.
        if (!AiLiveChatManager.getInstance().hasActiveClient()) {
            ULog.i("LiveChat.FService", "onStartCommand hasActiveChatClient: stopSelf");
            try {
                stopForeground(true);
                stopSelf();
            } catch (Throwable e) {
                ULog.e("LiveChat.FService", "onTaskRemoved", e);
            }
        }
        String str = intent.getAction();
        String sessionId = intent.getStringExtra("chatSessionId");
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "com.alrivik.livechat.notify.chat_state":
                    // This action destroys every chat client, not only the one for this intent's
                    // session.
                    AiLiveChatManager.getInstance().destroyAllClients();
                    break;
                case "ACTION_STOP_SELF":
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
        if (sessionId != null) {
            AiLiveChatManager.getInstance().registerListener(sessionId, activeState);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            stopForeground(true);
            stopSelf();
        } catch (Throwable e) {
            ULog.e("LiveChat.FService", "onTaskRemoved", e);
        }
        super.onTaskRemoved(rootIntent);
    }

    private abstract class ForegroundServiceState {
        protected boolean destroyed = false;

        /**
         * The destroyed flag limits the work to one run per state object. The notification is
         * cancelled by its fixed id, and failures are reported, not thrown.
         */
        protected void onDestroy() {
            if (!destroyed) {
                destroyed = true;
                try {
                    stopForeground(true);
                    try {
                        ULog.i("LiveChatNoticeHelper", "cancelNotification");
                        ((NotificationManager) AppContextHolder.getAppContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(64000);
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }

    /**
     * Its client callbacks are empty, so registering it links the session to this state but reacts
     * to no client events.
     */
    private class ActiveForegroundServiceState extends ForegroundServiceState implements AiLiveChatManager.ClientEventListener {

        @Override
        public void onClientStarted(String sessionId) {
        }

        @Override
        public void onClientReleased(String sessionId) {
        }

        @Override
        public void onClientStopped(String sessionId) {
        }
    }
}
