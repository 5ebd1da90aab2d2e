/*
 * Provides an unchecked base exception that can turn any throwable's stack trace into a string.
 * When printed, it adds a "Cause by"/"Caused by" line and the cause's own full trace after the
 * standard trace.
 */
package kr.e777.library.err;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class BasicRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -4613604136116667618L;
	
	public BasicRuntimeException() {
		super();
	}
	
	public BasicRuntimeException(String message) {
		super(message);
	}
	
	public BasicRuntimeException(Throwable throwable) {
		super(throwable);
	}
	
	public BasicRuntimeException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public String getStackTraceMessage() {
		return getStackTraceText(this);
	}
	
	/**
	 * Prints the trace into an in-memory buffer and decodes it with the platform default charset.
	 * A null argument returns a fixed notice instead of throwing.
	 */
	public static String getStackTraceText(Throwable e) {
		if(e == null) {
			return "Can't getStackTraceText! Because Given Throwable is null";
		}
		
		String ret = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		byte[] bytes = baos.toByteArray();
		ret = new String(bytes);
		
		return ret;
	}
	
	
	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}
	
	@Override
	public void printStackTrace(PrintStream ps) {
		// A null stream is reported on System.out and otherwise ignored.
		if(ps == null) {
			System.out.println(this.getClass().getName() + ".printStackTrace() :: Given PrintStream ps is null");
			return;
		}
		
		// Holding the stream's lock keeps this trace and the cause's trace together when several
		// threads print to it.
		synchronized (ps) {
			super.printStackTrace(ps);
			if(getCause() != null) {
				ps.println("Cause by : " + getCause());
				getCause().printStackTrace(ps);
			}
		}
	}	
	
	@Override
	public void printStackTrace(PrintWriter pw) {
		if(pw == null) {
			System.out.println(this.getClass().getName() + ".printStackTrace() :: Given PrintWriter pw is null");
			return;
		}
		
		synchronized (pw) {
			super.printStackTrace(pw);
			if(getCause() != null) {
				pw.println("Caused by : " + getCause());
				getCause().printStackTrace(pw);
			}
		}
	}
}
