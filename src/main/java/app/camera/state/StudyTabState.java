/*
 * Mutable holder for the current study camera tab selection (host tab, effect tab, sub-tab id)
 * plus a handler created on first request; the setters and getters do no checks or copying.
 */
package app.camera.state;

import android.os.Looper;

import app.camera.handler.StudyTabHandler;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabHost;

public class StudyTabState {
    private CameraTabHost mainTab;
    private CameraEffectTab tab;
    private NorsaNixID subTabId;

    private StudyTabHandler handler;

    public CameraTabHost getMainTab() {
        return this.mainTab;
    }

    public CameraEffectTab getTab() {
        return this.tab;
    }

    public NorsaNixID getSubTabId() {
        return this.subTabId;
    }

    public StudyTabHandler getHandler() {
        // Created lazily on first call and then reused, so it is bound to the Looper of whichever
        // thread calls this first; Looper.myLooper() returns null on a thread without a Looper.
        if (this.handler == null) {
            this.handler = new StudyTabHandler(Looper.myLooper());
        }

        return this.handler;
    }

    public void setMainTab(CameraTabHost mainTab) {
        this.mainTab = mainTab;
    }

    public void setTab(CameraEffectTab tab) {
        this.tab = tab;
    }

    public void setSubTabId(NorsaNixID tabId) {
        this.subTabId = tabId;
    }
}
