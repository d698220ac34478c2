/*
 * Callback contract for network statistics events, with counters, general stat objects and alarms
 * each arriving on their own method.
 */
package app.stat.listener;

import anet.channel.statist.StatObject;

import anet.channel.statist.AlarmObject;
import anet.channel.statist.CountObject;

/**
 * Stat事件监听器
 */
public interface StatListener {

    void onCounter(CountObject counterEvent);

    void onStat(StatObject statObject);

    void onAlarm(AlarmObject alarmEvent);

}
