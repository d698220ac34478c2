// Stand-in for the maker's network channel library (not taken from any registry): an alarm (success or failure) record.
package anet.channel.statist;

public class AlarmObject {
    public String module;
    public String modulePoint;
    public String arg;
    public String errorCode;
    public String errorMsg;
    public boolean isSuccess;
}
