// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): kinds of error.
package com.iflytek.aikit.core;

public enum ErrType {
    AUTH,
    HTTP,
    UNKNOWN
}
