/*
 * Thread body that runs Cleaner.releaseAll between two debug log entries.
 */
package com.lantelio.jintegra;

class ShutdownThread extends Thread {
	public void run() {
		Log.logDebug("");
		Cleaner.releaseAll();
		Log.logDebug("");
	}
}
