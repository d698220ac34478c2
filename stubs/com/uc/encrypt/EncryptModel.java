// Stand-in for the maker's security-key model (not served by any registry): one process-wide instance that
// holds the host's callback; the stand-in cipher (EncryptHelper) needs no device permission, so the callback
// is only kept for the host to be asked when a key source does need one.
package com.uc.encrypt;

public class EncryptModel {

    /** Asked when reading the security keys needs a runtime permission the app has not been granted. */
    public interface Callback {
        void onRequestPermission(String[] permissions);
    }

    private static final EncryptModel INSTANCE = new EncryptModel();

    private volatile Callback callback;
    private volatile String authCode;

    public static EncryptModel getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /** The host's auth code for the key store; kept only, as no key material is carried. */
    public void init(String authCode) {
        this.authCode = authCode;
    }

    /** Key material is not carried by this program: the init always reports an error. */
    public void init(EncryptListener listener) {
        if (listener != null) {
            listener.onError();
        }
    }

    private volatile boolean testEnv;

    /** Marks the test server environment; kept only, the one key slot serves both. */
    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    /** Index of the key in use; the one slot is 0. */
    public int getKeyIndex() {
        return 0;
    }

    public static String getKeyIndex(android.content.Context context) {
        return String.valueOf(INSTANCE.getKeyIndex());
    }

    /** The app key names the key slot in use (a number as text); the flag picks no other slot, there being one. */
    public static String getAppKey(boolean secondary) {
        return String.valueOf(INSTANCE.getKeyIndex());
    }

    public static String getAppKey(android.content.Context context) {
        return getAppKey(false);
    }

    /** The key in the given slot; none is carried, so null. */
    public String getKey(int index) {
        return null;
    }

    public String getSignKey(int index) {
        return getKey(index);
    }

    public static String getSignKey(android.content.Context context) {
        return INSTANCE.getSignKey(INSTANCE.getKeyIndex());
    }

    /** The flag (test environment or not) picks no other slot, there being one. */
    public static String getSignKey(boolean daily) {
        return INSTANCE.getSignKey(INSTANCE.getKeyIndex());
    }
}
