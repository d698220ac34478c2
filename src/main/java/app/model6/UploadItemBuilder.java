package app.model6;

import java.util.Map;

/**
 * Holds the same level, message and flags fields as BaseRecord, but as a record rather than an
 * entry. Attributes is kept by reference, not copied.
 */
public class UploadItemBuilder extends DataRecord {
    private String name;
    private Map<String, Object> attributes;
    private int level;
    private String message;
    private int flags;

    public String getMessage() {
        return this.message;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setAttributes(Map<String, Object> map) {
        this.attributes = map;
    }

    public void setFlags(int i) {
        this.flags = i;
    }
}
