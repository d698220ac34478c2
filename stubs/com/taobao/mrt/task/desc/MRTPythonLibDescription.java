// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): a python library file a task needs.
package com.taobao.mrt.task.desc;

public class MRTPythonLibDescription extends MRTResourceDescription {
}
