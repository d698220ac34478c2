/*
 * Defines four chain event types, each pairing a name with a code and returning both through the
 * ChainEventType getters. All four use the same string for name and code. The setters change the
 * value on the shared enum constant, so every user of that constant sees the change.
 */
package com.alrivik.business.stat.lorverex;

import app.event4.ChainEventType;

public enum LorveRexEventEnum implements ChainEventType {
	BUWANG("buwang", "buwang"),
	BACK("back", "back"),
	RECOVERY("recovery","recovery"),
	DIALOG("dialog","dialog");

	private String mEventName;//事件类型名称
	private String mEventCode;//埋点统计的事件类型

	LorveRexEventEnum(String eventName, String eventCode) {
		this.mEventName = eventName;
		this.mEventCode = eventCode;
	}

	@Override
	public String getEventCode() {
		return this.mEventCode;
	}

	@Override
	public String getEventName() {
		return this.mEventName;
	}

	public void setEventCode(String eventCode) {
		mEventCode = eventCode;
	}

	public void setEventName(String eventName) {
		mEventName = eventName;
	}
}
