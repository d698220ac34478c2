package com.taobao.android.behavix;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.adapter.ExposeAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.CustomNode;
import com.taobao.android.behavix.node.ExposeNode;
import com.taobao.android.behavix.node.PageNode;
import com.taobao.android.behavix.node.RequestNode;
import com.taobao.android.behavix.node.ScrollNode;
import com.taobao.android.behavix.node.TapNode;
import com.taobao.android.behavix.safe.VelsaRoStoreHelper;
import com.taobao.android.behavix.task.VelsaRoTaskManager;

import args.BehaviorArgsFormatter;
import executor.MainThreadHandler;
import executor.TaskScheduler;
import logging.VelsaRoErrorLogger;
import page.PageInfoProvider;
import app.session3.SessionTimer;
import velsaro.store.ExposeRecord;
import velsaro.store.NewEdgeSaver;
import velsaro.store.NodeArgsUpdater;
import velsaro.store.NodeSnapshot;
import velsaro.store.NodeStore;
import velsaro.store.UserActionEdgeSaver;
import velsaro.store.UserActionNode;
import app.behavior.BehaviorTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Records user behaviour events (pv, leave, tap, expose, scroll, request, custom, appIn, appOut)
 * in two parallel stores. One is the BaseNode graph, used when node tracking is enabled. The other
 * is the UserActionNode state store, used when user action tracking is enabled. Each commit method
 * captures its timestamp on the caller thread and then does the work inside
 * VelsaRoStoreHelper.runAsync.
 */
public class UserActionTrack extends VelsaRoTrackBase {
    /**
     * Placeholder zero written into exposure args for fields not known yet at exposure start (end
     * time, duration, start offsets), and for area and position when area calculation is switched
     * off.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Receives the graph node a commit produced, from inside the work passed to runAsync. The node
     * can be null, for example when node tracking is disabled or the leave found no cached page.
     */
    public interface NodeCallback {
        void onNodeReady(@Nullable BaseNode node);
    }

    /**
     * Builds and stores a graph pv node for one page entry and returns it even when the insert
     * fails, in which case its id stays unset and nothing is linked. On success it becomes
     * last_enter_node. Edges are saved from the pending tap, the previous enter node and the
     * current app-in node, and the scene's live exposures are snapshotted with this pv as trigger.
     */
    static BaseNode createEnterNode(final String sourceType, final String scene, final String bizId, final String sessionId, final long createTime, String[] strings) {
        boolean isFirstPageView;
        // sessionId is the context hash joined with the scene, so only the first pv seen for a
        // given context and scene is a first page view; any later pv for the same key finds the
        // stored scene and gets false.
        if (!TextUtils.isEmpty((String) nodeEnterPages.get(sessionId))) {
            isFirstPageView = false;
        } else {
            nodeEnterPages.put(sessionId, scene);
            isFirstPageView = true;
        }
        // Read before this node is registered, so it still holds the previous page; it supplies
        // fromScene below and is then updated with this page as its destination.
        BaseNode lastEnterNode = NodeStore.getCachedNode("last_enter_node");

        BaseNode enterPageNode = new PageNode();
        enterPageNode.scene = scene;

        NodeStore.applySceneInfo(enterPageNode, scene);

        enterPageNode.sessionId = sessionId;

        enterPageNode.bizId = bizId;

        enterPageNode.argMap = BehaviorArgsFormatter.parseArgMap(strings);
        enterPageNode.originArgs = BehaviorArgsFormatter.formatArgs(strings);

        // For "ut" sources the reported duration moves the start back, so the node covers the
        // whole time on the page: createTime 10000 with duration 3000 gives 7000. A duration of 0
        // or less keeps createTime unchanged.
        if ("ut".equals(sourceType)) {
            long utDuration = VelsaRoTrackBase.parseUtDuration(strings);
            enterPageNode.duration = utDuration;
            if (utDuration > 0) {
                enterPageNode.createTime = createTime - utDuration;
            } else {
                enterPageNode.createTime = createTime;
            }
        } else {
            enterPageNode.createTime = createTime;
        }
        enterPageNode.action = "pv";
        enterPageNode.firstPageView = isFirstPageView;
        enterPageNode.sourceType = sourceType;
        if (null != lastEnterNode) {
            enterPageNode.fromScene = lastEnterNode.scene;
        }
        enterPageNode.fillArgs(null, strings);


        // insert returns the stored row id; only a value above zero counts as success, and all
        // linking below depends on it.
        long insertResult = enterPageNode.insert();
        if (insertResult > 0) {
            NodeStore.registerNode("last_enter_node", enterPageNode);
            // A "ut" pv with positive duration is only marked in PageInfoProvider and is not put
            // in the per-scene cache. Other sources are cached by scene and session, which is what
            // createLeaveNode and commitUpdate later look up.
            if ("ut".equals(sourceType)) {
                if (enterPageNode.duration > 0) {
                    PageInfoProvider.getInstance().markTrackedPage(scene);
                }
            } else {
                NodeStore.cacheNode(scene, sessionId, enterPageNode);
            }

            // The pending tap is linked to this pv once and then its slot is cleared, so a second
            // pv does not claim the same tap.
            BaseNode lastTapNode = NodeStore.getCachedNode("last_tap_node");
            if (null != lastTapNode) {
                NewEdgeSaver.saveNewEdge(scene, "pv", scene, lastTapNode, enterPageNode, null);
                NodeStore.unregisterNode("last_tap_node");
            }

            // The row id is copied onto the node here; the exposure snapshot below uses it as the
            // trigger sequence id.
            enterPageNode.id = insertResult;
            if (null != lastEnterNode) {
                // The previous page gets this page as its destination and this page's start time
                // as its update time; the change is uploaded only when the row update affected a
                // row.
                lastEnterNode.toScene = enterPageNode.scene;
                lastEnterNode.updateTime = enterPageNode.createTime;
                if (lastEnterNode.update() > 0) {
                    NodeStore.uploadNodeUpdate(lastEnterNode);
                }

                NewEdgeSaver.saveNewEdge(scene, "pv", scene, lastEnterNode, enterPageNode, null);
            }

            BaseNode appInNode = NodeStore.getCachedNode("current_app_in_node");
            if (null != appInNode) {
                NewEdgeSaver.saveNewEdge(scene, "pv", scene, appInNode, enterPageNode, null);
            }

            // A pv is one of the two actions that also drop exposure records whose view is gone or
            // detached before the snapshot is taken.
            reportExposeViews(true, scene, "" + enterPageNode.id, enterPageNode.action);
        }
        return enterPageNode;
    }

    /**
     * Looks in the in-memory requestRecords cache first, then queries the store for one "request"
     * user action with this bizId. A row found by the query is returned but not put back in the
     * cache. An empty bizId or no match gives null.
     */
    static UserActionNode findRequestRecord(String bizId) {
        if (!TextUtils.isEmpty(bizId)) {
            UserActionNode node = requestRecords.get(bizId);
            if (node != null) {
                return node;
            }
            HashMap<String, String> selectArgs = new HashMap<>();
            selectArgs.put("actionType", "request");
            selectArgs.put("bizId", bizId);
            ArrayList<UserActionNode> nodes = UserActionNode.queryUserActions(selectArgs, 1, -1L);
            if (nodes != null && nodes.size() >= 1) {
                UserActionNode result = nodes.get(0);
                return result;
            }
        }
        return null;
    }

    /**
     * Closes the scroll opened by commitScrollStart under the same scene+bizId key. The snapshot
     * is removed before anything else, so a second end with no new start returns null. The stored
     * ScrollNode gets speeds, end time and duration measured between the two snapshots, and
     * current_scroll_node is cleared even if the row update fails.
     */
    static BaseNode finishScrollNode(final String scene, final String bizId, int scrollStart, final int scrollEnd, long createTime, String[] strings) {
        String destKey = scene + bizId;
        NodeSnapshot nodeListRecord = (NodeSnapshot) nodeScrollRecords.get(destKey);
        nodeScrollRecords.remove(destKey);
        ScrollNode scrollNode = null;
        if (nodeListRecord != null) {
            NodeSnapshot endListRecord = new NodeSnapshot();
            endListRecord.startIndex = scrollStart;
            endListRecord.endIndex = scrollEnd;
            endListRecord.timestamp = createTime;
            ScrollNode recordScrollNode = nodeListRecord.scrollNode;
            if (recordScrollNode != null) {
                // Start and end snapshots are both non-null here, so buildScrollArgs fills every
                // speed and direction key read just below.
                JSONObject scrollInfo = buildScrollArgs(nodeListRecord, endListRecord);
                recordScrollNode.jsonArgs = scrollInfo;
                recordScrollNode.nodeArgs = BehaviorArgsFormatter.toJsonString(scrollInfo);
                if (strings != null) {
                    recordScrollNode.originArgs = BehaviorArgsFormatter.formatArgs(strings);
                }
                Float scrollSpeedX = scrollInfo.getFloat("scrollSpeedX");
                Float scrollSpeedY = scrollInfo.getFloat("scrollSpeedY");
                if (null != scrollSpeedX) {
                    recordScrollNode.speedX = scrollSpeedX;
                }
                if (null != scrollSpeedY) {
                    recordScrollNode.speedY = scrollSpeedY;
                }

                recordScrollNode.endTime = createTime;
                recordScrollNode.updateTime = System.currentTimeMillis();
                // Duration comes from the two event times captured on the caller thread, while
                // updateTime is the wall clock at processing time.
                recordScrollNode.duration = endListRecord.timestamp - nodeListRecord.timestamp;

                long updateResult = recordScrollNode.update();
                NodeStore.unregisterNode("current_scroll_node");
                if (updateResult > 0) {
                    NodeStore.uploadNodeUpdate(recordScrollNode);
                }
                // The exposure snapshot is tagged with the scroll node's id; scroll does not prune
                // detached views, only pv and leave do.
                reportExposeViews(true, scene, "" + recordScrollNode.id, recordScrollNode.action);
                scrollNode = recordScrollNode;
            }
        }
        return scrollNode;
    }

