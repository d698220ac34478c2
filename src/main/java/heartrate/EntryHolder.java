/*
 * Holds the entry label that the stat tasks read when they run. It is null until setEntry is
 * called.
 */
package heartrate;

public class EntryHolder {
    private String entry;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
