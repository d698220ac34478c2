/*
 * Drives a staged recovery for a failed web page: the constructor builds a Project of reload tasks
 * and registers this controller to hear that project's task results. startCheck starts the project
 * once and stores the caller's callback. onTaskResult then either fires that callback for the task
 * at index 0 or reloads the web view for later tasks. tryRefresh prepares the current task and
 * advances the project, recording the time and reporting when no further task starts. release
 * should come last, since it detaches the listener and clears the web view and callback.
 */
package com.alrivik.feature.webwindow.netcheck;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.feature.webwindow.netcheck.task.reload.WebTaskFactory;
import com.alrivik.feature.webwindow.stat.WebStatReporter;

import java.util.List;

import collectionutil.CollectionUtils;
import web.view.BrowserWebView;

public class ErrorPageReloadController implements Project.ProjectListener {

    /**
     * 刷新插件的标记接口
     */
    public interface RefreshPlugin {

    }

    public interface ReloadCallback { //检查流程结束后的回调

        void onReload();

    }

    private BrowserWebView webViewHost;
    private RefreshPlugin refreshPlugin;
    private ReloadCallback reloadCallback;
    private Project project;
    private long startTime, lastRefreshTime;
    private String pageUrl;

    /**
     * Task ids come from config key cms_qk_error_page_reload_task as a JSON array of strings, and
     * each string serves as both task id and name. Only a null config value falls back to the
     * three defaults; an empty array or a parse failure leaves the builder with no tasks.
     */
    public ErrorPageReloadController(BrowserWebView webViewHost, RefreshPlugin refreshPlugin, String pageUrl) {
        this.webViewHost = webViewHost;
        this.refreshPlugin = refreshPlugin;
        this.pageUrl = pageUrl;
        // getCurrentUrl reads webViewHost, so the field must be assigned above before the factory
        // is created.
        Project.ProjectBuilder builder = Project.newBuilder(new WebTaskFactory(webViewHost, getCurrentUrl()));
        String json = CMSService.getInstance().getParamConfig("cms_qk_error_page_reload_task", null);
        boolean needAddDefault = false;
        if (json == null) {
            needAddDefault = true;
        } else {
            try {
                List<String> tasks = JSON.parseArray(json, String.class);
                if (!CollectionUtils.isEmpty(tasks)) {
                    for (final String taskId : tasks) {
                        builder.addTask(taskId, taskId);
                    }
                }
            } catch (Exception e) {
                // 配置解析失败时不添加任务
            }
        }
        if (needAddDefault) {
            builder.addTask("re_connect", "re_connect");
            builder.addTask("switch_dns", "switch_dns");
            builder.addTask("switch_ua", "switch_ua");
        }
        builder.setContinueOnFailure(false);
        builder.setFinishedType(Project.FinishedType.TYPE_FAILED);
        project = builder.build();
        // Registering here routes the project's task results into onTaskResult.
        project.addListener(this);
        project.getPendingTaskCount();
    }

    @Override
    public void onProjectStarted(Project project) {

    }

    /**
     * The result flag is ignored. Index 0 hands control back to the callback stored by startCheck,
     * if any. Every other index reloads the web view, unless release has already cleared it.
     */
    @Override
    public void onTaskResult(Project project, Task task, boolean result) {
        if (task.getIndex() == 0) {
            if (reloadCallback != null) {
                reloadCallback.onReload();
            }
        } else if (webViewHost != null) {
            webViewHost.reload();
        }
    }

    @Override
    public void onProjectFinished(Project project, Task task) {

    }

    /**
     * Both helper lists are keyed by the web view's hashCode as a string. When the host or its
     * view is gone, null is passed and the helper logs and returns without removing anything.
     * Nulling the fields afterwards makes later onTaskResult calls do nothing.
     */
    public void release() {
        project.removeListener(this);
        WebReloadHelper.removeFromCloseFreeFlowList(webViewHost != null && webViewHost.getWebView() != null ? String.valueOf(webViewHost.getWebView().hashCode()) : null);
        WebReloadHelper.removeFromDNSChangeList(webViewHost != null && webViewHost.getWebView() != null ? String.valueOf(webViewHost.getWebView().hashCode()) : null);
        webViewHost = null;
        reloadCallback = null;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * String.valueOf turns a null URL into the text "null", so this returns null only when the
     * host or its view is missing.
     */
    protected String getCurrentUrl() {
        if (webViewHost != null && webViewHost.getWebView() != null) {
            return String.valueOf(webViewHost.getWebView().getUrl());
        }
        return null;
    }

    /**
     * True only when the project's state equals 104 and tryRefresh has recorded lastRefreshTime.
     */
    public boolean isRefreshing() {
        return project.state == 104 && lastRefreshTime > 0;
    }

    public boolean isFailed() {
        return project.state == 103 || project.state == 102;
    }

    /**
     * With startTime 1000 and lastRefreshTime 4500 the gap is 3500 ms, above 3000, so this returns
     * true. Until tryRefresh sets lastRefreshTime it is 0 and the gap is negative.
     */
    public boolean isRefreshTimeout() {
        return lastRefreshTime - startTime > 3000;
    }

    /**
     * Reports a start event for the current task, stamped with startTime; it does nothing while no
     * task is current.
     */
    public void reportTaskStart() {
        Task task = project.getCurrentTask();
        if (task != null) {
            WebStatReporter.report(true, getCurrentUrl(), task.getTaskId(), startTime, "");
            task.toString();
        }
    }

    /**
     * Returns true only when the project starts no further task and a refresh plugin is still
     * attached. In that case both timestamps go to the plugin and a failure report is sent whose
     * reason string depends on NetworkUtil.i(). The attached plugin must be a
     * StrengthenRefreshPlugin because of the cast.
     */
    public boolean tryRefresh() {
        boolean result = false;
        Task task = project.getCurrentTask();
        if (task != null) {
            task.prepare();
            if (project == null || !project.startNextTask()) {
                lastRefreshTime = System.currentTimeMillis();
                if (refreshPlugin != null) {
                    ((StrengthenRefreshPlugin) refreshPlugin).onReloadProjectNotUseful(startTime, lastRefreshTime);
                    boolean networkAvailable = NetworkUtil.i();
                    WebStatReporter.report(false, getCurrentUrl(), null, startTime, networkAvailable ? "refresh_invalid" : "non_network");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The project starts only when no task is current and tasks are pending; this stamps startTime
     * and keeps the callback for onTaskResult. Otherwise the callback runs at once, so it must not
     * be null.
     */
    public void startCheck(ReloadCallback reloadCallback) {
        WebStatReporter.reportStep(1);
        if (project.getCurrentTask() == null && project.hasPendingTasks()) {
            startTime = System.currentTimeMillis();
            this.reloadCallback = reloadCallback;
            project.start();
            return;
        }
        reloadCallback.onReload();
    }

    /**
     * After this, tryRefresh can no longer return true or send its failure report.
     */
    public void detachRefreshPlugin() {
        refreshPlugin = null;
    }

}
