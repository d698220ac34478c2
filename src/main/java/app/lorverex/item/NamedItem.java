package app.lorverex.item;

/**
 * Immutable name/key pair. The flag is false unless it is passed to the three-argument
 * constructor.
 */
public class NamedItem {
    private String name;
    private String key;
    private boolean flag;

    public NamedItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    /** Cover image path: the key. */
    public String getCoverPath() {
        return getKey();
    }

    /** Thumbnail of the cover: the same path as the cover. */
    public String getThumbPath() {
        return getCoverPath();
    }

    /** Export name: the name. */
    public String getExportPath() {
        return getName();
    }

    public NamedItem(String name, String key, boolean flag) {
        this.name = name;
        this.key = key;
        this.flag = flag;
    }
}
