/*
 * Keeps one process-wide StatListener that is never null, because whatever is set is wrapped in a
 * forwarding listener. Callers can therefore call getListener() and invoke it without checking.
 */
package app.stat.listener;

import anet.channel.statist.StatObject;

import anet.channel.statist.AlarmObject;
import anet.channel.statist.CountObject;

public class StatListenerHolder {
    /**
     * The field is volatile so a listener set on one thread is seen by readers on other threads.
     * The initial wrapper around null drops every event.
     */
    private static volatile StatListener listener = new DelegatingListener(null);


    /**
     * 获取Stat事件监听器
     */
    public static StatListener getListener() {
        return listener;
    }

    /**
     * 设置Stat事件监听器
     */
    public static void setListener(StatListener l) {
        StatListenerHolder.listener = new DelegatingListener(l);
    }

    static class DelegatingListener implements StatListener {
        StatListener next;

        DelegatingListener(StatListener next) {
            this.next = next;
        }

        @Override
        public void onCounter(CountObject counterEvent) {
            // Reading the field once means the null check and the call use the same reference.
            StatListener next = this.next;
            if (null != next) {
                next.onCounter(counterEvent);
            }
        }

        @Override
        public void onStat(StatObject statObject) {
            StatListener next = this.next;
            if (null != next) {
                next.onStat(statObject);
            }
        }

        @Override
        public void onAlarm(AlarmObject alarmEvent) {
            StatListener next = this.next;
            if (null != next) {
                next.onAlarm(alarmEvent);
            }
        }
    }
}
