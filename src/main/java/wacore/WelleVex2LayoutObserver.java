package wacore;

import com.uc.base.wa.config.WaConfigKeys;

/**
 * One cache session: the keys a source supplies, split into the immediate, worker and main
 * thread groups they are read on. A group with no keys stays null.
 */
public class WelleVex2LayoutObserver {
    private final String callbackId;
    private WaConfigKeys immediateKeys;
    private WaConfigKeys workerKeys;
    private WaConfigKeys mainKeys;

    public WelleVex2LayoutObserver(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public WaConfigKeys getImmediateKeys() {
        return immediateKeys;
    }

    public void setImmediateKeys(WaConfigKeys keys) {
        this.immediateKeys = keys;
    }

    public WaConfigKeys getWorkerKeys() {
        return workerKeys;
    }

    public void setWorkerKeys(WaConfigKeys keys) {
        this.workerKeys = keys;
    }

    public WaConfigKeys getMainKeys() {
        return mainKeys;
    }

    public void setMainKeys(WaConfigKeys keys) {
        this.mainKeys = keys;
    }
}
