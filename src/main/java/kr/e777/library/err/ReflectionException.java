/*
 * Marks reflection failures as an unchecked BasicRuntimeException.
 */
package kr.e777.library.err;

public class ReflectionException extends BasicRuntimeException {
	public ReflectionException() {
	}
	
	public ReflectionException(String message) {
		super(message);
	}
	
	public ReflectionException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
