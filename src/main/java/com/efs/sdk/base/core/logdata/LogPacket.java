/*
 * Wraps one outgoing log: metadata in info, a body held as bytes or as a file, and send flags.
 * fromProtocol builds a packet from an ILogProtocol and picks the body kind from getBodyType.
 * updateLength is called by the setters and by getLength, and it keeps info.length in step with
 * the body.
 */
package com.efs.sdk.base.core.logdata;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;

/**
 * 通用的日志包定义
 */
public final class LogPacket {
    public LogPacketInfo info;
    public byte[] bytes;
    public File file;

    public SendFlags flags;

    public LogPacket(String logType, byte logProtocol) {
        this.info = new LogPacketInfo(logType, logProtocol);
        this.flags = new SendFlags();
    }

    public final long getLength() {
        updateLength();
        return this.info.length;
    }

    public final void setBodyType(int bodyType) {
        this.info.bodyType = bodyType;
    }

    /**
     * Type 0 takes the array length and type 1 the file size as measured now. Other types, a null
     * array or a missing file leave the length unchanged. Type 1 needs file to be set first.
     */
    private void updateLength() {
        LogPacketInfo logPacketInfo = this.info;
        int bodyType = logPacketInfo.bodyType;
        if (bodyType == 0 && this.bytes != null) {
            logPacketInfo.length = this.bytes.length;
        }
        if (bodyType == 1 && this.file.exists()) {
            this.info.length = this.file.length();
        }
    }

    public final void setLogType(String logType) {
        this.info.logType = logType;
    }

    public final void setSendMode(int sendMode) {
        this.info.sendMode = sendMode;
        updateLength();
    }

    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
        updateLength();
    }

    public final void setFlag(boolean enabled) {
        this.flags.enabled = enabled;
    }

    public static LogPacket fromProtocol(ILogProtocol protocol) {
        LogPacket packet = null;
        try {
            packet = new LogPacket(protocol.getLogType(), protocol.getLogProtocol());
            int bodyType = protocol.getBodyType();
            if (bodyType != 0) {
                if (bodyType != 1) {
                    protocol.getBodyType();
                } else {
                    // body is a file on disk
                    packet.setBodyType(1);
                    packet.file = new File(protocol.getFilePath());
                }
            } else {
                // body is generated in memory
                packet.setBodyType(0);
                // The type is set first so that this updateLength call records the array length.
                packet.setBytes(protocol.generate());
            }
        } catch (Exception e) {
            // Failures are logged and swallowed: the result is null if construction failed, or
            // else a packet that may lack its body.
            Log.e("", "log send error", e);
        }
        return packet;
    }
}
