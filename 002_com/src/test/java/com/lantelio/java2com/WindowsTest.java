/*
 * Drives the Swing main window, the AWT main window and the name-mapping dialog on a real display,
 * checking the files they generate and the settings and name table they leave behind. Each
 * component change runs through invokeAndWait on the event thread. A one-element array carries a
 * window built there back to the test thread, since a lambda cannot assign a local. The modal file
 * chooser is opened with invokeLater and then found by polling the showing windows, because
 * waiting on that task would block until the chooser closes.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Button;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lantelio.java2com.demo.ICalc;

/** Runs under a display (Xvfb in CI); skipped when headless. */
public class WindowsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before each test, so every test here is skipped without a display.
	 */
	@Before
	public void needsDisplay() {
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	/**
	 * Reads a non-public field by name; getDeclaredField looks only at the object's runtime class,
	 * not at its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void swingWindowGeneratesAndSavesClassesPickedInTree() throws Exception {
		File dir = tmp.newFolder();
		MainDialog[] d = new MainDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new MainDialog());
		MainDialog m = d[0];
		// A new window starts with the absolute path of the working directory as its output
		// folder.
		assertEquals(new File("").getAbsolutePath(), m.outputDirField.getText());
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Adds the folder or archive the demo classes were loaded from, so the tree can
				// list and select them.
				m.classTree.addPath(new File(ICalc.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), "");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			m.classTree.setClassesSelected(MainTest.CLASSES);
			m.libraryNameField.setText("GuiLib.idl");
			m.outputDirField.setText(dir.getPath());
			m.optionTable = MainTest.skipGetClass();
			m.generateButton.doClick();
		});
		// The library name was typed as GuiLib.idl, yet the file checked is named GuiLib.
		assertTrue(MainTest.read(new File(dir, "GuiLib")).contains(ICalc.class.getName()));

		SwingUtilities.invokeLater(() -> m.saveSettingsItem.doClick());
		JFileChooser chooser = null;
		// Polls up to 100 times at 100 ms, about ten seconds in all, for a showing window that
		// contains a JFileChooser.
		for (int i = 0; chooser == null && i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser == null)
					chooser = find(w);
		}
		File saved = new File(dir, "saved");
		JFileChooser c = chooser;
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(saved);
			c.approveSelection();
		});
		// Waits for an empty task on the event thread, so events queued by the approval are
		// handled before the saved file is read.
		SwingUtilities.invokeAndWait(() -> {});
		String text = MainTest.read(saved);
		assertTrue(text.contains(ICalc.class.getName()) && text.contains("GuiLib.idl") && text.contains(dir.getPath()));
		SwingUtilities.invokeAndWait(() -> m.dispose());
	}

	@Test
	public void awtWindowGeneratesTypedClasses() throws Exception {
		File dir = tmp.newFolder();
		ClassicMainDialog[] d = new ClassicMainDialog[1];
		EventQueue.invokeAndWait(() -> {
			d[0] = new ClassicMainDialog();
			// The AWT window takes class names separated by spaces.
			d[0].classesField.setText(MainTest.CLASSES.replace(',', ' '));
			d[0].idlNameField.setText("AwtLib");
			d[0].outputDirField.setText(dir.getPath());
			d[0].nameMap = MainTest.skipGetClass();
			// Calls the handler directly with an event whose source is the generate button, as a
			// click would.
			d[0].actionPerformed(new ActionEvent(d[0].generateButton, 0, ""));
			d[0].dispose();
		});
		assertTrue(MainTest.read(new File(dir, "AwtLib")).contains(ICalc.class.getName()));
		// The three entries are AwtLib and one wrapper for each of the two classes.
		assertEquals(3, dir.list().length);
	}

	/**
	 * Depth-first search of the component tree; it returns the first JFileChooser found, or null
	 * when there is none.
	 */
	static JFileChooser find(java.awt.Container c) {
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		JFileChooser found = null;
		for (int i = 0; found == null && i < c.getComponentCount(); i++)
			if (c.getComponent(i) instanceof java.awt.Container)
				found = find((java.awt.Container) c.getComponent(i));
		return found;
	}

	@Test
	public void nameDialogCloseKeepsOldAndAddedMappings() throws Exception {
		Hashtable overrides = MainTest.skipGetClass();
		// The table of analysed classes fills the dialog's class choice, and the same overrides
		// table is the one the dialog edits.
		Hashtable analysed = Main.analyzeClasses(ICalc.class.getName(), null, "", overrides);
		NameMapDialog[] d = new NameMapDialog[1];
		EventQueue.invokeAndWait(() -> d[0] = new NameMapDialog(new java.awt.Frame(), analysed, overrides));
		NameMapDialog n = d[0];
		Choice classChoice = (Choice) field(n, "classChoice");
		EventQueue.invokeAndWait(() -> {
			try {
				classChoice.select(ICalc.class.getName());
				// Choice.select fires no item event, so the handler is called by hand to load the
				// selected class.
				n.itemStateChanged(new ItemEvent(classChoice, 0, null, ItemEvent.SELECTED));
				((TextField) field(n, "comNameField")).setText("MyCalc");
				n.actionPerformed(new ActionEvent(field(n, "addClassButton"), 0, ""));
				n.actionPerformed(new ActionEvent((Button) field(n, "closeButton"), 0, ""));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("MyCalc", overrides.get(ICalc.class + ""));
		assertEquals("", overrides.get("getClass"));
		// Closing keeps the getClass entry that was already there and the rename just added, and
		// adds nothing else.
		assertEquals(2, overrides.size());
	}
}
