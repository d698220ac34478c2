// Stand-in for the maker's push SDK message record (not taken from any registry).
package org.android.agoo.common;

public class MsgDO {
    public String msgIds;
    public String extData;
    public String removePacks;
    public String messageSource;
    public String errorCode;
    public String reportStr;
}
