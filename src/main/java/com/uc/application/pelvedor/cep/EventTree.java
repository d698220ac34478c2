/*
 * Builds one composite RuleNode from rule nodes added through the append methods, and records the
 * filter keys those nodes listen for into history. configure then either replays stored events
 * that match history from the DAO before subscribing, or subscribes to AppWorkerUTListener right
 * away under buildKey. Each live event passes through onEvent and tryTrigger into the root node.
 * When the root's last trigger time moves forward and every listener entry is active, sendEvent
 * passes a JSON payload to the sink. Rule nodes must be appended before configure, because
 * configure reads history to choose both the replayed and the live events.
 */
package com.uc.application.pelvedor.cep;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.event3.EventKey;
import app.event3.UtEvent;
import app.rule.FilterNode2;
import app.rule.RuleNode;
import app.stat.node.CountNode;
import app.stat.node.EitherNode;
import app.stat.node.ExceptNode;
import app.stat.node.JoinNode;
import app.stat.node.MaxNode;
import app.stat.node.TimedNode;
import app.tracking.AppWorkerUTListener;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.cep.state.DynamicState;
import com.uc.application.pelvedor.collect.db.DefaultValsaRioDaoImpl;
import com.uc.application.pelvedor.module.CEPModule;
import com.uc.base.module.service.ServiceLocator;
import com.uc.util.base.thread.ThreadManager;

