package entity;

/**
 * An entry (file or folder) on an attached USB storage device, as ThumbnailProvider looks it up by
 * key. Its callers read no members yet.
 */
public class UsbItem {
}
