/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it builds a text
 * report with the time, package name and version, every Build field and the stack trace. It
 * appends the report to opdlog.txt in a directory on external storage, then kills its own process.
 * install() must run first, because uncaughtException reads the context it stores.
 */
package com.elvifen.opd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CrashLogger implements Thread.UncaughtExceptionHandler {

	private Context context;
	final OPD_input_c controller;

	CrashLogger(OPD_input_c controller) {
		super();
		this.controller = controller;
	}

	/**
	 * This replaces the handler for every thread in the process, and OPD_input_c.init calls it
	 * before anything else.
	 */
	public void install(Context paramContext) {
		context = paramContext;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
		StringBuilder localStringBuilder = new StringBuilder();
		PackageManager localPackageManager = context.getPackageManager();
		// Any exception while building the report, such as a failed package lookup, skips both the
		// report and the file write, but not the process kill below.
		try {
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
					context.getPackageName(), 0);
			localStringBuilder.append("************************************\n");
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String str1 = localSimpleDateFormat.format(new Date());
			localStringBuilder.append(str1 + "\n");
			String str2 = localPackageInfo.packageName;
			localStringBuilder.append("App Name = " + str2 + "\n");
			String str3 = localPackageInfo.versionName;
			localStringBuilder.append("App Version = " + str3 + "\n");
			localStringBuilder.append("\nHardware Infomation:\n");
			Field[] arrayOfField;
			// Dumps every declared field of Build. get(null) works because they are static. A null
			// value is written as null.
			int j = (arrayOfField = Build.class.getDeclaredFields()).length;
			for (int i = 0; i < j; i++) {
				Field localField = arrayOfField[i];
				localField.setAccessible(true);
				localStringBuilder.append(localField.getName() + " = ");
				String str4 = String.valueOf(localField.get(null));
				localStringBuilder.append(str4);
				localStringBuilder.append("\n");
			}
			localStringBuilder.append("\nError Infomation:\n");
			StringWriter localStringWriter = new StringWriter();
			PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
			paramThrowable.printStackTrace(localPrintWriter);
			String str5 = localStringWriter.toString();
			localStringBuilder.append(str5);
			localStringBuilder.append("******************end***************\n");
			String str6 = localStringBuilder.toString();
			try {
				String logPath = Environment.getExternalStorageDirectory()
						.getPath() + "/Calvanex_Demo/LOG/";
				File logDir = new File(logPath);
				// mkdirs also creates missing parent directories. If it fails, creating or opening
				// the file below throws an IOException, and the inner catch prints it.
				if ((!logDir.exists()) || (!logDir.isDirectory())) {
					logDir.mkdirs();
				}
				String str7 = "opdlog.txt";
				File logFile = new File(logDir, str7);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				// The true flag opens the file for appending, so reports from successive crashes
				// pile up in the same file.
				FileWriter localFileWriter = new FileWriter(logFile, true);
				PrintWriter localPrintWriter1 = new PrintWriter(
						localFileWriter);
				localPrintWriter1.print(str6);
				localPrintWriter1.close();
				localFileWriter.close();
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Reached both on success and after a caught Exception, so the process ends instead of
		// returning to the crashed thread.
		Process.killProcess(Process.myPid());
	}
}
