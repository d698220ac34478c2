/*
 * Runs one network-diagnosis pass for a failed page and reports the outcome to the page's
 * JavaScript. The constructor builds a Project of diagnostic tasks and registers itself as its
 * listener; start() must be called afterwards to run it. While tasks run, each NetCheckResult they
 * produce is collected; when the Project ends, the result ids and names are turned into a states
 * array that is sent as a DOM CustomEvent, at least two seconds after the pass began unless it is
 * a restart. The optional callback then receives this object, so callers can read
 * getCheckResults().
 */
package com.alrivik.feature.webwindow.netcheck;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.feature.webwindow.stat.WebStatReporter;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collection.CollectionUtils;
import netcheck.NetworkCheckTaskFactory;
import web.view.BrowserWebView;

/**
 * Project Corresponding an NetworkCheck task.
 */
public class NetworkCheckProject implements Project.ProjectListener {
    private BrowserWebView webContainer;
    private String failUrl;
    private String sourceUrl;
    private Project project;
    private boolean needRestart = false;

    private NetworkCheckCallback callback;
    private List<NetCheckResult> checkResults = new ArrayList<>();
    private long checkEndTime;
    private long refreshStartTime;

    /**
     * 构造一个网络诊断Project
     *
     * @param proxy     网页容器
     * @param failUrl   失败页地址
     * @param source    来源url
     * @param callback  网络诊断结果回调
     */
    public NetworkCheckProject(BrowserWebView proxy, String failUrl, String source, NetworkCheckCallback callback) {
        webContainer = proxy;
        this.failUrl = failUrl;
        sourceUrl = source;
        this.callback = callback;
        Project.ProjectBuilder projectBuilder = Project.newBuilder(new NetworkCheckTaskFactory(failUrl));
        boolean needAddDefaultTask = false;
        // The CMS value is read as a JSON array of task names, each used as both name and sign;
        // for example "[\"check_agent\"]" yields a single task. A present but empty or unparsable
        // value adds no task at all, because the three defaults are only added when the value is
        // null.
        String paramConfig = CMSService.getInstance().getParamConfig("cms_qk_error_page_net_prilatia_task", null);
        if (paramConfig != null) {
            try {
                List<String> taskList = JSON.parseArray(paramConfig, String.class);
                if (!CollectionUtils.isEmpty(taskList)) {
                    for (String taskName : taskList) {
                        projectBuilder.addTask(taskName, taskName);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            needAddDefaultTask = true;
        }
        if (needAddDefaultTask) {
            //添加网络诊断任务，任务先加先执行
            projectBuilder.addTask("check_network", "check_network");
            projectBuilder.addTask("check_agent", "check_agent");
            projectBuilder.addTask("check_network_operator", "check_network_operator");
        }
        // With ALL, the Project ends when the task with the last index reports, whether it
        // succeeded or failed.
        projectBuilder.setFinishedType(Project.FinishedType.ALL); // 所有任务都结束才认为这个project结束
        project = projectBuilder.build();
        project.getPendingTaskCount();
        project.addListener(this);
    }

    static void invokeDispatchEvent(NetworkCheckProject project, String eventName, JSONObject detail, boolean needShowLoading) {
        project.dispatchJsEvent(eventName, detail, needShowLoading);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public List<NetCheckResult> getCheckResults() {
        return checkResults;
    }

    public boolean isFinished() {
        // 104 is the Project's ended state.
        return project.getState() == 104;
    }

    public boolean isWaiting() {
        // 102 is the paused state and 103 is the running state, so both count as still in
        // progress.
        return project.getState() == 103 || project.getState() == 102;
    }

    public void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }

    public void start() {
        project.start();
    }

    public void setCheckResults(List<NetCheckResult> results) {
        // Copies the entries into this object's own list rather than keeping the caller's list; a
        // null argument leaves the current results untouched.
        if (checkResults != null && results != null) {
            checkResults.clear();
            checkResults.addAll(results);
        }
    }

    @Override
    public void onProjectStarted(Project project) {
        // Start time of the pass, paired with checkEndTime in onProjectFinished to hold back the
        // result event.
        refreshStartTime = System.currentTimeMillis();
        checkResults.clear();
        WebStatReporter.setStage(2);
        int taskCount = project.getPendingTaskCount();
        // A first pass only shows a toast. A restarted pass instead tells the page at once that
        // diagnosis has begun (state 0), with the loading indicator on.
        if (!needRestart) {
            ToastManager.getInstance().showToast(" 刷新不能解决问题，尝试网络诊断… ", 1);
        } else {
            JSONArray states = new JSONArray();
            states.put(0);//开始
            sendStateEvent(states, true);
        }
    }

    @Override
    public void onTaskResult(Project project, Task task, boolean completed) {
        // Results from both completed and failed tasks are kept, but only when the task's result
        // is a NetCheckResult.
        if (task != null && task.getResult() instanceof NetCheckResult) {
            NetCheckResult result = (NetCheckResult) task.getResult();
            checkResults.add(result);
        }
    }

    @Override
    public void onProjectFinished(Project project, Task task) {
        checkEndTime = System.currentTimeMillis();
        JSONArray states = new JSONArray();
        String resultNames = "";
        // With no results, the page receives the single state -1 and the name stored under -1 in
        // errorNames.
        if (checkResults == null || checkResults.isEmpty()) {
            states.put(-1);//其他异常
            resultNames = NetCheckResult.errorNames.get(-1);
        } else {
            Map<String, String> allExtras = null;
            // States follow the task order. Known names are joined with "|", so ids whose names
            // are A and B give "A|B".
            for (int i = 0, size = checkResults.size(); i < size; i++) {
                NetCheckResult result = checkResults.get(i);
                Objects.toString(result);
                states.put(result.resultId);
                String name = NetCheckResult.errorNames.get(result.resultId);
                if (name != null) {
                    if (i == 0) {
                        resultNames = name;
                    } else {
                        resultNames += "|" + name;
                    }
                }
                if (result.extras != null) {
                    if (allExtras == null) {
                        allExtras = new HashMap<>();
                    }
                    allExtras.putAll(result.extras);
                }
            }
        }
        WebStatReporter.netCheckResult = resultNames;
        // Pads the result display to two seconds from the start: a pass that ends after 700 ms
        // waits 1300 ms, while one that took 2500 ms gets max(0, -500) = 0.
        long delay = Math.max(0, 2000 - (checkEndTime - refreshStartTime));
        if (needRestart) {
            delay = 0;
        }
        // The states array is captured by the posted runnable. The callback below runs right away,
        // before this delayed event reaches the page.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                sendStateEvent(states, false);
            }
        }, delay);
        if (callback != null) {
            callback.onCheckFinished(this);
        }
    }

