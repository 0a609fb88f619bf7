package com.lantelio.jintegra;

import java.lang.reflect.Method;

/** One method of a described interface: its Java parameter types and its params, the last being the return slot. */
public class MemberDesc {
	String name;
	Class[] paramTypes;
	Param[] params;
	Method method;

	public MemberDesc(String name, Class[] paramTypes, Param[] params) {
		this.name = name;
		this.paramTypes = paramTypes;
		this.params = params;
	}

	public String toString() {
		return name;
	}
}
