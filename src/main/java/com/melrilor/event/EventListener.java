package com.melrilor.event;

/**
 * Receiver for events sent through EventBus.dispatch; event is the identifier string.
 */
public interface EventListener {
	/**
	 * 接收到事件
	 * @param event 事件标识
	 * @param param 事件参数
	 */
	public void onEvent(String event , Object param);
}
