/*
 * Entry contract: test a DataNode, describe against a baseline time, create records.
 */
package app.model6;

import app.sensordata.DataNode;

public interface EventEntry {
    boolean accepts(DataNode dataNode);

    String describe(long baselineTimestamp);

    EventDataItem createRecord();
}
