/*
 * Provides a base checked exception whose constructors pass the message and cause straight to
 * Exception, so callers must declare or catch it and its subclasses.
 */
package kr.e777.library.err;

public class BasicCheckedException extends Exception {
	
	private static final long serialVersionUID = -8759119230298900239L;

	/**
	 * Leaves both the message and the cause null.
	 */
	public BasicCheckedException() {
	}
	
	/**
	 * @param message
	 */
	public BasicCheckedException(String message) {
		super(message);
	}
	
	/**
	 * @param throwable
	 */
	public BasicCheckedException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * @param message
	 * @param throwable
	 */
	public BasicCheckedException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
