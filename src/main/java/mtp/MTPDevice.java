package mtp;

/**
 * What the USB service reports for one file on an attached MTP device (a camera or phone) before
 * it is uploaded: the local copy's path and folder, the device's model and maker, and the file's
 * times.
 */
public class MTPDevice {
    private final String filePath;
    private final String dirPath;
    private final String model;
    private final String make;
    private final long updatedAt;
    private final String shotAt;

    public MTPDevice(String filePath, String dirPath, String model, String make, long updatedAt, String shotAt) {
        this.filePath = filePath;
        this.dirPath = dirPath;
        this.model = model;
        this.make = make;
        this.updatedAt = updatedAt;
        this.shotAt = shotAt;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getModel() {
        return model;
    }

    public String getMake() {
        return make;
    }

    /** Last modified time on the device. */
    public long getUpdatedAt() {
        return updatedAt;
    }

    /** Capture time, as the device gives it. */
    public String getShotAt() {
        return shotAt;
    }
}
