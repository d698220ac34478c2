/*
 * Tracks the lifecycle of the app download session. start() asks the service connector for the
 * manager, and the $1 worker later sets sessionName and started through the static helpers. stop()
 * sets stopPending, removes the group for any known name and clears state; stopPending covers a
 * stop that arrives before the worker finishes. Network events act only while started, routing to
 * ResumeSessionCallback or PauseSessionCallback.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.text.TextUtils;

import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;

public class CDAppDownloadSession {

    /**
     * Empty until the start worker sets it; stop() resets it to "".
     */
    private String sessionName;

    private volatile boolean started = false;

    /** Set by stop() so that a worker which has not yet finished starting does not keep running. */
    private volatile boolean stopPending = false;

    static boolean isStarted(CDAppDownloadSession session) {
        return session.started;
    }

    /**
     * While a stop is pending, the new name is never stored; its group is removed straight away
     * instead.
     */
    static void setSessionName(CDAppDownloadSession session, String sessionName) {
        if (session.stopPending && !TextUtils.isEmpty(sessionName)) {
            DownloadServiceConnector.getInstance().connect(new StopSessionCallback(session, sessionName));
            return;
        }
        session.sessionName = sessionName;
    }

    /**
     * Refuses true after stop(), so a late start worker cannot mark the session started.
     */
    static void setStarted(CDAppDownloadSession session, boolean started) {
        if (started && session.stopPending) {
            return;
        }
        session.started = started;
    }

    private void resumeDownload() {
        if (!started) {
            return;
        }
        DownloadServiceConnector.getInstance().connect(new ResumeSessionCallback(this));
    }

    /**
     * Disconnected or Wi-Fi takes the resume path, mobile takes the pause path, and any other
     * connected network does nothing.
     */
    public void onNetworkChanged(boolean isConnected) {
        if (!started) {
            return;
        }
        if (!isConnected) {
            resumeDownload();
            return;
        }
        if (NetworkUtil.isWifiNetwork()) {
            resumeDownload();
        } else if (NetworkUtil.isMobileNetwork() && started) {
            DownloadServiceConnector.getInstance().connect(new PauseSessionCallback(this));
        }
    }

    public void onConnectivityChanged(boolean isConnected) {
        if (!started) {
            return;
        }
        // Unlike onNetworkChanged, any connected state takes the pause path.
        if (!isConnected) {
            resumeDownload();
            return;
        }
        if (started) {
            DownloadServiceConnector.getInstance().connect(new PauseSessionCallback(this));
        }
    }

    public void start() {
        if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken()) && !started) {
            // Cleared so the flag from an earlier stop() does not cancel this new start.
            stopPending = false;
            DownloadServiceConnector.getInstance().connect(new StartSessionCallback(this));
        }
    }

    public void stop() {
        this.stopPending = true;
        String name = this.sessionName;
        // The name is still empty if the start worker has not finished. In that case stopPending
        // makes setSessionName do the removal later.
        if (!TextUtils.isEmpty(name)) {
            DownloadServiceConnector.getInstance().connect(new StopSessionCallback(this, name));
        }
        this.sessionName = "";
        this.started = false;
    }

}
