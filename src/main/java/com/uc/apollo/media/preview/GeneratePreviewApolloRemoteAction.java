package com.uc.apollo.media.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaPlayer;
import com.uc.apollo.media.RemoteApolloPlayAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends preview events either to a listener in this process or, once the server binder is known,
 * through a Messenger to the other side. Events coming back in are handed to the listener on the
 * Looper of the creating thread.
 */
public final class GeneratePreviewApolloRemoteAction extends RemoteApolloPlayAction<Map<String, String>, Void> {

    private static final String APOLLO_ACTION_TYPE_PREVIEW = "NOTIFY_PREVIEW";

    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_INFO = "info";
    private static final String KEY_RESULT = "result";

    private static final String TYPE_DOWNLOADED = "download";
    private static final String TYPE_GENERATED = "generate";

    private GeneratePreviewListener mGeneratePreviewListener;

    private Messenger mClientMessenger;
    private Messenger mServerMessenger;

    public GeneratePreviewApolloRemoteAction() {
    }

    public GeneratePreviewApolloRemoteAction(GeneratePreviewListener listener) {
        mGeneratePreviewListener = listener;

        setType(APOLLO_ACTION_TYPE_PREVIEW);
        // Threads with no Looper fall back to the main Looper, so that the handler can still be
        // built.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mClientMessenger = new Messenger(new MessengerHandler(new WeakReference<>(this), looper));
        // The client binder is set only in this constructor, so an instance made with the
        // no-argument constructor cannot take messages back.
        mClientBinder = mClientMessenger.getBinder();
    }

    /**
     * The server Messenger is built lazily, because mServerBinder may be set only after
     * construction.
     */
    private void initMessengerIfNeeded() {
        if (mServerMessenger == null && mServerBinder != null) {
            mServerMessenger = new Messenger(mServerBinder);
        }
    }

    /**
     * A type that is neither TYPE_DOWNLOADED nor TYPE_GENERATED is ignored without a sign. This
     * mirrors notifyLocal, but reads from a Bundle.
     */
    private void notify(Bundle bundle) {
        if (mGeneratePreviewListener == null) {
            return;
        }
        String type = bundle.getString(KEY_TYPE);
        if (TYPE_DOWNLOADED.equals(type)) {
            String previewDataJson = bundle.getString(KEY_INFO);
            ArrayList<PreviewInfo> previewInfos = PreviewInfo.parseFromJson(previewDataJson);
            mGeneratePreviewListener.onPreviewDataDownload(previewInfos);
        } else if (TYPE_GENERATED.equals(type)) {
            String imagePath = bundle.getString(KEY_ID);
            String previewPath = bundle.getString(KEY_RESULT);
            mGeneratePreviewListener.onPreviewImageGenerated(imagePath, previewPath);
        }
    }

    private void notifyLocal(Map<String, String> params) {
        if (mGeneratePreviewListener == null) {
            return;
        }
        String type = params.get(KEY_TYPE);
        if (TYPE_DOWNLOADED.equals(type)) {
            String previewDataJson = params.get(KEY_INFO);
            ArrayList<PreviewInfo> previewInfos = PreviewInfo.parseFromJson(previewDataJson);
            mGeneratePreviewListener.onPreviewDataDownload(previewInfos);
        } else if (TYPE_GENERATED.equals(type)) {
            String imagePath = params.get(KEY_ID);
            String previewPath = params.get(KEY_RESULT);
            mGeneratePreviewListener.onPreviewImageGenerated(imagePath, previewPath);
        }
    }

    private void notifyMessenger(Map<String, String> params) {
        Message message = Message.obtain();
        message.what = 0;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            final String key = entry.getKey();
            final String val = entry.getValue();
            // Empty values are dropped, so on the receiving side they read back as null.
            if (!TextUtils.isEmpty(val)) {
                bundle.putString(key, val);
            }
        }
        message.obj = bundle;
        try {
            // A RemoteException here is swallowed, and the event is lost.
            mServerMessenger.send(message);
        } catch (RemoteException e) {
        }
    }

    @Override
    public boolean execute(
        MediaPlayer player, Map<String, String> params, Void extras) {
        initMessengerIfNeeded();
        if (mServerMessenger != null) {
            notifyMessenger(params);
        } else {
            notifyLocal(params);
        }
        return true;
    }

    private static class MessengerHandler extends Handler {
        /**
         * The weak reference lets the action be collected while messages are still queued. After
         * that, they are dropped.
         */
        private WeakReference<GeneratePreviewApolloRemoteAction> mGeneratePreviewApolloAction;

        public MessengerHandler(WeakReference<GeneratePreviewApolloRemoteAction> ref, Looper looper) {
            super(looper);
            mGeneratePreviewApolloAction = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGeneratePreviewApolloAction == null) {
                return;
            }
            GeneratePreviewApolloRemoteAction action = mGeneratePreviewApolloAction.get();
            if (action != null) {
                // msg.obj must be a Bundle. Any other type throws a ClassCastException.
                Bundle bundle = (Bundle) msg.obj;
                action.notify(bundle);
            }
        }
    }
}
