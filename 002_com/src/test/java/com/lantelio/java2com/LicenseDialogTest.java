/*
 * Checks on the AWT event thread that a license dialog filled with a company, an email and a wrong
 * 32-character code keeps its save button disabled. The frame is checked and disposed in a second
 * queued task, after the first task's events.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import org.junit.Test;

/** Runs under a display (Xvfb in CI); skipped when headless. */
public class LicenseDialogTest {
	@Test
	public void wrongLicenceCodeKeepsSaveDisabled() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		LicenseDialog d = new LicenseDialog();
		EventQueue.invokeAndWait(() -> {
			d.showDialog();
			d.companyField.setText("Some Company");
			d.emailField.setText("me@example.org");
			d.licenseCodeField.setText("0123456789abcdef0123456789abcdef");
			d.textValueChanged(null);
		});
		// Queued after the first task, so the text changes and the manual textValueChanged call
		// have run before the state is checked.
		EventQueue.invokeAndWait(() -> {
			assertTrue(d.frame.isShowing());
			assertFalse(d.saveButton.isEnabled());
			d.frame.dispose();
		});
	}
}
