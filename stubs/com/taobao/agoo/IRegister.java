// Stand-in for the maker's push SDK (not taken from any registry): result of a push registration.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMessage);
}
