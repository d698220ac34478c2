/*
 * Marks where measured sections of code begin and end, with begin opening a section and end
 * closing it. An instance returned by scoped can bracket a try-with-resources block because close
 * calls end.
 */
package com.uc.compass.base.trace;

/**
 * 如何使用TraceEvent：
 * 1、在需要测量方法的入口和出口各加一行代码，在方法开头加上TraceEvent.begin("FunctionName")，在方法结尾加上TraceEvent.end();
 * 2、如果方法内使用了try-catch代码，需要在finally中补充“TraceEvent.end()”调用；
 * 3、TraceEvent.scoped方式通过AutoCloseable接口在close时调用end，一定要注意配对;
 */
public class TraceEvent implements AutoCloseable {

    public static TraceEvent scoped(String name) {
        return null;
    }

    public static TraceEvent scoped(int pid, String name) {
        return null;
    }

    public static TraceEvent scoped(int pid) {
        // Passes a null name, so only the pid identifies the section.
        return scoped(pid, null);
    }

    public static void begin(String name) {
    }

    public static void end() {
    }

    @Override
    public void close() {
        end();
    }
}
