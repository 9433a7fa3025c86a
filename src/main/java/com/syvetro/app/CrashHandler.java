/*
 * Catches uncaught exceptions for the whole process, saves one crash report under the app's
 * files/crash directory, and then ends the process. Constructing an instance installs it as the
 * default handler and keeps the earlier one. On a crash, handleException deletes older .cr reports
 * and collects package and Build fields into the shared report Properties. writeReport then adds
 * the stack trace and stores everything. clearReports lets the app remove saved reports.
 */
package com.syvetro.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashUtil";

	private static final String VERSION_NAME_KEY = "VersionName";
	private static final String VERSION_CODE_KEY = "VersionCode";
	private static final String STACK_TRACE_KEY = "STACK_TRACE";
	private static final String REPORT_SUFFIX = ".cr";
	private final Properties report = new Properties();

	private final Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * The file is named by the current time in milliseconds plus .cr, for example 1234.cr. The
	 * method returns that name, or null when writing fails.
	 */
	private String writeReport(Throwable e) {
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);

		// Append the stack traces of all nested causes
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String stacktrace = result.toString();
		printWriter.close();

		report.put(STACK_TRACE_KEY, stacktrace);

		String reportName = null;
		try {
			reportName = System.currentTimeMillis() + REPORT_SUFFIX;
			File crashDir = new File(context.getFilesDir(), "crash");
			// mkdirs returns false when the directory already exists, so its result is not
			// checked; a real failure shows up when the stream is opened below.
			crashDir.mkdirs();
			FileOutputStream fout = new FileOutputStream(new File(crashDir, reportName));
			report.store(fout, "");
			fout.flush();
			fout.close();
		} catch (Exception ex) {
			Log.e(TAG, "an error occured while writing report file...", ex);
			reportName = null;
		}

		return reportName;
	}

	private void deleteReportFiles() {
		final String[] reportFiles = listReportFiles();
		// list returns null when the crash directory is missing or unreadable, and in that case
		// nothing is deleted.
		if (reportFiles != null && reportFiles.length > 0) {
			SortedSet<String> result = new TreeSet<String>();
			result.addAll(Arrays.asList(reportFiles));
			for (String fileName : result) {
				(new File(new File(context.getFilesDir(), "crash"), fileName)).delete();
			}
		}
	}

	private String[] listReportFiles() {
		final File dir = new File(context.getFilesDir() + "/" + "crash"
				+ "/");
		return dir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_SUFFIX);
			}
		});
	}

	public void clearReports() {
		deleteReportFiles();
	}

	protected boolean handleException(final Throwable ex) {
		if (ex != null) {
			ex.getLocalizedMessage();

			// Older reports are removed first, so the directory normally holds only the latest
			// crash.
			deleteReportFiles();
			collectDeviceInfo();
			writeReport(ex);
		}
		return true;
	}

	public void collectDeviceInfo() {
		
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				report.put(VERSION_NAME_KEY,
						pi.versionName == null ? "not set" : pi.versionName);
				report.put(VERSION_CODE_KEY, String.valueOf(pi.versionCode));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info", e);
		}

		// Each Build field is stored under its own name. A field that cannot be read is logged and
		// skipped, and the rest are still collected.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				report.put(field.getName(), String.valueOf(field.get(null)));

			} catch (Exception e) {
				Log.e(TAG, "Error while collect crash info", e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		boolean handled = handleException(e);

		if (!handled && defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		} else {
			// killProcess ends the process, and System.exit(10) follows as a second way out with
			// status 10.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}

	}

}
