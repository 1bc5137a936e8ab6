/*
 * Writes each uncaught exception's stack trace to a new file in a fixed folder, then passes the
 * exception on to whichever default handler was installed before. getInstance builds the single
 * instance and init installs it for the whole process. The earlier handler is kept in
 * mDefaultHandler so it still runs after the file is written.
 */
package cn.seltelor.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashHandlerException implements Thread.UncaughtExceptionHandler {
	private static CrashHandlerException mInstance;
	private final String mCrashPath;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandlerException(String crashPath) {
		mCrashPath = crashPath;
	}

	/**
	 * Only the first call's crashPath is used; later calls return that same instance whatever path
	 * they pass.
	 */
	public static synchronized CrashHandlerException getInstance(String crashPath) {
		if (mInstance == null) {
			mInstance = new CrashHandlerException(crashPath);
		}
		return mInstance;
	}

	public void init(Context context) {
		// Skipping when this object is already installed keeps mDefaultHandler from pointing at
		// itself, which would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			File dir = new File(mCrashPath);
			dir.mkdirs();
			// The name crash-<millis>.log gives each crash its own file; if the folder or file
			// cannot be created, the error is only printed.
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
