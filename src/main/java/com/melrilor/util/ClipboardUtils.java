/*
 * Clipboard and text helpers. Copy and read pick the pre-Honeycomb text clipboard or the ClipData
 * clipboard by SDK level, both reached through the application instance. segmentAndJoin splits
 * text into tokens with TextTokenizer and rejoins them with a delimiter. md5 returns a lowercase
 * hex digest.
 */
package com.melrilor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.melrilor.HHApp;

import java.security.MessageDigest;
import java.util.ArrayList;

@SuppressLint("NewApi")
public final class ClipboardUtils
{
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(String data){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager cmb = (ClipboardManager)HHApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(data);
		}else{
			android.content.ClipboardManager cmb = (android.content.ClipboardManager)HHApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("data", data);
			cmb.setPrimaryClip(clip);
		}
	}

	@SuppressWarnings("deprecation")
	public static String getClipboardText(){
		String clipboardText = null;
		try{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				ClipboardManager cmb = (ClipboardManager)HHApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				if(cmb.hasText()){
					CharSequence cs = cmb.getText();
					clipboardText = cs.toString();
				}
			}else{
				android.content.ClipboardManager cmb = (android.content.ClipboardManager)HHApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				if(cmb.hasPrimaryClip()){
					if(cmb.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN) ||
							cmb.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_HTML)) { // has the data as we expected
						android.content.ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
						clipboardText = item.getText().toString();
					}

				}
			}
		}catch (Exception e){
			Logger.logThrowable(e);
		}

		return clipboardText;
	}

	/**
	 * Splits content into runs. Spaces end a run, and characters below U+0100 form type 1 runs.
	 * For other characters TextTokenizer.getToken decides the type, and a change of type ends the
	 * current run. Type 2 tokens stand alone and contribute their target text; other runs
	 * contribute their source text. Returns null when the tokenizer is unavailable, content is
	 * empty, or no token results.
	 */
	public static String segmentAndJoin(String content, String delimiter){
		boolean normalDelimiterFlag = !TextUtils.isEmpty(delimiter);
		TextTokenizer splitor = TextTokenizer.getInstance();
		ArrayList<TextTokenizer.Token> words = new ArrayList<TextTokenizer.Token>();
		if(splitor.available && !TextUtils.isEmpty(content)){
			int length = content.length();
			StringBuilder sb = new StringBuilder();
			// Starts as type 1, so a first run of higher characters is not split off by the
			// type-change check.
			int tokenType = 1;
			for(int i = 0; i < length; i++){
				char character = content.charAt(i);
				if(character == ' '){
					if(sb.length() > 0){
						TextTokenizer.addToken(sb, words, tokenType);
					}
				}else if(character < '\u0100'){
					// characters below U+0100 are collected into type 1 tokens
					if(tokenType != 1 && sb.length() > 0){
						TextTokenizer.addToken(sb, words, tokenType);
					}
					sb.append(character);
					tokenType = 1;
				}else{
					TextTokenizer.Token token = TextTokenizer.getToken(character);
					if(token.type == 2){
						// type 2 tokens stand on their own
						if(sb.length() > 0){
							TextTokenizer.addToken(sb, words, tokenType);
						}
						words.add(token);
						tokenType = 2;
					}else{
						if(tokenType != token.type && sb.length() > 0){
							TextTokenizer.addToken(sb, words, tokenType);
						}
						tokenType = token.type;
						sb.append(character);
					}
				}
			}
			if(sb.length() > 0){
				TextTokenizer.addToken(sb, words, tokenType);
			}
		}
		if(words.size() > 0){
			StringBuffer buffer = new StringBuffer();
			for(TextTokenizer.Token word : words){
				if(word.type == 2){
					buffer.append(word.target);
					if(normalDelimiterFlag){
						buffer.append(delimiter);
					}
				}else{
					buffer.append(word.source);
					if(normalDelimiterFlag){
						buffer.append(delimiter);
					}

				}
			}
			// Removes one trailing character after the last token. E.g. tokens ab and cd joined
			// with a comma give ab,cd, which is trimmed to ab,cd.
			if(normalDelimiterFlag && buffer.length() > 1){
				buffer.deleteCharAt(buffer.length() - 1);
			}
			return buffer.toString();
		}
		return null;
	}


	/**
	 * Hashes the UTF-8 bytes. A null content or any hashing failure is caught and returns null.
	 */
	public static String md5(String content){
		String result = null;
		try{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for(byte b : bytes){
				// b & 255 maps the signed byte to 0..255, e.g. -1 becomes ff. Values below 0x10
				// get a leading zero, so each byte yields two digits and the result is 32
				// characters.
				if((b & 255) < 0x10){
					sb.append("0");
				}
				sb.append(Integer.toHexString(b & 255));
			}
			result = sb.toString();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return result;
	}

}
