/*
 * Wraps a non-null string as a Literal with value-based equality and hashing, ordering by length
 * first and then by text, and printing in double quotes.
 */
package app.strings;

import java.util.Arrays;
import java.util.Objects;

/**
 * A string literal, printed in double quotes.
 */
public final class StringLiteral extends Literal {
	
	public final String value;
	public StringLiteral(String value) {
		// Null is rejected here, so the other methods use value without checks.
		Objects.requireNonNull(value);
		this.value = value;
	}
	// shorter strings sort first, equal lengths sort lexicographically
	@Override public final int compareTo(Literal a) {
		a.kind();
		// The cast requires a StringLiteral; any other Literal subclass throws ClassCastException.
		String  b = ((StringLiteral) a).value;
		
		// Example: "b" sorts before "ab" because 1 - 2 is negative; "ab" against "ac" falls
		// through to String.compareTo and is also negative.
		if (value.length() != b.length()) return value.length() - b.length();
		             return value.compareTo(b);
	}
	@Override public final boolean equals(Object a) {
		if (this == a) return true;
		if (a == null) return false;
		// Requires the exact class, so only another StringLiteral with equal text is equal.
		if (StringLiteral.class != a.getClass()) return false;
		return value.equals(((StringLiteral)a).value);
	}
	
	@Override public final int hashCode() {
		// Mixes the fixed kind with the text, so equal objects always hash equally.
		Object[]a = new Object[]{Integer.valueOf(kind()),value};
		return Arrays.hashCode(a);
	}

	@Override public final String toString() {
		String  a = value;
		// Quotes are added around the text as it is; quotes inside the value are not escaped, so
		// a"b prints as "a"b".
		StringBuilder b = new StringBuilder(a.length() + 2).append("\"").append(a).append("\"");
		return b.toString();
	}
	
	@Override public final int kind() {
		return 3;
	}
}
