/*
 * Reports batch tracking events for a page from the action of the node that started the task. A
 * user-action node takes precedence over a base node. "leave" and any unknown action commit an
 * event directly. "scroll" reports a scroll end at most once per 10 seconds per page state.
 * "expose" reports, after a delay, only the first exposure after entering the page and the first
 * after a request, recording flags in the page's expose state so each is reported once.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.ExposeAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.PageNode;
import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.Map;

import velsaro.store.NodeStore;
import velsaro.store.UserActionNode;

import taskcore.BaseTask;
import taskcore.EventNameMapper;
import taskcore.TaskCallback;
import executor.TaskScheduler;

public class UploadBatchTask extends BaseTask {

    public UploadBatchTask(VelsaRoTaskType type, Map<String, Object> params, TaskCallback callback) {
        super(type, params, callback);
    }

    private void trackEvent(String pageName, String eventName) {
        // Each page name is mapped to a target event name; when the mapping is empty, the page
        // name itself is used.
        String targetEventName = EventNameMapper.map(pageName);
        if (TextUtils.isEmpty(targetEventName)) {
            targetEventName = pageName;
        }
        ExposeAdapter.getInstance().commitEvent(targetEventName, eventName);
    }

    private void dispatchAction(String pageName, String action, UserActionNode userActionNode, BaseNode baseNode) {
        // The action selects the event; any action other than leave, scroll or expose is committed
        // with the action string itself as the event.
        switch (action) {
            case "leave": {
                if (pageName != null) {
                    trackEvent(pageName, "BXBatch_PageLeave");
                }
                break;
            }
            case "scroll": {
                boolean requestReport = false;
                JSONObject data = null;
                if (userActionNode != null) {
                    data = userActionNode.actionArgs;
                } else if (baseNode != null) {
                    data = baseNode.actionArgs;
                }

                if (data == null) {
                    break;
                }

                // Reporting continues only when at least one speed is negative; two non-negative
                // speeds end the case here.
                double xSpeed = data.getDouble("scrollSpeedX");
                double ySpeed = data.getDouble("scrollSpeedY");

                if (xSpeed >= 0 && ySpeed >= 0) {
                    break;
                }

                Object lastScrollBatchTime = null;
                // 获取最后一次上报scroll batch的时间戳
                if (userActionNode != null &&!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(userActionNode.sessionId)) {
                    //发起任务的基础node为userActionNode
                    UserActionNode pvActionNode = NodeStore.getPvState(pageName, userActionNode.sessionId);
                    if (pvActionNode != null) {
                        // The last report time is kept as a property on the page's stored state,
                        // so throttling is shared by all scroll tasks for that page and session;
                        // without a page name and session id, nothing is reported.
                        lastScrollBatchTime = pvActionNode.getProperty("scroll_batch_time");
                    }
                } else if (baseNode != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(baseNode.sessionId)) {
                    //发起任务的基础node为baseNode
                    PageNode pageNode = (PageNode) NodeStore.getPvNode(pageName, baseNode.sessionId);
                    if (pageNode != null) {
                        lastScrollBatchTime = pageNode.getProperty("scroll_batch_time");
                    }
                } else {
                    break;
                }

                // A missing or non-Long property counts as 0, so the first scroll on a page always
                // reports.
                long lastScrollBatchTimeTs = 0;
                if (lastScrollBatchTime instanceof Long) {
                    lastScrollBatchTimeTs = (long) lastScrollBatchTime;
                }

                // 10 * 1000 milliseconds: for example, a last report 3000 ms ago gives 3000 <
                // 10000 and no report, while 12000 ms ago reports again.
                if (System.currentTimeMillis() - lastScrollBatchTimeTs >= 10 * 1000) {
                    requestReport = true;
                }

                if (requestReport) {
                    //更新最新上报时间戳
                    if (userActionNode != null &&!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(userActionNode.sessionId)) {
                        //发起任务的基础node为userActionNode
                        UserActionNode pvActionNode = NodeStore.getPvState(pageName, userActionNode.sessionId);
                        if (pvActionNode != null) {
                            // The timestamp is updated before the event is committed, and only on
                            // the page state that matches the node type passed in, since the other
                            // node argument is null.
                            pvActionNode.setProperty("scroll_batch_time", System.currentTimeMillis());
                        }
                    }

                    if (baseNode != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(baseNode.sessionId)) {
                        //发起任务的基础node为baseNode
                        PageNode pageNode = (PageNode) NodeStore.getPvNode(pageName, baseNode.sessionId);
                        if (pageNode != null) {
                            pageNode.setProperty("scroll_batch_time", System.currentTimeMillis());
                        }
                    }

                    // 上报scroll end事件
                    trackEvent(pageName, "BXBatch_ScrollEnd");
                }
                break;
            }
            case "expose": {
                // Exposure is reported only when the stored page state for this page and session
                // exists and is marked exposed.
                if (userActionNode != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(userActionNode.sessionId)) {
                    //发起任务的基础node为userActionNode
                    UserActionNode pvActionNode = NodeStore.getPvState(pageName, userActionNode.sessionId);
                    if (pvActionNode != null && pvActionNode.exposed) {
                        reportExpose(pageName, pvActionNode.getExposeState());
                    }
                } else if (baseNode != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(baseNode.sessionId)) {
                    //发起任务的基础node为baseNode
                    PageNode pageNode = (PageNode) NodeStore.getPvNode(pageName, baseNode.sessionId);
                    if (pageNode != null && pageNode.exposed) {
                        reportExpose(pageName, pageNode.getExposeState());
                    }
                }
                break;
            }
            default: {
                // Any unrecognised action string is committed as the event name for the mapped
                // page.
                trackEvent(pageName, action);
                break;
            }
        }
    }

    /**
     * Works out which first exposure this is from flags in exposeState and sets those flags in
     * place, so repeated calls for the same page state report nothing further.
     */
    private void reportExpose(String pageName, Map<String, Object> exposeState) {
        if (exposeState == null) {
            return;
        }

        int reportType = 0;

        // Bit 1 marks the first exposure after entering the page; adding 2 for the first exposure
        // after a request gives 3 when both happen in one call, selecting the combined event.
        if (exposeState.get("pv_first_expose") == null) {
            exposeState.put("pv_first_expose", true);
            // exposed after enter
            reportType += 1;
        }

        // if requested
        if (exposeState.get("pv_requested") != null) {
            // first expose after request
            if (exposeState.get("request_first_expose") == null) {
                exposeState.put("request_first_expose", true);
                // "request_first_expose" is only checked and set once "pv_requested" is present,
                // so exposures before any request never consume it.
                reportType += 2;
            }
        }

        // 0 means both firsts have already been reported, so no event is scheduled.
        if (reportType == 0) {
            return;
        }

        final String eventName;
        switch (reportType) {
            case 1: {
                eventName = "BXBatch_ExposeAfterEnter";
                break;
            }
            case 2: {
                eventName = "BXBatch_ExposeAfterRequest";
                break;
            }
            case 3: {
                eventName = "BXBatch_ExposeAfterEnterAndRequest";
                break;
            }
            default: {
                eventName = "";
                break;
            }
        }

        // The event is committed after a delay of 1000 on the scheduler, not on the calling
        // thread.
        TaskScheduler.getInstance().schedule(null, new Runnable() {
            @Override
            public void run() {
                trackEvent(pageName, eventName);
            }
        }, 1000);
    }

    @Override
    public void execute() {
        if (mParams == null) {
            return;
        }
        UserActionNode userActionNode = (UserActionNode) mParams.get("userActionNode");
        BaseNode baseNode = (BaseNode) mParams.get("baseNode");
        // A user-action node wins when both are present; without either node, or without params,
        // nothing is reported.
        if (userActionNode != null) {
            dispatchAction(userActionNode.scene, userActionNode.actionType, userActionNode, null);
        } else if (baseNode != null) {
            dispatchAction(baseNode.scene, baseNode.actionType, null, baseNode);
        }
    }

}
