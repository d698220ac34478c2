/*
 * Captures one finished session for reporting. The session id, start time and event count are read
 * once from the session. The node lists are copied into this object's own lists, so later changes
 * to the caller's lists are not seen. A SegmentBuilder shares these lists and fields and produces
 * the capped upload segments. toString joins the same data into one unencoded string with user
 * operation, event, environment and sensor keys.
 */
package app.session2;

import android.text.TextUtils;

import app.analytics.config.AppContextHolder;
import app.model6.EventEntry;
import app.swipe.LorveRexSession;
import com.uc.anticheat.lorverex.model.StructKeyEnum;
import com.uc.anticheat.lorverex.util.CommonDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装上报的session的entity
 */
public class SessionReport {
	// session最小单位交互数据列表
	List<EventEntry> nodes = new ArrayList<EventEntry>();
	// session的最小单位交互数据附加的传感器上下文
	List<EventEntry> extraNodes = new ArrayList<EventEntry>();
	private LorveRexSession session;
	private long startTime;
	private String appSession;
	private int count;
	
	private SegmentBuilder segmentBuilder;

	public SessionReport(LorveRexSession session, List<EventEntry> nodes, List<EventEntry> extraNodes) {
		this.session = session;
		this.startTime = session.getStartTime();
		this.appSession = this.session.getSessionId();
		this.count = this.session.getEventCount();
		this.nodes.addAll(nodes);
		// extraNodes may be null or empty; either leaves the sensor list empty.
		if (extraNodes != null && extraNodes.size() > 0) {
			this.extraNodes.addAll(extraNodes);
		}
		SegmentBuilder builder = new SegmentBuilder();
		builder.startTime = this.startTime;
		builder.session = this.session;
		builder.nodes = this.nodes;
		builder.extraNodes = this.extraNodes;
		// 分段长度上限要扣除请求参数中固定部分的长度
		builder.maxLength = 39460 - new StringBuilder().append("app_session=").append(this.session.getSessionId())
				.append(",page_session=%7B%22user_op%22%3A%22%22%2C%22event%22%3A%22%22%2C%22sensor%22%3A%22%22%2C%22env%22%3A%22%22%7D")
				.length();
		// The cap above subtracts "app_session=" (12 characters), the session id, and the
		// 110-character page_session template. With a 32-character id this gives 39460 - 154 =
		// 39306.
		this.segmentBuilder = builder;
	}
	
	/**
	 * Builds a new list on every call.
	 */
	public List<String> getSegments() {
		return segmentBuilder.buildSegments();
	}
	
	/**
	 * @return the appSession
	 */
	public String getAppSession() {
		return appSession;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Unlike the segments, these values are not URL-encoded. Keys come from the StructKeyEnum
		// codes, in the order user op, event, environment, sensor.
		sb.append("\"").append(StructKeyEnum.USER_OPERATION.getCode()).append("\":\"")
				.append(segmentBuilder.getUserOp())
				.append("\",");

		sb.append("\"").append(StructKeyEnum.EVENT.getCode()).append("\":\"")
			.append(toEventString())
			.append("\",");
		sb.append("\"").append(StructKeyEnum.ENVIRONMENT.getCode()).append("\":\"")
			.append(toEnvironmentString())
			.append("\",");
		sb.append("\"").append(StructKeyEnum.SENSOR.getCode()).append("\":\"")
			.append(toSensorString())
			.append("\"");
		sb.append("}");
		return sb.toString();
	}
	
	private String toEventString() {
		SegmentBuilder builder = segmentBuilder;
		StringBuilder sb = new StringBuilder();
		List<EventEntry> eventNodes = builder.nodes;
		if (eventNodes != null && eventNodes.size() > 0) {
			boolean first = true;
			for (EventEntry node : builder.nodes) {
				if (first) {
					sb.append(node.describe(builder.startTime));
					first = false;
					continue;
				}
				// Nodes after the first are preceded by CommonDef's NODE separator; an empty list
				// yields "".
				sb.append(CommonDef.Separator.NODE.split());
				sb.append(node.describe(builder.startTime));
			}
			return sb.toString();
		}
		return "";
	}
	
	private String toEnvironmentString() {
		SegmentBuilder builder = segmentBuilder;
		// Fills the same environment cache that buildSegments reads.
		if (AppContextHolder.getProvider() != null && TextUtils.isEmpty(builder.environment)) {
			builder.environment = AppContextHolder.getProvider().toString();
		}
		return builder.environment;
	}
	
	private String toSensorString() {
		SegmentBuilder builder = segmentBuilder;
		StringBuilder sb = new StringBuilder();
		List<EventEntry> sensorNodes = builder.extraNodes;
		if (sensorNodes != null && sensorNodes.size() != 0) {
			boolean first = true;
			for (EventEntry node : builder.extraNodes) {
				if (first) {
					sb.append(node.describe(builder.startTime));
					first = false;
					continue;
				}
				sb.append(CommonDef.Separator.NODE.split());
				sb.append(node.describe(builder.startTime));
			}
			return sb.toString();
		}
		return "";
	}
}
