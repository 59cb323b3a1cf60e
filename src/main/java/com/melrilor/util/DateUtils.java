/*
 * Formats the current local time to millisecond precision, creating a new formatter on each call.
 */
package com.melrilor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils
{
	public static String getTimestamp(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.ENGLISH);
		return format.format(calendar.getTime());
	}
}
