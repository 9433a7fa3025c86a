/*
 * Reads and writes device settings for automatic brightness and rotation, compares the SDK level,
 * and tests free space on external storage.
 */
package com.syvetro.util;

import android.content.ContentResolver;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

public class SystemUtil
{
	public static boolean isSdkVersionAtLeast(int sdkInt)
	{
		return android.os.Build.VERSION.SDK_INT >= sdkInt;
	}

	public static boolean hasEnoughStorage(int needMB)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			// Free bytes are block size times available blocks, compared in whole megabytes with a
			// strict greater-than: 4096-byte blocks × 25,600 is 100 MB, which fails for needMB
			// 100; unmounted storage gives false.
			long availableSize = blockSize * availableBlocks;
			if ((availableSize / (1024 * 1024)) > needMB) { return true; }
		}
		return false;
	}

	public static boolean isAutoBrightnessEnabled(ContentResolver resolver)
	{
		boolean temp = false;
		try
		{
			// A missing setting is logged and reported as disabled.
			temp = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		catch (Settings.SettingNotFoundException e)
		{
			temp = false;
			e.printStackTrace();
		}
		return temp;
	}

	public static void enableAutoBrightness(ContentResolver resolver)
	{
		// Writing Settings.System requires the app to hold permission to modify system settings.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static boolean isAutoRotationEnabled(ContentResolver resolver)
	{
		boolean temp = false;
		try
		{
			// Rotation is stored as 1 for on and 0 for off, matching the enable and disable
			// methods.
			temp = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION) == 1;
		}
		catch (Settings.SettingNotFoundException e)
		{
			temp = false;
			e.printStackTrace();
		}
		return temp;
	}

	public static void enableAutoRotation(ContentResolver resolver)
	{
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
	}

	public static void disableAutoRotation(ContentResolver resolver)
	{
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	public static void disableAutoBrightness(ContentResolver resolver)
	{
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
