// Stand-in for the maker's member sign-in SDK (not taken from any registry): a value or a failure.
package com.ali.user.open.core.callback;

public interface MemberCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
