/*
 * Wraps a tracking data node as an event record: its page, first argument and event id fill the
 * base record's url, message and level, and its timestamp becomes the offset. Its upload item
 * carries an empty attribute map.
 */
package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import java.util.HashMap;

import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.model6.UploadItemBuilder;
import app.sensordata.DataNode;
import app.sensordata.UTDataNode;

/**
 * 由UT数据节点生成的事件记录
 */
public class SwipeSummary extends BaseRecord {

    @Override
    public boolean accepts(DataNode dataNode) {
        if (dataNode instanceof UTDataNode) {
            UTDataNode ut = (UTDataNode) dataNode;
            setUrl(ut.getPage());
            setMessage(ut.getArg1());
            setLevel(ut.getEventId());
            setOffset(ut.getTimestamp());
            return true;
        }
        return false;
    }

    @Override
    public String describe(long startTs) {
        // Same layout as the swipe record: the payload, then the delay since startTs.
        long delay = getOffset() - startTs;
        return buildPayload().append(delay).toString();
    }

    @Override
    public EventDataItem createRecord() {
        UploadItemBuilder builder = new UploadItemBuilder();
        builder.setName(getUrl());
        builder.setLevel(getLevel());
        builder.setMessage(getMessage());
        builder.setFlags(getFlags());
        builder.setAttributes(new HashMap<String, Object>());
        builder.value = getOffset();
        return builder;
    }

    public StringBuilder buildPayload() {
        StringBuilder sb = new StringBuilder();
        sb.append(getUrl()).append(Separator.ITEM.split());
        sb.append(getLevel()).append(Separator.ITEM.split());
        sb.append(getMessage()).append(Separator.ITEM.split());
        // The second separator leaves an empty item where other records put their key=value pairs,
        // just before the time value that describe or toString adds.
        sb.append(Separator.ITEM.split());
        return sb;
    }

    @Override
    public String toString() {
        return buildPayload().append(getOffset()).toString();
    }

}
