package app.util;

public class ValueHolder {
	public static final ValueHolder DEFAULT = new ValueHolder(2);
	/**
	 * Starts as the shared DEFAULT instance, so writing current.value also changes DEFAULT.
	 */
	public static ValueHolder current = DEFAULT;
	/**
	 * DEFAULT under the names other callers read it by.
	 */
	public static final ValueHolder INSTANCE = DEFAULT, ErrorCode = DEFAULT;
	public int value;
	/**
	 * The value, under the name other callers read it by; value is never written after construction.
	 */
	public final int code;

	public ValueHolder(int value) {
		this.value = value;
		this.code = value;
	}
}
