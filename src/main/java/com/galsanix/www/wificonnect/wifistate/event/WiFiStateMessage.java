/*
 * An empty message type for WiFi state events; its constructors only forward to BaseMessage.
 */
package com.galsanix.www.wificonnect.wifistate.event;

import com.galsanix.www.wificonnect.message.BaseMessage;

public final class WiFiStateMessage extends BaseMessage {
	
	public WiFiStateMessage(){
		super();
	}
	
	public WiFiStateMessage(int sourceId){
		super(sourceId);
	}
	
}
