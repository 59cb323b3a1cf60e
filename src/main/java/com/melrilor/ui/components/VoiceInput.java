/*
 * Wraps a SpeechRecognizer that the constructor sets up for cloud Mandarin dictation returning
 * JSON results. startListening hands the recognizer either resultListener itself or, when a text
 * listener is set, a fresh ResultForwarder that passes every event on and also gathers the parsed
 * words. stopListening cancels and tells resultListener; release destroys the recognizer and must
 * be the last call, since startListening uses the recognizer without a null check.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.os.Bundle;

import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音输入管理类
 */

public class VoiceInput
{
	private static final String TAG               = VoiceInput.class.getSimpleName();
	public               VoiceInputListener resultListener = null;
	public               VoiceNew           voiceView      = null;
	public               ResultListener     listener       = null;

	private int            state        = 0;
	public  SpeechRecognizer recognizer   = null;
	/**
	 * Only logs the init code; 0 is logged as success and no other code changes state.
	 */
	private InitListener     initListener = new InitListener()
	{

		@Override
		public void onInit(int code)
		{
			Logger.logWarning(TAG, "SpeechRecognizer init() code = " + code);
			if (0 == code)
			{
				Logger.logWarning(TAG, "SpeechRecognizer:SUCCESS");
			}
		}

	};

	public VoiceInput(Context context)
	{
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		recognizer.setParameter("params", null);
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("domain", "ita");
		recognizer.setParameter("accent", "mandarin");
		recognizer.setParameter("result_type", "json");
		recognizer.setParameter("engine_type", "cloud");//"local"  "cloud"
		recognizer.setParameter("vad_bos", "4000"); //自动检测开始识别的静音间隔
		recognizer.setParameter("vad_eos", "1500");//自动检测停止录音的静音间隔
		recognizer.setParameter("asr_ptt", "0");
		// Recorded audio is written to a file under the app directory.
		recognizer.setParameter("asr_audio_path", FileUtils.getAppDirPath() + "/wavaudio.pcm");
		recognizer.setParameter("timeout", "30000");
		recognizer.setParameter("asr_dwa", "0");
	}

	/*
	 * 开启语音识别监听
	 */
	public final int startListening()
	{
		// A new forwarder is made on each call, so gathered text starts empty for every session;
		// with no text listener, resultListener is passed directly and may be null.
		return recognizer.startListening(listener == null ? resultListener : new ResultForwarder());
	}

	public final void stopListening()
	{
		if (null != recognizer)
		{
			// cancel drops the current session without returning its pending result.
			recognizer.cancel();
		}
		if (null != resultListener)
		{
			resultListener.onVoiceInputStopped();
		}
	}

	/**
	 * 释放语音识别实例
	 */
	public final void release()
	{
		if (null != recognizer)
		{
			// 将调用cancel停止听写。如果想停止听写并按狗道目前的结果上传识别。调用stopListening
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
	}

	/**
	 * 语音输入监听
	 */
	public interface VoiceInputListener extends RecognizerListener
	{
		void onVoiceInputStopped();
	}

	/**
	 * 识别出的文字
	 */
	public interface ResultListener
	{
		void onResult(String text);
	}

	/**
	 * Passes every callback on to resultListener, and the text of the last result to listener.
	 */
	private final class ResultForwarder implements RecognizerListener
	{
		/**
		 * Holds the text of all results in this session, in arrival order.
		 */
		private final StringBuilder text = new StringBuilder();

		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			if (resultListener != null) resultListener.onVolumeChanged(volume, data);
		}

		@Override
		public void onBeginOfSpeech()
		{
			if (resultListener != null) resultListener.onBeginOfSpeech();
		}

		@Override
		public void onEndOfSpeech()
		{
			if (resultListener != null) resultListener.onEndOfSpeech();
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast)
		{
			if (resultListener != null) resultListener.onResult(result, isLast);
			// Each partial result is parsed and appended; when isLast arrives the whole text goes
			// to listener, so parts "ab" then "cd" yield "abcd".
			text.append(JsonResultParser.parseResult(result.getResultString()));
			if (isLast && listener != null) listener.onResult(text.toString());
		}

		@Override
		public void onError(SpeechError error)
		{
			if (resultListener != null) resultListener.onError(error);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
			if (resultListener != null) resultListener.onEvent(eventType, arg1, arg2, obj);
		}
	}

	/**
	 * 语音识别json结果转换<P>
	 */
	public static final class JsonResultParser
	{

		/**
		 * Joins the first candidate word of each entry in "ws"; for ws
		 * [{cw:[{w:"a"},{w:"b"}]},{cw:[{w:"c"}]}] it returns "ac".
		 */
		public static String parseResult(String json)
		{
			StringBuffer ret = new StringBuffer();
			try
			{
				Logger.logWithTag(TAG, "JsonParser:" + json);
				JSONTokener tokener = new JSONTokener(json);
				JSONObject joResult = new JSONObject(tokener);

				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++)
				{
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					ret.append(obj.getString("w"));
				}
			} catch (Exception e)
			{
			}
			// Any parse error stops the loop and returns the words gathered so far, which may be
			// an empty string.
			return ret.toString();
		}
	}
}
