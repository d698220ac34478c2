// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry).
package com.iflytek.aikit.core;

public interface AuthListener {
    void onAuthStateChange(ErrType type, int code);
}
