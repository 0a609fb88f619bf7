package com.lantelio.jintegra;

/** A Java object that stands for a remote COM object through a Dispatch; it is marshalled as that object's reference. */
public interface RemoteObjRef {
	Dispatch getJintegraDispatch();
}
