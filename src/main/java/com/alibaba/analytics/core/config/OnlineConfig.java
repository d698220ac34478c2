/*
 * Holds one config group as a row of the onlineconfig table, with group name, serialized content
 * and timestamp mapped to columns and the ignored flag carrying the @Ingore annotation.
 * ConfigParser fills these records and calls markIgnored for groups whose content is gc_304.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.Ingore;
import com.alibaba.analytics.core.db.annotation.TableName;

import orm.Record;

@TableName(value="onlineconfig")
public class OnlineConfig extends Record {
    @Column(value="groupname")
    private String groupName = null;
    @Column(value="content")
    private String content = null;
    @Column(value="timestamp")
    private long timestamp = 0;
    @Ingore
    private boolean ignored = false;

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isIgnored() {
        return ignored;
    }

    /**
     * Nothing in this class clears the flag once it is set.
     */
    public void markIgnored() {
        ignored = true;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

}
