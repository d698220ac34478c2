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

    public NamedItem(String name, String key, boolean flag) {
        this.name = name;
        this.key = key;
        this.flag = flag;
    }
}
