/*
 * Listener for EncryptModel initialisation. Only on success does it queue AntiSpamInitTask on
 * ThreadManager; errors are ignored.
 */
package app.adapter3;

import com.uc.encrypt.EncryptListener;
import com.uc.util.base.thread.ThreadManager;

class EncryptInitCallback implements EncryptListener {
    EncryptInitCallback(EvvevelHttpClientAdapter.SignedHttpAdapter signedHttpAdapter) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
        ThreadManager.post(1, new AntiSpamInitTask());
    }
}
