// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): a configured task: its name, its config
// id (cid) and the model and resource files it runs with (either may be null).
package com.taobao.mrt.task.desc;

public class MRTTaskDescription {
    public String name;
    public String cid;
    public MRTResourceDescription model;
    public MRTResourceDescription resource;
}
