/*
 * Startup task that subscribes the web camera URL interceptor to a CMS parameter. Each change is
 * forwarded to the static onParamConfigChanged together with the interceptor instance captured
 * when execute ran.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.WebCameraUrlInterceptor;

public class InitWebCameraInterceptTask extends StartUpTask {

    public InitWebCameraInterceptTask(int priority) {

        super(priority, "web_camera_block");
    }

    @Override
    public Void execute() {
        WebCameraUrlInterceptor interceptor = WebCameraUrlInterceptor.getInstance();
        CMSService.getInstance().addParamConfigListener("cms_brivanix_camera_interceptor_url",
            (key, value, parseOK) -> WebCameraUrlInterceptor.onParamConfigChanged(interceptor, key, value, parseOK));
        return null;
    }
}