    /**
     * Wraps the states in a detail object together with a fixed trace_id of "0" and the failing
     * URL, for the page's state-change event.
     */
    private void sendStateEvent(JSONArray result, boolean needShowLoading) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("states", result);
            detail.put("trace_id", "0");
            detail.put("failUrl", failUrl);
        } catch (JSONException ignored) {
        }
        //在主线程中调用JS事件，通知网络诊断结果
        if (ThreadManager.isMainThread()) {
            dispatchJsEvent("UCEVT_Base_OnNetworkCheckStateChange", detail, needShowLoading);
        } else {
            // Off the main thread, the dispatch is wrapped in NetworkCheckProject$1 and posted to
            // queue 2.
            ThreadManager.post(2, new NetworkCheckProject$1(this, "UCEVT_Base_OnNetworkCheckStateChange", detail, needShowLoading));
        }
    }

    /**
     * 分发自定义事件
     *
     * @param eventName 事件名
     * @param detail    事件Data
     */
    private void dispatchJsEvent(String eventName, JSONObject detail, boolean needShowLoading) {
        String detailStr = detail == null ? "" : detail.toString();
        // The script fires a non-bubbling, cancelable CustomEvent on document, falls back to
        // fireEvent where dispatchEvent is missing, and then sets window.needShowLoading to the
        // flag.
        String jsEvent = String.format("var _ucEvent = new CustomEvent('%1$s', {detail:%2$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)};window.needShowLoading=%3$s;", eventName, detailStr, needShowLoading);
        if (webContainer != null && !TextUtils.isEmpty(jsEvent)) {
            detail.toString();
            System.currentTimeMillis();
            // The value returned by the script is ignored.
            webContainer.evaluateJavascript(jsEvent, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    public interface NetworkCheckCallback {
        // 网络诊断结束后回调
        void onCheckFinished(NetworkCheckProject project);
    }
}
