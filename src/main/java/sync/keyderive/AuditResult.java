/*
 * Carries the outcome of a key audit to the callback: a success flag, the AES key on success, and
 * on failure the code set by the stage that stopped the chain. The two-argument constructor leaves
 * the code at 0.
 */
package sync.keyderive;

import javax.crypto.SecretKey;

public class AuditResult {
    private int errorCode = 0;
    private boolean success;
    private SecretKey key;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public SecretKey getKey() {
        return key;
    }


    AuditResult(boolean success, SecretKey key) {
        this.success = success;
        this.key = key;
    }

    AuditResult(boolean success, SecretKey key, int reason) {
        this(success, key);
        errorCode = reason;
    }
}
