/*
 * Runnable that carries a NetworkCheckProject, an event name, a JSON detail and a loading flag, so
 * that sendStateEvent can post the JS event dispatch to ThreadManager queue 2 when it is not
 * already on the main thread.
 */
package com.alrivik.feature.webwindow.netcheck;

import org.json.JSONObject;

class NetworkCheckProject$1 implements Runnable {
    final NetworkCheckProject project;
    final String eventName;
    final JSONObject detail;
    final boolean needShowLoading;

    NetworkCheckProject$1(NetworkCheckProject project, String eventName, JSONObject detail, boolean needShowLoading) {
        this.project = project;
        this.eventName = eventName;
        this.detail = detail;
        this.needShowLoading = needShowLoading;
    }

    @Override
    public void run() {
        JSONObject detail = this.detail;
        boolean needShowLoading = this.needShowLoading;
        // Goes through the static bridge because dispatchJsEvent is private to
        // NetworkCheckProject.
        NetworkCheckProject.invokeDispatchEvent(this.project, this.eventName, detail, needShowLoading);
    }
}
