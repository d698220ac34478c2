package com.uc.apollo.media.impl;

/**
 * The player's bridge to android.media.MediaDrm (EME sessions of MediaPlayerMSE).
 * So far only the key status it reports is written here: SessionKeysChangeParam carries these
 * across the media service's binder and BpMediaPlayerService reads them back. The session
 * members MediaPlayerMSE calls (create, createSessionFromNative, updateSession, closeSession,
 * destroy, getSecurityLevel, processProvisionResponse, resetDeviceCredentials,
 * setServerCertificate) are still to be written.
 */
public class MediaDrmBridge {

    /**
     * One key of a session and its MediaKeyStatus code, as a keys-change event reports it.
     */
    public static class KeyStatus {
        private final byte[] mKeyId;
        private final int mStatusCode;

        public KeyStatus(byte[] keyId, int statusCode) {
            mKeyId = keyId;
            mStatusCode = statusCode;
        }

        public byte[] getKeyId() {
            return mKeyId;
        }

        public int getStatusCode() {
            return mStatusCode;
        }
    }
}
