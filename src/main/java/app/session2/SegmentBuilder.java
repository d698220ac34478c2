/*
 * Splits one session's data into URL-encoded upload segments aimed at the maxLength cap. Three
 * lists are chunked in turn: the session snapshot (user_op), nodes (event) and extraNodes
 * (sensor). Each node is described relative to startTime, and every node after the first gets a
 * leading '|' before encoding. The first event or sensor chunk may share a segment with the
 * previous list's last chunk. The chunks are laid into Segment2 slots, the environment text goes
 * last, and each Segment2 is wrapped as an encoded {"user_op","event","sensor","env"} object.
 * SessionReport fills these package fields before buildSegments runs.
 */
package app.session2;

import android.text.TextUtils;

import app.analytics.config.AppContextHolder;
import app.model6.EventEntry;
import app.swipe.LorveRexSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 按长度上限把session数据组织成上报分段
 */
public class SegmentBuilder {
	
	/**
	 * Package-private fields that the caller sets before buildSegments; nothing here initialises
	 * startTime or session.
	 */
	long startTime;
	LorveRexSession session;
	List<EventEntry> nodes = new ArrayList<EventEntry>();
	List<EventEntry> extraNodes = new ArrayList<EventEntry>();

	/**
	 * Cache for the provider's environment text. It stays empty until a provider is present and is
	 * then filled once.
	 */
	String environment;
	int maxLength;
	
	public SegmentBuilder() {
		this.environment = "";
		// Default cap; SessionReport replaces it with a smaller value that leaves room for the
		// fixed request text.
		this.maxLength = 39460;
	}
	
