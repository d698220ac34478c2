package usdata;

/**
 * One server-config item as handed to {@link app.usres.UsItemChangeListener}: its data id, its
 * payload and the flag saying whether the payload is to be persisted (1) or only applied.
 */
public class UsItem2 {
    private final String dataId;
    private final byte[] data;
    private final int saveFlag;

    public UsItem2(String dataId, byte[] data, int saveFlag) {
        this.dataId = dataId;
        this.data = data;
        this.saveFlag = saveFlag;
    }

    public String getDataId() {
        return dataId;
    }

    public byte[] getData() {
        return data;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public int getType() {
        return getSaveFlag();
    }

    public int getPersistFlag() {
        return getSaveFlag();
    }
}
