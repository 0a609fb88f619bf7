package com.lantelio.jintegra;

import java.io.InputStream;
import java.util.Properties;

/** The build's version, stamped by Maven into build.properties, and the banner that shows it. */
final class BuildInfo {
	static String version;
	static {
		Properties p = new Properties();
		try (InputStream in = BuildInfo.class.getResourceAsStream("build.properties")) {
			p.load(in);
		} catch (Exception e) {
		}
		version = p.getProperty("version");
	}
	static String banner = ErrorMessages.PRODUCT_NAME + " " + version;
}
