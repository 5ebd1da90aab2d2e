/*
 * Plain JUnit tests of BasicRuntimeException's stack-trace helpers, reached through its
 * DOMException subtype, and of UserHasToKnowException's shutdown flag, set through its
 * constructors or its setter.
 */
package kr.e777.library.err;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ErrTest {

	@Test
	public void stackTraceTextAndCausePrinting() {
		BasicRuntimeException e = new DOMException("parse failed", new IllegalStateException("bad tag"));
		// The trace text begins with the class name, a colon and the message, just as
		// Throwable.toString does.
		assertTrue(e.getStackTraceMessage().startsWith(DOMException.class.getName() + ": parse failed"));
		// A null throwable gives this fixed text instead of a trace.
		assertEquals("Can't getStackTraceText! Because Given Throwable is null", BasicRuntimeException.getStackTraceText(null));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(bytes, true));
		// The PrintStream and PrintWriter overloads label the cause differently, "Cause by" and
		// "Caused by", and each assertion matches its own label.
		assertTrue(bytes.toString().contains("Cause by : java.lang.IllegalStateException: bad tag"));
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text, true));
		assertTrue(text.toString().contains("Caused by : java.lang.IllegalStateException: bad tag"));

		// With a null PrintStream the complaint goes to System.out. The console is captured for
		// the check and restored in finally so later output is not lost.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			e.printStackTrace((PrintStream) null);
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("Given PrintStream ps is null"));
	}

	@Test
	public void shutdownFlag() {
		// The constructor that takes only a message leaves shutdown false, and true must be passed
		// or set explicitly.
		assertFalse(new UserHasToKnowException("note").isShutdown());
		assertTrue(new UserHasToKnowException("stop", true).isShutdown());
		assertTrue(new UserHasToKnowException("stop", new RuntimeException(), true).isShutdown());
		UserHasToKnowException later = new UserHasToKnowException(new RuntimeException());
		later.setShutdown(true);
		assertTrue(later.isShutdown());
	}
}
