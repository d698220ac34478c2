/*
 * Holds the outcome of one insertEvents, insertSensors or insertSessions call. The writer in the
 * same package sets these package-private fields directly, and callers read them through the
 * getters. The defaults describe a call that did nothing: success is false, every count and timing
 * is 0, and both flags are false.
 */
package com.alrivik.business.stat.lorverex.database;

public class DbWriteResult {

    boolean success = false; // 数据库操作成功标志

    /**
     * Stays 0 on success. Fields the writer filled before a -3 failure, such as insertedCount,
     * keep their values.
     */
    int errorCode = 0; // 代码: -1数据为空;-2无法连接数据库;-3数据库操作异常

    String errorMessage = ""; // 错误信息

    int totalCount = 0; // 待入库数据条数

    int insertedCount = 0; // 成功入库的数据条数

    /**
     * Copied from datasetCapacity even when that is 0 or below and no capacity delete runs.
     */
    int limitCount = 0; // 写入时保留的数据上限;

    long totalCostMs = 0; // 单次写入数据库的耗时

    long lastInsertCostMs = 0; // 最后一条数据写入数据库的耗时

    int deletedByLimit = 0; // 由于数量超限删除的采样数量

    long limitDeleteCostMs = 0; // 删除超过数量限制采样的耗时

    /**
     * True when the insert loop stopped because the time limit ran out with records still left.
     */
    boolean interrupted = false; // 由于时间过长，写入操作是否被中断

    /**
     * Set only when the row-cap delete ran with rows to remove; deletedByTime holds that delete's
     * count, not an age-based one.
     */
    boolean timeTrimmed = false; // 是否执行了老化

    int deletedByTime = 0; // 由于老化删除的采样数量

    long timeDeleteCostMs = 0; // 删除老化数据的耗时

    public long getLimitDeleteCostMs() {
        return this.limitDeleteCostMs;
    }

    public int getDeletedByLimit() {
        return this.deletedByLimit;
    }

    public long getTimeDeleteCostMs() {
        return this.timeDeleteCostMs;
    }

    public int getDeletedByTime() {
        return this.deletedByTime;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public long getTotalCostMs() {
        return this.totalCostMs;
    }

    public int getInsertedCount() {
        return this.insertedCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getLimitCount() {
        return this.limitCount;
    }

    public long getLastInsertCostMs() {
        return this.lastInsertCostMs;
    }

    public boolean isTimeTrimmed() {
        return this.timeTrimmed;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isInterrupted() {
        return this.interrupted;
    }
}
