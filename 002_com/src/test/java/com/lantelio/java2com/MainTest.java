/*
 * Drives the IDL and wrapper generator through its static entry points and checks the files it
 * writes, the XML reading of a settings file, and a batch run in a child JVM. Each generating test
 * writes into its own temporary folder and passes the skipGetClass table, so analysis stops at the
 * demo classes. Main.classesAnalyzed is static state that the generator test reads right after its
 * call. System.out and the generator's debug flag are swapped in try/finally because both are
 * global to the JVM.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lantelio.java2com.demo.Calc;
import com.lantelio.java2com.demo.ICalc;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Comma-separated, the form writeTypeLib and the Swing class tree take; the AWT window test
	 * turns the commas into spaces.
	 */
	static final String CLASSES = ICalc.class.getName() + "," + Calc.class.getName();

	/**
	 * Returns a fresh table on each call, so entries one test adds never reach another. An empty
	 * string as a value drops the member with that key, as nameOverridesRenameAndSkip shows for
	 * name().
	 */
	static Hashtable skipGetClass() {
		Hashtable overrides = new Hashtable();
		overrides.put("getClass", ""); // else Object.getClass pulls in the JDK's classes
		return overrides;
	}

	/**
	 * Decodes the bytes with the platform default charset.
	 */
	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void usagePrintsForTwoArguments() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[] {"a", "b"});
		} finally {
			System.setOut(old);
		}
		assertEquals(System.lineSeparator(), out.toString()); // the usage text itself is hidden
	}

	@Test
	public void generatorWritesIdlAndWrappers() throws Exception {
		File dir = tmp.newFolder();
		Main.writeTypeLib(dir.getPath(), CLASSES, "DemoLib", null, skipGetClass());
		// classesAnalyzed maps each analysed Class to its generator; a size of 2 shows that Calc's
		// twin(), which returns Calc, and its interface ICalc add no further entries.
		IdlWrapperGenerator icalc = (IdlWrapperGenerator) Main.classesAnalyzed.get(ICalc.class);
		IdlWrapperGenerator calc = (IdlWrapperGenerator) Main.classesAnalyzed.get(Calc.class);
		assertEquals(2, Main.classesAnalyzed.size());

		String idl = read(new File(dir, "DemoLib"));
		assertTrue(idl.contains(icalc.getIid() + "") && idl.contains(calc.getIid() + ""));
		// Each IDL member line is an eight-hex-digit id followed directly by Method.toString().
		// ICalc.add must get 50030001 or 50030002, and Calc.add one of 60030001 to 6003000f.
		assertTrue(idl.matches("(?s).*\n5003000[12]public abstract int " + ICalc.class.getName() + ".add\\(int,int\\)\n.*"));
		assertTrue(idl.matches("(?s).*\n6003000[1-9a-f]public int " + Calc.class.getName() + ".add\\(int,int\\)\n.*"));
		// The constant MAX = 10 is emitted under a name built from ICalc's full name with its
		// value appended.
		assertTrue(idl.contains("ComLantelioJava2comDemoICalcMAX10"));

		// Each wrapper file is named by formatUuid of its class's IID, which, as a later assertion
		// checks, contains no hyphens.
		String wrapper = read(new File(dir, IdlWrapperGenerator.formatUuid(icalc.getIid())));
		assertTrue(wrapper.contains(ICalc.class.getName()));
		assertTrue(wrapper.matches("(?s).*\nadd\n5003000[12]\n.*"));
		String calcWrapper = read(new File(dir, IdlWrapperGenerator.formatUuid(calc.getIid())));
		assertTrue(idl.contains("\n40030001public int " + Calc.class.getName() + ".total\n"));
		assertTrue(calcWrapper.contains("\ntotal\n40030001\n")); // the field's id in the dispatch table is the IDL's
		assertFalse(IdlWrapperGenerator.formatUuid(calc.getIid()).contains("-"));
		// The three entries are DemoLib and one wrapper for each of the two classes.
		assertEquals(3, dir.list().length); // the map file's name is hidden, so there is none
	}

	@Test
	public void nameOverridesRenameAndSkip() throws Exception {
		File dir = tmp.newFolder();
		Hashtable overrides = skipGetClass();
		// The key is Class.toString(), so it reads "interface " plus the full name; renaming ICalc
		// makes the constant's name start with MyCalc.
		overrides.put(ICalc.class + "", "MyCalc");
		// A method key must equal Method.toString() exactly; mapping it to the empty string leaves
		// name() out of the IDL.
		overrides.put("public abstract java.lang.String " + ICalc.class.getName() + ".name()", "");
		Main.writeTypeLib(dir.getPath(), ICalc.class.getName(), "L", null, overrides);
		String idl = read(new File(dir, "L"));
		assertTrue(idl.contains("MyCalcMAX10"));
		assertFalse(idl.contains(".name()"));
	}

	@Test
	public void classReferringToItselfIsAnalysedOnce() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		IdlWrapperGenerator.debug = true; // the constructor then prints each class it analyses
		try {
			// Calc's twin() returns Calc, so analysis meets the class again while it is still
			// analysing it; the count below shows the second meeting is not analysed anew.
			Main.analyzeClasses(Calc.class.getName(), null, "", skipGetClass());
		} finally {
			IdlWrapperGenerator.debug = false;
			System.setOut(old);
		}
		// split with limit -1 keeps trailing empty parts, so the part count minus one is exactly
		// how often the class line appears; one match gives two parts.
		assertEquals(1, (" " + out + " ").split("\n" + Calc.class + "\n", -1).length - 1);
	}

	@Test
	public void settingsTextKeepsEscapedLessThan() throws Exception {
		// the entity's name is hidden, so it is read as the empty one
		XmlElement root = new XmlElement(new PushbackReader(new StringReader("<settings><path>a&;b</path></settings>"), 2));
		assertEquals("a<b", ((XmlElement) root.children.elementAt(0)).text);
	}

	@Test
	public void batchReadsSettingsFile() throws Exception {
		File dir = tmp.newFolder();
		File settings = new File(dir, "demo.settings");
		Files.write(settings.toPath(), ("<?xml version=\"1.0\"?>\n<settings>\n<classes>" + ICalc.class.getName()
				+ "</classes>\n<library name=\"B\"/>\n<save>false</save>\n<names/>\n<guids/>\n</settings>\n").getBytes());
		new File(dir, "null").mkdir(); // library name and folder are attributes of hidden names: they read "null"
		// The child JVM runs Main with this JVM's classpath and the settings file as its only
		// argument, inside the temporary folder, so relative output paths land there.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Main.class.getName(), settings.getPath()).directory(dir).redirectErrorStream(true).start();
		// Draining the merged output before waitFor keeps the child from stalling on a full pipe.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		assertTrue(read(new File(dir, "null/null")).contains(ICalc.class.getName()));
		// The two entries are the IDL file and the single wrapper for ICalc.
		assertEquals(2, new File(dir, "null").list().length);
	}
}