	/**
	 * 组织上报数据分段
	 *
	 * @return session segment list;<br />
	 *         每一段数据包含交互序列user_op; 最小单位交互数据组织的session序列eventsData; 最小单位交互附加数据的序列sensorData;
	 *         设备环境信息environment四部分
	 */
	public List<String> buildSegments() {
		int index = 0;
		List<String> segments = new ArrayList<String>();
		// This local list shadows the nodes field; the first pass works on the session's snapshot.
		List<EventEntry> nodes = session.snapshot();

		StringBuilder sb = new StringBuilder();
			
		for (index = 0; index < nodes.size(); index++) {
			// Every node after the first carries a leading '|' separator, which encodes to %7C.
			String segment = index == 0 ? nodes.get(index).describe(startTime): "|" + nodes.get(index).describe(startTime);
			String encodeSegment = "";
			try {
				encodeSegment = URLEncoder.encode(segment, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			// A chunk is closed when this node would push it past maxLength, but never while it is
			// empty, so one oversized node still gets a chunk of its own. With maxLength 100, a
			// 90-character chunk and a 20-character node, the 90 is closed and the node starts the
			// next chunk.
			if (sb.toString().length() + encodeSegment.length() > maxLength && !TextUtils.isEmpty(sb.toString())) {
				segments.add(sb.toString());
				sb.setLength(0);
				
				// The node now opens a chunk, so it is re-encoded without its '|' separator.
				if (segment.length() > 0 && segment.startsWith("|")) {
					try {
						encodeSegment = URLEncoder.encode(segment.substring(1), "utf-8");
					} catch (UnsupportedEncodingException e) {
					}
				}
			}

			sb.append(encodeSegment);

			// The open chunk is closed after the last node; with no nodes, no chunk is added.
			if (index == nodes.size() - 1) {
				segments.add(sb.toString());
			}
		}

		// Length of the last user_op chunk, which the first event chunk must fit beside.
		int eventSize = segments.size() == 0 ? 0 : segments.get(segments.size() - 1).length();

		// event

		// 最小单位交互数据

		List<String> eventSegments = new ArrayList<String>();
		nodes = this.nodes;
		sb.setLength(0);
		for (index = 0; index < nodes.size(); index++) {
			String segment = index == 0 ? nodes.get(index).describe(startTime): "|" + nodes.get(index).describe(startTime);
			String encodeSegment = "";
			try {
				encodeSegment = URLEncoder.encode(segment, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (eventSegments.isEmpty()) {
				// The first event chunk is sized to fit with eventSize. If its very first node
				// cannot fit beside the user_op tail, eventSize is cleared so events start in a
				// fresh segment. Example: maxLength 100, eventSize 70, first node 40 gives 110, so
				// eventSize becomes 0.
				if (!TextUtils.isEmpty(sb.toString()) || encodeSegment.length() + eventSize <= maxLength) {
					if (sb.toString().length() + encodeSegment.length() + eventSize > maxLength && !TextUtils.isEmpty(sb.toString())) {
						eventSegments.add(sb.toString());
						sb.setLength(0);
						
						if (segment.length() > 0 && segment.startsWith("|")) {
							try {
								encodeSegment = URLEncoder.encode(segment.substring(1), "utf-8");
							} catch (UnsupportedEncodingException e) {
							}
						}
					}
				} else {
					eventSize = 0;
				}
			} else {
				// Once one event chunk exists, later chunks get the whole maxLength.
				if (sb.toString().length() + encodeSegment.length() > maxLength&& !TextUtils.isEmpty(sb.toString())) {
					eventSegments.add(sb.toString());
					sb.setLength(0);
					
					if (segment.length() > 0 && segment.startsWith("|")) {
						try {
							encodeSegment = URLEncoder.encode(segment.substring(1), "utf-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
				}
			}

			sb.append(encodeSegment);
			
			if (index == nodes.size() - 1) {
				eventSegments.add(sb.toString());
			}
		}
		
		// The first sensor chunk is sized only against the last event chunk's length.
		int sensorSize = eventSegments.size() == 0 ? 0 : eventSegments.get(eventSegments.size() - 1).length();
		
		// sensor

		// 最小单位交互数据附带的传感器数据

		List<String> sensorSegments = new ArrayList<String>();
		nodes = this.extraNodes;
		sb.setLength(0);
		// Same chunking as the event pass, applied to extraNodes.
		for (index = 0; index < nodes.size(); index++) {
			String segment = index == 0 ? nodes.get(index).describe(startTime): "|" + nodes.get(index).describe(startTime);
			String encodeSegment = "";
			try {
				encodeSegment = URLEncoder.encode(segment, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (sensorSegments.isEmpty()) {
				if (!TextUtils.isEmpty(sb.toString()) || encodeSegment.length() + sensorSize <= maxLength) {
					if (sb.toString().length() + encodeSegment.length() + sensorSize > maxLength && !TextUtils.isEmpty(sb.toString())) {
						sensorSegments.add(sb.toString());
						sb.setLength(0);
						
						if (segment.length() > 0 && segment.startsWith("|")) {
							try {
								encodeSegment = URLEncoder.encode(segment.substring(1), "utf-8");
							} catch (UnsupportedEncodingException e) {
							}
						}
					}
				} else {
					sensorSize = 0;
				}
			} else {
				if (sb.toString().length() + encodeSegment.length() > maxLength&& !TextUtils.isEmpty(sb.toString())) {
					sensorSegments.add(sb.toString());
					sb.setLength(0);
					
					if (segment.length() > 0 && segment.startsWith("|")) {
						try {
							encodeSegment = URLEncoder.encode(segment.substring(1), "utf-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
				}
			}

			sb.append(encodeSegment);

			if (index == nodes.size() - 1) {
				sensorSegments.add(sb.toString());
			}
		}
			
		// environment

		// 设备、应用等环境信息
		if (AppContextHolder.getProvider() != null && TextUtils.isEmpty(this.environment)) {
			// Shares the environment cache with SessionReport.toEnvironmentString.
			this.environment = AppContextHolder.getProvider().toString();
		}
		String device = this.environment;
			
		// 拼装上报报文
		List<Segment2> segs = new ArrayList<SegmentBuilder.Segment2>();
		// Each user_op chunk starts its own Segment2.
		for (int i = 0; i < segments.size(); i++) {
			Segment2 segment = new Segment2();
			segment.setUserOp(segments.get(i));
			segs.add(segment);
		}
			
		for (int i = 0; i < eventSegments.size(); i++) {
			// The first event chunk joins the last user_op segment when their lengths together
			// stay within maxLength. Any other event chunk gets a new segment.
			if (i == 0 && segs.size() > 0) {
				Segment2 segment = segs.get(segs.size() - 1);
				String node = eventSegments.get(i);
				if (segment.getUserOp().length() + node.length() > maxLength) {
					segment = new Segment2();
					segment.setEvent(eventSegments.get(i));
					segs.add(segment);
				} else {
					segment.setEvent(node);
				}
			} else {
				Segment2 segment = new Segment2();
				segment.setEvent(eventSegments.get(i));
				segs.add(segment);
			}
		}
			
		for (int i = 0; i < sensorSegments.size(); i++) {
			if (i == 0 && segs.size() > 0) {
				Segment2 segment = segs.get(segs.size() - 1);
				String node = sensorSegments.get(i);
				// Joining here counts the user_op, event and sensor lengths together.
				if (segment.getUserOp().length() + segment.getEvent().length() + node.length() > maxLength) {
					segment = new Segment2();
					segment.setSensor(sensorSegments.get(i));
					segs.add(segment);
				} else {
					segment.setSensor(node);
				}
			} else {
				Segment2 segment = new Segment2();
				segment.setSensor(sensorSegments.get(i));
				segs.add(segment);
			}
		}
		
		boolean deviceAppend = false;
		if (segs.size() > 0) {
			Segment2 segment = segs.get(segs.size() - 1);
			// If env fits beside the last segment's user_op, event and sensor, it goes there;
			// otherwise it goes in a trailing segment of its own.
			if (segment.getUserOp().length() + segment.getEvent().length() + segment.getSensor().length() + device.length() <= maxLength) {
				segment.setEnv(device);
				deviceAppend = true;
			}
		}
		
		// Environment goes in its own segment when it does not fit. If there is no data at all,
		// the result is one segment holding only env.
		if (!deviceAppend) {
			Segment2 segment = new Segment2();
			segment.setEnv(device);
			
			segs.add(segment);
		}
		
		List<String> segmentsArray = new ArrayList<String>(segs.size());
		for (Segment2 cusSegment : segs) {
			String userOpStr = cusSegment.getUserOp();
			String eventStr = cusSegment.getEvent();
			String envStr = cusSegment.getEnv();
			
			StringBuilder segmentBuilder = new StringBuilder();
			// Keys, quotes, colon, comma and braces are written already URL-encoded (%22, %3A,
			// %2C, %7B, %7D) because the values are encoded already. Each segment becomes one
			// encoded JSON object.
			segmentBuilder.append("%7B").append("%22").append("user_op").append("%22")
					.append("%3A").append("%22").append(userOpStr).append("%22").append("%2C").append("%22")
					.append("event").append("%22").append("%3A").append("%22").append(eventStr)
					.append("%22").append("%2C");
			segmentBuilder.append("%22").append("sensor").append("%22").append("%3A")
					.append("%22").append(cusSegment.getSensor()).append("%22").append("%2C").append("%22")
					.append("env").append("%22").append("%3A").append("%22")
					.append(envStr).append("%22").append("%7D");

			segmentsArray.add(segmentBuilder.toString());
		}
		return segmentsArray;
	}

	public String getUserOp() {
		// Whole-session description with no encoding or chunking, used by SessionReport.toString.
		String userOpStr = this.session.describe(this.startTime);
	
		return userOpStr;
	}

	/**
	 * All four parts start as empty strings, so the length sums above never meet null.
	 */
	public class Segment2 {
		private String userOp;
		private String event;
		private String env;
		private String sensor;

		public Segment2() {
			userOp = "";
			event = "";
			env = "";
			sensor = "";
		}

		/**
		 * @return the userOp
		 */
		public String getUserOp() {
			return userOp;
		}

		/**
		 * @param userOp the userOp to set
		 */
		public void setUserOp(String userOp) {
			this.userOp = userOp;
		}

		/**
		 * @return the event
		 */
		public String getEvent() {
			return event;
		}

		/**
		 * @param event the event to set
		 */
		public void setEvent(String event) {
			this.event = event;
		}

		/**
		 * @return the sensor
		 */
		public String getSensor() {
			return sensor;
		}

		/**
		 * @param sensor the sensor to set
		 */
		public void setSensor(String sensor) {
			this.sensor = sensor;
		}

		/**
		 * @return the env
		 */
		public String getEnv() {
			return env;
		}

		/**
		 * @param env the env to set
		 */
		public void setEnv(String env) {
			this.env = env;
		}
	}

}
