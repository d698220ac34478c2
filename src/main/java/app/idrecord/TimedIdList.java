/*
 * Mutable holder pairing a name and a time with an array of long ids; setIds stores the given
 * array itself, and getIds returns that same array.
 */
package app.idrecord;

public class TimedIdList {
    private String name;
    private long time;
    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
