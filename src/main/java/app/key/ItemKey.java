/*
 * Key carrying a type, title, url and version whose equality and hash depend on the type alone, so
 * two keys with the same type match whatever their other fields hold.
 */
package app.key;

import java.util.Objects;

public class ItemKey {

    public int type;
    public String title;
    public String url;
    /**
     * The constructor never sets this, so it stays 0 until assigned directly.
     */
    public long version;

    public ItemKey(int type, String title, String url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ItemKey.class != o.getClass()) return false;
        ItemKey itemKey = (ItemKey) o;
        return type == itemKey.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
