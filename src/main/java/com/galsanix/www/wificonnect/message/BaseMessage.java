package com.galsanix.www.wificonnect.message;

/**
 * 经 MessageDispatcher 分发的消息：事件类型与发出者的标识。
 */
public class BaseMessage {
	public int eventType;
	public int sourceId;

	public BaseMessage() {
	}

	public BaseMessage(int sourceId) {
		this.sourceId = sourceId;
	}

	public BaseMessage(int eventType, int sourceId) {
		this.eventType = eventType;
		this.sourceId = sourceId;
	}

	public void release() {
		eventType = 0;
	}
}
