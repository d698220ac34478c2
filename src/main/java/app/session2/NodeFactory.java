/*
 * Builds the session entry for a node type: CLICK, SWIPE and FLING get their own classes, and any
 * other type falls back to SwipeSummary. The entry then reads the given data.
 */
package app.session2;

import app.model6.EventEntry;
import app.sensordata.DataNode;
import app.swipe.SwipeRecord;
import app.swipe.SwipeSummary;
import app.swipe.UserClickEvent;
import app.swipe.UserFlingEvent;
import com.uc.anticheat.lorverex.model.session.SessionNodeEnum;

/**
 * 按节点类型创建session节点并填入数据
 */
public class NodeFactory {
	
	public static EventEntry create(SessionNodeEnum type, DataNode data) {
		EventEntry entry;
		switch(type) {
		case CLICK:
			entry = new UserClickEvent();
			break;
		case SWIPE:
			entry = new SwipeRecord();
			break;
		case FLING:
			entry = new UserFlingEvent();
			break;
		default:
			entry = new SwipeSummary();
			break;
		}
		
		entry.accepts(data);
		return entry;
	}

}
