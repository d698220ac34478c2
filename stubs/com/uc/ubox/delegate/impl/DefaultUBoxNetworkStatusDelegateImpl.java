// Stand-in for the maker's template runtime (not taken from any registry): network state from ConnectivityManager.
package com.uc.ubox.delegate.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.ubox.delegate.IUBoxNetworkStatusDelegate;

public class DefaultUBoxNetworkStatusDelegateImpl implements IUBoxNetworkStatusDelegate {
    private final Context context;

    public DefaultUBoxNetworkStatusDelegateImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
