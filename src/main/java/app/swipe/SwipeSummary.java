package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import java.util.HashMap;

import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.record.UploadItemBuilder;
import app.sensordata.DataNode;
import app.sensordata.UTDataNode;

/**
 * 由UT数据节点生成的事件记录
 */
public class SwipeSummary extends BaseRecord {

    @Override
    public boolean load(DataNode dataNode) {
        if (dataNode instanceof UTDataNode) {
            UTDataNode ut = (UTDataNode) dataNode;
            setPage(ut.getPage());
            setArg1(ut.getArg1());
            setUtEventId(ut.getEventId());
            setTimestamp(ut.getTimestamp());
            return true;
        }
        return false;
    }

    @Override
    public String describeSince(long startTs) {
        long delay = getTimestamp() - startTs;
        return buildPayload().append(delay).toString();
    }

    @Override
    public EventDataItem toUploadItem() {
        UploadItemBuilder builder = new UploadItemBuilder();
        builder.setCategory(category());
        builder.setEventId(eventId());
        builder.setEventName(eventName());
        builder.setTag(getTag());
        // The upload item is sent with an empty field map.
        builder.setFields(new HashMap<String, Object>());
        builder.timestamp = getTimestamp();
        return builder;
    }

    public StringBuilder buildPayload() {
        StringBuilder sb = new StringBuilder();
        sb.append(category()).append(Separator.ITEM.split());
        sb.append(eventId()).append(Separator.ITEM.split());
        sb.append(eventName()).append(Separator.ITEM.split());
        // A second separator closes the payload even with no key=value pairs, giving the same
        // trailing shape as SwipeRecord.
        sb.append(Separator.ITEM.split());
        return sb;
    }

    @Override
    public String toString() {
        return buildPayload().append(getTimestamp()).toString();
    }

}
