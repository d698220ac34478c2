// Stand-in for the maker's encryption SDK's method selector (not served by any registry): names the
// cipher that EncryptHelper is asked to use.
package com.uc.encrypt;

public enum EncryptMethod {
    SECURE_AES128,
    M8,
    M9
}
