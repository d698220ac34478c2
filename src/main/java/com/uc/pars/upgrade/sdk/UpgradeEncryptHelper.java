package com.uc.pars.upgrade.sdk;

import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.upgrade.adapter.UpgradeManagerAdapter;

/**
 * Wraps upgrade request and reply bodies with the host's cipher (ParsEnvDelegate.getNetEncry()).
 * Mode 0 sends the body as is; any other mode encrypts it when the host has a cipher.
 */
public class UpgradeEncryptHelper {

    public static byte[] encodeData(int mode, byte[] data) {
        if (data == null || mode == 0) {
            return data;
        }
        ParsEnvDelegate.IEncry encry = getEncry();
        return encry != null ? encry.encrypt(data) : data;
    }

    public static byte[] decodeData(byte[] data) {
        if (data == null) {
            return null;
        }
        ParsEnvDelegate.IEncry encry = getEncry();
        return encry != null ? encry.decrypt(data) : data;
    }

    private static ParsEnvDelegate.IEncry getEncry() {
        ParsEnvDelegate delegate = UpgradeManagerAdapter.getAdapter();
        return delegate != null ? delegate.getNetEncry() : null;
    }
}
