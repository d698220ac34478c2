package entity;

import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

/**
 * A file of an attached USB device as recorded in the file_information table (file_id,
 * file_name, file_path, file_size, file_type, file_date_modified, device_id, device_protocol).
 * item is the live device entry when the file was just scanned; rows read back from the table
 * have none.
 */
public class UsbFileEntry {
    private final String fileId;
    private final String name;
    private final String path;
    private final long size;
    private final FileType type;
    private final long dateModified;
    private final String deviceId;
    private final DeviceProtocol protocol;
    private final UsbItem item;

    public UsbFileEntry(String fileId, String name, String path, long size, FileType type, long dateModified,
                        String deviceId, DeviceProtocol protocol, UsbItem item) {
        this.fileId = fileId;
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.dateModified = dateModified;
        this.deviceId = deviceId;
        this.protocol = protocol;
        this.item = item;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public FileType getType() {
        return type;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }

    public UsbItem getItem() {
        return item;
    }
}
