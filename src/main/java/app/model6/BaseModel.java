/*
 * Abstract EventEntry whose createRecord returns null unless a subclass overrides it.
 */
package app.model6;

public abstract class BaseModel implements EventEntry {
    @Override
    public EventDataItem createRecord() {
        return null;
    }
}
