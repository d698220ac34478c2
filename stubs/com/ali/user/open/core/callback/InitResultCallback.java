// Stand-in for the maker's member sign-in SDK (not taken from any registry): init result.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
