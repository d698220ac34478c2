package app.eventcache;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import app.event4.ChainEventType;
import app.model6.BaseModel;
import app.model6.EventDataItem;
import app.model6.KeyValueRecord;
import app.sensordata.DataNode;
import app.sensordata.EventDataNode;

import java.util.Map;

/**
 * A tracked event (event type, params, time of an {@link EventDataNode}) held in the session
 * manager's event cache until its session is reported.
 */
public class PendingEvent extends BaseModel {
    private ChainEventType event;
    private Map<String, String> params;
    private long timestamp;

    @Override
    public boolean accepts(DataNode dataNode) {
        if (dataNode instanceof EventDataNode) {
            EventDataNode node = (EventDataNode) dataNode;
            this.event = node.getSource();
            this.params = node.getParams();
            this.timestamp = node.getTimestamp();
            return true;
        }
        return false;
    }

    /** code`name`k=v!k=v`delay, the delay counted from the session's baseline. */
    @Override
    public String describe(long baselineTimestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(event != null ? event.getEventCode() : "").append(Separator.ITEM.split());
        sb.append(event != null ? event.getEventName() : "").append(Separator.ITEM.split());
        if (params != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append(Separator.KV.split());
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
                first = false;
            }
        }
        sb.append(Separator.ITEM.split());
        return sb.append(timestamp - baselineTimestamp).toString();
    }

    /** The stored event row: event code, params and time. */
    @Override
    public EventDataItem createRecord() {
        KeyValueRecord record = new KeyValueRecord();
        record.setText(event != null ? event.getEventCode() : null);
        record.setMap(params);
        record.value = timestamp;
        return record;
    }
}
