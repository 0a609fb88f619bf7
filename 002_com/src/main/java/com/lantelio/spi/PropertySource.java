package com.lantelio.spi;

/** Source of the runtime's settings. */
public interface PropertySource {
	/** @return the value, or null when the setting is absent */
	String getStringProperty(String key);
}
