/*
 * A worker thread that runs queued Executables one at a time in FIFO order, setting each task's
 * caller credentials around its execution. Callers enqueue under the thread's monitor and notify
 * it. The run loop dequeues, marks itself idle with its ExecutorImpl while it waits, and exits
 * when stopped, interrupted, or still without work after the idle timeout. On any exit the thread
 * hands itself back through executor.release.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.util.Vector;

class ExecutorThread extends Thread {
	private static ThreadGroup mainGroup = SystemSettings.useMainThreadGroup() ? getMainThreadGroup() : null;

	ExecutorImpl executor;

	private Vector pendingExecutables = new Vector();

	private Vector pendingCredentials = new Vector();

	long repeatInterval = -1;

	boolean pooled = false;

	private long idleTimeout;

	private boolean stopped = false;

	ExecutorThread(long idleTimeout, ExecutorImpl executor, boolean pooled) {
		super(mainGroup, "");
		this.idleTimeout = idleTimeout;
		this.executor = executor;
		this.pooled = pooled;
	}

	synchronized void terminate() {
		this.stopped = true;
		this.notify();
	}

	synchronized void submit(Executable executable, CallerCredentials callerCredentials) {
		enqueue(executable, callerCredentials);
	}

	synchronized void submitRepeating(Executable executable, long repeatInterval,
			CallerCredentials callerCredentials) {
		enqueue(executable, callerCredentials);
		this.repeatInterval = repeatInterval;
	}

	synchronized void enqueue(Executable executable, CallerCredentials callerCredentials) {
		pendingExecutables.addElement(executable);
		// The two vectors stay index-aligned, so a null credential is stored as a plain Object
		// placeholder that dequeue turns back into null.
		pendingCredentials.addElement(callerCredentials == null ? new Object() : callerCredentials);
		this.notify();
	}

	private synchronized void dequeue(Executable[] executables, CallerCredentials[] credentials)
			throws InterruptedException {
		if (pendingExecutables.size() == 0 && !stopped) {
			executor.markIdle(this);
			// Returns after notify, after the idle timeout or on a spurious wakeup; a timeout of
			// zero waits until notified.
			wait(idleTimeout);
		}

		if (stopped) return;

		// If the wait ended with nothing queued, the holders stay null and run treats that as the
		// signal to end the thread.
		if (pendingExecutables.size() != 0) {
			executables[0] = (Executable) pendingExecutables.firstElement();
			Object pending = pendingCredentials.firstElement();
			credentials[0] = (pending instanceof CallerCredentials) ? (CallerCredentials) pending : null;
			pendingExecutables.removeElementAt(0);
			pendingCredentials.removeElementAt(0);

			Log.log(Log.LEVEL_DEBUG, "" + executables[0] + "" + this);
		}
	}

	public void run() {
		try {

			try {
				Class.forName("").getMethod("").invoke(null);
				Log.log(Log.LEVEL_DEBUG, "" + this);
			} catch (Throwable t) {// may throw
				// ClassNotFoundException,
				// NoSuchMethodException,
				// IllegalAccessException,
				// InvocationTargetException,
				// NullPointerException,
				// ExceptionInInitializerError
			}
			while (!this.stopped) {
				final Executable[] eHolder = new Executable[1];
				final CallerCredentials[] ccHolder = new CallerCredentials[1];

				dequeue(eHolder, ccHolder);

				if (stopped || eHolder[0] == null) break;

				try {
					AuthInfo.setCredentials(ccHolder[0]);
					eHolder[0].execute();
				} catch (Throwable t) {// may throw anything (runtime)
					Log.logInfo(ErrorMessages.translate(ErrorMessages.EXECUTOR_UNEXPECTED_ERROR, t,
							eHolder[0]));
					Log.printStackTrace(t);
				} finally {
					// Cleared in finally so the next task never inherits these credentials, even
					// after a failure.
					AuthInfo.setCredentials(null);
				}

				if (stopped) break;

				if (repeatInterval != -1) {
					// The same task and credentials go back on the queue before the sleep, so with
					// an interval of 500 the task runs again about 500 ms after its previous run
					// finished.
					enqueue(eHolder[0], ccHolder[0]);
					Thread.sleep(repeatInterval);
				}
			}
		} catch (InterruptedException e) {
			// quit thread
		} finally {
			executor.release(this);
		}
	}

	public static ThreadGroup getMainThreadGroup() {
		ThreadGroup result = Thread.currentThread().getThreadGroup();
		if (!result.getName().equals("")) {
			ThreadGroup tg = result;
			while (result.getParent() != null) {
				tg = result.getParent();
				while (tg.getName().equals("")) {
					if (Dispatch.controlFlag == 0) return tg;
				}
				result = tg;
			}
		}
		return result;
	}
}
