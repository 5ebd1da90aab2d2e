package kr.e777.library.err;

/**
 * User 정의 Exception. 
 */
public class UserHasToKnowException extends BasicRuntimeException {

	private static final long serialVersionUID = 7835977656235499943L;
	
	/**
	 * Defaults to false. Constructors without a shutdown argument leave it false, and setShutdown
	 * can change it after construction.
	 */
	boolean shutdown = false;

	public UserHasToKnowException() {
		super();
	}

	/**
	 * @param message
	 */
	public UserHasToKnowException(String message) {
		super(message);
	}

	/**
	 * @param throwable
	 */
	public UserHasToKnowException(Throwable throwable) {
		super(throwable);

	}
	
	/**
	 * Throwable and message with flag
	 * @param message
	 * @param throwable
	 * @param shutdown
	 */
	public UserHasToKnowException(String message, Throwable throwable, boolean shutdown) {
		super(message, throwable);
		this.shutdown = shutdown;
	}
	
	/**
	 * message with flag
	 * @param message
	 * @param shutdown
	 */
	public UserHasToKnowException(String message, boolean shutdown) {
		super(message);
		this.shutdown = shutdown;
	}

	/**
	 * Throwable with flag
	 * @param throwable
	 * @param shutdown
	 */
	public UserHasToKnowException(Throwable throwable, boolean shutdown) {
		super(throwable);
		this.shutdown = shutdown;
	}
	
	/**
	 * @param message
	 * @param throwable
	 */
	public UserHasToKnowException(String message, Throwable throwable) {
		super(message, throwable);

	}

	/**
	 * The flag is only carried by this object. Acting on it is up to whoever catches the
	 * exception.
	 */
	public boolean isShutdown() {
		return shutdown;
	}

	public void setShutdown(boolean shutdown) {
		this.shutdown = shutdown;
	}
}
