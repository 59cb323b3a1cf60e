package com.galsanix.www.wificonnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 Wi-Fi 状态与扫描结果消息在主线程上交给已登记的接收者（如 WiFiScanner）。
 */
public final class MessageDispatcher {
	private static final CopyOnWriteArrayList<Handler.Callback> receivers = new CopyOnWriteArrayList<Handler.Callback>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			for (Handler.Callback receiver : receivers) {
				receiver.handleMessage(msg);
			}
		}
	};

	private MessageDispatcher() {
	}

	public static void addReceiver(Handler.Callback receiver) {
		receivers.addIfAbsent(receiver);
	}

	public static void removeReceiver(Handler.Callback receiver) {
		receivers.remove(receiver);
	}

	public static void dispatch(Message msg) {
		mainHandler.sendMessage(Message.obtain(msg));
	}
}
