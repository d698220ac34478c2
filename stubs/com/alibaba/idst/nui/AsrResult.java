// Stand-in for the maker's speech SDK (not taken from any registry): a recognition result (JSON text).
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
}
