/*
 * Database limits for the stats store. LorveRexDatabaseManager passes busyTimeout to openDatabase
 * when it first creates the writer, and the defaults below hold whenever a value is not replaced.
 */
package com.alrivik.business.stat.lorverex.model;

import androidx.annotation.Keep;

@Keep
public class DBCMSConfig {

    /**
     * 数据库插入超时时间，默认1500ms
     */
    public long dbInsertTimeout = 1500;

    /**
     * 数据库行数限制
     * rowsLimitSwitch：表示行数限制的开关
     * uoRows：表示uo的行数
     * eventRows：表示event的行数
     * sensorRows：表示sensor的行数
     */
    public boolean rowsLimitSwitch = false;
    /**
     * Row limits are plain counts, for example eventRows 100_000 is one hundred thousand rows; the
     * underscores only separate digits.
     */
    public long uoRows = 700_000;
    public long eventRows = 100_000;
    public long sensorRows = 300_000;

    /**
     * 打开数据库时使用的busy超时时间，默认10s
     */
    public long busyTimeout = 10 * 1000;

    @Override
    public String toString() {
        return "DBCMSConfig {" +
                "dbInsertTimeout=" + dbInsertTimeout +
                ", busyTimeout=" + busyTimeout +
                ", rowsLimitSwitch=" + rowsLimitSwitch +
                ", uoRows=" + uoRows +
                ", eventRows=" + eventRows +
                ", sensorRows=" + sensorRows +
                '}';
    }

}
