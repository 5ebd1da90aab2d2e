/*
 * Marks failures during XML parsing as an unchecked exception, with BasicRuntimeException's
 * stack-trace text and cause printing.
 */
package kr.e777.library.err;

/**
 * XML Parsing 중 발생하는 예외 타입.
 */
public class DOMException extends BasicRuntimeException {
	private static final long serialVersionUID = 3378645039237576479L;

	public DOMException() {
		super();
	}
	
	public DOMException(String message) {
		super(message);
	}
	
	public DOMException(Throwable throwable) {
		super(throwable);
	}
	
	public DOMException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
