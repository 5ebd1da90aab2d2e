package kr.e777.library.err;

/**
 * 보안 정책에 위배될때 발생하는 예외.
 */
public class PolicyViolationException extends BasicCheckedException {

	/**
	 * Checked exception, so every caller of a method that declares it must handle a policy
	 * violation.
	 */
	public PolicyViolationException() {
	}

	/**
	 * @param detailMessage
	 */
	public PolicyViolationException(String detailMessage) {
		super(detailMessage);

	}

	/**
	 * @param throwable
	 */
	public PolicyViolationException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * @param detailMessage
	 * @param throwable
	 */
	public PolicyViolationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

}
