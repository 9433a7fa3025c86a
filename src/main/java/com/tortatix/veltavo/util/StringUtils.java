/*
 * Formats Unix times as text, including a relative label, and parses URIs, URL query strings and
 * email addresses. Time units differ by method: formatCurrentTime, formatFullDateTime and
 * formatTimestamp take seconds; formatGmtDate, formatDate and formatDateTime take milliseconds;
 * formatRelativeTime accepts either. Display patterns and labels come from string resources read
 * through TGApplication.instance, so those methods need the application to exist.
 */
package com.tortatix.veltavo.util;

import android.net.Uri;
import android.text.TextUtils;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.TGApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StringUtils {

	public static String formatCurrentTime() {
		// Divides to seconds because formatFullDateTime multiplies back by 1000, so the
		// milliseconds are dropped.
		return formatFullDateTime(System.currentTimeMillis() / 1000);
	}

	/**
	 * 格式化GMT毫秒时间戳
	 */
	public static String formatGmtDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat(TGApplication.instance.getString(R.string.bbs_common__time_display_forum_2));
		// GMT is fixed here, whereas formatDateTime uses the same pattern in the device time zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(time);
	}

	/**
	 * 格式化相对时间戳
	 */
	public static String formatRelativeTime(long time, long tplTime) {
		String out = "";

		// no time return empty
		try {
			if (StringUtil.isEmpty(String.valueOf(time)) || StringUtil.isEmpty(String.valueOf(tplTime)) || 0 == time || 0 == tplTime) {
				return out;
			}

			// Fewer than 13 digits means seconds: 1700000000 becomes 1700000000000, while a
			// 13-digit value is taken as milliseconds.
			if (String.valueOf(time).length() < "1395905391000".length()) {
				time = time * 1000;
			}

			if (String.valueOf(tplTime).length() < "1395905391000".length()) {
				tplTime = tplTime * 1000;
			}

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			final Date dateBaseTpl = new Date(time);
			final Date dateTpl = new Date(tplTime);

			// time is the reference and tplTime the moment being described. Fields are compared
			// one at a time in the device zone rather than as a total gap, so 15:10 against 12:50
			// on the same day yields 3 followed by the hours label.
			if (dateBaseTpl.getYear() > dateTpl.getYear()) {
				out = format.format(dateTpl);
			} else if (dateBaseTpl.getMonth() > dateTpl.getMonth()) {
				String dateM = format.format(dateTpl);
				out = dateM;
				// Shows the part after the first bbs_common__time_display_forum_1 string, and
				// keeps the full date when the dash string is not found past index 0.
				if (!StringUtil.isEmpty(dateM) && dateM.indexOf(TGApplication.instance.getString(R.string.bbs_common__string_dash)) > 0) {
					out = dateM.substring(dateM.indexOf(TGApplication.instance.getString(R.string.bbs_common__time_display_forum_1)) + 1);
				}
			} else if (dateBaseTpl.getDate() > dateTpl.getDate()) {
				// A day-of-month exactly one lower gives the yesterday label; otherwise the
				// trimmed date, or an empty string when the dash check fails.
				if ((dateBaseTpl.getDate() - dateTpl.getDate()) == 1) {
					out = TGApplication.instance.getString(R.string.bbs_common__string_yesterday);
				} else {
					String dateD = format.format(dateTpl);
					if (!StringUtil.isEmpty(dateD) && dateD.indexOf(TGApplication.instance.getString(R.string.bbs_common__string_dash)) > 0) {
						out = dateD.substring(dateD.indexOf(TGApplication.instance
								.getString(R.string.bbs_common__time_display_forum_1)) + 1);
					}
				}
			} else if (dateBaseTpl.getHours() > dateTpl.getHours()) {
				out = (dateBaseTpl.getHours() - dateTpl.getHours()) + TGApplication.instance.getString(R.string.bbs_common__string_hours);
			} else if (dateBaseTpl.getMinutes() > dateTpl.getMinutes()) {
				out = (dateBaseTpl.getMinutes() - dateTpl.getMinutes()) + TGApplication.instance.getString(R.string.bbs_common__string_minutes);
			} else if (dateBaseTpl.getSeconds() < dateTpl.getSeconds()) {
				out = format.format(dateTpl);
			} else {
				out = TGApplication.instance.getString(R.string.bbs_common__string_justnow);
			}
		} catch (Exception e) {
			// Any failure, such as a missing resource, yields an empty string.
			out = "";
		}

		return out;
	}

	public static String formatTimestamp(long timestmap, boolean need_hours) {
		return formatGmtDate(timestmap * 1000);
	}

	public static String uriToPath(Uri uri) {
		if (uri == null) {
			return null;
		} else {
			String path = Uri.decode(uri.toString().replaceAll("file://", ""));
			return path;
		}
	}

	public static String formatDate(final String format, final long time) {
		SimpleDateFormat format2 = new SimpleDateFormat(format);
		format2.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format2.format(time);
	}

	public static Map<String, String> parseQueryParams(final String url) {
		final Map<String, String> requestMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(url) && url.contains("?") && null != url.split("\\?")
				&& url.split("\\?").length > 1) {
			// Only the text between the first and second '?' is read, and values are not decoded.
			// 'a?x=1&y=&z=2=3' gives x=1 and z=2: y has no value and is skipped, and text after a
			// second '=' is lost. A repeated key keeps its last value.
			String querys = url.split("\\?")[1];
			String[] splits = querys.split("&");
			if (splits != null && splits.length > 0) {
				for (int i = 0; i < splits.length; i++) {
					String[] entitys = splits[i].split("=");
					if (entitys != null && entitys.length > 1) {
						requestMap.put(entitys[0], entitys[1]);
					}
				}
			}
		}
		return requestMap;
	}
	
	public static String formatDateTime(long time) {
		return new SimpleDateFormat(TGApplication.instance.getString(R.string.bbs_common__time_display_forum_2)).format(time);
	}
	
	public static boolean isValidEmail(String email) {
		String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(pattern).matcher(email).matches();
	}
	
	public static String formatFullDateTime(long time) {
		Date date = new Date(time * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
}
