package com.uc.sdk.cms.model;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners about CMS activity: timer-driven update checks, changed resources and
 * received data (removed = the resource was deleted). Listeners implement only what they need.
 */
public class CMSMonitor {
    public interface CMSCheckerListener {
        void onCMSTimerCheckUpdate();

        default void onCMSDataChanged(String resCode, boolean removed) {
        }

        default void onCMSDataReceive(String resCode, List<CMSDataItem> items) {
        }
    }

    private static final CMSMonitor INSTANCE = new CMSMonitor();

    private final CopyOnWriteArrayList<CMSCheckerListener> mListeners = new CopyOnWriteArrayList<>();

    public static CMSMonitor getInstance() {
        return INSTANCE;
    }

    public void addCMSCheckerListener(CMSCheckerListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void notifyCMSTimerCheckUpdate() {
        for (CMSCheckerListener l : mListeners) {
            l.onCMSTimerCheckUpdate();
        }
    }

    public void notifyCMSDataChanged(String resCode, boolean removed) {
        for (CMSCheckerListener l : mListeners) {
            l.onCMSDataChanged(resCode, removed);
        }
    }

    public void notifyCMSDataReceive(String resCode, List<CMSDataItem> items) {
        for (CMSCheckerListener l : mListeners) {
            l.onCMSDataReceive(resCode, items);
        }
    }
}
