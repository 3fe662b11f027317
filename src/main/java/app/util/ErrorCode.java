package app.util;

/**
 * ValueHolder under the name some callers use: ErrorCode.current is ValueHolder.current.
 */
public class ErrorCode extends ValueHolder {
	/**
	 * Read where an optional analytics library is absent; like current, only read.
	 */
	public static final ValueHolder AnalyticsSdkNotSupported = DEFAULT;

	private ErrorCode() {
		super(DEFAULT.value);
	}
}
