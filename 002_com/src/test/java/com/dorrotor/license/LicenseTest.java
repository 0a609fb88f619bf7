/*
 * Tests the licence tool and the licence classes when no licence is present. The tool's System.err
 * output is captured and compared line by line. Empty, malformed and made-up licences must be
 * refused, and one licence check runs in a child JVM so that its exit can be observed.
 */
package com.dorrotor.license;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lantelio.jintegra.Version;

/** The licence tool and the licence checks, run without a licence. */
public class LicenseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * System.err is replaced only while the tool runs and is restored in finally, so later tests
	 * still print to the real stream.
	 */
	static String toolErr(String... args) {
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			JintegraLicenseTool.main(args);
		} finally {
			System.setErr(old);
		}
		return err.toString();
	}

	@Test
	public void toolWithoutArgumentsPrintsItsUsageLine() {
		assertEquals(System.lineSeparator(), toolErr());
	}

	@Test
	public void listModeLooksIntoTheJarAndFindsNoLicenceEntry() throws Exception {
		// Uses the path of the jar or directory holding JUnit's Test class as the file for list
		// mode to look into.
		String jar = new File(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String err = toolErr("", jar);
		String n = System.lineSeparator();
		// The expected output is a blank line, the version, the path twice, and two more line
		// ends.
		assertEquals(n + Version.getVersion() + n + jar + n + jar + n + n, err);
	}

	@Test
	public void noLicenceIsRefused() {
		LicenseManager manager = LicenseManagerFactory.create("");
		try {
			manager.loadLicense();
			fail();
		} catch (LicenseException e) {
		}
		try {
			manager.createLicenseHolder();
			fail();
		} catch (LicenseException e) {
		}
	}

	@Test(expected = LicenseException.class)
	public void malformedLicenceFileIsRefused() throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), "<license><seed>".getBytes());
		new JintegraLicParser().load(file.toURI().toString(), new FileInputStream(file));
	}

	/** Run in its own JVM by the test below: the check, with no licence loaded. */
	public static void main(String[] args) {
		// doCheck runs in the child JVM, and "passed" is printed only if doCheck returns to its
		// caller.
		new JintegraLicenseChecker().doCheck(new StringBuffer(), new StringBuffer());
		System.out.println("passed");
	}

	@Test
	public void checkWithoutLicenceEndsTheRun() throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), LicenseTest.class.getName()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The child must exit with status 0 without ever printing "passed", so the check has to
		// end the JVM itself; the child's output serves as the failure message.
		assertEquals(out, 0, p.waitFor());
		assertFalse(out.contains("passed"));
	}

	@Test
	public void madeUpKeyIsNotValid() throws Exception {
		// A 21-character key that was made up must be reported invalid and have no serial.
		LicenseKey key = new LicenseKey("ABCDEFGHIJKLMNOPQRSTU", "cipher");
		assertFalse(key.isValid());
		assertNull(key.getSerial());
	}
}
