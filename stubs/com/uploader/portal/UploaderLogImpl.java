// Stand-in for the maker's file uploader (not taken from any registry): its log switch.
package com.uploader.portal;

public class UploaderLogImpl {
    private boolean enableTLog;

    public void setEnableTLog(boolean enable) {
        this.enableTLog = enable;
    }
}
