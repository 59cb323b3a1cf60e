/*
 * Handler that forwards each message to a listener it holds only weakly, so pending messages don't
 * keep the listener alive. Once the listener has been collected, messages are dropped before they
 * reach the base handler.
 */
package com.qihoo360.videosdk.video.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通用-防止内存泄露的Handler
 */
public class WeakHandler extends Handler {
	private WeakReference<MessageListener> listenerRef;

	public WeakHandler(MessageListener listener) {
		listenerRef = new WeakReference<MessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (listenerRef == null) {
				return;
			}

			MessageListener listener = listenerRef.get();
			if (listener == null) {
				return;
			}

			// Any exception thrown by the listener is caught and discarded.
			listener.onMessage(msg);
		} catch (Exception e) {
		}

		super.handleMessage(msg);
	}

	public static interface MessageListener {
		public void onMessage(Message msg);
	}
}
