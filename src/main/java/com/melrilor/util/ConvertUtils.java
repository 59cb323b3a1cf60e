/*
 * Static helpers that convert between text, bytes, images and JSON. They cover a digit-keyed text
 * encoding over GB2312 bytes, hex decoding, charset guessing, Base64 for strings and bitmaps, MD5
 * hex digests, and reduced-size bitmap loading. encodeText passes its intermediate text to toHex;
 * the other methods stand alone. Several methods log through Logger and return "", null or 0 on
 * encoding or parsing errors instead of throwing.
 */
package com.melrilor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.android.smbrowser52.R;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

public class ConvertUtils {

	private static final String logTag = ConvertUtils.class.getSimpleName();

	/**
	 * Each GB2312 byte of text is raised by one password digit, cycling through the digits. The
	 * sum is written as hex, the pieces are joined with "%", and the result is hex-encoded again
	 * by toHex. For text "A" (0x41) and password "3", 0x41 + 3 = 0x44 gives "44", and toHex turns
	 * it into "3434". Dots are removed first, so "1.2" acts as the key "12". Any other non-digit
	 * makes Integer.parseInt throw NumberFormatException. A sum above 0xff, such as 0xff + 9,
	 * gives three hex digits, "108".
	 */
	public static String encodeText(String text, String passWord) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(passWord)) {
			return "";
		}

		passWord = passWord.replace(".", "");
		byte[] buf = null;
		try {
			buf = text.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowableWithTag(logTag, e);
		}

		int passWordLength = passWord.length();
		int bufLength = buf.length;

		String returnText = "";
		int startIndex, passChar, bufChar;
		String enCodeChar;
		for (int i = 0; i < bufLength; i++) {
			startIndex = i % passWordLength;
			bufChar = buf[i] & 0xff;
			passChar = Integer.parseInt(passWord.substring(startIndex,
					startIndex + 1));

			enCodeChar = Integer.toHexString(bufChar + passChar);

			returnText += enCodeChar + "%";
		}

		if (returnText.length() > 0) {
			// Drops the "%" left after the last piece.
			returnText = returnText.substring(0, returnText.length() - 1);
		}

		return toHex(returnText, "GB2312");
	}

	public static String toHex(String s, String encoding) {
		// Odd-length input gets a trailing space before encoding, so "abc" becomes bytes 61 62 63
		// 20, which gives "61626320".
		if (s.length() % 2 != 0)
			s += " "; // 空格

		byte[] bytes = null;
		try {
			bytes = s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowableWithTag(logTag, e);
		}
		String returnHex = "";
		for (int i = 0; i < bytes.length; i++) {
			int n = (bytes[i] & 0x000000ff);
			returnHex += Integer.toHexString(n);
		}
		return returnHex.toLowerCase();
	}

	public static String fromHex(final String inString, final String charset) {
		if (TextUtils.isEmpty(inString)) {
			return "";
		}
		final String HEX_ALPHABET_STRING = "0123456789ABCDEF";
		String returnStr = "";
		String pairOne, pairTwo;
		String tempStr;

		// Separators such as commas, newlines, backslashes and spaces are removed first. Each
		// remaining pair of characters is then read as one byte, so "48 69" becomes 0x48 0x69,
		// which decodes to "Hi" in ASCII-compatible charsets.
		tempStr = inString.replace(",", "").replace("\n", "").replace("\\", "").replace(" ",
				"");
		if (tempStr.length() % 2 != 0)
			tempStr += "20";

		tempStr = tempStr.toUpperCase();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				tempStr.length() / 2);
		for (int i = 0; i < tempStr.length() - 1; i += 2) {
			pairOne = tempStr.charAt(i) + "";
			pairTwo = tempStr.charAt(i + 1) + "";

			int six = (HEX_ALPHABET_STRING.indexOf(pairOne) << 4)
					| HEX_ALPHABET_STRING.indexOf(pairTwo);
			baos.write(six);
		}
		try {
			// An unsupported charset is logged, and "" is returned.
			returnStr = new String(baos.toByteArray(), charset);
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowableWithTag(logTag, e);
		}
		return returnStr;
	}

	public static String convertCharset(final String input, final String newCharset) {
		String result = "";

		try {
			// The input is encoded with the platform default charset and those bytes are decoded
			// as newCharset. This reinterprets the bytes rather than transcoding the text.
			result = new String(input.getBytes(), newCharset);
		} catch (UnsupportedEncodingException e) {
			Logger.logThrowableWithTag(logTag, e);
			result = "";
		}

		return result;
	}

	public static String bitmapToBase64(final Bitmap bitmap) {
		String result = "";
		if (null == bitmap) {
			return result;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG ignores the quality value. All line breaks are removed from the Base64 output so the
		// result is a single line. A null bitmap gives "".
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] bitmapBytes = baos.toByteArray();
		result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT).replaceAll("\r\n|\r|\n|\n\r",
				"");
		return result;
	}

	public static byte[] drawableToPngBytes(final Drawable drawable) {
		if (null == drawable) {
			return null;
		}
		byte[] bytes = null;
		// Only BitmapDrawable is accepted; any other Drawable type throws ClassCastException.
		// Returns null for a null drawable or one without a bitmap.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		if (null != bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(format, 100, baos);
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	public static Bitmap loadBitmapFile(final String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a 1200×900 file
		// decodes to 600×450.
		options.inSampleSize = 3;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static Bitmap scaleBitmap(final Bitmap bitmap) {
		Bitmap rtBitmap = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Scales both sides to one third with filtering, so 900×600 becomes 300×200. null is
			// returned only on OutOfMemoryError.
			matrix.postScale(0.333333333f, 0.333333333f);
			rtBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		} catch (OutOfMemoryError error) {
			Logger.logThrowableWithTag(logTag, error);
			rtBitmap = null;
		}
		return rtBitmap;
	}

	public static Bitmap loadWallBitmap(final Resources res) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 3;
			options.inJustDecodeBounds = false;
			// Decodes the wall drawable at reduced size in RGB_565 (two bytes per pixel, no
			// alpha). copy(..., true) then yields a mutable bitmap that can be drawn on.
			bitmap = BitmapFactory.decodeResource(res, R.drawable.wall, options).copy(
					Bitmap.Config.RGB_565, true);
		} catch (OutOfMemoryError error) {
			Logger.logThrowableWithTag(logTag, error);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Guess the charset of the data: UTF-8, SHIFT-JIS, or GB2312 as fallback
	 */
	public static String detectCharset(byte[] buf) {

		// Scans the bytes once, running a UTF-8 check and a Shift-JIS check side by side. UTF-8 is
		// chosen if it stays valid, ends with no open sequence, and has a BOM or at least one
		// multi-byte lead. Shift-JIS is chosen if it stays valid and either the default file
		// encoding is Japanese or a run of three kana or double-byte leads appears. Anything else
		// gives GB2312, so plain ASCII gives GB2312 outside a Japanese locale.
		String fileEncoding = System.getProperty("file.encoding");
		boolean isJPlocale = "SHIFT-JIS".equalsIgnoreCase(fileEncoding)
				|| "EUC-JP".equalsIgnoreCase(fileEncoding);

		// UTF-8: still valid, continuation bytes still expected, number of multi-byte lead bytes
		boolean valid_utf8 = true;
		int state_utf8 = 0;
		int score_utf8 = 0;
		// UTF-8 byte order mark
		boolean isBeginning_utf8 = buf.length > 3 && buf[0] == (byte) 0xEF
				&& buf[1] == (byte) 0xBB && buf[2] == (byte) 0xBF;

		// SHIFT-JIS: still valid, trail bytes still expected, runs of kana and kanji
		boolean state_sjis = true;
		int remain_sjis = 0;
		int score_sjis_kana_count = 0;
		int score_sjis_kana_max = 0;
		int score_sjis_kanji_count = 0;
		int score_sjis_kanji_max = 0;

		int c = 0;
		for (int i = 0, imax = buf.length; i < imax; i++) {
			c = buf[i] & 0xFF;

			if (valid_utf8) {
				if (state_utf8 > 0) {
					// A byte with its top bit clear while continuation bytes are still expected
					// marks the data as not UTF-8.
					if ((c & 0x80) != 0) {
						state_utf8--;
					} else {
						valid_utf8 = false;
					}
				} else if ((c & 0x80) != 0) {
					// A lead byte 110xxxxx expects one continuation byte, 1110xxxx two, and
					// 11110xxx three; 10xxxxxx or 11111xxx here is invalid. For example, 0xE4 0xB8
					// 0xAD sets the state to 2, counts it down to 0, and adds 1 to score_utf8.
					if ((c & 0x40) == 0) {
						valid_utf8 = false;
					} else if ((c & 0x20) == 0) {
						state_utf8 = 1;
						score_utf8++;
					} else if ((c & 0x10) == 0) {
						state_utf8 = 2;
						score_utf8++;
					} else if ((c & 0x08) == 0) {
						state_utf8 = 3;
						score_utf8++;
					} else {
						valid_utf8 = false;
					}
				}
			}

			if (state_sjis) {
				if (remain_sjis > 0) {
					// A trail byte must be 0x40–0xFC, excluding 0x7F.
					if (c >= 0x40 && c != 0x7F && c <= 0xFC) {
						remain_sjis--;
					} else {
						state_sjis = false;
					}
				} else {
					// 0x80, 0xA0 and any byte above 0xEF cannot start a character.
					if (c == 0x80 || c == 0xA0 || c > 0xEF) {
						state_sjis = false;
					} else if (c > 0xA0 && c < 0xE0) {
						// half-width katakana
						score_sjis_kana_count++;
						score_sjis_kanji_count = 0;
						if (score_sjis_kana_count > score_sjis_kana_max) {
							score_sjis_kana_max = score_sjis_kana_count;
						}
					} else if (c > 0x7F) {
						// lead byte of a double-byte character
						remain_sjis++;
						// Trail bytes leave the run counters alone, so three double-byte
						// characters in a row make score_sjis_kanji_max 3, enough to choose
						// SHIFT-JIS.
						score_sjis_kanji_count++;
						score_sjis_kana_count = 0;
						if (score_sjis_kanji_count > score_sjis_kanji_max) {
							score_sjis_kanji_max = score_sjis_kanji_count;
						}
					} else {
						score_sjis_kana_count = 0;
						score_sjis_kanji_count = 0;
					}
				}
			}

		}

		// Input that ends partway through a sequence is not treated as UTF-8.
		if (state_utf8 > 0)
			valid_utf8 = false;
		if (valid_utf8) {
			if (isBeginning_utf8 || score_utf8 > 0) {
				return "UTF-8";
			}
		}

		if (remain_sjis > 0)
			state_sjis = false;
		if (state_sjis) {
			if (isJPlocale || score_sjis_kana_max >= 3
					|| score_sjis_kanji_max >= 3) {
				return "SHIFT-JIS";
			}
		}

		return "GB2312";
	}

	public static String base64Encode(final String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		// base64Encode and base64Decode both use the platform default charset, so they round-trip
		// under the same default. Empty or null input gives null, not "".
		String base64Str = Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
		base64Str = base64Str.replaceAll("\r\n|\r|\n|\n\r", "");
		return base64Str;
	}

	public static String base64Decode(final String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		byte[] buffer = Base64.decode(src, Base64.DEFAULT);
		String desStr = new String(buffer);
		return desStr;
	}

	public static long[] parseLongArray(final String jsonArrayStr) {
		long[] array = null;
		try {
			// Invalid JSON is logged and gives null, and an empty array also gives null through
			// toLongArray.
			JSONArray jsonArray = new JSONArray(jsonArrayStr);
			array = ConvertUtils.toLongArray(jsonArray);
		} catch (JSONException e) {
			Logger.logThrowableWithTag(logTag, e);
			array = null;
		}
		return array;
	}

	public static long[] toLongArray(final JSONArray jsonArray) {
		if (null == jsonArray || jsonArray.length() <= 0) {
			return null;
		}
		int size = jsonArray.length();
		long[] array = new long[size];
		for (int i = 0; i < size; ++i) {
			try {
				array[i] = jsonArray.getLong(i);
			} catch (JSONException e) {
				// An element that getLong cannot convert becomes 0 instead of failing the whole
				// array, so [1,"x",3] gives {1,0,3}.
				array[i] = 0;
			}
		}
		return array;
	}

	/**
	 * Get a md5 string of the input data
	 */
	public static String md5Hex(final String data) {

		// Hashes the platform-default bytes of data and writes each digest byte as two lowercase
		// hex digits, high nibble first, giving 32 characters. For example, byte 0x0A becomes
		// "0a". Returns null only when MD5 is unavailable.
		byte[] md5Data;
		String md5HexStr = null;

		try {
			final MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(data.getBytes());
			md5Data = algorithm.digest();

			// Turn to hex string
			StringBuilder strbuf = new StringBuilder();
			for (byte b : md5Data) {
				strbuf.append(Integer.toHexString((b >> 4) & 0x0F));
				strbuf.append(Integer.toHexString(b & 0x0F));
			}
			md5HexStr = strbuf.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.logThrowableWithTag(logTag, e);
			md5HexStr = null;
		}

		return md5HexStr;
	}
}
