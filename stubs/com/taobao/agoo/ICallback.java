// Stand-in for the maker's push SDK (not taken from any registry): result of a push operation.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMessage);
}
