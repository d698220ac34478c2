// Stand-in for the maker's remote-config SDK (not taken from any registry): server and update-mode choices.
package com.taobao.orange;

public class OConstant {
    public enum SERVER {
        TAOBAO,
        YOUKU
    }

    public enum UPDMODE {
        O_XMD,
        O_ALL,
        O_EVENT
    }
}
