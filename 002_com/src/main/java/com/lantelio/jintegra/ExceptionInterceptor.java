package com.lantelio.jintegra;

/** Turns a Java exception raised in a call from a COM client into the AutomationException sent back; null leaves the default. */
public interface ExceptionInterceptor {
	AutomationException handleException(Throwable e);
}
