/*
 * Gathers hardware and system identifiers and derives a per-installation id from them. On first
 * use, getInstallationId writes the device id, serial, Wi-Fi MAC and Android id into an
 * INSTALLATION file, joined by '_'. It then reads the file back and caches the text in a static
 * field, so later calls return the same value even when the sources change. The INDEX_ constants
 * give each identifier's position in the array returned by getAllInfo.
 */
package com.syvetro.app;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceInfo {
	public static final int INDEX_DEVICE_ID = 0;
	public static final int INDEX_SERIAL = 1;
	public static final int INDEX_MAC_ADDRESS = 2;
	public static final int INDEX_ANDROID_ID = 3;

	private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

	private static final char SEPARATOR = '_';

	private static String installationId = null;

	public static String getSerialNumber() {
		String serialnum = "";
		// SystemProperties is a hidden platform class reached through reflection. Any failure
		// leaves the serial as an empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c
						.getMethod("get", String.class, String.class);
				serialnum = (String) (get.invoke(c, "ro.serialno", ""));
				if (TextUtils.isEmpty(serialnum)) {
					serialnum = "";
				} else {
					serialnum = serialnum.toLowerCase();
				}
			} catch (Exception ignored) {
			}
		}
		return serialnum;
	}

	/**
	 * Synchronized so that racing threads create the file and fill the cache only once. A read or
	 * write failure is rethrown as a RuntimeException.
	 */
	synchronized public static String getInstallationId(Context context) {
		if (installationId == null) {
			File installation = new File(context.getFilesDir(),
					INSTALLATION_FILE_NAME);
			try {
				if (!installation.exists()) {
					writeInstallation(context, installation);
				}
				installationId = readFile(installation);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read at once, with its length cast to int, and decoded with the
		// platform default charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallation(Context context, File installation)
			throws IOException {
		// Example: an empty device id, serial abc and MAC 02:00 give _abc_02:00_ followed by the
		// Android id. Missing values still keep their separators.
		FileOutputStream out = new FileOutputStream(installation);
		String[] infos = DeviceInfo.getAllInfo(context);
		out.write(infos[DeviceInfo.INDEX_DEVICE_ID].getBytes());

		out.write(SEPARATOR);

		out.write(infos[DeviceInfo.INDEX_SERIAL].getBytes());

		out.write(SEPARATOR);

		out.write(infos[DeviceInfo.INDEX_MAC_ADDRESS].getBytes());

		out.write(SEPARATOR);

		out.write(infos[DeviceInfo.INDEX_ANDROID_ID].getBytes());

		out.close();
	}

	public static String[] getAllInfo(Context context) {
		return new String[] { getDeviceId2(context), getSerialNumber(),
				getMacAddress2(context), getAndroidId(context) };
	}

	public static String getMacAddress2(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		if (TextUtils.isEmpty(m_szWLANMAC)) {
			return "";
		}

		return m_szWLANMAC.toLowerCase();
	}

	public static String getDeviceId2(Context context) {
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A missing id and the two listed placeholder strings all come back as an empty string.
		if (TextUtils.isEmpty(deviceId)
				|| deviceId.equals("000000000000000")
				|| deviceId.equals("0"))
			return "";

		return deviceId.toLowerCase();
	}

	public static String getAndroidId(Context context) {
		// Falls back to a random id when the android id is missing, too short
		// or the known shared value.
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.equals("9774d56d682e549c")
				|| androidId.length() < 15) {
			SecureRandom sr = new SecureRandom();
			// A random 64-bit number written in hex. Leading zeros are dropped, so it can be
			// shorter than 16 digits, and each call yields a new value.
			androidId = new BigInteger(64, sr).toString(16);
		}

		return androidId;
	}

}
