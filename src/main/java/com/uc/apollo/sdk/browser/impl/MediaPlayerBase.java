/*
 * Abstract base for the browser MediaPlayer interface. It stores the seven event listeners for
 * subclasses to call and answers most other interface methods with fixed defaults. DRM session,
 * little-window, full-screen, demuxer and client-switch methods do nothing. The queries here
 * return 0, an empty string, null or false. Subclasses supply playback, state and data-source
 * methods.
 */
package com.uc.apollo.sdk.browser.impl;

import android.graphics.Rect;

import com.uc.apollo.media.MediaPlayerController;
import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.sdk.browser.MediaPlayer;

abstract class MediaPlayerBase implements MediaPlayer {

    /**
     * Listener fields are protected so subclasses can dispatch events. Each stays null until its
     * setter runs, so a dispatcher must check for null first.
     */
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;

    protected OnCompletionListener mOnCompletionListener;

    protected OnErrorListener mOnErrorListener;

    protected OnMessageListener mOnMessageListener;

    protected OnPreparedListener mOnPreparedListener;

    protected OnSeekCompleteListener mOnSeekCompleteListener;

    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    @Override
    public void closeSession(byte[] sessionId, long mediaPlayerId) {
        // NOOP
    }

    @Override
    public void createMediaDrmBridge(byte[] uuid, String securityLevel) {
        // NOOP
    }

    @Override
    public void createSession(byte[] initData, String mimeType, String[] optionalParameters, long mediaPlayerId) {
        // NOOP
    }

    @Override
    public void detachFromLittleWindow() {
        // NOOP
    }

    @Override
    public void doNotUseAudioFocusListener() {
        // NOOP
    }

    @Override
    public void drmDestroy() {
        // NOOP
    }

    @Override
    public void enterLittleWin(int x, int y, int width, int height) {
        // NOOP
    }

    @Override
    public void enterShellFullScreen() throws IllegalStateException {
        // NOOP
    }

    @Override
    public void exitLittleWin() {
        // NOOP
    }

    /**
     * No buddy players are counted here, so the result is always 0.
     */
    @Override
    public int getBuddyCount() {
        return 0;
    }

    @Override
    public void getCurrentVideoFrameAsync(Rect outBounds, int bytesStored) {
        // NOOP
    }

    @Override
    public String getSecurityLevel() {
        // The security level is reported as an empty string.
        return "";
    }

    @Override
    public SourceInfo getSourceInfo() {
        // Source info is not provided at this level, so callers get null.
        return null;
    }

    @Override
    public boolean hadAttachedToLittleWindow() {
        return false;
    }

    /**
     * True only while playing, so a prepared but paused player reports false here.
     */
    @Override
    public boolean isInPlaybackState() {
        return isPlaying();
    }

    @Override
    public void moveToScreen(int left, int top, int right, int bottom, boolean removeFromTree) {
        // NOOP
    }

    /**
     * Returns false for every buffer without reading it.
     */
    @Override
    public boolean onDemuxerDataAvailable(byte[] buffer, long timestamp, int size, byte[] keyId, byte[] iv,
                                          int[] clearBytes, int[] encryptedBytes) {
        // NOOP
        return false;
    }

    @Override
    public void processProvisionResponse(boolean showDialog, byte[] response) {
        // NOOP
    }

    @Override
    public void resetDeviceCredentials() {
        // NOOP
    }

    /**
     * The controller is not kept.
     */
    @Override
    public void setController(MediaPlayerController controller) {
        // NOOP
    }

    @Override
    public void setDemuxerConfig(Object config) {
        // NOOP
    }

    @Override
    public void setFront() {
        // NOOP
    }

    @Override
    public void setGroupID(int groupId) {
        // NOOP
    }

    /**
     * Unlike the On*Listener setters below, this listener is not stored.
     */
    @Override
    public void setListener(MediaPlayerListener listener) {
        // NOOP
    }

    /**
     * Each On*Listener setter replaces any earlier listener, and passing null clears it.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnMessageListener(OnMessageListener l) {
        mOnMessageListener = l;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    /**
     * Every key and value is rejected with false.
     */
    @Override
    public boolean setOption(String key, String value) {
        // NOOP
        return false;
    }

    /**
     * Certificates are never accepted, so the result is always false.
     */
    @Override
    public boolean setServerCertificate(byte[] certificate) {
        return false;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // NOOP
    }

    @Override
    public void switchClient(MediaPlayer player) {
        // NOOP
    }

    @Override
    public void updateSession(byte[] sessionId, byte[] response, long mediaPlayerId) {
        // NOOP
    }

    @Override
    public void wantToStart() {
        // NOOP
    }
}
