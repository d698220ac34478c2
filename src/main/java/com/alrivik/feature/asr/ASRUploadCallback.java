/*
 * Receives upload-session callbacks and passes the started, progress, failed, completed and
 * warning events on to the upload listener held by AsrEventBridge; created, cancelled and
 * state-change events are not passed on. The session starts on construction and again on register,
 * and ends on release.
 */
package com.alrivik.feature.asr;

import android.os.IBinder;
import android.os.RemoteException;

import asr.importer.AsrUploadSession;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;

import java.util.Objects;

public class ASRUploadCallback implements SessionCallback {

    /**
     * Holder idiom: one shared instance, created when the holder class is first used.
     */
    static class ASRUploadCallbackHolder {
        static ASRUploadCallback INSTANCE = new ASRUploadCallback();
    }

    /**
     * The session this callback registers itself with; calling register after release starts it
     * again.
     */
    private final AsrUploadSession registry = new AsrUploadSession();

    public ASRUploadCallback() {
        registry.startSession(this);
    }

    public void release() {
        registry.endSession();
    }

    public void register() {
        registry.startSession(this);
    }

    @Override
    public void onCreated(FileUploadRecord record) throws RemoteException {
    }

    @Override
    public void onStarted(FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        AsrEventBridge.InstanceHolder.get().getUploadListener().onStarted(record);
    }

    @Override
    public void onProgress(FileUploadRecord record, long cur, long total) throws RemoteException {
        Objects.toString(record);
        AsrEventBridge.InstanceHolder.get().getUploadListener().onProgress(record, cur, total);
    }

    @Override
    public void onCancelled(FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
    }

    @Override
    public void onFailed(FileUploadRecord record, int code, String msg) throws RemoteException {
        Objects.toString(record);
        AsrEventBridge.InstanceHolder.get().getUploadListener().onFailed(record, code, msg);
    }

    @Override
    public void onStateChanged(int i) throws RemoteException {
    }

    @Override
    public void onCompleted(FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        AsrEventBridge.InstanceHolder.get().getUploadListener().onCompleted(record);
    }

    @Override
    public void onWarning(FileUploadRecord record, int code, String msg) throws RemoteException {
        Objects.toString(record);
        AsrEventBridge.InstanceHolder.get().getUploadListener().onWarning(record, code, msg);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
