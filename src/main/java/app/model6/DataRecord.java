/*
 * Abstract EventDataItem that gives its subclasses a shared public long value.
 */
package app.model6;

public abstract class DataRecord implements EventDataItem {
    public long value;
}
