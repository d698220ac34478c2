/*
 * Times each message a looper dispatches from the pair of lines the looper logs around it. A line
 * starting with ">" records wall-clock and thread CPU start times and tells the listeners it
 * began; the next line starting with "<" works out both elapsed times and reports the end.
 * inMessage pairs each "<" line with the ">" line before it, so an end line with no start is
 * ignored.
 */
package app.frame.monitor;

import android.os.SystemClock;
import android.util.Printer;

import java.util.Vector;

/**
 * Printer instance associated with a Looper logger via setMessageLogging(). The println() method
 * of a Printer is the API method called when running Looper event logging.
 *
 */
class LooperPrinter implements Printer {

    private boolean inMessage = false;
    private String currentMessage = null;

    private long startWallMillis = -1;
    private long startCpuMillis = -1;

    private Vector<MessageListener> listeners = new Vector<MessageListener>();

    @Override
    public void println(String s) {

        if (s.startsWith (">")) {

            startWallMillis = System.currentTimeMillis();
            startCpuMillis = SystemClock.currentThreadTimeMillis();

            currentMessage = s;
            inMessage = true;

            for (MessageListener listener : listeners) {
                listener.onMessageStart(currentMessage, startWallMillis, startCpuMillis);
            }
        } else {
            if (inMessage) {
                if (s.startsWith("<")) {
                    inMessage = false;

                    long msgDispatchWallMillis = System.currentTimeMillis() - startWallMillis;
                    // An end in the same millisecond as the start gives 0 and no onMessageEnd; a
                    // start at 1000 and an end at 1016 reports 16 ms.
                    if (msgDispatchWallMillis > 0) {
                        long msgDispatchCpuMillis = SystemClock.currentThreadTimeMillis() - startCpuMillis;

                        for (MessageListener listener : listeners) {
                            listener.onMessageEnd(currentMessage, startWallMillis, startCpuMillis, msgDispatchWallMillis, msgDispatchCpuMillis);
                        }
                    }
                }
            }
        }
    }
}
