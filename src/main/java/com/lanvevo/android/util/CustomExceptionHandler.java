/*
 * Reports every error through ErrorNotifier.reportError with a marker: "Uncaught" from
 * uncaughtException, or the caller's marker, "None" by default, from emailException. Constructing
 * one only records the default handler in place at that moment; installing it is left to the
 * caller.
 */
package com.lanvevo.android.util;

import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;

/**
 * Mails errors through ErrorNotifier. As the default handler it reports an uncaught exception,
 * then hands it to the handler that was there before.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Null when none was set before; uncaughtException then only reports.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CustomExceptionHandler() {
		this(null, null);
	}

	/**
	 * The local path and the upload URL are not used: reports go by mail.
	 */
	public CustomExceptionHandler(String localPath, String url) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A screen made again sets a new handler; the one before it is the original, not a copy
		// of this class.
		defaultHandler = current instanceof CustomExceptionHandler
				? ((CustomExceptionHandler) current).defaultHandler : current;
	}

	public void uncaughtException(Thread t, Throwable e) {
		// Reported before chaining, because the handler chained to may end the process.
		ErrorNotifier.reportError("Uncaught", e);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}

	public void emailException(Throwable e) {
		emailException("None", e);
	}

	/**
	 * Mails off the calling thread, so a screen never waits on the network.
	 */
	public void emailException(final String marker, final Throwable e) {
		new Thread(new Runnable() {
			public void run() {
				ErrorNotifier.reportError(marker, e);
			}
		}).start();
	}
}
