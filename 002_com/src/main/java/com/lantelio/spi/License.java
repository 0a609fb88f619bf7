package com.lantelio.spi;

/** A licence check of a component. */
public interface License {
	boolean check(boolean enabled, StringBuffer status, StringBuffer message);
}