import listener.ListenerEntry;
import params.TypedMarker;
import valsario.ValsaRioDaoFactory;
import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventTree implements AppWorkerUTListener.Callback2 {

    /**
     * Defaults to true, so configure replays stored events unless the JSON or setAllowHistory
     * turns it off.
     */
    private boolean allowHistory = true;
    /**
     * Keys the tree subscribes to and replays by; filled by recordEvent and addHistory.
     */
    List<EventKey> history = new ArrayList<>();
    /**
     * Copy-on-write list, so sendEvent can loop over it while addListener runs on another thread.
     */
    private CopyOnWriteArrayList<ListenerEntry> listeners = new CopyOnWriteArrayList<>();
    private EventSink<JSONObject> sink;
    private boolean allowNotifyMul = false; // 是否允许触发后再次通知

    private String name;
    private String instanceId;

    /**
     * Null until the first append or the three-argument constructor; later appends wrap it in a
     * new combining node.
     */
    RuleNode rootEvent;

    public EventTree(String name, String instanceId) {
        this.name = name;
        this.instanceId = instanceId;
    }

    /**
     * Notifies only when accept moves the root's last trigger time forward. Example: the root is
     * already triggered at 100, so oldTs is 100; if accept sets it to 150, sendEvent runs, and if
     * it stays 100, nothing is sent. If the root was not yet triggered, oldTs is 0 and any
     * positive time counts.
     */
    static void tryTrigger(final EventTree tree, UtEvent utEvent) {
        utEvent.toJson().toString();
        if (tree.rootEvent != null) {
            long oldTs = tree.rootEvent.isTriggered() ? tree.rootEvent.getLastTime() : 0;
            tree.rootEvent.accept(utEvent);
            if (tree.rootEvent.getLastTime() > oldTs) {
                tree.sendEvent(utEvent);
            }
            tree.rootEvent.isTriggered();
        } else {
            PelveDorLog.logTagged("EventTree", "tryTrigger: " + utEvent.toJson().toString());
        }
    }

    /**
     * Name and instance id joined with no separator, e.g. "cart" and "12" give "cart12";
     * registerEvents and release both use this key.
     */
    static String buildKey(EventTree tree) {
        return tree.name + tree.instanceId;
    }

    /**
     * Only a FilterNode2, or a CountNode whose first child is a FilterNode2, adds a key. The key's
     * name is the path, its type is the parsed type (0 if it does not parse) and its value is the
     * source. Any other node, including a combining node passed in directly, adds nothing to
     * history.
     */
    private void recordEvent(RuleNode node) {
        if (node instanceof FilterNode2) {
            FilterNode2 node2 = (FilterNode2) node;
            history.add(
                    new EventKey.EventKeyBuilder()
                            .withName(node2.getPath())
                            .withType(StringUtils2.toInt(node2.getType(), 0))
                            .withValue(node2.getSource())
                            .build()
            );
        } else if (node instanceof CountNode && "1".equals(ServiceLocator.get(AppWorkerService.class)
                .getConfig("enable_cep_old_mode_fit", "1"))) {
            CountNode node2 = (CountNode) node;
            if (node2.getFirst() instanceof FilterNode2) {
                FilterNode2 node3 = (FilterNode2) node2.getFirst();
                history.add(
                        new EventKey.EventKeyBuilder()
                                .withName(node3.getPath())
                                .withType(StringUtils2.toInt(node3.getType(), 0))
                                .withValue(node3.getSource())
                                .build()
                );
            }
        }
    }

    /**
     * Sends nothing unless the root is triggered and a sink is set.
     */
    final void sendEvent(UtEvent utEvent) {
        if (rootEvent != null && rootEvent.isTriggered() && sink != null) {
            // With no listener entries this stays true; with entries, one inactive entry blocks
            // the whole notification.
            boolean allFinish = true;
            if (!listeners.isEmpty()) {
                for (ListenerEntry listener : listeners) {
                    allFinish = allFinish && listener.isActive();
                }
            }
            if (allFinish) {
                if (PLWSwitches.isWebSocketEnabled() && utEvent != null) {
                    utEvent.toJson();
                    utEvent.toJson().toJSONString();

                    rootEvent.getCount();
                    Thread.currentThread().getName();
                    Thread.currentThread().getId();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                jsonObject.put("instanceId", instanceId);
                // A null utEvent (deliverData with no stored events) throws inside this try, so
                // the payload is sent without "data".
                try {
                    jsonObject.put("data", URLEncoder.encode(utEvent.toJson().toJSONString(), "UTF-8"));
                } catch (Exception e) {
                    // ignore
                }
                ((CEPModule) sink).notifyTrigger(jsonObject);
            }
        }
    }

    /**
     * Runs on CEPModule's queue when a sink exists and "appworker_enable_cep_accept_data_opt" is
     * "1" (the default); otherwise it runs on the calling thread.
     */
    @Override
    public void onEvent(final EventKey event) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                event.toString();
                // Once triggered, the tree ignores further events unless allowNotifyMul was set by
                // configure; keys that are not UtEvent are also ignored.
                if (rootEvent.isTriggered() && !allowNotifyMul) {
                    return;
                }
                if (event instanceof UtEvent) {
                    UtEvent utEvent = (UtEvent) event;
                    tryTrigger(EventTree.this, utEvent);
                }
            }
        };
        if (sink != null && "1".equals(ServiceLocator.get(AppWorkerService.class)
                .getConfig("appworker_enable_cep_accept_data_opt", "1"))) {
            ((CEPModule)sink).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Null or empty lists are ignored; this is the only way to give history to a tree built with a
     * root, since that constructor skips recordEvent.
     */
    public void addHistory(List<EventKey> attr) {
        if (attr != null && attr.size() > 0) {
            this.history.addAll(attr);
        }
    }

    public EventTree setAllowHistory(boolean allowHistory) {
        this.allowHistory = allowHistory;
        return this;
    }

    /**
     * Combines with JoinNode, nesting to the left: appending a, b, c gives Join(Join(a, b), c). A
     * null node is logged and skipped.
     */
    public EventTree appendAll(RuleNode event) {
        if (event == null) {
            PelveDorLog.logTagged("EventTree", "ignore, event is null");
            return this;
        }
        recordEvent(event);
        if (rootEvent == null) {
            rootEvent = event;
        } else {
            rootEvent = new JoinNode(rootEvent, event);
        }
        return this;
    }

    /**
     * Each entry must be active before sendEvent notifies the sink.
     */
    public void addListener(String pageActionId, DynamicState state) {
        listeners.add(new ListenerEntry(state, pageActionId));
    }

    /**
     * Clearing the sink stops sendEvent from notifying. Unsubscribing is posted to thread 2, the
     * same thread registerEvents uses, under the same buildKey.
     */
    public void release() {
        history.clear();
        sink = null;
        ThreadManager.postToThread(2, new Runnable() {
            @Override
            public void run() {
                AppWorkerUTListener.getInstance().unregister(buildKey(EventTree.this));
            }
        });
    }

    /**
     * Like appendAll, but combines with MaxNode.
     */
    public EventTree appendAny(RuleNode event) {
        if (event == null) {
            PelveDorLog.logTagged("EventTree", "ignore, event is null");
            return this;
        }
        recordEvent(event);
        if (rootEvent == null) {
            rootEvent = event;
        } else {
            rootEvent = new MaxNode(rootEvent, event);
        }
        return this;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Like appendAll, but combines with ExceptNode.
     */
    public EventTree appendAfter(RuleNode event) {
        if (event == null) {
            PelveDorLog.logTagged("EventTree", "ignore, event is null");
            return this;
        }
        recordEvent(event);
        if (rootEvent == null) {
            rootEvent = event;
        } else {
            rootEvent = new ExceptNode(rootEvent, event);
        }
        return this;
    }

    /**
     * True only for the same instance id and a tree that already has a root node.
     */
    public boolean matchesInstance(String instanceId) {
        return TextUtils.equals(this.instanceId, instanceId) && rootEvent != null;
    }

    /**
     * Like appendAll, but combines with TimedNode.
     */
    public EventTree appendRepeat(RuleNode event) {
        if (event == null) {
            PelveDorLog.logTagged("EventTree", "ignore, event is null");
            return this;
        }
        recordEvent(event);
        if (rootEvent == null) {
            rootEvent = event;
        } else {
            rootEvent = new TimedNode(rootEvent, event);
        }
        return this;
    }

    /**
     * Like appendAll, but combines with EitherNode.
     */
    public EventTree appendWithin(RuleNode event) {
        if (event == null) {
            PelveDorLog.logTagged("EventTree", "ignore, event is null");
            return this;
        }
        recordEvent(event);
        if (rootEvent == null) {
            rootEvent = event;
        } else {
            rootEvent = new EitherNode(rootEvent, event);
        }
        return this;
    }

    /**
     * Reads allowHistory and allowNotifyMul from the JSON when present; a null object keeps both
     * current values.
     */
    public void configure(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.containsKey("allowHistory")) {
            allowHistory = jsonObject.getBooleanValue("allowHistory");
        }
        if (jsonObject != null && jsonObject.containsKey("allowNotifyMul")) {
            allowNotifyMul = jsonObject.getBooleanValue("allowNotifyMul");
        }

        if (allowHistory) {
            TypedMarker<Boolean> marker = new TypedMarker<Boolean>() {};
            int limitCount = -1;
            long startTime = -1;
            if (jsonObject != null) {
                if (jsonObject.containsKey("startTime")) {
                    startTime = jsonObject.getLong("startTime");
                }
                if (jsonObject.containsKey("limitCount")) {
                    limitCount = jsonObject.getInteger("limitCount");
                }
            }
            // startTime and limitCount together use queryAfterLimit, startTime alone uses
            // queryAfter, and anything else uses queryAll. A limitCount without a positive
            // startTime is ignored.
            if (startTime > 0 && limitCount > 0) {
                ((DefaultValsaRioDaoImpl) ValsaRioDaoFactory.getInstance().getDao()).queryAfterLimit(history, new ValueCallback<List<UtEvent>>() {
                    @Override
                    public void onReceiveValue(List<UtEvent> value) {
                        // The non-null marker makes deliverData subscribe only after the stored
                        // events are replayed.
                        EventTree.deliverData(EventTree.this, value, marker);
                    }
                }, startTime, limitCount);
            } else if (startTime > 0) {
                ((DefaultValsaRioDaoImpl) ValsaRioDaoFactory.getInstance().getDao()).queryAfter(history, new ValueCallback<List<UtEvent>>() {
                    @Override
                    public void onReceiveValue(List<UtEvent> value) {
                        EventTree.deliverData(EventTree.this, value, marker);
                    }
                }, startTime);
            } else {
                ((DefaultValsaRioDaoImpl) ValsaRioDaoFactory.getInstance().getDao()).queryAll(history, new ValueCallback<List<UtEvent>>() {
                    @Override
                    public void onReceiveValue(List<UtEvent> value) {
                        EventTree.deliverData(EventTree.this, value, marker);
                    }
                });
            }
        } else {
            // Without history, subscribes at once and does no replay.
            registerEvents(this);
        }
    }

    /**
     * Feeds every stored event into the root in order and remembers the last one. sendEvent is
     * then called once with that last event, so a replay of many matches gives at most one
     * notification. It uses the same queue choice as onEvent.
     */
    static void deliverData(final EventTree tree, final List<UtEvent> value, final TypedMarker<Boolean> marker) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UtEvent utEvent = null;
                if (value != null && !value.isEmpty()) {
                    for (UtEvent event : value) {
                        utEvent = event;
                        tree.rootEvent.accept(event);
                    }
                }
                // configure always passes a marker, so a replay there always ends with
                // subscribing.
                if (marker != null) {
                    registerEvents(tree);
                }
                tree.sendEvent(utEvent);
                tree.rootEvent.isTriggered();
            }
        };

        if (tree.sink != null && "1".equals(ServiceLocator.get(AppWorkerService.class)
                .getConfig("appworker_enable_cep_accept_data_opt", "1"))) {
            ((CEPModule)tree.sink).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Subscribes the tree under buildKey, once for each history key, on thread 2; duplicate keys
     * in history are each registered again.
     */
    static void registerEvents(final EventTree tree) {
        ThreadManager.postToThread(
                2,
                new Runnable() {
                    @Override
                    public void run() {
                        for (EventKey key : tree.history) {
                            AppWorkerUTListener.getInstance().register(buildKey(tree), key, tree);
                        }
                    }
                }
        );
    }

    public void setSink(EventSink<JSONObject> sink) {
        this.sink = sink;
    }

    /**
     * Unlike append, this root is not passed to recordEvent, so history starts empty.
     */
    public EventTree(String name, String instanceId, RuleNode rootEvent) {
        this.name = name;
        this.instanceId = instanceId;
        this.rootEvent = rootEvent;
    }
}
