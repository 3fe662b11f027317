package app.util;

public class ValueHolder {
	public static final ValueHolder DEFAULT = new ValueHolder(2);
	/**
	 * Starts as the shared DEFAULT instance, so writing current.value also changes DEFAULT.
	 */
	public static ValueHolder current = DEFAULT;
	public int value;

	public ValueHolder(int value) {
		this.value = value;
	}
}
