/*
 * Plain data record holding a name, message, level, flags and an attribute map, on top of
 * DataRecord's value. Each accessor only reads or writes its field.
 */
package app.model6;

import java.util.Map;

public class UploadItemBuilder extends DataRecord {
    private String name;
    private Map<String, Object> attributes;
    /**
     * Level and flags default to 0, and name, message and attributes to null, until a setter runs.
     */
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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
