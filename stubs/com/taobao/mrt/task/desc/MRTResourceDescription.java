// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): one downloadable file of a task (a model
// or a resource): its name, the folder it is installed in and the address it is fetched from.
package com.taobao.mrt.task.desc;

public class MRTResourceDescription {
    public String resourceName;
    public String resourceRootDirectory;
    public String furl;
}
