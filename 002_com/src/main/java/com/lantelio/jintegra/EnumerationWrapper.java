package com.lantelio.jintegra;

import java.util.Enumeration;

/** A Java Enumeration served to COM clients as IEnumVARIANT, whose Next the clients call. */
public class EnumerationWrapper implements Enumeration {
	private final Enumeration source;

	public EnumerationWrapper(Enumeration source) {
		this.source = source;
	}

	public boolean hasMoreElements() {
		return source.hasMoreElements();
	}

	public Object nextElement() {
		return source.nextElement();
	}

	/** IEnumVARIANT::Next: up to celt elements into rgVar[0], their number into fetched[0]; 1 (S_FALSE) when fewer. */
	public int Next(int celt, Object[] rgVar, int[] fetched) {
		Object[] out = new Object[Math.max(celt, 0)];
		int n = 0;
		while (n < out.length && source.hasMoreElements()) {
			out[n++] = source.nextElement();
		}
		Object[] result = new Object[n];
		System.arraycopy(out, 0, result, 0, n);
		rgVar[0] = result;
		fetched[0] = n;
		return n == celt ? 0 : 1;
	}
}
