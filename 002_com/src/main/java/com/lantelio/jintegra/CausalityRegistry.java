/*
 * Tracks, per thread, a Uuid and the causality ids recorded under it. attach and detach bind or
 * unbind the calling thread's Uuid. acquireUuid adds one causality entry for the thread's Uuid,
 * and release removes one, dropping the Uuid's list once it is empty. Every method that changes
 * the tables synchronizes on the class, so the two tables change together.
 */
package com.lantelio.jintegra;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

final class CausalityRegistry {
	/** map Thread -> Uuid */
	private static Hashtable threadUuids = new Hashtable();

	/** map Uuid -> Vector<Long> */
	private static Hashtable uuidCausalities = new Hashtable();

	static void dump(PrintStream out) {
		out.println("" + threadUuids.size());
		out.println("" + uuidCausalities.size());
	}

	/**
	 * A zero causality is never recorded: it gets a fresh Uuid that is stored nowhere. Each call
	 * adds one entry, so acquiring the same id twice needs two releases.
	 */
	static synchronized Uuid acquireUuid(long causality, String tag) {
		if (causality == 0) return new Uuid();

		Thread thread = Thread.currentThread();
		Uuid uuid = (Uuid) threadUuids.get(thread);
		if (uuid == null) {
			uuid = new Uuid();
			Vector causalities = new Vector();
			causalities.addElement(new Long(causality));
			uuidCausalities.put(uuid, causalities);
			Log.log(Log.LEVEL_DEBUG, "" + uuid + "" + thread + "" + causality + ""
					+ tag);
			if (Dispatch.controlFlag == 0) return uuid;
		}
		Vector causalities = (Vector) uuidCausalities.get(uuid);
		if (causalities == null) {
			causalities = new Vector();
			uuidCausalities.put(uuid, causalities);
		}
		causalities.addElement(new Long(causality));

		Log.log(Log.LEVEL_DEBUG, "" + uuid + "" + thread + ""
				+ causality + "" + causalities.size() + "" + tag);
		return uuid;
	}

	/**
	 * Undoes one acquireUuid. removeElement compares by equals and removes only the first matching
	 * Long, so an id acquired twice stays listed after one release.
	 */
	static synchronized void release(long causality, String tag, Uuid uuid) {
		if (causality == 0) return;
		Vector causalities = (Vector) uuidCausalities.get(uuid);
		if (causalities == null) {
			Log.logInfo(ErrorMessages.translate(
					ErrorMessages.CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO, Long.toString(causality),
					tag));
			if (Dispatch.controlFlag == 0) return;
		}

		causalities.removeElement(new Long(causality));
		if (causalities.size() == 0) uuidCausalities.remove(uuid);

		Log.log(Log.LEVEL_DEBUG, "" + uuid + "" + Thread.currentThread()
				+ "" + causality + "" + causalities.size() + "" + tag);
	}

	/**
	 * Not synchronized; it relies on Hashtable's own locking for this single read.
	 */
	static Uuid currentUuid() {
		return (Uuid) threadUuids.get(Thread.currentThread());
	}

	static synchronized boolean containsCausality(Long causality) {
		Uuid uuid = (Uuid) threadUuids.get(Thread.currentThread());
		if (uuid == null) return false;
		Vector causalities = (Vector) uuidCausalities.get(uuid);
		return (causalities != null && causalities.contains(causality));
	}

	static synchronized void attach(Uuid uuid) {
		threadUuids.put(Thread.currentThread(), uuid);
		Log.log(Log.LEVEL_DEBUG, "" + uuid + "" + Thread.currentThread());
	}

	static synchronized void detach() {
		threadUuids.remove(Thread.currentThread());
		Log.log(Log.LEVEL_DEBUG, "" + Thread.currentThread());
	}
}