    /**
     * The returned JSON object is also stored on the record, so buildExposeEnd and the exposure
     * snapshots later write into the same object that becomes the node's args. A null record gets
     * a fresh empty object that is attached nowhere.
     */
    private static JSONObject buildExposeStart(ExposeRecord exposeStart) {
        if (null == exposeStart) {
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        result.put("exposeStartTime", exposeStart.startTime);
        result.put("exposeEndTime", DEFAULT_VALUE);
        result.put("exposeDuration", DEFAULT_VALUE);
        result.put("exposeStartOffsetX", DEFAULT_VALUE);
        result.put("exposeStartOffsetY", DEFAULT_VALUE);
        exposeStart.args = result;
        return result;
    }

    /**
     * Starts a graph exposure keyed by scene+contentId+bizId and returns the node even if insert
     * fails. On success it reports the node, keeps the start record in the scene's exposure map
     * for finishExposeNode and the snapshots, and links edges from the same-scene page node, the
     * current scroll node and the request whose bizId equals the pvid arg.
     */
    static BaseNode createExposeNode(final String sourceType, final String scene, final String contentId, final String bizId, View view, long createTime, String[] strings) {
        String destKey = scene + contentId + bizId;
        ExposeRecord exposeStart = new ExposeRecord();
        exposeStart.viewRef = new WeakReference<>(view);
        String originArgs = BehaviorArgsFormatter.formatArgs(strings);
        exposeStart.startTime = createTime;

        ExposeNode exposeNode = new ExposeNode();
        exposeNode.scene = scene;
        // The session comes from the node id NodeStore holds for the scene; when that is empty,
        // the page id from PageInfoProvider is used instead.
        if (TextUtils.isEmpty(exposeNode.sessionId = NodeStore.getNodeIdOf(scene))) {
            exposeNode.sessionId = PageInfoProvider.getInstance().getPageId(scene);
        }
        exposeNode.contentId = contentId;

        // nodeArgs is serialized only after attachSensorInfo has run on the node, so the stored
        // string reflects the args as they stand at that point.
        exposeNode.jsonArgs = buildExposeStart(exposeStart);
        NodeStore.attachSensorInfo(exposeNode);
        exposeNode.nodeArgs = BehaviorArgsFormatter.toJsonString(exposeNode.jsonArgs);
        exposeNode.originArgs = originArgs;
        exposeNode.bizId = bizId;
        exposeNode.action = "expose";
        exposeNode.createTime = createTime;
        exposeNode.sourceType = sourceType;

        exposeNode.fillArgs(null, strings);

        // The start record is kept only after a successful insert; if insert fails, the matching
        // exposure end finds no record and returns null.
        if ((exposeNode.id = exposeNode.insert()) > 0) {
            BehaviorTracker.getInstance().reportNode(exposeNode);
            exposeStart.node = exposeNode;
            if (nodeExposeRecords.get(scene) == null) {
                Map<String, ExposeRecord> records = new HashMap<>();
                nodeExposeRecords.put(scene, records);
            }
            Map<String, ExposeRecord> records = nodeExposeRecords.get(scene);
            if (records != null) {
                // Capacity guard: once a scene holds more than 50 open exposures, all are dropped
                // before the new one is added, so with 51 open the map is left with 1 entry. Ends
                // for the dropped ones find nothing.
                if (records.size() > 50) {
                    records.clear();
                }
                records.put(destKey, exposeStart);
            }

            // findCachedNode is called without a session, so the scene comparison keeps exposures
            // from being linked to a page node of another scene.
            BaseNode pageNode = NodeStore.findCachedNode(scene, null);
            if (null != pageNode && TextUtils.equals(scene, pageNode.scene)) {
                NewEdgeSaver.saveNewEdge(scene, "expose", contentId, pageNode, exposeNode, null);
            }
            BaseNode scrollNode = NodeStore.getCachedNode("current_scroll_node");
            if (null != scrollNode) {
                NewEdgeSaver.saveNewEdge(scene, "expose", contentId, scrollNode, exposeNode, null);
            }

            // doCommitRequest caches request nodes by bizId, so an exposure carrying a pvid arg
            // equal to that bizId is linked to the request that produced it.
            String pvid = BehaviorArgsFormatter.getArgValue("pvid", strings);
            if (!TextUtils.isEmpty(pvid)) {
                BaseNode requestNode = UserActionTrack.findRequestNode(pvid);
                if (null != requestNode) {
                    NewEdgeSaver.saveNewEdge(scene, "expose", contentId, requestNode, exposeNode, null);
                }
            }
        }
        return exposeNode;
    }

    /**
     * Closes the graph exposure opened under the same scene+contentId+bizId key and returns null
     * when there is no open record or its node is missing. End fields are merged into the start's
     * args object, the snapshots gathered there are copied into exposeSeries, and the record is
     * removed after the update, so a repeated end finds nothing.
     */
    static BaseNode finishExposeNode(final String scene, final String contentId, final String bizId, View view, final long createTime, String[] strings) {
        String destKey = scene + contentId + bizId;
        Map<String, ExposeRecord> map = nodeExposeRecords.get(scene);
        ExposeNode finishedNode = null;
        ExposeRecord exposeStart;
        if (map == null) {
            exposeStart = null;
        } else {
            exposeStart = map.get(destKey);
        }
        if (exposeStart != null) {
            String originArgs = BehaviorArgsFormatter.formatArgs(strings);
            ExposeRecord exposeEnd = new ExposeRecord();
            exposeEnd.startTime = createTime;
            exposeEnd.viewRef = new WeakReference<>(view);

            ExposeNode exposeNode = exposeStart.node;
            if (exposeNode != null) {
                JSONObject nodeArgs = buildExposeEnd(exposeStart, exposeEnd);
                exposeNode.nodeArgs = BehaviorArgsFormatter.toJsonString(nodeArgs);
                if (!TextUtils.isEmpty(originArgs)) {
                    exposeNode.originArgs = originArgs;
                }
                // exposeSeries is filled only by the exposure snapshots; when none ran, an empty
                // string is stored.
                JSONArray exposeSeries = nodeArgs.getJSONArray("exposeSeries");
                exposeNode.exposeSeries = exposeSeries == null ? "" : exposeSeries.toJSONString();
                exposeNode.endTime = createTime;
                exposeNode.updateTime = System.currentTimeMillis();
                // Duration is end event time minus start event time; a start at 1000 and an end at
                // 4500 give 3500 ms.
                exposeNode.duration = exposeEnd.startTime - exposeStart.startTime;

                if (exposeNode.update() > 0) {
                    NodeStore.uploadNodeUpdate(exposeNode);
                }

                int exposeState = NodeStore.pendingState;

                // The record leaves the map only after the node was written, so later snapshots
                // for this scene no longer include it.
                map = nodeExposeRecords.get(scene);
                if (map != null) {
                    map.remove(destKey);
                }
                finishedNode = exposeNode;
            }
        }
        return finishedNode;
    }

    /**
     * Mutates and returns the start record's args object, which buildExposeStart set, so any
     * exposeSeries entries already in it are kept. For a start at 1000 and an end at 4500 it
     * writes exposeEndTime 4500 and exposeDuration 3500; the end offsets are fixed at 0.
     */
    private static JSONObject buildExposeEnd(ExposeRecord exposeStart, ExposeRecord exposeEnd) {
        long endTime = exposeEnd.startTime;
        long duration = endTime - exposeStart.startTime;
        JSONObject result = exposeStart.args;
        result.put("exposeEndTime", endTime);
        result.put("exposeDuration", duration);
        result.put("exposeEndOffsetX", 0);
        result.put("exposeEndOffsetY", 0);
        return result;
    }

    /**
     * startIndex is treated as the X offset and endIndex as the Y offset, and speeds are in offset
     * units per millisecond. Example: start (2, 10) at 1000 and end (2, 30) at 1500 give speedY 20
     * / 500 = 0.04 "forward" and speedX 0 "unchanged". A missing snapshot yields an empty object.
     */
    private static JSONObject buildScrollArgs(NodeSnapshot scrollStart, NodeSnapshot scrollEnd) {
        if (null == scrollStart || null == scrollEnd) {
            return new JSONObject();
        }
        //计算产出滑动信息
        long duration = scrollEnd.timestamp - scrollStart.timestamp;
        double scrollSpeedY = 0;
        double scrollSpeedX = 0;
        // With equal timestamps the speeds stay 0 and both directions become "unchanged", instead
        // of the double division giving Infinity or NaN.
        if (duration != 0) {
            scrollSpeedY = (double) (scrollEnd.endIndex - scrollStart.endIndex) / duration;
            scrollSpeedX = (double) (scrollEnd.startIndex - scrollStart.startIndex) / duration;
        }
        String scrollDirectionX;
        if (scrollSpeedX > 0) {
            scrollDirectionX = "forward";
        } else if (scrollSpeedX < 0) {
            scrollDirectionX = "negative";
        } else {
            scrollDirectionX = "unchanged";
        }
        String scrollDirectionY;
        if (scrollSpeedY > 0) {
            scrollDirectionY = "forward";
        } else if (scrollSpeedY < 0) {
            scrollDirectionY = "negative";
        } else {
            scrollDirectionY = "unchanged";
        }

        JSONObject result = new JSONObject();
        result.put("scrollStartTime", scrollStart.timestamp);
        result.put("scrollEndTime", scrollEnd.timestamp);
        result.put("scrollDuration", duration);

        result.put("scrollStartOffsetX", scrollStart.startIndex);
        result.put("scrollStartOffsetY", scrollStart.endIndex);
        result.put("scrollEndOffsetX", scrollEnd.startIndex);
        result.put("scrollEndOffsetY", scrollEnd.endIndex);
        result.put("scrollSpeedX", scrollSpeedX);
        result.put("scrollSpeedY", scrollSpeedY);
        result.put("scrollDirectionX", scrollDirectionX);
        result.put("scrollDirectionY", scrollDirectionY);
        return result;
    }

    /**
     * Records a graph leave for the page cached under scene and sessionId and returns null when
     * none is cached, for example a "ut" pv that was not cached or a second leave for the same
     * page. On success it closes the page node, links it and any request, updates last_enter_node
     * when needed, drops the page from the cache, clears the scroll slot and snapshots exposures.
     */
    static BaseNode createLeaveNode(final String sourceType, final String scene, final String bizId, final String requestId, final long createTime,
                                    Object context, final String sessionId, String[] strings) {
        BaseNode pageNode = NodeStore.findCachedNode(scene, sessionId);
        BaseNode pvEndPageNode = null;
        if (null != pageNode && TextUtils.equals(pageNode.scene, scene)) {
            // Time on page is leave time minus the cached pv's start: a pv at 10000 and a leave at
            // 25000 give 15000 ms, which is also written back onto the pv node.
            long duration = createTime - pageNode.createTime;

            // destroy is true only when the context is an Activity that is finishing; any other
            // context object gives false.
            boolean isDestroyed = context instanceof Activity && ((Activity) context).isFinishing();
            JSONObject nodeArgs = new JSONObject();
            nodeArgs.put("destroy", isDestroyed);

            pvEndPageNode = new PageNode();
            pvEndPageNode.scene = scene;
            NodeStore.applySceneInfo(pvEndPageNode, scene);
            pvEndPageNode.sessionId = sessionId;
            pvEndPageNode.bizId = bizId;
            pvEndPageNode.originArgs = BehaviorArgsFormatter.formatArgs(strings);
            pvEndPageNode.nodeArgs = BehaviorArgsFormatter.toJsonString(nodeArgs);
            pvEndPageNode.jsonArgs = nodeArgs;
            pvEndPageNode.createTime = createTime;
            pvEndPageNode.duration = duration;
            pvEndPageNode.action = "leave";
            pvEndPageNode.sourceType = sourceType;

            pvEndPageNode.fillArgs(null, strings);

            if ((pvEndPageNode.id = pvEndPageNode.insert()) > 0) {
                NodeStore.uploadNodeSave(pvEndPageNode);

                // requestId is looked up as a request bizId, first in the cache and then in the
                // store, to link the request to this leave.
                if (!TextUtils.isEmpty(requestId)) {
                    BaseNode requestNode = findRequestNode(requestId);
                    if (null != requestNode) {
                        NewEdgeSaver.saveNewEdge(scene, "leave", scene, requestNode, pvEndPageNode, null);
                    }
                }
                NodeStore.registerNode("last_leave_node", pvEndPageNode);

                //更新上一个 pageNode
                pageNode.updateTime = pvEndPageNode.createTime;
                pageNode.duration = pvEndPageNode.duration;
                long update = pageNode.update();
                if (update > 0) {
                    NodeStore.uploadNodeUpdate(pageNode);
                }

                NewEdgeSaver.saveNewEdge(scene, "leave", scene, pageNode, pvEndPageNode, null);

                BaseNode lastEnterNode = NodeStore.getCachedNode("last_enter_node");
                // If last_enter_node is a page of another scene or session that is no longer
                // cached, it is pointed back at the page being left, so the next pv takes its
                // fromScene from this page.
                if (null != lastEnterNode && (!TextUtils.equals(lastEnterNode.scene, scene) || !TextUtils.equals(lastEnterNode.sessionId, sessionId))) {
                    if (NodeStore.findCachedNode(lastEnterNode.scene, lastEnterNode.sessionId) == null) {
                        NodeStore.registerNode("last_enter_node", pageNode);
                    }
                }
                // Removed after the check above, so that check still sees the cache as it was
                // before this leave. Later leaves and commitUpdate calls for this page then find
                // nothing.
                NodeStore.removeCachedNode(scene, sessionId);
                // Clearing the scroll slot keeps exposures on the next page from being linked to a
                // scroll made on this one.
                NodeStore.unregisterNode("current_scroll_node");
                reportExposeViews(true, scene, "" + pvEndPageNode.id, pvEndPageNode.action);
            }
        }

        return pvEndPageNode;
    }

    /**
     * Records a graph tap, links it to the same-scene page node and to the request named by the
     * pvid arg, and returns it even when insert fails. On success it becomes last_tap_node, which
     * the next pv in createEnterNode links to and then clears.
     */
    static BaseNode createTapNode(String sourceType, String scene, String contentId, String spm, String bizId, long createTime, String[] strings) {
        BaseNode tapNode = new TapNode();
        tapNode.scene = scene;
        // Session resolution matches createExposeNode: the NodeStore node id for the scene first,
        // then the PageInfoProvider page id.
        if (TextUtils.isEmpty(tapNode.sessionId = NodeStore.getNodeIdOf(scene))) {
            tapNode.sessionId = PageInfoProvider.getInstance().getPageId(scene);
        }
        tapNode.contentId = contentId;
        NodeStore.attachSensorInfo(tapNode);
        // Serialized after attachSensorInfo, so nodeArgs reflects jsonArgs as that call leaves it.
        tapNode.nodeArgs = BehaviorArgsFormatter.toJsonString(tapNode.jsonArgs);
        tapNode.bizId = bizId;
        tapNode.originArgs = BehaviorArgsFormatter.formatArgs(strings);
        tapNode.createTime = createTime;
        tapNode.action = "tap";
        tapNode.fillArgs(null, strings);
        tapNode.sourceType = sourceType;

        if ((tapNode.id = tapNode.insert()) > 0) {
            NodeStore.registerNode("last_tap_node", tapNode);
            NodeStore.uploadNodeSave(tapNode);
            BaseNode fromNode = NodeStore.findCachedNode(scene, null);
            if (null != fromNode) {
                if (TextUtils.equals(scene, fromNode.scene)) {
                    NewEdgeSaver.saveNewEdge(scene, "tap", contentId, fromNode, tapNode, null);
                }
            }
            String pvid = BehaviorArgsFormatter.getArgValue("pvid", strings);
            if (!TextUtils.isEmpty(pvid)) {
                BaseNode requestNode = findRequestNode(pvid);
                if (null != requestNode) {
                    NewEdgeSaver.saveNewEdge(scene, "tap", contentId, requestNode, tapNode, null);
                }
            }

        }
        return tapNode;
    }

    /**
     * Null-safe for the callback only; the node itself may be null and is passed through as is.
     */
    static void notifyCallback(NodeCallback callback, BaseNode bNode) {
        if (null != callback) {
            callback.onNodeReady(bNode);
        }
    }

    /**
     * Tracking is skipped on the caller thread only when the config is loaded and the switch is
     * off. Before the config loads, calls go through, and the async task checks isSwitchOn again.
     */
    private static boolean shouldSkipTrack() {
        return BehaviXSwitch.isConfigLoaded() && !BehaviXSwitch.isSwitchOn();
    }

    /**
     * Adds one snapshot entry to every open exposure of the scene, tagged with the event id and
     * action that triggered it. isNode picks the graph or user-action record map. The snapshot is
     * built on the main thread, where view geometry is read, using a copy of the map and a single
     * trigger time for all entries.
     */
    private static void reportExposeViews(final boolean isNode, final String currentScene, final String currentEventId, final String currentAction) {
        Map<String, ExposeRecord> exposeRecords = null;
        if (isNode) {
            exposeRecords = nodeExposeRecords.get(currentScene);
        } else {
            exposeRecords = userExposeRecords.get(currentScene);
        }
        if (null == exposeRecords) {
            return;
        }
        // Only pv and leave prune: records with no view reference, a cleared reference or a view
        // no longer attached to a window are removed from the live map, so later snapshots and
        // ends no longer see them.
        if ("pv".equals(currentAction) || "leave".equals(currentAction)) {
            Iterator<Map.Entry<String, ExposeRecord>> iterator = exposeRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ExposeRecord> entry = iterator.next();
                ExposeRecord record = entry.getValue();
                if (record == null || record.viewRef == null) {
                    iterator.remove();
                    continue;
                }
                View view = record.viewRef.get();
                if (view == null) {
                    iterator.remove();
                    continue;
                }
                if (!view.isAttachedToWindow()) {
                    iterator.remove();
                }
            }
        }

        // The posted task iterates its own copy while the original map keeps changing on the async
        // side; the record objects themselves are shared, so the entries written below land in the
        // records the ends later read.
        final Map<String, ExposeRecord> finalExposeRecords = new HashMap<>(exposeRecords);
        final long gmtModified = System.currentTimeMillis();
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Counts only records whose view still exists; the count drives the warning at the
                // end.
                int exposeViewCount = 0;
                Iterator<Map.Entry<String, ExposeRecord>> iterator = finalExposeRecords.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ExposeRecord> entry = iterator.next();
                    ExposeRecord record = entry.getValue();
                    if (record == null || record.viewRef == null) {
                        continue;
                    }
                    View view = record.viewRef.get();
                    if (view == null) {
                        continue;
                    }
                    exposeViewCount++;
                    System.currentTimeMillis();
                    if (record.args == null) {
                        record.args = new JSONObject();
                    }
                    // The series lives inside record.args, the same object buildExposeEnd writes,
                    // so every snapshot ends up in the finished node's exposeSeries.
                    JSONArray exposeSeries = null;
                    if (record.args.getJSONArray("exposeSeries") == null) {
                        exposeSeries = new JSONArray();
                        record.args.put("exposeSeries", exposeSeries);
                    } else {
                        exposeSeries = record.args.getJSONArray("exposeSeries");
                    }

                    JSONObject exposeArgs = new JSONObject();
                    // Visible share is visible rect area over full view area: a 100x200 view with
                    // a 100x100 visible rect gives 0.5. An invisible view or a zero width or
                    // height gives 0.
                    if (BehaviXSwitch.isAreaCalcEnabled()){
                        //计算曝光区域
                        Rect rect = new Rect();
                        int width = view.getWidth();
                        int height = view.getHeight();
                        float areaPercent = 0;
                        if (view.getGlobalVisibleRect(rect) && width > 0 && height > 0) {
                            int visibleWidth = rect.width();
                            areaPercent = rect.height() * visibleWidth * 1.0f / (width * height);
                        }
                        long dur = 0;
                        //过滤曝光显示时长
                        if (record.node != null && areaPercent >= 0.5) {
                            // exposeArea keeps the largest share seen. Time is added only for
                            // graph records at 50% or more: since the previous snapshot, or 0 if
                            // that snapshot was a leave, or since node creation for the first one.
                            // Example: created at 1000 with snapshots at 3000 and 4500 adds 2000
                            // then 1500.
                            record.node.exposeArea = record.node.exposeArea < areaPercent ? areaPercent : record.node.exposeArea;
                            if (exposeSeries.size() > 0) {
                                JSONObject oldSeries = exposeSeries.getJSONObject(exposeSeries.size() - 1);
                                if (!"leave".equals(oldSeries.getString("triggerAction"))) {
                                    dur = gmtModified - oldSeries.getLongValue("triggerTime");
                                } else {
                                    dur = 0;
                                }
                            } else {
                                dur = gmtModified - record.node.createTime;
                            }
                            record.node.exposeDuration += (float) dur;
                        }
                        //参数封装，数据采集
                        exposeArgs.put("exposeArea", areaPercent);
                        int[] location = new int[2];
                        // Position is the view's top-left corner in screen coordinates as reported
                        // by getLocationOnScreen.
                        view.getLocationOnScreen(location);
                        exposeArgs.put("exposePositionX", location[0]);
                        exposeArgs.put("exposePositionY", location[1]);
                    }else{
                        exposeArgs.put("exposeArea", DEFAULT_VALUE);
                        exposeArgs.put("exposePositionX", DEFAULT_VALUE);
                        exposeArgs.put("exposePositionY", DEFAULT_VALUE);
                    }

                    // Every snapshot entry carries the shared trigger time, the triggering node id
                    // as a string and its action, which the next snapshot reads to work out its
                    // time delta.
                    exposeArgs.put("triggerTime", gmtModified);
                    exposeArgs.put("triggerSeqId", currentEventId);
                    exposeArgs.put("triggerAction", currentAction);
                    exposeSeries.add(exposeArgs);

                    System.currentTimeMillis();
                }
                // More than 20 live exposure views in one snapshot is reported as a stability
                // failure with the count in the message.
                if (exposeViewCount > 20) {
                    UmbrellaTracker.commitFailureStability("dataProcess", "user_action_track_error", "1.0",
                            "Page_Home", "", null, "current expose view too many",
                            "current expose count=" + exposeViewCount);
                }
            }
        });
    }

    /**
     * Graph counterpart of findRequestRecord: checks the requestNodes cache, then queries the
     * request node table for one "request" row with this bizId. A row found by the query is not
     * cached, and an empty bizId or no match gives null.
     */
    private static BaseNode findRequestNode(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        BaseNode node = requestNodes.get(bizId);
        if (null == node) {
            HashMap<String, String> selectArgs = new HashMap<>();
            selectArgs.put("actionType", "request");
            selectArgs.put("bizId", bizId);
            ArrayList<BaseNode> nodes = NodeStore.queryNodesLimited("dc_userBehavior_request_node", selectArgs, 1);
            node = nodes != null && nodes.size() >= 1 ? nodes.get(0) : null;
        }
        return node;
    }

    /**
     * Records custom events only when the extras resolve to source type "ut", and only into the
     * graph store. The edge from the same-scene page node uses the "tap" label with the custom
     * name as content. The task dispatch and callback happen only after a successful insert.
     */
    public static void commitCustom(final String scene, final String customName, final String arg, @Nullable final NodeCallback callback, final String... extras) {
        if (shouldSkipTrack()) {
            return;
        }
        final long time = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                // Rechecked inside the task because shouldSkipTrack lets calls through before the
                // switch config is loaded.
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                String sourceType = VelsaRoTrackBase.getSourceType(extras);
                if (!TextUtils.equals(sourceType, "ut")) {
                    return;
                }
                if (BehaviXSwitch.isNodeEnabled()) {
                    BaseNode customNode = new CustomNode();
                    customNode.scene = scene;
                    if (TextUtils.isEmpty(customNode.sessionId = NodeStore.getNodeIdOf(scene))) {
                        customNode.sessionId = PageInfoProvider.getInstance().getPageId(scene);
                    }
                    customNode.contentId = customName;
                    customNode.bizId = arg;
                    customNode.originArgs = BehaviorArgsFormatter.formatArgs(extras);
                    customNode.createTime = time;
                    customNode.action = "custom";
                    customNode.sourceType = sourceType;
                    customNode.fillArgs(null, extras);

                    if ((customNode.id = customNode.insert()) > 0) {
                        NodeStore.uploadNodeSave(customNode);
                        BaseNode fromNode = NodeStore.findCachedNode(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            NewEdgeSaver.saveNewEdge(scene, "tap", customName, fromNode, customNode, null);
                        }
                    }
                    HashMap<String, Object> customMap = new HashMap<>();
                    if (customNode.id > 0) {
                        customMap.put("baseNode", customNode);
                        VelsaRoTaskManager.getInstance().dispatchTask(scene, "custom", customName, customMap, null);
                        notifyCallback(callback, customNode);
                    }
                }
            }
        }, scene, "custom", customName, extras);

    }

    /**
     * Records the app coming to the foreground; the context argument is used as the scene. Each
     * store gets an appIn node with a running visit count for today and the gap since the previous
     * visit ended, then the visit args are uploaded and a session id reported. The callback gets
     * only the graph node.
     */
    public static void commitAppIn(final String context, final Object contextObj, @Nullable final NodeCallback callback) {
        if(shouldSkipTrack()){
            return;
        }
        final WeakReference<Object> contextRef = new WeakReference<>(contextObj);
        final String scene = context;
        final long time = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }
                // The delayed config update task is submitted on every app-in that passes the
                // switch, before the enableVisit check.
                TaskScheduler.getInstance().submit(new BxDelayInitTask("VelsaRo.initialize.updateConfig"));
                boolean enableVisit = BehaviXSwitch.getBoolConfig("enableVisit", true);
                if (!enableVisit){
                    return;
                }
                Object contextObject = contextRef.get();
                if (null == contextObject || TextUtils.isEmpty(scene)) {
                    VelsaRoErrorLogger.logEvent("logic", scene, null, "logic_error", "commitAppIn context or scene empty");
                    return;
                }

                // Same formula as the enter, leave and update paths: context hash 12345 and scene
                // "Page_Home" give "12345Page_Home".
                final String sessionId = contextObject.hashCode() + scene;
                BaseNode appInNode = null;
                UserActionNode userAppInNode = null;
                String sourceType = "bx";

                if (BehaviXSwitch.isNodeEnabled()){
                    // True only while the current_app_in_node slot is empty, which is until some
                    // app-in has registered a node there.
                    boolean isFirstVisit = NodeStore.getCachedNode("current_app_in_node") == null;
                    appInNode = new PageNode();
                    appInNode.scene = scene;
                    NodeStore.applySceneInfo(appInNode, scene);
                    appInNode.sessionId = sessionId;
                    appInNode.createTime = time;
                    appInNode.action = "appIn";
                    appInNode.firstPageView = isFirstVisit;
                    appInNode.sourceType = sourceType;
                    HashMap<String, String> appInExistArgs = new HashMap<>();
                    appInExistArgs.put("scene", scene);
                    appInExistArgs.put("actionType", "appIn");

                    // The query is bounded by the start of today, so the first app-in of a day
                    // finds nothing and starts the count at 1.
                    ArrayList<BaseNode> lastVisit = NodeStore.queryNodesSince(NodeStore.getNodeTable("appIn"), appInExistArgs, 1, NodeStore.getTodayStartMillis());
                    BaseNode lastAppInNode = null;
                    if (lastVisit != null && lastVisit.size() != 0) {
                        lastAppInNode = lastVisit.get(0);
                    }
                    JSONObject lastAppInNodeArgs = new JSONObject();
                    int visitCount = 1;
                    long lastVisitGap = 0;
                    if (null != lastAppInNode) {
                        JSONObject lastArgs = null;
                        // Unparseable stored args are logged and treated as absent, so the count
                        // restarts at 1 while the gap is still computed.
                        if (!TextUtils.isEmpty(lastAppInNode.nodeArgs)) {
                            try {
                                lastArgs = JSON.parseObject(lastAppInNode.nodeArgs);
                            } catch (Exception e) {
                                VelsaRoErrorLogger.logException("getActionArgs", null, null, e);
                                lastArgs = null;
                            }
                        }
                        if (lastArgs != null) {
                            visitCount = lastArgs.getIntValue("visitCount") + 1;
                        }
                        // The gap needs the previous visit's duration, which commitAppOut writes
                        // back: previous start 1000, duration 4000 and now 9000 give a gap of
                        // 4000. Without an app-out the gap stays 0.
                        if (lastAppInNode.duration > 0) {
                            lastVisitGap = appInNode.createTime - (lastAppInNode.createTime + lastAppInNode.duration);
                        }
                    }

                    lastAppInNodeArgs.put("visitCount", visitCount);
                    lastAppInNodeArgs.put("lastVisitGap", lastVisitGap);

                    appInNode.nodeArgs = BehaviorArgsFormatter.toJsonString(lastAppInNodeArgs);
                    appInNode.jsonArgs = lastAppInNodeArgs;
                    long insertResult = appInNode.insert();
                    if (insertResult > 0) {
                        appInNode.id = insertResult;
                        NodeStore.registerNode("current_app_in_node", appInNode);
                    }

                }

                if (BehaviXSwitch.isUserActionEnabled()){
                    // Same first-visit rule as the graph branch, but read from the state slot, so
                    // the two stores decide independently.
                    boolean isUserFirstVisit = NodeStore.getCachedState("current_app_in_node") == null;
                    userAppInNode = new UserActionNode();
                    userAppInNode.scene = scene;
                    NodeStore.applyStateSceneInfo(userAppInNode, scene);
                    userAppInNode.sessionId = sessionId;
                    userAppInNode.createTime = time;
                    userAppInNode.action = "appIn";
                    userAppInNode.firstPageView = isUserFirstVisit;
                    userAppInNode.sourceType = sourceType;
                    HashMap<String, String> appInExistArgs = new HashMap<>();
                    appInExistArgs.put("scene", scene);
                    appInExistArgs.put("actionType", "appIn");

                    ArrayList<UserActionNode> lastVisit = UserActionNode.queryUserActions(appInExistArgs, 1, NodeStore.getTodayStartMillis());
                    UserActionNode lastUserAppInNode = null;
                    if (lastVisit != null && lastVisit.size() != 0) {
                        lastUserAppInNode = lastVisit.get(0);
                    }
                    JSONObject lastUserAppInNodeArgs = new JSONObject();
                    int visitCount = 1;
                    long lastVisitGap = 0;
                    if (null != lastUserAppInNode) {
                        JSONObject lastArgs = null;
                        if (!TextUtils.isEmpty(lastUserAppInNode.nodeArgs)) {
                            try {
                                lastArgs = JSON.parseObject(lastUserAppInNode.nodeArgs);
                            } catch (Exception e) {
                                VelsaRoErrorLogger.logException("getActionArgs", null, null, e);
                                lastArgs = null;
                            }
                        }
                        if (lastArgs != null) {
                            visitCount = lastArgs.getIntValue("visitCount") + 1;
                        }
                        if (lastUserAppInNode.duration > 0) {
                            lastVisitGap = userAppInNode.createTime - (lastUserAppInNode.createTime + lastUserAppInNode.duration);
                        }
                    }
                    lastUserAppInNodeArgs.put("visitCount", visitCount);
                    lastUserAppInNodeArgs.put("lastVisitGap", lastVisitGap);

                    userAppInNode.nodeArgs = BehaviorArgsFormatter.toJsonString(lastUserAppInNodeArgs);
                    userAppInNode.jsonArgs = lastUserAppInNodeArgs;
                    long insertResult = userAppInNode.insert();
                    if (insertResult > 0) {
                        userAppInNode.id = insertResult;
                        NodeStore.registerState("current_app_in_node", userAppInNode);
                    }

                }

                // The user-action args are preferred when both stores recorded; if neither store
                // is enabled, null is uploaded.
                JSONObject appVisitObj = null;
                if (userAppInNode != null){
                    appVisitObj = userAppInNode.jsonArgs;
                } else if(appInNode != null){
                    appVisitObj = appInNode.jsonArgs;
                }
                final JSONObject finalAppInNodeArgs = appVisitObj;

                final int appVisitDelay = BehaviXSwitch.getIntConfig("appVisitDelayUpdate", 500);
                // On a first visit in either store, the upload is delayed by appVisitDelayUpdate,
                // 500 ms by default; later visits upload at once.
                if ((appInNode != null && appInNode.firstPageView) || (userAppInNode != null && userAppInNode.firstPageView)) {
                    TaskScheduler.getInstance().schedule(null,
                            new Runnable() {
                                @Override
                                public void run() {
                                    NodeStore.uploadAppVisit(finalAppInNodeArgs, time);
                                }
                            }, appVisitDelay);
                } else {
                    NodeStore.uploadAppVisit(finalAppInNodeArgs, time);
                }

                SessionTimer.reportSessionId();
                if(appInNode != null){
                    notifyCallback(callback, appInNode);
                }
            }
        }, scene, "appIn", scene);
    }

    /**
     * Records the app going to the background, but only in stores whose current_app_in_node slot
     * is set. Duration is measured from that app-in and written back onto it, which lets the next
     * app-in compute its gap: in at 1000 and out at 61000 give 60000. The app-in slot is left in
     * place.
     */
    public static void commitAppOut(final String context, final Object contextObj, @Nullable final NodeCallback callback) {
        if(shouldSkipTrack()){
            return;
        }
        final WeakReference<Object> contextRef = new WeakReference<>(contextObj);
        final String scene = context;
        final long createTime = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }
                boolean enableVisit = BehaviXSwitch.getBoolConfig("enableVisit", true);
                if (!enableVisit){
                    return;
                }
                Object contextObject = contextRef.get();
                if (null == contextObject || TextUtils.isEmpty(scene)) {
                    VelsaRoErrorLogger.logEvent("logic", scene, null, "logic_error", "commitAppOut context or scene empty");
                    return;
                }

                String sourceType = "bx";

                final String sessionId = contextObject.hashCode() + scene;
                BaseNode appOutNode = null;
                UserActionNode userAppOutNode = null;

                if (BehaviXSwitch.isNodeEnabled()) {
                    BaseNode lastAppInNode = NodeStore.getCachedNode("current_app_in_node");
                    if (null != lastAppInNode) {
                        appOutNode = new PageNode();
                        appOutNode.scene = scene;
                        NodeStore.applySceneInfo(appOutNode, scene);
                        appOutNode.sessionId = sessionId;
                        appOutNode.createTime = createTime;
                        // Duration is measured from the cached app-in node's start to this event's
                        // time.
                        appOutNode.duration = createTime - lastAppInNode.createTime;
                        appOutNode.action = "appOut";
                        appOutNode.sourceType = sourceType;

                        long insertResult = appOutNode.insert();
                        if (insertResult > 0) {
                            // The write-back happens only after the app-out insert succeeds;
                            // without it the next app-in's lastVisitGap stays 0.
                            lastAppInNode.duration = appOutNode.duration;
                            lastAppInNode.updateTime = appOutNode.createTime;
                            long update = lastAppInNode.update();
                            if(update > 0){
                                NodeStore.uploadNodeUpdate(lastAppInNode);
                            }

                            appOutNode.id = insertResult;

                            NodeStore.registerNode("last_app_out_node", appOutNode);
                            NewEdgeSaver.saveNewEdge(scene, "appOut", scene, lastAppInNode, appOutNode, null);
                        }
                    }

                }

                if (BehaviXSwitch.isUserActionEnabled()) {
                    UserActionNode lastAppInNode = NodeStore.getCachedState("current_app_in_node");
                    if (null != lastAppInNode) {
                        userAppOutNode = new UserActionNode();
                        userAppOutNode.scene = scene;
                        NodeStore.applyStateSceneInfo(userAppOutNode, scene);
                        userAppOutNode.sessionId = sessionId;
                        userAppOutNode.createTime = createTime;
                        userAppOutNode.duration = createTime - lastAppInNode.createTime;
                        userAppOutNode.action = "appOut";
                        userAppOutNode.sourceType = sourceType;

                        long insertResult = userAppOutNode.insert();
                        if (insertResult > 0) {
                            lastAppInNode.duration = userAppOutNode.duration;
                            lastAppInNode.updateTime = userAppOutNode.createTime;
                            if (lastAppInNode.update() > 0) {
                                lastAppInNode.flushUpdate();
                            }

                            userAppOutNode.id = insertResult;

                            NodeStore.registerState("last_app_out_node", userAppOutNode);
                            UserActionEdgeSaver.saveEdge(scene, "appOut", scene, lastAppInNode, userAppOutNode, null);
                        }
                    }
                }

                if (appOutNode != null){
                    notifyCallback(callback, appOutNode);
                }
            }
        }, scene, "appOut", scene);
    }

    /**
     * Only forwards to BehaviR; the recording path in this class is doCommitEnter.
     */
    public static void commitEnter(String scene, String bizId, Object contextObj, String... extras) {
        BehaviR.getInstance().commitEnter(scene, bizId, contextObj, extras);
    }

    /**
     * Records a pv in each enabled store, then dispatches a "pv" task with whatever nodes were
     * created plus the context object. The graph node comes from createEnterNode; the user-action
     * branch repeats the same rules against the state store.
     */
    public static void doCommitEnter(final String scene, final String bizId, final Object contextObj, @Nullable final NodeCallback callback, final String... extras) {
        if (shouldSkipTrack()) {
            return;
        }
        final WeakReference<Object> contextRef = new WeakReference<>(contextObj);
        final long time = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                String sourceType = VelsaRoTrackBase.getSourceType(extras);
                Object contextObject = contextRef.get();
                if (null == contextObject || TextUtils.isEmpty(scene)) {
                    return;
                }
                // Applied to both enter-page maps before the first-page-view lookups, which read
                // them.
                VelsaRoTrackBase.clearIfOverflow(VelsaRoTrackBase.userEnterPages);
                VelsaRoTrackBase.clearIfOverflow(VelsaRoTrackBase.nodeEnterPages);

                final String sessionId = contextObject.hashCode() + scene;
                BaseNode pvEnterNode = null;
                UserActionNode pvEnterState = null;


                if (BehaviXSwitch.isNodeEnabled()) {
                    pvEnterNode = createEnterNode(sourceType, scene, bizId, sessionId, time, extras);
                }

                if (BehaviXSwitch.isUserActionEnabled()) {
                    boolean isFirstPageView;
                    // Same first-page-view rule as createEnterNode, kept separately in
                    // userEnterPages.
                    if (!TextUtils.isEmpty((String) VelsaRoTrackBase.userEnterPages.get(sessionId))) {
                        isFirstPageView = false;
                    } else {
                        VelsaRoTrackBase.userEnterPages.put(sessionId, scene);
                        isFirstPageView = true;
                    }

                    // Read before the new state is registered, so it is the previous page and
                    // supplies fromScene.
                    UserActionNode lastEnterState = NodeStore.getCachedState("last_enter_node");

                    pvEnterState = new UserActionNode();
                    pvEnterState.scene = scene;
                    NodeStore.applyStateSceneInfo(pvEnterState, scene);
                    pvEnterState.sessionId = sessionId;

                    pvEnterState.bizId = bizId;

                    pvEnterState.argMap = BehaviorArgsFormatter.parseArgMap(extras);
                    pvEnterState.originArgs = BehaviorArgsFormatter.formatArgs(extras);

                    pvEnterState.action = "pv";
                    pvEnterState.firstPageView = isFirstPageView;
                    if (null != lastEnterState) {
                        pvEnterState.fromScene = lastEnterState.scene;
                    }
                    pvEnterState.sourceType = sourceType;
                    // Same "ut" back-dating as the graph path: time 10000 and duration 3000 give
                    // createTime 7000.
                    if ("ut".equals(sourceType)) {
                        long utDuration = VelsaRoTrackBase.parseUtDuration(extras);
                        pvEnterState.duration = utDuration;
                        if (utDuration > 0) {
                            pvEnterState.createTime = time - utDuration;
                        } else {
                            pvEnterState.createTime = time;
                        }
                    } else {
                        pvEnterState.createTime = time;
                    }

                    long insertResult = pvEnterState.insert();
                    if (insertResult > 0) {

                        if ("ut".equals(sourceType)) {
                            if (pvEnterState.duration > 0) {
                                PageInfoProvider.getInstance().markTrackedPage(scene);
                            }
                        } else {
                            // Only non-"ut" pvs are cached by scene and session; doCommitLeave and
                            // commitUpdate find pages through this cache.
                            NodeStore.cacheState(scene, sessionId, pvEnterState);
                        }
                        NodeStore.registerState("last_enter_node", pvEnterState);

                        // The pending tap state is linked once and cleared, the same as in the
                        // graph store.
                        UserActionNode lastTapNode = NodeStore.getCachedState("last_tap_node");
                        if (null != lastTapNode) {
                            UserActionEdgeSaver.saveEdge(scene, "pv", scene, lastTapNode, pvEnterState, null);
                            NodeStore.unregisterState("last_tap_node");
                        }

                        pvEnterState.id = insertResult;
                        if (null != lastEnterState) {
                            lastEnterState.toScene = pvEnterState.scene;
                            lastEnterState.updateTime = pvEnterState.createTime;
                            if (lastEnterState.update() > 0) {
                                lastEnterState.flushUpdate();
                            }


                            UserActionEdgeSaver.saveEdge(scene, "pv", scene, lastEnterState, pvEnterState, null);
                        }

                        UserActionNode appInNode = NodeStore.getCachedState("current_app_in_node");
                        if (null != appInNode) {
                            UserActionEdgeSaver.saveEdge(scene, "pv", scene, appInNode, pvEnterState, null);
                        }

                        // false selects the user-action exposure map; a pv also prunes detached
                        // views there.
                        reportExposeViews(false, scene, "" + pvEnterState.id, pvEnterState.action);
                    }
                }
                HashMap<String, Object> enterMap = new HashMap<>();
                if (pvEnterNode != null) {
                    enterMap.put("baseNode", pvEnterNode);
                }
                if (pvEnterState != null) {
                    enterMap.put("userActionNode", pvEnterState);
                }
                // Dispatched even when neither store recorded anything, in which case the map is
                // empty.
                VelsaRoTaskManager.getInstance().dispatchTask(scene, "pv", "", enterMap, contextObject);
                // The callback fires only for source type "bx" and receives the graph node, which
                // is null when node tracking is disabled.
                if (TextUtils.equals("bx", sourceType)){
                    notifyCallback(callback, pvEnterNode);
                }
            }
        }, scene, "pv", scene, extras);

    }

    /**
     * Only forwards to BehaviR; the recording path in this class is doCommitLeave.
     */
    public static void commitLeave(String scene, String bizId, String requestId, Object contextObj, String... extras) {
        BehaviR.getInstance().commitLeave(scene, bizId, requestId, contextObj, extras);
    }

    /**
     * Records a leave in each enabled store for the page cached under scene and sessionId. It may
     * trigger legacy exposure tasks for a few scenes, then dispatches a "leave" task carrying
     * bizId, sessionId and time, plus any nodes, with the context object.
     */
    public static void doCommitLeave(final String scene, final String bizId, final String requestId, final Object contextObj, @Nullable final NodeCallback callback, final String... extras) {
        if (shouldSkipTrack()) {
            return;
        }
        final WeakReference<Object> contextRef = new WeakReference<>(contextObj);
        final long time = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                String sourceType = VelsaRoTrackBase.getSourceType(extras);
                Object contextObject = contextRef.get();
                if (null == contextObject || TextUtils.isEmpty(scene)) {
                    return;
                }

                final String sessionId = contextObject.hashCode() + scene;

                BaseNode pageLeaveNode = null;
                UserActionNode pageLeaveState = null;

                if (BehaviXSwitch.isNodeEnabled()) {
                    pageLeaveNode = createLeaveNode(sourceType, scene, bizId, requestId, time, contextObject, sessionId, extras);
                }
                if (BehaviXSwitch.isUserActionEnabled()) {
                    UserActionNode pageNode = NodeStore.findCachedState(scene, sessionId);
                    // When no cached page state matches, the task ends here, before the exposure
                    // trigger, the dispatch and the callback below.
                    if (null == pageNode || !TextUtils.equals(pageNode.scene, scene)) {
                        return;
                    }
                    // Same time-on-page rule as createLeaveNode: a page started at 10000 and a
                    // leave at 25000 give 15000 ms.
                    long duration = time - pageNode.createTime;

                    boolean isDestroyed = contextObject instanceof Activity && ((Activity) contextObject).isFinishing();
                    JSONObject nodeArgs = new JSONObject();
                    nodeArgs.put("destroy", isDestroyed);

                    pageLeaveState = new UserActionNode();
                    pageLeaveState.scene = scene;
                    NodeStore.applyStateSceneInfo(pageLeaveState, scene);
                    pageLeaveState.sessionId = sessionId;
                    pageLeaveState.bizId = bizId;
                    pageLeaveState.nodeArgs = BehaviorArgsFormatter.toJsonString(nodeArgs);
                    pageLeaveState.jsonArgs = nodeArgs;
                    pageLeaveState.originArgs = BehaviorArgsFormatter.formatArgs(extras);
                    pageLeaveState.createTime = time;
                    pageLeaveState.duration = duration;
                    pageLeaveState.action = "leave";
                    pageLeaveState.sourceType = sourceType;

                    //大于0表示插入成功
                    if ((pageLeaveState.id = pageLeaveState.insert()) > 0) {
                        pageLeaveState.markPending();

                        if (!TextUtils.isEmpty(requestId)) {
                            UserActionNode requestNode = findRequestRecord(requestId);
                            if (null != requestNode) {
                                UserActionEdgeSaver.saveEdge(scene, "leave", scene, requestNode, pageLeaveState, null);
                            }
                        }
                        NodeStore.registerState("last_leave_node", pageLeaveState);

                        //更新上一个 pageNode
                        pageNode.updateTime = pageLeaveState.createTime;
                        pageNode.duration = pageLeaveState.duration;
                        if (pageNode.update() > 0) {
                            pageNode.flushUpdate();
                        }

                        UserActionEdgeSaver.saveEdge(scene, "leave", scene, pageNode, pageLeaveState, null);

                        UserActionNode lastEnterState = NodeStore.getCachedState("last_enter_node");
                        // Same fallback as the graph path: if last_enter_node points at another
                        // page that is no longer cached, the page being left takes its place.
                        if (null != lastEnterState && (!TextUtils.equals(lastEnterState.scene, scene) || !TextUtils.equals(lastEnterState.sessionId, sessionId))) {
                            if (NodeStore.findCachedState(lastEnterState.scene, lastEnterState.sessionId) == null) {
                                NodeStore.registerState("last_enter_node", pageNode);
                            }
                        }
                        NodeStore.removeCachedState(scene, sessionId);
                        NodeStore.unregisterState("current_scroll_node");
                        reportExposeViews(false, scene, "" + pageLeaveState.id, pageLeaveState.action);
                    }
                }


                BehaviorTracker.getInstance();
                // The per-scene exposure trigger runs only when enableNewConfigTask is false
                // (default true). Each listed scene then needs its own switch, all defaulting to
                // false, and any other scene never triggers.
                if (!BehaviXSwitch.getBoolConfig("enableNewConfigTask", true) && scene != null) {
                    boolean enableExpose;
                    if (TextUtils.equals(scene, "Page_ShoppingCart") || TextUtils.equals(scene, "Page_OrderList")) {
                        enableExpose = BehaviXSwitch.getBoolConfig("enableTradeRecmdExpose", false);
                    } else if (TextUtils.equals(scene, "Page_SearchItemList")) {
                        enableExpose = BehaviXSwitch.getBoolConfig("enableSearchExpose", false);
                    } else if (TextUtils.equals(scene, "Page_Home")) {
                        enableExpose = BehaviXSwitch.getBoolConfig("enableHomeExpose", false);
                    } else {
                        enableExpose = false;
                    }
                    if (enableExpose) {
                        ExposeAdapter.getInstance().triggerExposeTask(scene);
                    }
                }

                HashMap<String, Object> leaveMap = new HashMap<>();
                leaveMap.put("bizId", bizId);
                leaveMap.put("sessionId", sessionId);
                leaveMap.put("createTime", time);
                if (pageLeaveNode != null) {
                    leaveMap.put("baseNode", pageLeaveNode);
                }
                if (pageLeaveState != null) {
                    leaveMap.put("userActionNode", pageLeaveState);
                }
                VelsaRoTaskManager.getInstance().dispatchTask(scene, "leave", null, leaveMap, contextObject);
                notifyCallback(callback, pageLeaveNode);
            }
        }, scene, "leave", scene, extras);
    }

    public static void commitRequest(String scene, String contentId, String bizId, String... keyAndArgs) {
        BehaviR.getInstance().commitRequest(scene, contentId, bizId, keyAndArgs);
    }

    /**
     * Records a request in each enabled store and caches it by bizId, so later taps, exposures and
     * leaves can link to it through their pvid or requestId. The same-scene page it came from gets
     * a pv_requested extra set to true.
     */
    public static void doCommitRequest(final String scene, final String contentId, final String bizId, @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final long createTime = System.currentTimeMillis();
        final String[] actionParsms = keyAndArgs;
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                BaseNode requestNode = null;
                UserActionNode requestState = null;
                if (BehaviXSwitch.isNodeEnabled()){
                    requestNode = new RequestNode();
                    requestNode.scene = scene;
                    // The graph node's session is the NodeStore node id of the scene, with no
                    // PageInfoProvider fallback.
                    requestNode.sessionId = NodeStore.getNodeIdOf(scene);
                    requestNode.contentId = contentId;
                    requestNode.bizId = bizId;
                    requestNode.originArgs = BehaviorArgsFormatter.formatArgs(actionParsms);
                    requestNode.action = "request";
                    requestNode.createTime = createTime;
                    requestNode.sourceType = "bx";
                    requestNode.fillArgs(null, actionParsms);

                    if ((requestNode.id = requestNode.insert()) > 0) {
                        NodeStore.uploadNodeSave(requestNode);
                        // Size guard: at 200 cached requests the cache is emptied before adding,
                        // leaving 1 entry; lookups for dropped bizIds fall back to the store query
                        // in findRequestNode.
                        if (requestNodes.size() >= 200) {
                            requestNodes.clear();
                        }
                        // Keyed by bizId, so a later request with the same bizId replaces the
                        // earlier one in the cache.
                        requestNodes.put(bizId, (RequestNode) requestNode);
                        BaseNode fromNode = NodeStore.findCachedNode(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            NewEdgeSaver.saveNewEdge(scene, "request", contentId, fromNode, requestNode, null);
                            fromNode.putExtra("pv_requested", Boolean.TRUE);
                        }
                    }
                }
                if (BehaviXSwitch.isUserActionEnabled()){
                    requestState = new UserActionNode();
                    requestState.scene = scene;
                    requestState.contentId = contentId;

                    UserActionNode pageNode = NodeStore.findCachedState(scene, null);
                    // The user-action session comes from whatever page state is cached for the
                    // scene, or null if none.
                    requestState.sessionId = null != pageNode ? pageNode.sessionId : null;
                    requestState.bizId = bizId;
                    requestState.originArgs = BehaviorArgsFormatter.formatArgs(actionParsms);
                    requestState.action = "request";
                    requestState.createTime = createTime;
                    requestState.sourceType = "bx";

                    if ((requestState.id = requestState.insert()) > 0) {
                        requestState.markPending();
                        if (requestRecords.size() >= 200) {
                            requestRecords.clear();
                        }
                        requestRecords.put(bizId, requestState);
                        UserActionNode fromNode = NodeStore.findCachedState(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            UserActionEdgeSaver.saveEdge(scene, "request", contentId, fromNode, requestState, null);
                            fromNode.putExtra("pv_requested", Boolean.TRUE);
                        }
                    }
                    // The callback is reached only inside the user-action branch and only when a
                    // graph node exists.
                    if (requestNode != null){
                        notifyCallback(callback, requestNode);
                    }
                }
            }
        }, scene, "request", contentId, keyAndArgs);
    }

    /**
     * Only forwards to BehaviR; the recording path in this class is doCommitTap.
     */
    public static void commitTap(String scene, String contentId, String spm, String bizId, String... keyAndArgs) {
        BehaviR.getInstance().commitTap(scene, contentId, spm, bizId, keyAndArgs);
    }

    /**
     * Records a tap in each enabled store and dispatches a "tap" task with the created nodes. The
     * callback receives the graph node, which is null when node tracking is off.
     */
    public static void doCommitTap(final String scene, final String contentId, final String spm, final String bizId, @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final String spm2 = spm;
        final long time = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }
                String sourceType = VelsaRoTrackBase.getSourceType(keyAndArgs);

                BaseNode tapNode = null;
                UserActionNode tapState = null;
                if (BehaviXSwitch.isNodeEnabled()) {
                    tapNode = createTapNode(sourceType, scene, contentId, spm2, bizId, time, keyAndArgs);
                }
                if (BehaviXSwitch.isUserActionEnabled()) {
                    tapState = new UserActionNode();
                    tapState.scene = scene;
                    tapState.contentId = contentId;
                    NodeStore.attachStateSensorInfo(tapState);
                    tapState.nodeArgs = BehaviorArgsFormatter.toJsonString(tapState.jsonArgs);
                    UserActionNode pageNode = NodeStore.findCachedState(scene, null);
                    // The session comes from the cached page state for the scene, and falls back
                    // to the PageInfoProvider page id when that is missing or empty.
                    tapState.sessionId = pageNode != null ? pageNode.sessionId : null;
                    if (TextUtils.isEmpty(tapState.sessionId)) {
                        tapState.sessionId = PageInfoProvider.getInstance().getPageId(scene);
                    }
                    tapState.bizId = bizId;
                    tapState.originArgs = BehaviorArgsFormatter.formatArgs(keyAndArgs);
                    tapState.createTime = time;
                    tapState.action = "tap";
                    tapState.sourceType = sourceType;

                    if ((tapState.id = tapState.insert()) > 0) {
                        // Becomes the pending tap that the next pv in doCommitEnter links and
                        // clears.
                        NodeStore.registerState("last_tap_node", tapState);
                        tapState.markPending();
                        UserActionNode fromNode = NodeStore.findCachedState(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            UserActionEdgeSaver.saveEdge(scene, "tap", contentId, fromNode, tapState, null);
                        }

                        // A pvid arg names the bizId of the request that showed the tapped
                        // content, so the request is linked to the tap.
                        String pvid = BehaviorArgsFormatter.getArgValue("pvid", keyAndArgs);
                        if (!TextUtils.isEmpty(pvid)) {
                            UserActionNode requestNode = findRequestRecord(pvid);
                            if (null != requestNode) {
                                UserActionEdgeSaver.saveEdge(scene, "tap", contentId, requestNode, tapState, null);
                            }
                        }
                    }
                }

                HashMap<String, Object> tapMap = new HashMap<>();
                if (tapNode != null) {
                    tapMap.put("baseNode", tapNode);
                }
                if (tapState != null) {
                    tapMap.put("userActionNode", tapState);
                }
                VelsaRoTaskManager.getInstance().dispatchTask(scene, "tap", contentId, tapMap, null);
                notifyCallback(callback, tapNode);
            }
        }, scene, "tap", contentId, keyAndArgs);
    }

    /**
     * Only forwards to BehaviR; the recording path in this class is commitExpose.
     */
    public static void trackAppear(String scene, String contentId, String bizId, View view, String... keyAndArgs) {
        BehaviR.getInstance().trackAppear(scene, contentId, bizId, view, keyAndArgs);
    }

    /**
     * Starts an exposure in each enabled store. The user-action branch mirrors createExposeNode,
     * but keeps the state on the record's actionNode, uses userExposeRecords and reports via
     * reportLegacyEvent. A "expose" task with the created nodes is then dispatched.
     */
    public static void commitExpose(final String scene, final String contentId, final String bizId, final View view,
                                    @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final String[] exposeParams = keyAndArgs;
        final long createTime = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                String sourceType = VelsaRoTrackBase.getSourceType(exposeParams);

                BaseNode exposeNode = null;
                if (BehaviXSwitch.isNodeEnabled()) {
                    exposeNode = UserActionTrack.createExposeNode(sourceType, scene, contentId, bizId, view, createTime, exposeParams);
                }

                UserActionNode exposeState = null;
                if (BehaviXSwitch.isUserActionEnabled()){
                    // Must match the key commitExposeEnd builds, scene+contentId+bizId, for the
                    // end to find this record.
                    String destKey = scene + contentId + bizId;
                    ExposeRecord exposeStart = new ExposeRecord();
                    exposeStart.viewRef = new WeakReference<>(view);
                    String originArgs = BehaviorArgsFormatter.formatArgs(exposeParams);
                    exposeStart.startTime = createTime;

                    exposeState = new UserActionNode();
                    exposeState.scene = scene;
                    exposeState.contentId = contentId;
                    UserActionNode pageNode = NodeStore.findCachedState(scene, null);
                    exposeState.sessionId = pageNode != null ? pageNode.sessionId : null;
                    if (TextUtils.isEmpty(exposeState.sessionId)) {
                        exposeState.sessionId = PageInfoProvider.getInstance().getPageId(scene);
                    }

                    exposeState.jsonArgs = buildExposeStart(exposeStart);
                    NodeStore.attachStateSensorInfo(exposeState);
                    exposeState.nodeArgs = BehaviorArgsFormatter.toJsonString(exposeState.jsonArgs);
                    exposeState.originArgs = originArgs;
                    exposeState.bizId = bizId;
                    exposeState.action = "expose";
                    exposeState.createTime = createTime;
                    exposeState.sourceType = sourceType;

                    if ((exposeState.id = exposeState.insert()) > 0) {
                        BehaviorTracker.getInstance().reportLegacyEvent(exposeState);
                        exposeStart.actionNode = exposeState;
                        if (userExposeRecords.get(scene) == null) {
                            Map<String, ExposeRecord> records = new HashMap<>();
                            userExposeRecords.put(scene, records);
                        }
                        Map<String, ExposeRecord> records = userExposeRecords.get(scene);
                        if (records != null) {
                            // Same capacity guard as the graph map: more than 50 open exposures in
                            // the scene are all dropped before adding the new one.
                            if (records.size() > 50) {
                                records.clear();
                            }
                            records.put(destKey, exposeStart);
                        }

                        UserActionNode lastPageNode = NodeStore.findCachedState(scene, null);
                        if (null != lastPageNode && TextUtils.equals(scene, lastPageNode.scene)) {
                            UserActionEdgeSaver.saveEdge(scene, "expose", contentId, lastPageNode, exposeState, null);
                        }
                        UserActionNode scrollNode = NodeStore.getCachedState("current_scroll_node");
                        if (null != scrollNode) {
                            UserActionEdgeSaver.saveEdge(scene, "expose", contentId, scrollNode, exposeState, null);
                        }

                        String pvid = BehaviorArgsFormatter.getArgValue("pvid", exposeParams);
                        if (!TextUtils.isEmpty(pvid)) {
                            UserActionNode requestNode = UserActionTrack.findRequestRecord(pvid);
                            if (null != requestNode) {
                                UserActionEdgeSaver.saveEdge(scene, "expose", contentId, requestNode, exposeState, null);
                            }
                        }

                    }
                }

                HashMap<String, Object> exposeMap = new HashMap<>();
                if (exposeNode != null) {
                    exposeMap.put("baseNode", exposeNode);
                }
                if (exposeState != null) {
                    exposeMap.put("userActionNode", exposeState);
                }
                VelsaRoTaskManager.getInstance().dispatchTask(scene, "expose", contentId, exposeMap, null);
                notifyCallback(callback, exposeNode);
            }
        }, scene, "expose", contentId, keyAndArgs);

    }

    /**
     * Only forwards to BehaviR; the recording path in this class is commitExposeEnd.
     */
    public static void trackDisAppear(String scene, String contentId, String bizId, View view, String... keyAndArgs) {
        BehaviR.getInstance().trackDisAppear(scene, contentId, bizId, view, keyAndArgs);
    }

    /**
     * Ends the exposure in each enabled store. The graph side goes through finishExposeNode; the
     * user-action side writes end time and duration into the same args object and removes the
     * record.
     */
    public static void commitExposeEnd(final String scene, final String contentId, final String bizId, final View view,
                                       @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final String[] exposeEndParams = keyAndArgs;
        final long createTime = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                BaseNode exposeNode = null;
                if (BehaviXSwitch.isNodeEnabled()) {
                    exposeNode = finishExposeNode(scene, contentId, bizId, view, createTime, exposeEndParams);
                }
                if (BehaviXSwitch.isUserActionEnabled()) {
                    String destKey = scene + contentId + bizId;
                    Map<String, ExposeRecord> map = userExposeRecords.get(scene);
                    ExposeRecord exposeStart = null;
                    if (map != null) {
                        exposeStart = map.get(destKey);
                    }
                    // No open user-action exposure under this key ends the whole task here, so the
                    // callback below is not called.
                    if (exposeStart == null) {
                        return;
                    }
                    String originArgs = BehaviorArgsFormatter.formatArgs(exposeEndParams);
                    ExposeRecord exposeEnd = new ExposeRecord();
                    exposeEnd.startTime = createTime;
                    exposeEnd.viewRef = new WeakReference<>(view);

                    UserActionNode exposeState = exposeStart.actionNode;
                    // jsonArgs now points at the start record's args object, including any
                    // exposeSeries snapshots, with the end fields added.
                    exposeState.nodeArgs = BehaviorArgsFormatter.toJsonString(exposeState.jsonArgs = buildExposeEnd(exposeStart, exposeEnd));
                    if (!TextUtils.isEmpty(originArgs)) {
                        exposeState.originArgs = originArgs;
                    }
                    exposeState.updateTime = System.currentTimeMillis();
                    exposeState.duration = exposeEnd.startTime - exposeStart.startTime;

                    if (exposeState.update() > 0) {
                        exposeState.flushUpdate();
                    }

                    map = userExposeRecords.get(scene);
                    if (map != null) {
                        map.remove(destKey);
                    }
                }
                notifyCallback(callback, exposeNode);
            }
        }, scene, "expose", contentId, keyAndArgs);
    }

    /**
     * Only forwards to BehaviR; the recording path in this class is commitScrollStart.
     */
    public static void trackScrollStart(String scene, String bizId, int scrollStart, int scrollEnd, String... keyAndArgs) {
        BehaviR.getInstance().trackScrollStart(scene, bizId, scrollStart, scrollEnd, keyAndArgs);
    }

    /**
     * Opens a scroll in each enabled store under the key scene+bizId and registers the new node as
     * current_scroll_node, so exposures during the scroll are linked to it. An existing open
     * snapshot for the key is reused and overwritten, so the end measures from the latest start.
     */
    public static void commitScrollStart(final String scene, final String bizId, final int scrollStart, final int scrollEnd,
                                         @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final String[] scrollParams = keyAndArgs;
        final long createTime = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                String sourceType = VelsaRoTrackBase.getSourceType(scrollParams);

                ScrollNode scrollNode = null;
                if (BehaviXSwitch.isNodeEnabled()) {
                    // Applied before the lookup under this scene+bizId key, so the lookup sees the
                    // map as it stands after that call.
                    VelsaRoTrackBase.clearIfOverflow(VelsaRoTrackBase.nodeScrollRecords);
                    String destKey = scene + bizId;
                    NodeSnapshot listRecord = (NodeSnapshot) nodeScrollRecords.get(destKey);
                    if (listRecord == null) {
                        listRecord = new NodeSnapshot();
                    }

                    String originArgs = BehaviorArgsFormatter.formatArgs(scrollParams);
                    listRecord.startIndex = scrollStart;
                    listRecord.endIndex = scrollEnd;
                    listRecord.timestamp = createTime;

                    scrollNode = new ScrollNode();
                    scrollNode.scene = scene;
                    scrollNode.sessionId = NodeStore.getNodeIdOf(scene);
                    // The scroll's contentId is the bizId, which also labels the edge from the
                    // page node.
                    scrollNode.contentId = bizId;
                    scrollNode.nodeArgs = BehaviorArgsFormatter.toJsonString(scrollNode.jsonArgs = VelsaRoTrackBase.buildScrollInfo(listRecord));
                    scrollNode.originArgs = originArgs;
                    scrollNode.action = "scroll";
                    scrollNode.createTime = createTime;
                    scrollNode.sourceType = sourceType;
                    scrollNode.fillArgs(null, scrollParams);
                    // The snapshot is put in the map and the scroll slot set only after a
                    // successful insert.
                    if ((scrollNode.id = scrollNode.insert()) > 0) {
                        listRecord.scrollNode = scrollNode;
                        nodeScrollRecords.put(destKey, listRecord);
                        NodeStore.registerNode("current_scroll_node", scrollNode);

                        BaseNode fromNode = NodeStore.findCachedNode(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            NewEdgeSaver.saveNewEdge(scene, "scroll", bizId, fromNode, scrollNode, null);
                        }
                    }
                }

                if (BehaviXSwitch.isUserActionEnabled()) {
                    // Same handling as the graph side, using the user-action scroll map and state
                    // slot.
                    VelsaRoTrackBase.clearIfOverflow(VelsaRoTrackBase.userScrollRecords);
                    String destKey = scene + bizId;
                    NodeSnapshot listRecord = (NodeSnapshot) userScrollRecords.get(destKey);
                    if (listRecord == null) {
                        listRecord = new NodeSnapshot();
                    }

                    String originArgs = BehaviorArgsFormatter.formatArgs(scrollParams);
                    listRecord.startIndex = scrollStart;
                    listRecord.endIndex = scrollEnd;
                    listRecord.timestamp = createTime;

                    UserActionNode listNode = new UserActionNode();
                    listNode.scene = scene;
                    listNode.contentId = bizId;

                    UserActionNode pageNode = NodeStore.findCachedState(scene, null);
                    listNode.sessionId = null != pageNode ? pageNode.sessionId : null;

                    JSONObject scrollInfo = VelsaRoTrackBase.buildScrollInfo(listRecord);
                    listNode.nodeArgs = BehaviorArgsFormatter.toJsonString(scrollInfo);
                    listNode.jsonArgs = scrollInfo;
                    listNode.originArgs = originArgs;
                    listNode.action = "scroll";
                    listNode.createTime = createTime;
                    listNode.sourceType = sourceType;

                    if ((listNode.id = listNode.insert()) > 0) {
                        listRecord.state = listNode;
                        userScrollRecords.put(destKey, listRecord);
                        NodeStore.registerState("current_scroll_node", listNode);

                        UserActionNode fromNode = NodeStore.findCachedState(scene, null);
                        if (null != fromNode && TextUtils.equals(scene, fromNode.scene)) {
                            UserActionEdgeSaver.saveEdge(scene, "scroll", bizId, fromNode, listNode, null);
                        }
                    }
                }
                notifyCallback(callback, scrollNode);
            }
        }, scene, "scroll", bizId, keyAndArgs);
    }

    /**
     * Only forwards to BehaviR; the recording path in this class is commitScrollEnd.
     */
    public static void trackScrollEnd(String scene, String bizId, int scrollStart, int scrollEnd, String... keyAndArgs) {
        BehaviR.getInstance().trackScrollEnd(scene, bizId, scrollStart, scrollEnd, keyAndArgs);
    }

    /**
     * Closes the scroll in each enabled store, then dispatches a "scroll" task with the finished
     * nodes and passes the graph node to the callback.
     */
    public static void commitScrollEnd(final String scene, final String bizId, final int scrollStart, final int scrollEnd,
                                       @Nullable final NodeCallback callback, final String... keyAndArgs) {
        if (shouldSkipTrack()) {
            return;
        }
        final String[] scrollParams = keyAndArgs;
        final long createTime = System.currentTimeMillis();
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }
                BaseNode scrollNode = null;
                if (BehaviXSwitch.isNodeEnabled()) {
                    scrollNode = finishScrollNode(scene, bizId, scrollStart, scrollEnd, createTime, scrollParams);
                }
                UserActionNode scrollState = null;
                if (BehaviXSwitch.isUserActionEnabled()){
                    String destKey = scene + bizId;
                    NodeSnapshot listRecord = (NodeSnapshot) userScrollRecords.get(destKey);
                    // The snapshot is removed before the null check; with no open scroll the whole
                    // task ends here, skipping the dispatch and callback.
                    userScrollRecords.remove(destKey);
                    if (listRecord == null) {
                        return;
                    }

                    NodeSnapshot endListRecord = new NodeSnapshot();
                    endListRecord.startIndex = scrollStart;
                    endListRecord.endIndex = scrollEnd;
                    endListRecord.timestamp = createTime;

                    scrollState = listRecord.state;
                    // Same speed and direction rules as the graph path, for example 20 offsets
                    // over 500 ms gives 0.04 "forward".
                    scrollState.nodeArgs = BehaviorArgsFormatter.toJsonString(scrollState.jsonArgs = buildScrollArgs(listRecord, endListRecord));
                    if (scrollParams != null) {
                        scrollState.originArgs = BehaviorArgsFormatter.formatArgs(scrollParams);
                    }
                    scrollState.updateTime = System.currentTimeMillis();
                    scrollState.duration = endListRecord.timestamp - listRecord.timestamp;

                    int updateResult = scrollState.update();
                    // The scroll slot is cleared whether or not the row update succeeded.
                    NodeStore.unregisterState("current_scroll_node");
                    if (updateResult > 0) {
                        scrollState.flushUpdate();
                    }
                    // A scroll end snapshots exposures without pruning, since only pv and leave
                    // prune.
                    reportExposeViews(false, scene, "" + scrollState.id, scrollState.action);
                }
                HashMap<String, Object> scrollMap = new HashMap<>();
                if (scrollNode != null) {
                    scrollMap.put("baseNode", scrollNode);
                }
                if (scrollState != null){
                    scrollMap.put("userActionNode", scrollState);
                }
                VelsaRoTaskManager.getInstance().dispatchTask(scene, "scroll", bizId, scrollMap, null);
                notifyCallback(callback, scrollNode);
            }
        }, scene, "scroll", bizId, keyAndArgs);
    }

    /**
     * Merges caller-supplied args into the pv node cached for this context and scene in each
     * enabled store. A null map is rejected on the caller thread. No timestamp is taken, because
     * only existing nodes change.
     */
    public static void commitUpdate(final String scene, final Object contextObj, final Map<String, String> updateMap, @Nullable final NodeCallback callback) {
        if (updateMap == null || shouldSkipTrack()) {
            return;
        }

        final WeakReference<Object> contextRef = new WeakReference<>(contextObj);
        VelsaRoStoreHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!BehaviXSwitch.isSwitchOn()) {
                    return;
                }

                Object contextObject = contextRef.get();
                if (null == contextObject || TextUtils.isEmpty(scene)) {
                    return;
                }
                final String sessionId = contextObject.hashCode() + scene;
                if (BehaviXSwitch.isNodeEnabled()){
                    BaseNode nodeUpdate = NodeStore.findCachedNode(scene, sessionId);
                    if (null == nodeUpdate) {
                        // A missing graph page ends the whole task, so the user-action branch
                        // below is skipped too.
                        return;
                    }
                    // The graph node is merged through NodeArgsUpdater, saved with update(), and
                    // then passed to the callback; the update result is not checked.
                    NodeArgsUpdater.getInstance().mergeBizArgMap(updateMap, nodeUpdate);
                    nodeUpdate.update();
                    notifyCallback(callback, nodeUpdate);
                }

                if (BehaviXSwitch.isUserActionEnabled()) {
                    UserActionNode userNode = NodeStore.findCachedState(scene, sessionId);
                    if (null == userNode){
                        return;
                    }
                    Map<String, String> userMap = userNode.argMap;
                    if (userMap == null) {
                        // With no existing argMap, the caller's map object itself becomes argMap,
                        // so later updates merge into that same object.
                        userNode.argMap = updateMap;
                    } else {
                        userMap.putAll(updateMap);
                    }
                    userNode.update();
                }
            }
        }, scene, "update", "update");
    }
}
