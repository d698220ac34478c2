package app.usres;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One group of server resources: type 0 is the default group, 1 a named group; entries are the
 * key/value items, expireSeconds and updateTime (seconds) tell when the group needs a refresh.
 * Saved as JSON by UsServerResDataHandler.
 */
public class ResGroup {
    private byte type;
    private String id;
    private byte[] data;
    private int expireSeconds;
    private int updateTime;
    private ArrayList<ResEntry> entries = new ArrayList<>();

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setData(String data) {
        setData(data == null ? null : data.getBytes(StandardCharsets.UTF_8));
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<ResEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }
}
