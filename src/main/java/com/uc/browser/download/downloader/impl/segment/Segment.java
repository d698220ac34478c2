/*
 * Describes one byte range of a download: an inclusive start and end, where -1 marks a value not
 * yet known, plus a received count and a written count measured from the start. Strategies link
 * segments as parent and children when they split a range, and drop those links with removeChild
 * or removeAllChild. writeToFile and readFromFile persist a fixed 92-byte record. On reading, both
 * counts are set to the stored written count, so a resumed segment requests again any bytes it
 * received but did not write.
 */
package com.uc.browser.download.downloader.impl.segment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class Segment {
    /**
     * Length of the two reserve arrays written into every record; changing it changes the record
     * size.
     */
    private static final int RESERVE_FILED_COUNT = 5;
    private long mRangeStart = -1;

    /**
     * Inclusive end; -1 means open-ended, which available and isComplete treat specially.
     */
    private long mRangeEnd = -1;

    /**
     * The written count drives completion and the resume offset; the received count drives
     * available and markAsRecvComplete.
     */
    private long mWroteLen = 0;

    private long mRecvLen;

    private boolean mUseRangeHeader = true;
    private Segment mParentSegment;
    private State mState;
    private final ArrayList<Segment> mChildrenSegments;
    private boolean mNeedDetectSeg;
    private boolean mIsInvalidChild;
    private int[] mReserveInt;
    private long[] mReserveLong;

    public Segment() {
        this.mState = State.PENDING;
        this.mChildrenSegments = new ArrayList<>();
        this.mNeedDetectSeg = false;
        this.mIsInvalidChild = false;
        this.mState = State.PENDING;
        this.mUseRangeHeader = true;
        this.mReserveInt = new int[RESERVE_FILED_COUNT];
        this.mReserveLong = new long[RESERVE_FILED_COUNT];
    }

    public Segment(long rangeStart, long rangeEnd) {
        this();
        this.mRangeStart = rangeStart;
        this.mRangeEnd = rangeEnd;
    }

    /** Serialized size in bytes of one segment record. */
    public static int getSize() {
        // 3 longs and 2 ints (32 bytes) plus 5 reserve ints and 5 reserve longs (60 bytes) make
        // 92.
        return 92;
    }

    /**
     * Sets the link both ways, so the child's getParentSegment returns this segment.
     */
    public void addChild(Segment reSeg) {
        this.mChildrenSegments.add(reSeg);
        reSeg.mParentSegment = this;
    }

    public long getRangeStart() {
        return this.mRangeStart;
    }

    public void setRangeStart(long rangeStart) {
        this.mRangeStart = rangeStart;
    }

    public long getRangeEnd() {
        return this.mRangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.mRangeEnd = rangeEnd;
    }

    public long getWroteLen() {
        return this.mWroteLen;
    }

    public void increaseWroteLen(long length) {
        this.mWroteLen += length;
    }

    public long getRecvLen() {
        return this.mRecvLen;
    }

    public void increaseRecvLen(long length) {
        this.mRecvLen += length;
    }

    public long markAsRecvComplete() {
        // Shrinks the end to match what was received and returns the bytes cut off; example:
        // 0-9999 with 6000 received gives an excess of 4000 and an end of 5999.
        long excess = this.mRangeEnd - ((this.mRangeStart + this.mRecvLen) - 1);
        if (excess > 0) {
            this.mRangeEnd -= excess;
            return excess;
        }
        return 0;
    }

    public boolean isComplete() {
        // Example: 100-199 with 100 written gives 200 >= 200, so it is complete; an end of -1 is
        // never complete.
        return -1 != this.mRangeEnd && this.mRangeStart + this.mWroteLen >= this.mRangeEnd + 1;
    }

    public boolean useRangeHeader() {
        return this.mUseRangeHeader;
    }

    public void setUseRangeHeader(boolean useRangeHeader) {
        this.mUseRangeHeader = useRangeHeader;
    }

    public State getState() {
        return this.mState;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public long rangeLength() {
        // An unset start yields 0.
        if (this.mRangeStart < 0) {
            return 0;
        }
        return (this.mRangeEnd - this.mRangeStart) + 1;
    }

    public long available() {
        // Example: 0-9999 with 2500 received leaves 7500; -1 when the end is unknown.
        if (-1 == this.mRangeEnd) {
            return -1;
        }
        return ((1 + this.mRangeEnd) - this.mRangeStart) - this.mRecvLen;
    }

    public long getRequestRangeStart() {
        // Example: start 5000 with 1000 written requests from 6000 onward.
        return this.mRangeStart + this.mWroteLen;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Segment ");
        sb.append(this.mRangeStart);
        sb.append("-");
        sb.append(this.mRangeEnd);
        sb.append(", wp:");
        sb.append(this.mWroteLen);
        sb.append(" rp:");
        sb.append(this.mRecvLen);
        sb.append(" st:");
        sb.append(this.mState);
        sb.append(" hc:");
        sb.append(!this.mChildrenSegments.isEmpty());
        sb.append("]");
        // Appending the parent recurses, so the whole ancestor chain is printed.
        sb.append(this.mParentSegment);
        return sb.toString();
    }

    public boolean hasChild() {
        return !this.mChildrenSegments.isEmpty();
    }

    public Segment getParentSegment() {
        return this.mParentSegment;
    }

    public boolean isNeedDetectSeg() {
        return this.mNeedDetectSeg;
    }

    public void setNeedDetectSeg(boolean needDetectSeg) {
        this.mNeedDetectSeg = needDetectSeg;
    }

    public void setIsInvalidChild() {
        this.mIsInvalidChild = true;
    }

    public boolean isInvalidChild() {
        return this.mIsInvalidChild;
    }

    public void removeChild(Segment segment) {
        segment.mParentSegment = null;
        this.mChildrenSegments.remove(segment);
    }

    public void removeAllChild() {
        Iterator<Segment> it = this.mChildrenSegments.iterator();
        while (it.hasNext()) {
            // Children's links are cleared first so they report no parent, which the strategies
            // check.
            it.next().mParentSegment = null;
        }
        this.mChildrenSegments.clear();
    }

    public void readFromFile(ByteBuffer byteBuffer) throws IOException {
        this.mRangeStart = byteBuffer.getLong();
        this.mRangeEnd = byteBuffer.getLong();
        this.mRecvLen = this.mWroteLen = byteBuffer.getLong();
        this.mUseRangeHeader = byteBuffer.getInt() == 1;
        this.mState = State.values()[byteBuffer.getInt()];
        this.mReserveInt = new int[RESERVE_FILED_COUNT];
        for (int i = 0; i < 5; i++) {
            this.mReserveInt[i] = byteBuffer.getInt();
        }
        this.mReserveLong = new long[RESERVE_FILED_COUNT];
        for (int i2 = 0; i2 < 5; i2++) {
            this.mReserveLong[i2] = byteBuffer.getLong();
        }
    }

    public void writeToFile(ByteBuffer byteBuffer) throws IOException {
        // Uses the field order readFromFile expects; the written count is stored, not the received
        // one.
        byteBuffer.putLong(this.mRangeStart);
        byteBuffer.putLong(this.mRangeEnd);
        byteBuffer.putLong(this.mWroteLen);
        byteBuffer.putInt(this.mUseRangeHeader ? 1 : 0);
        byteBuffer.putInt(this.mState.ordinal());

        for (int i = 0; i < 5; i++) {
            byteBuffer.putInt(this.mReserveInt[i]);
        }
        for (int i2 = 0; i2 < 5; i2++) {
            byteBuffer.putLong(this.mReserveLong[i2]);
        }
    }

    /**
     * State is stored by ordinal, so the order of these constants is part of the record format.
     */
    public enum State {
        PENDING, RECEIVING, SUCCESS, FAILED, RESTORED
    }
}
