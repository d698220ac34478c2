package galmevik;

import androidx.annotation.NonNull;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.Quake;

/**
 * Local counters of one dynamic AI tool (by bizId): on how many days it was shown since its slot
 * was assigned, when it was last shown, how often it was clicked and how often it got a slot.
 * Stored inside DynamicAiToolData.
 */
public class GalmeVikItem extends DataObject2 {
    protected static final int classType = DataObject2.generateClassType(1, "GalmeVikItem".hashCode(), GalmeVikItem.class);

    private String bizId = "";
    private int dayExposeCount;
    private long lastShowTime;
    private int clickCount;
    private int totalCount;

    @Override
    protected Quake createQuake(int type) {
        if (getId(type) == 1 && type == classType) {
            return new GalmeVikItem();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(Quake.USE_DESCRIPTOR ? "GalmeVikItem" : "", classType);
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getDayExposeCount() {
        return dayExposeCount;
    }

    public void setDayExposeCount(int dayExposeCount) {
        this.dayExposeCount = dayExposeCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        boolean d = Quake.USE_DESCRIPTOR;
        struct.setString(1, d ? "bizId" : "", bizId);
        struct.setInt(2, d ? "dayExposeCount" : "", dayExposeCount);
        struct.setLong(3, d ? "lastShowTime" : "", lastShowTime);
        struct.setInt(4, d ? "clickCount" : "", clickCount);
        struct.setInt(5, d ? "totalCount" : "", totalCount);
        return true;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            return true;
        }
        bizId = struct.getString(1, "");
        dayExposeCount = struct.getInt(2, 0);
        lastShowTime = struct.getLong(3);
        clickCount = struct.getInt(4, 0);
        totalCount = struct.getInt(5, 0);
        return true;
    }

    @Override
    public byte version() {
        return (byte) 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "bizId=" + bizId + ", dayExposeCount=" + dayExposeCount + ", lastShowTime=" + lastShowTime
                + ", clickCount=" + clickCount + ", totalCount=" + totalCount;
    }
}
