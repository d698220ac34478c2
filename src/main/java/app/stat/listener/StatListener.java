package app.stat.listener;

import anet.channel.statist.StatObject;

import statevent.AlarmEvent;
import statevent.CounterEvent;

/**
 * Stat事件监听器
 */
public interface StatListener {

    /**
     * Receives counter, stat and alarm events forwarded by StatListenerHolder.
     */
    void onCounter(CounterEvent counterEvent);

    void onStat(StatObject statObject);

    void onAlarm(AlarmEvent alarmEvent);

}
