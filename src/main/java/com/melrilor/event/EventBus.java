/*
 * Process-wide event broadcaster. Listeners register once through the InstanceHolder singleton.
 * dispatch then passes an event key and payload to each registered listener in registration order,
 * under the instance lock.
 */
package com.melrilor.event;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 系统事件广播总线
 * 
 */
public final class EventBus {
	private List<EventListener> listeners;
	public static final class InstanceHolder{
		private static final EventBus instance = new EventBus();
		public static EventBus getInstance(){
			return instance;
		}
	}
	
	private EventBus(){
		listeners = new ArrayList<EventListener>();
	}
	
	
	public final synchronized void addListener(EventListener listener){
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public final synchronized void removeListener(EventListener listener){
		listeners.remove(listener);
	}
	
	public final synchronized void dispatch(String event , Object object){
		// Iterates over a copy so a listener can add or remove listeners inside onEvent without a
		// ConcurrentModificationException.
		for(EventListener listener : new ArrayList<EventListener>(listeners)){
			listener.onEvent(event, object);
		}
	}
	
	

}
