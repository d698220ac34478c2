/*
 * Database record for the timestamp_config table that pairs a namespace string with a timestamp
 * string, each field mapped to its column by the annotations.
 */
package dbmodel;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

import orm.Record;

@TableName(value = "timestamp_config")
public class TimestampConfig extends Record {

    @Column(value = "namespace")
    public String namespace;

    @Column(value = "timestamp")
    public String timestamp;

    public TimestampConfig() {
        super();
    }

    public TimestampConfig(String namespace, String timestamp) {
        this.namespace = namespace;
        this.timestamp = timestamp;
    }
}
