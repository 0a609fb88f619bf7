/*
 * Runs tasks on worker threads, either once (with a context and caller credentials) or repeatedly
 * at an interval, and keeps a context per thread that callers can set, read, clear and release.
 */
package com.lantelio.spi;

/** Runs incoming calls on worker threads. */
public interface Executor {
	boolean executeOnce(Executable task, Object context, CallerCredentials credentials);

	void executeRepeatedly(Executable task, long intervalMillis);

	Object getCurrentThreadContext();

	void setCurrentThreadContext(Object context);

	void clearCurrentThreadContext();

	void releaseThreadContext(Object context);

	boolean isThreadingAvailable();

	void setIdleThreadTimeout(long millis);
}
