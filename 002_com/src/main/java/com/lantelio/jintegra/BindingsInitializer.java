package com.lantelio.jintegra;

/** Called once the server's string bindings are built; nothing more is set up from them. */
final class BindingsInitializer {
	static void initialize() {
	}
}
