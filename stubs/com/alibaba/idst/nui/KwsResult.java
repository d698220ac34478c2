// Stand-in for the maker's speech SDK (not taken from any registry): a wake-word result (JSON text).
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
