package com.lantelio.jintegra;

/** Releases references to remote objects: one on request, all at shutdown. */
public final class Cleaner {
	private Cleaner() {
	}

	/** Releases a Dispatch, a RemoteObjRef's Dispatch or a StdObjRef; other objects are left alone. */
	public static void release(Object o) {
		if (o instanceof RemoteObjRef) {
			o = ((RemoteObjRef) o).getJintegraDispatch();
		}
		if (o instanceof Dispatch) {
			((Dispatch) o).release();
		} else if (o instanceof StdObjRef) {
			((StdObjRef) o).release(null);
		}
	}

	/** Releases every reference held on remote exporters. */
	public static void releaseAll() {
		OxidResolver.shutdownAll();
	}
}
