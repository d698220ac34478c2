// Stand-in for the maker's log-reporting SDK (not served by any registry): how stored logs are encrypted and decrypted.
package com.efs.sdk.base.processor.action;

public interface ILogEncryptAction {
    int getDeVal();

    byte[] encrypt(String key, byte[] data);

    byte[] decrypt(String key, byte[] data);
}
