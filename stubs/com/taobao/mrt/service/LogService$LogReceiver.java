// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): where runtime logs go. The app imports
// it under its compiled nested name, so it is a top-level class of that name here.
package com.taobao.mrt.service;

public enum LogService$LogReceiver {
    None,
    Console,
    WorkStation,
    All
}
