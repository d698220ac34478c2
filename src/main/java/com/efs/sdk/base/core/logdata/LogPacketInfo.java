package com.efs.sdk.base.core.logdata;

/**
 * What a {@link LogPacket} says about itself: its type and protocol, the event it carries, whether the
 * body is in memory (0) or in a file (1), its length and how it is to be sent.
 */
public final class LogPacketInfo {
    public String logType;
    public byte logProtocol;
    public String eventName;
    public int bodyType;
    public long length;
    public int sendMode;

    public LogPacketInfo(String logType, byte logProtocol) {
        this.logType = logType;
        this.logProtocol = logProtocol;
    }
}
