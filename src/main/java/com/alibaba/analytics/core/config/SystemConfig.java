/*
 * A row of the utap_system table, storing configKey in the key column and configValue in the value
 * column.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

import orm.Record;

@TableName(value = "utap_system")
public class SystemConfig extends Record {

    @Column(value = "key")
    protected String configKey;

    @Column(value = "value")
    protected String configValue;

}
