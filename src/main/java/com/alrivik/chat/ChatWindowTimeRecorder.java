package com.alrivik.chat;

/**
 * Times the opening of a chat window: when the open started and ended, and the moment the window
 * first drew (recorded once).
 */
public class ChatWindowTimeRecorder {
    private long start;
    private long end;
    private boolean recorded;
    private long timestamp;

    public void setStart(long start) {
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** When preparing the window started (the start time), or null before it is set. */
    public Long getPrepareTime() {
        return start == 0 ? null : start;
    }

    /** When the window context was created (the end time), or null before it is set. */
    public Long getCreateTime() {
        return end == 0 ? null : end;
    }

    /** When the window first drew (the recorded timestamp), or null before it drew. */
    public Long getShowTime() {
        return timestamp == 0 ? null : timestamp;
    }
}
