package usdata;

/**
 * Turns a server-config item into the bytes that the config parsers read and the config store
 * keeps.
 */
public class ConfigSerializer {

    /** The item's payload, or null for a null item or an item without one. */
    public static byte[] getBytes(UsItem2 item) {
        if (item == null) {
            return null;
        }
        return item.getData();
    }

    public static byte[] serialize(UsItem2 item) {
        return getBytes(item);
    }

    public static byte[] toBytes(UsItem2 item) {
        return getBytes(item);
    }
}
