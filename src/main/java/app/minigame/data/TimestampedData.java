/*
 * Pairs a string with the moment the object was created; the time is set once at construction and
 * exposed only as text through getTimeString and toString.
 */
package app.minigame.data;

import java.util.Date;

public class TimestampedData {
    private String data;
    private Date time = new Date();

    public TimestampedData(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

    public String getTimeString() {
        return this.time.toString();
    }

    public String toString() {
        return "Data{Time=" + this.time + ",Data='" + this.data + "'}";
    }
}
