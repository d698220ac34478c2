// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): log levels (each with its name).
package com.taobao.mrt.service;

public class LogService {
    public enum LogLevel {
        DEBUG("debug"),
        INFO("info"),
        WARN("warn"),
        ERROR("error");

        public final String name;

        LogLevel(String name) {
            this.name = name;
        }
    }
}
