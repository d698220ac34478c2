package com.uc.ubox.delegate;

public interface IUBoxMonitorListener {
    void onMonitor(String type, String info);
}
