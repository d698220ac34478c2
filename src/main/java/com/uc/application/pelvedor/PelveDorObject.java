/*
 * Native object exposed to worker JS as "PelveDor". Lifecycle calls (destroy, reset, reload,
 * connectorReload) are forwarded to AppWorkerFramework by worker id and page key. initRender and
 * postMessage go out through the page channel. It also offers Base64 helpers and holds the
 * BaseContext whose @JSIInterface fields JS reads. PLWInstance builds it, sets context and calls
 * applyInitParams before any script runs.
 */
package com.uc.application.pelvedor;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.application.pelvedor.framework.AppWorkerFramework;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.base.module.service.ServiceLocator;
import app.web.JsStringUtils;
import renrebex.PlwResConfigManager;

/**
 * jsbridge
 */
class PelveDorObject implements MessageBridge {

    /**
     * 当前js worker 上下文
     */
    @JSIInterface
    public BaseContext context;

    /**
     * worker 实例在 worker容器的channel 上的标识
     */
    private String workerId;

    /**
     * 应用标识
     */
    private String appName;

    /**
     * worker 实例在 worker 容器 Page级别上的唯一标识
     */
    private String pageKey;
    /**
     * worker 实例在 worker 容器 Page级别上的通信双工channel
     */
    private PelveDorChannel channel;

    /**
     * Copies the ids from the instance once; later changes on the instance are not seen here.
     */
    public PelveDorObject(PelveDorChannel channel, PLWInstance plwInstance) {
        this.channel = channel;
        this.workerId = plwInstance.getWorkerId();
        this.appName = plwInstance.getAppName();
        this.pageKey = plwInstance.getPageKey();
    }

    /**
     * 增加初始化参数
     */
    public void applyInitParams() {
        AppWorkerService appWorkerService = ServiceLocator.getService(AppWorkerService.class);
        BaseContext context = this.context;
        if (context != null && appWorkerService != null) {
            // 不覆盖已经赋值的属性
            if (TextUtils.isEmpty(context.workerInitParams)) {
                String appName = this.appName;
                String pageKey = this.pageKey;
                if (appWorkerService.isInitParamsEnabled() && !TextUtils.isEmpty(PlwResConfigManager.getInitParams(appName, pageKey))) {
                    this.context.workerInitParams = PlwResConfigManager.getInitParams(appName, pageKey);
                }
            }
        }
    }

    // region bridge methods
    @JSIInterface
    public void destroy() {
        AppWorkerFramework.getInstance().destroyInstance(this.workerId);
    }

    @JSIInterface
    public void reset() {
        AppWorkerFramework.getInstance().startInstance(this.workerId);
    }

    @JSIInterface
    public void reload() {
        AppWorkerFramework.getInstance().restartInstance(this.workerId, this.pageKey);
    }

    @JSIInterface
    public void connectorReload() {
        AppWorkerFramework.getInstance().reloadInstance(this.workerId, this.pageKey);
    }

    @JSIInterface
    public void initRender() {
        // With no channel, the render signal is dropped without error.
        if (this.channel != null) {
            this.channel.notifyRender();
        }
    }

    /**
     * Encodes with the platform default charset and NO_WRAP, so the result has no line breaks. For
     * example, "hi" becomes "aGk=".
     */
    @JSIInterface
    public String btoa(String string) {
        return Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Decodes NO_WRAP Base64 back to a string with the default charset. Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    @JSIInterface
    public String atob(String base64String) {
        return new String(Base64.decode(base64String, Base64.NO_WRAP));
    }

    @Override
    @JSIInterface
    public void postMessage(String jsonString) {
        if (this.channel == null) {
            return;
        }

        this.channel.postToWorker(JsStringUtils.escape(jsonString));
    }

    @JSIInterface
    public void requestInjectWeb(String injectUrl, String injectCondition, int injectType) {
        String jsInject = PLWResManager.getCoreData(injectUrl);
        if (!TextUtils.isEmpty(jsInject)) {
        }
    }

    // endregion
}
