/*
 * Makes event trees and dynamic states, with ids from one process-wide counter that starts at 1.
 * Trees and states draw ids from the same counter, so calling createTree and then createState
 * gives "1" and then "2".
 */
package com.uc.application.pelvedor.cep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.cep.state.DynamicState;

import app.rule.RuleNode;

public class EventTreeFactory {

    private static volatile int idCounter = 1;

    /**
     * synchronized makes the read and increment one step, so two threads never get the same id.
     */
    private static synchronized int nextId() {
        return idCounter++;
    }

    public static DynamicState createState(String machineName, String stateName, JSONArray actions, String desc) {
        DynamicState state = new DynamicState(machineName, stateName, actions, String.valueOf(nextId()), desc);
        return state;
    }

    /**
     * The tree has no root until append calls, and no subscriptions until configure.
     */
    public static EventTree createTree(String name, EventSink<JSONObject> sink) {
        EventTree eventTree = new EventTree(name, String.valueOf(nextId()));
        eventTree.setSink(sink);
        return eventTree;
    }

    public static EventTree createTreeWithRoot(String name, EventSink<JSONObject> sink, RuleNode rootEvent) {
        EventTree eventTree = new EventTree(name, String.valueOf(nextId()), rootEvent);
        eventTree.setSink(sink);
        return eventTree;
    }
}
