/*
 * Runs a sequence of reload tasks for a failed or blank page and reports how the refresh went. The
 * constructor builds a Project with continue-on-failure off, using the task ids from config, or
 * four default tasks only when no config string exists. startCheck starts the project and marks a
 * report pending. After each task result the web view reloads, and onPageFinished then queues a
 * success report 5000 ms later. A new task result, an abort, destroy or reportFailure cancels that
 * queued report, and statRunnable clears pending once it sends, so one check yields at most one
 * report.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.netcheck.Project;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.feature.webwindow.netcheck.task.reload.WebTaskFactory;
import com.alrivik.feature.webwindow.emptyscreen.model.EmptyScreenPelreTo;

import urlutil.UrlUtils;
import collectionutil.CollectionUtils;
import web.view.BrowserWebView;

import java.util.List;

public class WebEmptyScreenProject implements Project.ProjectListener {

    /**
     * The BrowserWebView under check; destroy nulls it, and each use after construction checks for
     * null.
     */
    private BrowserWebView webWindow;

    /**
     * Stamped when the project starts; endTime minus startTime is reported as refresh time, e.g.
     * start 1000 and page finish 3500 give "2500".
     */
    private long startTime;

    private long endTime;

    private Project project;

    /**
     * Captured once at construction, so reports name the URL that began the check, not a later
     * one.
     */
    private String url;

    /**
     * Only compared with "error_panel" by isErrorPanel.
     */
    private String source;

    /**
     * Reported as the refresh type after conversion to a string.
     */
    private int type;

    /**
     * Set by startCheck and cleared when statRunnable sends, which stops a second report for the
     * same check.
     */
    private boolean pending;

    /**
     * 上报数据时参数的封装类
     */

    public static class EmptyScreenStatParams {

        /**
         * url
         */
        public String url;

        /**
         * 白屏刷新类型
         */
        public String refreshType;

        /**
         * host
         */
        public String host;

        /**
         * 刷新无效原因
         */
        public String failReason = "refresh_invalid";

        /**
         * zl：在直连或DNS切换列表中，否则为 zz
         */
        public String dnsStatus;

        /**
         * 刷新耗时
         */
        public String refreshTime;

        /**
         * success和fail
         */
        public String result;

        /**
         * task name
         */
        public String successReason;
    }

    /**
     * Reads its params from the RunnableEx arg, so tryReportStat must call setArg first; a later
     * setArg replaces the params of a report that was posted but has not yet run.
     */
    ThreadManager.RunnableEx statRunnable = new ThreadManager.RunnableEx() {
        @Override
        public void run() {
            if (WebEmptyScreenProject.isPending(WebEmptyScreenProject.this)) {
                Object arg = getArg();
                if (arg instanceof EmptyScreenStatParams) {
                    EmptyScreenStatParams params = (EmptyScreenStatParams) arg;
                    EmptyScreenStats.statRefreshResult(params.url, params.host, params.dnsStatus, params.refreshType, params.failReason, params.result, params.refreshTime, params.successReason);
                    WebEmptyScreenProject.setPending(WebEmptyScreenProject.this, false);
                }
            }
        }
    };

    public WebEmptyScreenProject(BrowserWebView mWebview, String source, int type) {
        this.webWindow = mWebview;
        this.source = source;
        this.url = webWindow.getUrl();
        this.type = type;
        // The factory receives the inner web view's URL as text, or null when a view is missing;
        // String.valueOf turns a null URL into "null".
        Project.ProjectBuilder builder = Project.newBuilder(new WebTaskFactory(mWebview, !(webWindow == null || webWindow.getWebView() == null)?String.valueOf(webWindow.getWebView().getUrl()):null));
        boolean useDefault = true;
        // A non-null config string is parsed as a JSON array of task ids, each added as both id
        // and name; a parse failure or empty array still clears useDefault, leaving no tasks, so
        // startCheck does nothing.
        String taskName = EmptyScreenPelreTo.getInstance().getReloadTask();
        if (taskName != null) {
            try {
                List<String> tasks = JSON.parseArray(taskName, String.class);
                if (!CollectionUtils.isEmpty(tasks)) {
                    for (String task : tasks) {
                        builder.addTask(task, task);
                    }
                }
            } catch (Exception e) {
            }
            useDefault = false;
        }
        if (useDefault) {
            builder.addTask("re_connect", "re_connect");
            builder.addTask("switch_ua", "switch_ua");
            builder.addTask("switch_ad_filter", "switch_ad_filter");
            builder.addTask("force_connect_direct", "force_connect_direct");
        }
        builder.setContinueOnFailure(false);
        builder.setFinishedType(Project.FinishedType.TYPE_FAILED);
        project = builder.build();
        project.addListener(this);
        EmptyScreenLog.logInfo("WebEmptyScreenProject:useDefault" + useDefault + "initProject: taskSize=" + project.getPendingTaskCount());
    }

    /**
     * Static accessors through which the anonymous statRunnable reads and clears the flag.
     */
    static boolean isPending(WebEmptyScreenProject mainProject) {
        return mainProject.pending;
    }

    static void setPending(WebEmptyScreenProject mainProject, boolean pending) {
        mainProject.pending = pending;
    }

    /**
     * Snapshots the outcome into params. Example: success with task switch_ua gives result
     * "success", an empty failReason and successReason "switch_ua"; failure gives "fail",
     * "refresh_invalid" and an empty successReason.
     */
    private void tryReportStat(Task task, boolean success, long delay) {
        EmptyScreenStatParams params = new EmptyScreenStatParams();
        params.url = url;
        params.refreshType = type + "";
        params.host = UrlUtils.getHost(url);
        params.failReason = success ? "" : "refresh_invalid";

        // "zl" when the inner web view's hash code is in the direct-connect or DNS-change list,
        // otherwise "zz"; a missing view passes null to both checks.
        params.dnsStatus = (WebReloadHelper.isInConnectDirectList( webWindow == null || webWindow.getWebView() == null?null:String.valueOf(webWindow.getWebView().hashCode()))
                || WebReloadHelper.isInDNSChangeList( webWindow == null || webWindow.getWebView() == null?null:String.valueOf(webWindow.getWebView().hashCode()))) ? "zl" : "zz";
        params.refreshTime = (endTime - startTime) + "";
        params.result = success ? "success" : "fail";
        params.successReason = success ? task.getTaskId() : "";
        statRunnable.setArg(params);
        EmptyScreenLog.logInfo("tryStatResult: addStatRunnable");
        // A delay of zero or less reports at once on the calling thread; otherwise the report is
        // posted, and pending is checked only when it runs.
        if (delay <= 0) {
            statRunnable.run();
        } else {
            ThreadManager.postDelayed(3, statRunnable, delay);
        }
    }

    @Override
    public void onProjectFinished(Project project, Task task) {
        // Only stamps the end time; reporting happens through onPageFinished or reportFailure.
        endTime = System.currentTimeMillis();
    }

    @Override
    public void onProjectStarted(Project project) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onTaskResult(Project project, Task task, boolean succeed) {
        // Reloads after every task result, success or not, so the next onPageFinished shows
        // whether that task helped; the queued report is dropped so it cannot credit an earlier
        // task.
        if (webWindow != null) {
            webWindow.reload();
        }
        //reset so that statRunnable would not run later
        ThreadManager.removeRunnable(statRunnable);
    }

    public boolean isErrorPanel() {
        return TextUtils.equals(source, "error_panel");
    }

    public void destroy() {
        project.removeListener(this);
        webWindow = null;
        EmptyScreenLog.logInfo("WebEmptyScreenProject:destroy: ");
        ThreadManager.removeRunnable(statRunnable);
    }

    public String getUrl3() {
        return url;
    }

    public boolean isTimeoutError() {
        return project.getState() == 104;
    }

    /**
     * Acts only while the project state is 102: it cancels the queued report, prepares the current
     * task and, if the state is still 102, starts the next task; abortTaskSilently repeats these
     * exact steps.
     */
    public void abortTask() {
        boolean shouldStart = false;
        if (project != null && project.getState() == 102) {
            shouldStart = true;
        }
        if (shouldStart == false) {
            return;
        }
        //reset so that statRunnable would not run later
        ThreadManager.removeRunnable(statRunnable);

        Task task = project.getCurrentTask();
        if (task != null) {
            task.prepare();
            boolean hasRunning = false;
            if (project != null && project.getState() == 102) {
                hasRunning = true;
            }
            if (hasRunning) {
                project.startNextTask();
            }
        }
    }

    public void abortTaskSilently() {
        boolean shouldStart = false;
        if (project != null && project.getState() == 102) {
            shouldStart = true;
        }
        if (shouldStart == false) {
            return;
        }
        //reset so that statRunnable would not run later
        ThreadManager.removeRunnable(statRunnable);

        Task task = project.getCurrentTask();
        if (task != null) {
            task.prepare();
            boolean hasRunning = false;
            if (project != null && project.getState() == 102) {
                hasRunning = true;
            }
            if (hasRunning) {
                project.startNextTask();
            }
        }
    }

    /**
     * With no pending tasks nothing starts and pending is left unchanged.
     */
    public void startCheck() {
        if (project.hasPendingTasks()) {
            pending = true;
            project.start();
        }
    }

    /**
     * The end time is stamped before params are built, so the queued report measures up to this
     * page finish.
     */
    public void onPageFinished() {
        endTime = System.currentTimeMillis();
        Task task = project.getCurrentTask();
        if (task != null) {
            if (TextUtils.equals(task.getTaskId(), "switch_ad_filter")) {
                //对于屏蔽规则 没生效的
                String host = UrlUtils.getHost( webWindow == null || webWindow.getWebView() == null?null:String.valueOf(webWindow.getWebView().getUrl()) );
                WebReloadHelper.addToDiagnosisList(host);
            }
            // The 5000 ms delay means a task is credited only if no further task result, abort or
            // failure report arrives within that time.
            ThreadManager.removeRunnable(statRunnable);
            tryReportStat(task, true, 5000);
            EmptyScreenLog.logInfo("WebEmptyScreenProject:onPageFinished: " + task.toString());
        }
        // Stamped again after the report is queued; the queued params keep the earlier value.
        endTime = System.currentTimeMillis();
    }

    /**
     * Reports failure at once for the current task; nothing is sent if no task is current or no
     * check is pending.
     */
    public void reportFailure() {
        //reset so that statRunnable would not run later
        ThreadManager.removeRunnable(statRunnable);
        Task task = project.getCurrentTask();
        if (task != null) {
            tryReportStat(task, false, 0);
        }
    }
}
