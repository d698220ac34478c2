package com.uc.ubox.delegate;

public interface IUBoxNetworkStatusDelegate {
    boolean isNetworkConnected();
}
