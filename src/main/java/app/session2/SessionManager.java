/*
 * Collects sensor and analytics data nodes into sessions and reports each session when it ends.
 * handleNode parks every non-session node until a session node opens a session. Creating a session
 * also caches a create-session event and replays the parked nodes; after that, UT and touch nodes
 * are converted by NodeFactory and added to the open session. finishSession closes that session,
 * adds touch points if no user operations were cached, reports the session string, passes the
 * cached events to reportSession, flushes the operation cache and posts a background report task.
 * reportSession routes each batch to the registered module listener by type.
 */
package app.session2;

import com.uc.anticheat.lorverex.model.StructKeyEnum;
import com.uc.anticheat.lorverex.model.event.CommonEvent;
import com.uc.anticheat.lorverex.model.session.SessionNodeEnum;

import app.sensordata.TouchDeviceDataNode;
import app.sensordata.UTDataNode;
import app.sensordata.BaseDataNode;
import app.sensordata.DataNode;
import app.sensordata.EventDataNode;
import app.sensordata.SessionDataNode;
import app.sensordata.TouchFlingDataNode;
import app.sensordata.TouchPointDataNode;
import app.session.ReportListener;
import app.swipe.SensorEvent2;
import app.swipe.LorveRexSession;
import app.sensor.SensorMonitor;
import app.module.ModuleListener;
import app.module.ModuleRegistry;
import app.valtetia.LorveRexReporter;
import app.model6.EventDataItem;
import app.model6.EventEntry;
import app.eventcache.PendingEvent;
import app.core.SysUtils;
import app.logging2.Logger2;
import com.alrivik.files.util.TaskRunner2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager implements ReportListener {

    /**
     * Every session created by handleNode is appended to this list, and this class never removes
     * one.
     */
    LorveRexSession currentSession;
    List<LorveRexSession> sessions = new ArrayList<>();
    /**
     * Single calls lock the list itself, and the replay block takes the same lock for its whole
     * loop.
     */
    private List<DataNode> pendingNodes = Collections.synchronizedList(new ArrayList<DataNode>());

    /**
     * 缓存事件
     */
    private SessionBuffer eventCache;

    /**
     * 缓存操作
     */
    private SessionFlusher actionCache;

    /**
     * Both caches report back through this manager. finishSession casts the event cache's listener
     * to SessionManager, so it must stay set to this.
     */
    public SessionManager() {
        eventCache = new SessionBuffer();
        eventCache.listener = this;

        actionCache = new SessionFlusher();
        actionCache.listener = this;
    }

    private void forwardToSession(EventEntry node) {
        int debug = SysUtils.DEBUG;

        // Without an open session, the converted node is dropped.
        if (currentSession != null && currentSession.isOpen()) {
            currentSession.addEvent(node);
        }
    }

    /**
     * 缓存事件
     */
    public boolean cacheEvent(BaseDataNode node) {
        // Only event nodes are cached; any other node returns false and is not stored.
        if (node instanceof EventDataNode) {
            PendingEvent entry = new PendingEvent();
            entry.accepts(node);
            eventCache.nodes.add(entry);
            return true;
        }
        return false;
    }

    /**
     * 处理数据节点，Session创建前先缓存非Session节点
     */
    public boolean handleNode(DataNode node) {
        if (node == null) {
            return false;
        }

        // Until an open session exists, every non-session node is parked in pendingNodes and the
        // call returns false; the parked nodes are replayed once a session node arrives.
        if ((currentSession == null || !currentSession.isOpen()) && !(node instanceof SessionDataNode)) {
            pendingNodes.add(node);
            return false;
        }

        // A new session node replaces currentSession even when the previous session is still open;
        // the previous one is not closed here.
        if (node instanceof SessionDataNode) {
            SessionDataNode sessionNode = (SessionDataNode) node;

            Logger2.log("[Session-Create] %s", sessionNode.toString());
            // 创建Session
            LorveRexSession session = new LorveRexSession(null);
            session.setSink(this);
            session.accepts(sessionNode);
            sessions.add(session);

            // 记录创建Session事件
            HashMap<String, String> map = new HashMap<>();
            map.put("name", sessionNode.getName());
            map.put("src", sessionNode.getSrc());

            EventDataNode.EventDataNodeBuilder builder = new EventDataNode.EventDataNodeBuilder();
            builder.setParams(map);
            builder.setSource(CommonEvent.CREATE_SESSION);
            builder.setTimestamp(SysUtils.currentTime());

            // The creation record goes into the event cache rather than the session, so it is
            // reported with the other cached events when the session finishes.
            cacheEvent(builder.build());
            LorveRexReporter.reportCreateSession(session.getSessionId());

            currentSession = session;

            // Replay runs under the list's lock. currentSession is already set, so handleNode
            // forwards each node and none is parked again. The list is cleared before the lock is
            // released, so no node added by another thread is cleared without being replayed.
            synchronized (pendingNodes) {
                for (int i = 0; i < pendingNodes.size(); i++) {
                    handleNode(pendingNodes.get(i));
                }
                pendingNodes.clear();
            }

        } else if (node instanceof UTDataNode) {
            // UT nodes always use the UT kind, while touch nodes supply their own kind through
            // getType.
            forwardToSession(NodeFactory.create(SessionNodeEnum.UT, node));

        } else if (node instanceof TouchDeviceDataNode) {
            TouchDeviceDataNode deviceNode = (TouchDeviceDataNode) node;
            forwardToSession(NodeFactory.create(deviceNode.getType(), deviceNode));

        } else if (node instanceof TouchFlingDataNode) {
            TouchFlingDataNode tfdn = (TouchFlingDataNode) node;
            forwardToSession(NodeFactory.create(tfdn.getType(), tfdn));

        } else {
            Logger2.log("[MISS-DataNode] %s", node.toString());
        }

        // Every path returns false, so the result does not show whether the node was forwarded.
        return false;
    }

    /**
     * 结束Session
     *
     * @return false 没有Session存在，不用关闭 true 成功关闭
     */
    public boolean finishSession(String type, String activity) {
        // Without an open session this does nothing and returns false. currentSession is not
        // cleared here; a session that is already closed is not closed or reported again.
        if (currentSession != null && currentSession.isOpen()) {
            currentSession.close(type, activity);

            LorveRexSession session = this.currentSession;
            List<EventEntry> eventNodes = eventCache.nodes;

            List<EventEntry> actionNodes = this.actionCache.nodes;
            // When no user operations were cached, the sensor monitor's current touch points are
            // wrapped as sensor events instead. Null entries are skipped, and a null or empty map
            // adds nothing.
            if (actionNodes == null || actionNodes.size() == 0) {
                Map<Integer, TouchPointDataNode> nodes = app.sensor.SensorMonitor.getInstance().getNodes();
                if (nodes != null && nodes.values() != null && nodes.values().size() > 0) {
                    for (TouchPointDataNode node : nodes.values()) {
                        if (node == null) {
                            continue;
                        }
                        SensorEvent2 event = new SensorEvent2();
                        event.accepts(node);
                        actionCache.nodes.add(event);
                    }
                }
            }

            SessionReport report = new SessionReport(session, eventNodes, actionCache.nodes);

            // 上报会话信息
            String appSession = report.getAppSession();
            LorveRexReporter.reportSession(appSession);

            // 上报缓存事件
            ReportListener listener = eventCache.listener;
            if (listener != null) {
                List<EventDataItem> items = new ArrayList<>();
                // Each cached entry becomes a record under the list's lock, and the cache is
                // cleared before the lock is released. The next session therefore starts with an
                // empty event cache.
                synchronized (eventCache.nodes) {
                    for (EventEntry entry : eventCache.nodes) {
                        items.add(entry.createRecord());
                    }
                    eventCache.nodes.clear();
                }
                ((SessionManager) listener).reportSession(StructKeyEnum.EVENT, appSession, 0, items);
            } else {
                // Without a listener, the cached events are discarded unreported.
                eventCache.nodes.clear();
            }

            // 上报操作事件
            actionCache.flush(appSession);

            // 异步上报
            boolean debug = currentSession.isDebugMode();
            // Runs later on a background task, so finishSession returns true without waiting. The
            // task gets the debug flag of the session just closed, which currentSession still
            // holds.
            TaskRunner2.post(new app.session2.ReportTask(report, appSession, debug));

            return true;
        }

        return false;
    }

    public void reportSession(StructKeyEnum type, String appSession, int pos, List<EventDataItem> items) {
        // Without a registered module listener, the batch is dropped.
        ModuleListener listener = ModuleRegistry.get(ModuleListener.class);
        if (listener == null) {
            return;
        }
        // Event batches go to onResume, user operations to onEnd, sensor data to onStart, and any
        // other kind to onPause. finishSession sends cached events with position 0.
        switch (type) {
            case EVENT:
                listener.onResume(appSession, pos, items);
                break;
            case USER_OPERATION:
                listener.onEnd(appSession, pos, items);
                break;
            case SENSOR:
                listener.onStart(appSession, pos, items);
                break;
            default:
                listener.onPause(appSession, pos, items);
                break;
        }

    }

    /**
     * After finishSession this still returns the closed session until a new session node replaces
     * it.
     */
    public LorveRexSession getCurrentSession() {
        return currentSession;
    }
}
