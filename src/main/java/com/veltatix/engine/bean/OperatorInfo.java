/*
 * Identifies an operation by id and timestamp and carries two cut-out flags. copy() and deepCopy()
 * differ only in whether the flags travel, and sameOperator compares only id and timestamp.
 */
package com.veltatix.engine.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OperatorInfo implements Serializable {
    private String id;
    private String timestamp;
    private boolean fromCutOut = false;//抠图的 mat
    private boolean firstTimes = true;//第一次抠图

    /**
     * Copies only id and timestamp; the new object keeps the defaults fromCutOut false and
     * firstTimes true.
     */
    public OperatorInfo copy() {
        OperatorInfo operatorInfo = new OperatorInfo();
        operatorInfo.setTimestamp(getTimestamp());
        operatorInfo.setId(getId());
        return operatorInfo;
    }

    /**
     * Copies all four fields, flags included.
     */
    public OperatorInfo deepCopy() {
        OperatorInfo operatorInfo = new OperatorInfo();
        operatorInfo.setTimestamp(getTimestamp());
        operatorInfo.setId(getId());
        operatorInfo.setFirstTimes(isFirstTimes());
        operatorInfo.setFromCutOut(isFromCutOut());
        return operatorInfo;
    }

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isFirstTimes() {
        return firstTimes;
    }

    public boolean isFromCutOut() {
        return fromCutOut;
    }

    /**
     * True when fromCutOut is set and id is null or empty.
     */
    public boolean onlyFromCutOut() {
        return fromCutOut && TextUtils.isEmpty(id);
    }

    /**
     * Null-safe match on id and timestamp via TextUtils.equals, where two nulls count as equal;
     * for example two fresh instances with neither field set match. The flags are ignored.
     */
    public boolean sameOperator(OperatorInfo other) {
        return other != null && TextUtils.equals(other.getId(), getId()) && TextUtils.equals(other.getTimestamp(), getTimestamp());
    }

    public void setFirstTimes(boolean firstTimes) {
        this.firstTimes = firstTimes;
    }

    public void setFromCutOut(boolean fromCutOut) {
        this.fromCutOut = fromCutOut;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
