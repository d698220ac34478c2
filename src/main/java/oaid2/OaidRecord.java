/*
 * Mutable holder for a decoded oaid and its time; valid starts false and stays so until
 * setValid(true) is called.
 */
package oaid2;

public class OaidRecord {
    private String oaid;
    private long time;
    private boolean valid = false;

    public String getOaid() {
        return oaid;
    }

    public long getTime() {
        return time;
    }

    public boolean isValid() {
        return valid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
