package app.strings;

/**
 * Base of literal values; {@link #kind()} tells the kinds of literal apart.
 */
public abstract class Literal implements Comparable<Literal> {

	/**
	 * Each subclass returns its own constant; StringLiteral returns 3.
	 */
	public abstract int kind();
}
