/*
 * Text helpers for reading streams, regex extraction and replacement, joining, trimming and MD5
 * hex digests. Compiled patterns are shared by all methods through one static concurrent map,
 * keyed by pattern text, by the quoted literal in replaceLiteral, or with the flag appended for
 * case-insensitive and extract-all lookups.
 */
package com.syvetro.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	private final static ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<String, Pattern>();

	public static String readStream(InputStream is)
	{
		return readStreamWithCharset(is, null);
	}

	public static String readStreamWithCharset(InputStream is, String charsetName)
	{
		if (is == null)
		{
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String result = "";
		try
		{
			int i = 0;
			// Copies one byte at a time until end of stream; the stream is left open for the
			// caller to close, and a read error or unknown charset name leaves the result empty.
			while ((i = is.read()) != -1)
			{
				baos.write(i);
			}
			if (charsetName == null)
			{
				result = baos.toString();
			}
			else
			{
				result = baos.toString(charsetName);
			}
		}
		catch (IOException e)
		{
		}
		return result;
	}

	public static String replaceLiteral(String str, CharSequence target, CharSequence repl)
	{
		Pattern p = null;
		// Quoting makes regex characters in the target match literally, and quoteReplacement keeps
		// $ and backslash literal, so replacing "." with "$" turns each dot into a dollar sign.
		String r = Pattern.quote(target.toString());
		if (patternCache.containsKey(r))
		{
			p = patternCache.get(r);
		}
		else
		{
			p = Pattern.compile(r);
			patternCache.put(r, p);
		}
		return p.matcher(str).replaceAll(Matcher.quoteReplacement(repl.toString()));
	}

	public static String extractFirst(String pattern, String source)
	{
		return extractFirstWithFlag(pattern, source, false);
	}

	public static String replaceRegex(String source, String pattern, String replacement)
	{
		Pattern p = null;
		if (patternCache.containsKey(pattern))
		{
			p = patternCache.get(pattern);
		}
		else
		{
			p = Pattern.compile(pattern);
			patternCache.put(pattern, p);
		}
		Matcher m = p.matcher(source);
		// Unlike replaceLiteral, the replacement is not quoted, so $1 refers to the pattern's
		// first group.
		return m.replaceAll(replacement);
	}

	public static String extractFirstWithFlag(String pattern, String source, boolean caseInsensitive)
	{
		if (TextUtils.isEmpty(source))
		{
			return "";
		}
		Pattern p = null;
		// case-insensitive patterns are cached under their own key
		String key = caseInsensitive ? pattern + true : pattern;
		if (patternCache.containsKey(key))
		{
			p = patternCache.get(key);
		}
		else if (caseInsensitive)
		{
			p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			patternCache.put(key, p);
		}
		else
		{
			p = Pattern.compile(pattern);
			patternCache.put(pattern, p);
		}
		Matcher m = p.matcher(source);
		// Only the first match counts: with groups the first group is returned, otherwise the
		// whole match; "id=(\d+)" on "a id=42 id=7" gives "42".
		if (m.find())
		{
			if (m.groupCount() > 0)
			{
				return m.group(1);
			}
			else
			{
				return m.group();
			}
		}
		return "";
	}

	public static <T> String join(String separator, T[] objs)
	{
		StringBuilder sb = new StringBuilder();
		// Each element is followed by the separator and the last one is cut off, so ["a","b"] with
		// "," builds "a,b," and returns "a,b"; an empty array gives "".
		for (T obj : objs)
		{
			sb.append(obj);
			sb.append(separator);
		}
		int separatorLength = String.valueOf(separator).length();
		return sb.length() > separatorLength ? sb.substring(0, sb.length() - separatorLength) : "";
	}

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str)
	{
		return str == null ? "" : str;
	}

	public static ArrayList<String> extractAll(String pattern, String source)
	{
		return extractAllWithFlag(pattern, source, false);
	}

	public static ArrayList<String> extractAllWithFlag(String pattern, String source, boolean caseInsensitive)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(source))
		{
			return list;
		}

		Pattern p = null;
		if (patternCache.containsKey(pattern + caseInsensitive))
		{
			p = patternCache.get(pattern + caseInsensitive);
		}
		else if (caseInsensitive)
		{
			p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			patternCache.put(pattern + caseInsensitive, p);
		}
		else
		{
			p = Pattern.compile(pattern);
			patternCache.put(pattern + caseInsensitive, p);
		}
		Matcher m = p.matcher(source);
		while (m.find())
		{
			if (m.groupCount() > 0)
			{
				list.add(m.group(1));
			}
			else
			{
				list.add(m.group());
			}
		}
		return list;
	}

	public static String md5(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			return "";
		}
		try
		{
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// The digest is of the text's UTF-8 bytes, as Md5Util's.
			byte[] md5Bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));

			StringBuilder hexValue = new StringBuilder();
			int val = 0;
			for (byte b : md5Bytes)
			{
				// Masking maps the signed byte to 0–255 and a zero is padded below 16, so each
				// byte yields two lowercase hex digits, -1 giving "ff" and 10 giving "0a", 32
				// characters in all.
				val = ((int) b) & 0xff;
				if (val < 16) hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Trim white space (normal whitespace and full-width whitespace)
	 */
	public static String trimWhitespace(String willTrimStr)
	{
		int len = willTrimStr.length();
		int st = 0;
		char[] val = willTrimStr.toCharArray();
		// Treats U+3000 and every char up to ' ' as whitespace; the input must be non-null, and
		// the same instance comes back when nothing is trimmed.
		while ((st < len) && ((val[st] <= ' ') || (val[st] == 0x3000)))
		{
			st++;
		}
		while ((st < len) && ((val[len - 1] <= ' ') || (val[len - 1]) == 0x3000))
		{
			len--;
		}
		return ((st > 0) || (len < willTrimStr.length())) ? willTrimStr.substring(st, len) : willTrimStr;
	}
}
