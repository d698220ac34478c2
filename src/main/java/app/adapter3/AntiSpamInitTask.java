/*
 * Runnable that starts the AVMP anti-spam signer once encryption is ready. A missing security
 * client is thrown out of run as an AliSecurityException. Anything initAvmp throws is logged with
 * its error code if it is a SecException, or dropped otherwise, so it never leaves run.
 */
package app.adapter3;

import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.uc.encrypt.AliSecurityException;

import app.security.SecurityComponentManager;
import app.security.SecurityGuardClient;
import security.AntiSpamSigner;

import app.context2.AppContextHolder;

public final class AntiSpamInitTask implements Runnable {
    public AntiSpamInitTask() {
    }

    @Override
    public final void run() {
        SecurityGuardClient securityClient = SecurityComponentManager.getInstance().getSecurityClient();
        if (securityClient == null) {
            throw new AliSecurityException(7);
        }
        try {
            ((AntiSpamSigner) securityClient).initAvmp(AppContextHolder.getContext());
        } catch (SecException e) {
            Log.e("AntiSpamHelper", "avmp init failed, error code:" + e.getErrorCode());
        } catch (Throwable ignored) {
        }
    }
}
